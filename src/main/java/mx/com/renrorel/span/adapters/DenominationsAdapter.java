/*
 * Shows a company's denominations as RecyclerView rows, each with its description and a formatted
 * amount, and reuses the company row layout with the letter icon hidden. setItems swaps in a new
 * list and redraws every row. Tapping a row has the hosting MainActivity set its title and done
 * icon. It then opens AddServicePaymentFragment, passing the company and the tapped denomination
 * as JSON strings.
 */
package mx.com.renrorel.span.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;

import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.android.AddServicePaymentFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.models.basic.Company;
import mx.com.renrorel.span.models.basic.Denomination;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.Utils;

/**
 * Denomination adapter for the list of denominations of a company
 */
public class DenominationsAdapter extends RecyclerView.Adapter<DenominationsAdapter.ViewHolder> {

    /**
     * Company shared by every row; it is serialized alongside whichever denomination is tapped.
     */
    private Company         company;
    /**
     * Must be a MainActivity, because the row click handler casts it to one to reach
     * prepareActivity and the support fragment manager.
     */
    private Context         mContext;
    private ArrayList<Denomination> denominations;

    public DenominationsAdapter(ArrayList<Denomination> denominations, Company company, Context mContext) {
        this.company = company;
        this.denominations = denominations;
        this.mContext = mContext;
    }

    /**
     * Keeps the given list reference rather than a copy and repaints every row. The list must not
     * be null, since getItemCount calls size on it.
     */
    public void setItems(ArrayList<Denomination> denominations) {
        this.denominations = denominations;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.company_row,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.row_name.setText(denominations.get(position).getDescription());
        // The price string resource is a format string, and the denomination amount fills its
        // argument.
        holder.row_desc.setText(mContext.getString(R.string.price, denominations.get(position).getAmount()));
        // The shared row layout carries a letter icon that denomination rows do not use. GONE
        // hides it so it also takes no space in the row.
        holder.row_letter_icon.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)mContext).prepareActivity(mContext.getString(R.string.company),
                        R.drawable.ic_done_white);
                // Both objects are handed over as JSON text built by Constants.GSON rather than as
                // object references; the meaning of the trailing true is defined by the fragment.
                AddServicePaymentFragment addServicePaymentFragment = AddServicePaymentFragment
                        .newInstance(Constants.GSON.toJson(company), Constants.GSON.toJson(denominations.get(position)), true);
                Utils.startFragment(((MainActivity) mContext).getSupportFragmentManager(),
                        AddServicePaymentFragment.class,
                        addServicePaymentFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return denominations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView                row_name;
        private TextView                row_desc;
        private MaterialLetterIcon      row_letter_icon;

        public ViewHolder(View view) {
            super(view);
            row_name = view.findViewById(R.id.row_name);
            row_desc = view.findViewById(R.id.row_desc);
            row_letter_icon = view.findViewById(R.id.row_letter_icon);
        }
    }
}
