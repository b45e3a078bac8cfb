/*
 * Lists purchases as RecyclerView rows showing the description, supplier name and formatted total.
 * setItems swaps the list and redraws every row. Tapping a row has the hosting MainActivity set
 * its title and done icon. It then opens EditPurchaseFragment with the purchase passed as JSON
 * text built by Constants.GSON.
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
import mx.com.renrorel.span.android.EditPurchaseFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.models.suppliers.Purchase;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.Utils;

/**
 * Purchase adapter for the list of purchases
 */
public class PurchasesAdapter extends RecyclerView.Adapter<PurchasesAdapter.ViewHolder> {

    private ArrayList<Purchase>  purchases;
    /**
     * Must be a MainActivity, because the click handler casts it to one to reach prepareActivity
     * and the support fragment manager.
     */
    private Context             mContext;

    public PurchasesAdapter(ArrayList<Purchase> purchases, Context mContext) {
        this.purchases = purchases;
        this.mContext = mContext;
    }

    /**
     * Keeps the given list reference rather than a copy and repaints every row. The list must not
     * be null, since getItemCount calls size on it.
     */
    public void setItems(ArrayList<Purchase> purchases) {
        this.purchases = purchases;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.purchase_row,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.row_desc.setText(purchases.get(position).getDescription());
        // Each purchase must carry a supplier, since binding reads its name directly.
        holder.row_supplier.setText(purchases.get(position).getSupplier().getName());
        // The price string resource is a format string that the purchase total fills.
        holder.row_total.setText(mContext.getString(R.string.price, purchases.get(position).getTotal()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)mContext).prepareActivity(mContext.getString(R.string.purchase),
                        R.drawable.ic_done_white);
                // The purchase is picked by the position captured when this row was bound.
                EditPurchaseFragment editPurchaseFragment = EditPurchaseFragment.newInstance(
                        Constants.GSON.toJson(purchases.get(position)));
                Utils.startFragment(((MainActivity) mContext).getSupportFragmentManager(),
                        EditPurchaseFragment.class,
                        editPurchaseFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return purchases.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView row_desc;
        private TextView row_supplier;
        private TextView row_total;

        public ViewHolder(View view) {
            super(view);
            row_desc = view.findViewById(R.id.row_desc);
            row_supplier = view.findViewById(R.id.row_supplier);
            row_total = view.findViewById(R.id.row_total);
        }
    }
}
