/*
 * Lists materials as RecyclerView rows with name, description and formatted cost. A material with
 * a non-empty image value shows that image through Picasso. Any other material gets a letter icon
 * built from its name and colored from the colors array. setItems swaps the list, and tapping a
 * row has the hosting MainActivity set its title and icon before it opens EditMaterialFragment
 * with that material as JSON.
 */
package mx.com.renrorel.span.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.android.EditMaterialFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.models.materials.Material;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.Utils;

/**
 * Material adapter for the list of materials
 */
public class MaterialsAdapter extends RecyclerView.Adapter<MaterialsAdapter.ViewHolder> {

    private ArrayList<Material> materials;
    private Context             mContext;
    /**
     * Palette read once from R.array.colors in the constructor; letter icons pick an entry from it
     * on each bind.
     */
    private int[]               mMaterialColors;

    /**
     * The context must be a MainActivity for row clicks to work, because the click handler casts
     * it to one.
     */
    public MaterialsAdapter(ArrayList<Material> materials, Context mContext) {
        this.materials = materials;
        this.mContext = mContext;
        mMaterialColors = this.mContext.getResources().getIntArray(R.array.colors);
    }

    /**
     * Keeps the given list reference and redraws every row. The list must not be null, since
     * getItemCount calls size on it.
     */
    public void setItems(ArrayList<Material> materials) {
        this.materials = materials;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.material_row,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.row_name.setText(materials.get(position).getName());
        holder.row_desc.setText(materials.get(position).getDescription());
        holder.row_price.setText(mContext.getString(R.string.price, materials.get(position).getCost()));
        // A null image and an empty image both take the letter-icon branch; only a non-empty
        // string is handed to Picasso.
        if (materials.get(position).getImage() != null &&
                !materials.get(position).getImage().isEmpty()) {
            // Each branch sets the visibility of both the thumbnail and the icon, because a
            // recycled holder may still be showing the other branch's view.
            holder.row_thumbnail.setVisibility(View.VISIBLE);
            holder.row_letter_icon.setVisibility(View.GONE);
            Picasso.with(mContext).load(materials.get(position).getImage()).into(holder.row_thumbnail);
        } else {
            holder.row_thumbnail.setVisibility(View.GONE);
            holder.row_letter_icon.setVisibility(View.VISIBLE);
            holder.row_letter_icon.setLetter(materials.get(position).getName());
            // The index comes from Constants.RANDOM.nextInt bounded by the palette length, so with
            // five colors it is 0 to 4. The color is not stored per material, so a row that is
            // bound again may get a different one.
            holder.row_letter_icon.setShapeColor(mMaterialColors[Constants.RANDOM.nextInt(mMaterialColors.length)]);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)mContext).prepareActivity(mContext.getString(R.string.material),
                        R.drawable.ic_done_white);
                // The material is passed as JSON text built by Constants.GSON, chosen by the
                // position captured when the row was bound.
                EditMaterialFragment editMaterialFragment = EditMaterialFragment.newInstance(
                        Constants.GSON.toJson(materials.get(position)));
                Utils.startFragment(((MainActivity) mContext).getSupportFragmentManager(),
                        EditMaterialFragment.class,
                        editMaterialFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView                row_name;
        private TextView                row_desc;
        private TextView                row_price;
        private ImageView               row_thumbnail;
        private MaterialLetterIcon      row_letter_icon;

        public ViewHolder(View view) {
            super(view);
            row_name = view.findViewById(R.id.row_name);
            row_desc = view.findViewById(R.id.row_desc);
            row_price = view.findViewById(R.id.row_price);
            row_thumbnail = view.findViewById(R.id.row_thumbnail);
            row_letter_icon = view.findViewById(R.id.row_letter_icon);
        }
    }
}
