/*
 * Lists sales as RecyclerView rows showing the formatted total and the client's name. setItems
 * swaps the list and redraws every row. Tapping a row has the hosting MainActivity set its title
 * and done icon. It then opens EditSaleFragment with that sale passed as JSON text built by
 * Constants.GSON.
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
import mx.com.renrorel.span.android.EditSaleFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.models.sales.Sale;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.Utils;

/**
 * Sales adapter for the list of sales
 */
public class SalesAdapter extends RecyclerView.Adapter<SalesAdapter.ViewHolder> {

    private ArrayList<Sale> sales;
    /**
     * Must be a MainActivity, because the click handler casts it to one to reach prepareActivity
     * and the support fragment manager.
     */
    private Context         mContext;

    public SalesAdapter(ArrayList<Sale> sales, Context mContext) {
        this.sales = sales;
        this.mContext = mContext;
    }

    /**
     * Keeps the given list reference and repaints every row. The list must not be null, since
     * getItemCount calls size on it.
     */
    public void setItems(ArrayList<Sale> sales) {
        this.sales = sales;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sales_row,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The price string resource is a format string that the sale total fills.
        holder.row_total.setText(mContext.getString(R.string.price, sales.get(position).getTotal()));
        // Each sale must carry a client, since binding reads its name directly.
        holder.row_client.setText(sales.get(position).getClient().getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)mContext).prepareActivity(mContext.getString(R.string.sale),
                        R.drawable.ic_done_white);
                // The sale is picked by the position captured when this row was bound.
                EditSaleFragment editSaleFragment = EditSaleFragment.newInstance(Constants.GSON.toJson(sales.get(position)));
                Utils.startFragment(((MainActivity) mContext).getSupportFragmentManager(),
                        EditSaleFragment.class,
                        editSaleFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView row_client;
        private TextView row_total;

        public ViewHolder(View view) {
            super(view);
            row_client = view.findViewById(R.id.row_client);
            row_total = view.findViewById(R.id.row_total);
        }
    }
}
