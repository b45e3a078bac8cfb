/*
 * Plain list adapter for a dialog that shows only each product's name in a simple_list_row. Item
 * ids are the row positions, and getItem returns the Product at that position, so callers can cast
 * it back.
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
import mx.com.renrorel.span.models.products.Product;

/**
 * Product dialog list adapter
 */
public class ProductsDialogAdapter extends BaseAdapter {

    private ArrayList<Product> products;
    private Context mContext;

    public ProductsDialogAdapter(Context context, ArrayList<Product> products) {
        this.products = products;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the given list reference and tells the attached list view to redraw. The list must not
     * be null, since getCount calls size on it.
     */
    public void setItems(ArrayList<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Passing the parent with attach set to false gives the row proper layout parameters while
        // leaving it to the list view to add it.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_list_row, parent, false);
        ((TextView) convertView.findViewById(R.id.text1)).setText(products.get(position).getName());
        return convertView;
    }
}
