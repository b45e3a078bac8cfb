/*
 * Supplies supplier names to an AdapterView, one single-TextView row per supplier, backed by a
 * list that setItems can replace. Item ids are simply positions, and getItem returns the Supplier
 * object at that position.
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
import mx.com.renrorel.span.models.suppliers.Supplier;

public class SuppliersDialogAdapter extends BaseAdapter {

    private ArrayList<Supplier> suppliers;
    private Context mContext;

    public SuppliersDialogAdapter(Context context, ArrayList<Supplier> values) {
        suppliers = values;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return suppliers.size();
    }

    @Override
    public Object getItem(int i) {
        return suppliers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids are not stable across setItems calls.
        return i;
    }

    public void setItems(ArrayList<Supplier> suppliers) {
        this.suppliers = suppliers;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each call
        // creates fresh views.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rowView = inflater.inflate(R.layout.simple_list_row, parent, false);
        TextView txt = rowView.findViewById(R.id.text1);
        txt.setText(suppliers.get(i).getName());
        return rowView;
    }
}
