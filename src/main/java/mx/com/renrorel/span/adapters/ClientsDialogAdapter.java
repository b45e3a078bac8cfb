/*
 * Adapts a list of Client objects for an AdapterView, with one simple_list_row per client whose
 * text1 shows the client name. getItem returns the Client at a position and getItemId returns that
 * position, so a picked row maps back to the client through its list index. setItems swaps the
 * backing list and makes the view redraw.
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
import mx.com.renrorel.span.models.clients.Client;

/**
 * A list adapter for client pickers that shows only each client's name in simple_list_row.
 */
public class ClientsDialogAdapter extends BaseAdapter {

    private ArrayList<Client> clients;
    private Context mContext;

    public ClientsDialogAdapter(Context context, ArrayList<Client> values) {
        clients = values;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return clients.size();
    }

    @Override
    public Object getItem(int i) {
        return clients.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Keeps the caller's list object itself, and notifyDataSetChanged makes the view ask getCount
     * and getView again.
     */
    public void setItems(ArrayList<Client> clients) {
        this.clients = clients;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rowView = inflater.inflate(R.layout.simple_list_row, parent, false);
        TextView txt = rowView.findViewById(R.id.text1);
        txt.setText(clients.get(i).getName());
        return rowView;
    }
}
