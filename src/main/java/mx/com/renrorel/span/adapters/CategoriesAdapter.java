/*
 * Binds a list of categories to RecyclerView rows that show name and description, and opens the
 * category editor when a row is tapped. The caller's list is kept by reference, and setItems
 * replaces it and redraws every row. The click listener set at bind time retitles the hosting
 * MainActivity, serializes the tapped category with Constants.GSON and starts EditCategoryFragment
 * through Utils.startFragment.
 */
package mx.com.renrorel.span.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.android.EditCategoryFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.models.categories.Category;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.Utils;

/**
 * Shows categories as category_row items with their description. Tapping a row opens
 * EditCategoryFragment with that category passed as a JSON string.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    private ArrayList<Category> categories;
    /**
     * Must be a MainActivity, because the click listener casts it and any other Context throws
     * ClassCastException on tap.
     */
    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView row_name;
        private TextView row_desc;

        public ViewHolder(View view) {
            super(view);
            row_name = view.findViewById(R.id.row_name);
            row_desc = view.findViewById(R.id.row_desc);
        }
    }

    public CategoriesAdapter(ArrayList<Category> categories, Context context) {
        this.categories = categories;
        this.mContext = context;
    }

    public void setItems(ArrayList<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public CategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoriesAdapter.ViewHolder holder, final int position) {
        holder.row_name.setText(categories.get(position).getName());
        holder.row_desc.setText(categories.get(position).getDescription());

        // A new listener is set on every bind and uses the position from that bind, so a recycled
        // row opens its current category.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).prepareActivity(mContext.getString(R.string.category), R.drawable.ic_done_white);
                EditCategoryFragment fragment = EditCategoryFragment.newInstance(
                        Constants.GSON.toJson(categories.get(position)));
                Utils.startFragment(((MainActivity) mContext).getSupportFragmentManager(),
                        EditCategoryFragment.class, fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; a null one throws NullPointerException here.
        return categories.size();
    }
}
