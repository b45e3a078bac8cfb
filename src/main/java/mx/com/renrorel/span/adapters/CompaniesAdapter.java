/*
 * Binds companies to RecyclerView rows and routes a tap to one of two screens, chosen by the
 * cellphone flag fixed at construction. Each row shows the description as its title, the code
 * beneath it and a letter icon drawn from the description. On tap the company is serialized once
 * with Constants.GSON, the hosting MainActivity is retitled, and either CompanyFragment or
 * AddServicePaymentFragment is started with that JSON through Utils.startFragment.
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
import mx.com.renrorel.span.android.CompanyFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.models.basic.Company;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.Utils;

/**
 * Shows companies as company_row items. A cellphone company's row opens CompanyFragment with its
 * denominations; a service company's row opens AddServicePaymentFragment to pay it.
 */
public class CompaniesAdapter extends RecyclerView.Adapter<CompaniesAdapter.ViewHolder> {

    private ArrayList<Company> companies;
    private Context mContext;
    /**
     * Set per adapter, not per company, so every row of one adapter opens the same kind of screen.
     */
    private boolean cellphone;
    /**
     * The palette is read once from R.array.colors in the constructor, and binding picks random
     * entries from it.
     */
    private int[] mMaterialColors;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView row_name;
        private TextView row_desc;
        private MaterialLetterIcon row_letter_icon;

        public ViewHolder(View view) {
            super(view);
            row_name = view.findViewById(R.id.row_name);
            row_desc = view.findViewById(R.id.row_desc);
            row_letter_icon = view.findViewById(R.id.row_letter_icon);
        }
    }

    public CompaniesAdapter(ArrayList<Company> companies, Context context, boolean cellphone) {
        this.companies = companies;
        this.mContext = context;
        this.cellphone = cellphone;
        mMaterialColors = mContext.getResources().getIntArray(R.array.colors);
    }

    public void setItems(ArrayList<Company> companies) {
        this.companies = companies;
        notifyDataSetChanged();
    }

    @Override
    public CompaniesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CompaniesAdapter.ViewHolder holder, final int position) {
        holder.row_name.setText(companies.get(position).getDescription());
        holder.row_desc.setText(companies.get(position).getCode());
        holder.row_letter_icon.setLetter(companies.get(position).getDescription());
        // A random colour is picked on every bind, so a company can change colour when its row is
        // rebound or scrolled back into view.
        holder.row_letter_icon.setShapeColor(mMaterialColors[Constants.RANDOM.nextInt(mMaterialColors.length)]);

        // mContext must be a MainActivity or the cast throws ClassCastException on tap; the
        // position is the one from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String company = Constants.GSON.toJson(companies.get(position));
                MainActivity activity = (MainActivity) mContext;
                if (cellphone) {
                    // Cellphone companies use their own description as the title, while service
                    // companies get the generic company string.
                    activity.prepareActivity(companies.get(position).getDescription(), R.drawable.ic_done_white);
                    Utils.startFragment(activity.getSupportFragmentManager(), CompanyFragment.class,
                            CompanyFragment.newInstance(company));
                } else {
                    activity.prepareActivity(mContext.getString(R.string.company), R.drawable.ic_done_white);
                    Utils.startFragment(activity.getSupportFragmentManager(), AddServicePaymentFragment.class,
                            AddServicePaymentFragment.newInstance(company, null, false));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }
}
