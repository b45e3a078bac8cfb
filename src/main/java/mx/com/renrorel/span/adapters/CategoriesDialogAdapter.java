/*
 * Adapts a list of Category objects for an AdapterView, with one simple_list_row per category
 * whose text1 shows the category name. getItem returns the Category at a position and getItemId
 * returns that position, so a picked row maps back to the category through its list index.
 * setItems swaps the backing list and makes the view redraw.
 */
package mx.com.renrorel.span.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.models.categories.Category;

/**
 * A list adapter for category pickers that shows only each category's name in simple_list_row.
 */
public class CategoriesDialogAdapter extends BaseAdapter {

    private ArrayList<Category> categories;
    private Context mContext;

    public CategoriesDialogAdapter(Context context, ArrayList<Category> values) {
        categories = values;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Keeps the caller's list object itself, and notifyDataSetChanged makes the view ask getCount
     * and getView again.
     */
    public void setItems(ArrayList<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rowView = inflater.inflate(R.layout.simple_list_row, parent, false);
        TextView txt = rowView.findViewById(R.id.text1);
        txt.setText(categories.get(i).getName());
        return rowView;
    }
}
