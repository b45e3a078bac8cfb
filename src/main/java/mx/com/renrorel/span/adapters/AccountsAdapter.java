/*
 * Binds a list of accounts to RecyclerView rows and turns a tap on a row into navigation to the
 * account editor. The adapter keeps the caller's list by reference, and setItems swaps in a new
 * list and redraws every row. Each bind fills the name and balance, then sets a click listener
 * that retitles the hosting MainActivity, serializes the tapped account with Constants.GSON and
 * starts EditAccountFragment through Utils.startFragment.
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
import mx.com.renrorel.span.android.EditAccountFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.models.accounts.Account;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.Utils;

/**
 * Shows accounts as account_row items with their balance. Tapping a row opens EditAccountFragment
 * with that account passed as a JSON string.
 */
public class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.ViewHolder> {

    private ArrayList<Account> accounts;
    /**
     * Must be a MainActivity, because the click listener casts it and any other Context throws
     * ClassCastException on tap.
     */
    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView row_name;
        private TextView row_balance;

        public ViewHolder(View view) {
            super(view);
            row_name = view.findViewById(R.id.row_name);
            row_balance = view.findViewById(R.id.row_balance);
        }
    }

    public AccountsAdapter(ArrayList<Account> accounts, Context context) {
        this.accounts = accounts;
        this.mContext = context;
    }

    /**
     * Stores the reference as given and redraws all rows; the adapter never copies the list.
     */
    public void setItems(ArrayList<Account> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public AccountsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AccountsAdapter.ViewHolder holder, final int position) {
        holder.row_name.setText(accounts.get(position).getName());
        // The balance is passed as the format argument of the price string resource.
        holder.row_balance.setText(mContext.getString(R.string.price, accounts.get(position).getBalance()));

        // Replaced on each bind, so a recycled holder keeps only the listener and position from
        // its latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).prepareActivity(mContext.getString(R.string.account), R.drawable.ic_done_white);
                EditAccountFragment fragment = EditAccountFragment.newInstance(
                        Constants.GSON.toJson(accounts.get(position)));
                Utils.startFragment(((MainActivity) mContext).getSupportFragmentManager(),
                        EditAccountFragment.class, fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }
}
