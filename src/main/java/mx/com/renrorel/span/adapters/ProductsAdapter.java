/*
 * Lists products as RecyclerView rows with name, description, price and a count, plus either a
 * Picasso-loaded image or a colored letter icon. Two constructor flags choose the mode. With
 * canGoToDetails the count is the stock, and tapping a row opens EditProductFragment through the
 * hosting MainActivity. Without it the count is the quantity, and the row button becomes a red
 * delete button that is shown only when canRemove is set. A delete removes the product from the
 * held list, which getItems returns, redraws the rows and then invokes the optional
 * ProductsListener.
 */
package mx.com.renrorel.span.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.android.EditProductFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.models.products.Product;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.ProductsListener;
import mx.com.renrorel.span.utils.Utils;

/**
 * Products adapter for the list of products
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {

    /**
     * May be null; it is called only after a delete and only when set.
     */
    private ProductsListener    mProductsListener;
    private ArrayList<Product>  products;
    private Context             mContext;
    private int[]               mMaterialColors;
    /**
     * True gives browse mode, where stock is shown and rows open the editor. False shows quantity
     * and turns the row button into a delete button.
     */
    private boolean             canGoToDetails = true;
    /**
     * Only consulted when canGoToDetails is false, where it decides whether the delete button is
     * wired up or hidden.
     */
    private boolean             canRemove = false;

    public ProductsAdapter(ArrayList<Product> products, Context mContext, boolean canGoToDetails, boolean canRemove, ProductsListener listener) {
        this.products = products;
        this.mContext = mContext;
        this.canGoToDetails = canGoToDetails;
        this.canRemove = canRemove;
        this.mProductsListener = listener;
        // Palette read once here; letter icons pick an entry from it on each bind.
        mMaterialColors = this.mContext.getResources().getIntArray(R.array.colors);
    }

    /**
     * Keeps the given list reference and redraws every row. The list must not be null, since
     * getItemCount calls size on it.
     */
    public void setItems(ArrayList<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so removals made through the delete button are visible to the
     * caller.
     */
    public ArrayList<Product> getItems() {
        return products;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_row,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.row_name.setText(products.get(position).getName());
        holder.row_desc.setText(products.get(position).getDescription());
        holder.row_price.setText(mContext.getString(R.string.price, products.get(position).getPrice()));
        // Example: a product with stock 12 and quantity 3 shows 12 in browse mode and 3 otherwise.
        int stock = canGoToDetails ? products.get(position).getStock() : products.get(position).getQuantity();
        // Appending an empty string turns the int into text. Passing the int straight to setText
        // would make TextView treat it as a string resource id.
        holder.row_stock.setText(stock+"");

        // A null image and an empty image both fall through to the letter icon; each branch sets
        // both visibilities because holders are recycled.
        if (products.get(position).getImage() != null &&
                !products.get(position).getImage().isEmpty()) {
            holder.row_thumbnail.setVisibility(View.VISIBLE);
            holder.row_letter_icon.setVisibility(View.GONE);
            Picasso.with(mContext).load(products.get(position).getImage()).into(holder.row_thumbnail);
        } else {
            holder.row_thumbnail.setVisibility(View.GONE);
            holder.row_letter_icon.setVisibility(View.VISIBLE);
            holder.row_letter_icon.setLetter(products.get(position).getName());
            // The color index comes from Constants.RANDOM.nextInt bounded by the palette length
            // and is not stored, so it can differ each time the row is bound.
            holder.row_letter_icon.setShapeColor(mMaterialColors[Constants.RANDOM.nextInt(mMaterialColors.length)]);
        }
        // In browse mode the row button keeps whatever icon and tint the layout gives it.
        if (canGoToDetails) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) mContext).prepareActivity(mContext.getString(R.string.product),
                            R.drawable.ic_done_white);
                    // The product is passed as JSON text built by Constants.GSON, chosen by the
                    // position captured at bind time.
                    EditProductFragment editProductFragment = EditProductFragment.newInstance(
                            Constants.GSON.toJson(products.get(position)));
                    Utils.startFragment(((MainActivity) mContext).getSupportFragmentManager(),
                            EditProductFragment.class,
                            editProductFragment);
                }
            });
        }
        if (!canGoToDetails) {
            holder.row_button.setImageResource(R.drawable.ic_delete_white);
            holder.row_button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.red)));
            if (canRemove) {
                holder.row_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when this row was bound. Redrawing
                        // everything afterwards makes the count and positions be read again.
                        products.remove(position);
                        notifyDataSetChanged();
                        // Runs after the list is already shorter, so the listener can read the
                        // updated items through getItems.
                        if (mProductsListener != null)
                            mProductsListener.callback();
                    }
                });
            } else {
                // Without canRemove the button is taken out of the layout with GONE.
                holder.row_button.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView                row_name;
        private TextView                row_desc;
        private TextView                row_stock;
        private TextView                row_price;
        private ImageView               row_thumbnail;
        private FloatingActionButton    row_button;
        private MaterialLetterIcon      row_letter_icon;

        public ViewHolder(View view) {
            super(view);
            row_name = view.findViewById(R.id.row_name);
            row_desc = view.findViewById(R.id.row_desc);
            row_stock = view.findViewById(R.id.row_stock);
            row_price = view.findViewById(R.id.row_price);
            row_thumbnail = view.findViewById(R.id.row_thumbnail);
            row_letter_icon = view.findViewById(R.id.row_letter_icon);
            // The field name differs from its view id: row_button is bound to details_button.
            row_button = view.findViewById(R.id.details_button);
        }
    }
}
