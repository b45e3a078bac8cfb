/*
 * Adapts a list of Account objects for an AdapterView, with one simple_list_row per account whose
 * text1 shows the account name. getItem returns the Account at a position and getItemId returns
 * that position, so a picked row maps back to the account through its list index. setItems swaps
 * the backing list and makes the view redraw.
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
import mx.com.renrorel.span.models.accounts.Account;

/**
 * A list adapter for account pickers that shows only each account's name in simple_list_row.
 */
public class AccountsDialogAdapter extends BaseAdapter {

    private ArrayList<Account> accounts;
    private Context mContext;

    public AccountsDialogAdapter(Context context, ArrayList<Account> values) {
        accounts = values;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Keeps the caller's list object itself, and notifyDataSetChanged makes the view ask getCount
     * and getView again.
     */
    public void setItems(ArrayList<Account> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rowView = inflater.inflate(R.layout.simple_list_row, parent, false);
        TextView txt = rowView.findViewById(R.id.text1);
        txt.setText(accounts.get(i).getName());
        return rowView;
    }
}
