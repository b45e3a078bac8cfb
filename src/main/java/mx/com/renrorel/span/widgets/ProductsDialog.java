/*
 * Shows the given products in a list with a search box and records the one the user picks. Each
 * change in the search text swaps the adapter's items for the matches that Utils.findProducts
 * finds in the full list, or back to the full list when the box is empty. Tapping a row stores
 * that product and dismisses the dialog. A scanned code can select a product by sku instead, and
 * onStop detaches the search watcher.
 */
package mx.com.renrorel.span.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.adapters.ProductsDialogAdapter;
import mx.com.renrorel.span.models.products.Product;
import mx.com.renrorel.span.utils.Utils;

/**
 * Searchable list of the given products. The pick is read through getSelectedItem after dismissal.
 */
public class ProductsDialog extends Dialog{

    private EditText filterText = null;
    private static final String TAG = "Products";
    private ListView mListView;
    private Context mContext;

    ProductsDialogAdapter adapter = null;
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // An empty query restores the full list. Otherwise Utils.findProducts supplies the
            // matches, and the adapter's items are replaced rather than filtered.
            if (s.toString().isEmpty())
                adapter.setItems(products);
            else
                adapter.setItems(Utils.findProducts(s.toString(), products));
        }
    };
    private Product selectedProduct;
    /**
     * The full list given to the constructor; searches and sku lookups always run over it, never
     * over the rows currently shown.
     */
    private ArrayList<Product> products;

    public ProductsDialog(Context context, ArrayList<Product> products) {
        super(context);
        mContext = context;
        this.setContentView(R.layout.dialog_list);
        setTitle(mContext.getString(R.string.select_product));

        filterText = findViewById(R.id.search_text);
        filterText.addTextChangedListener(filterTextWatcher);
        mListView = findViewById(R.id.list_view);
        this.products = products;
        adapter = new ProductsDialogAdapter(mContext, products);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is looked up in the adapter's current items, so after a search it
                // indexes the filtered rows rather than products.
                selectedProduct = (Product) adapter.getItem(i);
                dismiss();
            }
        });
    }

    /**
     * Null until a row is tapped or setSelectedItem finds the sku; it stays null if the dialog
     * closes any other way.
     */
    public Product getSelectedItem() {
        return selectedProduct;
    }
    /**
     * Selects the first product whose sku is the scanned code, or none when no product has it.
     */
    public void setSelectedItem(String code) {
        // Clearing first means a code with no match drops any earlier pick. code must not be null,
        // since equals is called on it.
        selectedProduct = null;
        for (Product item : products) {
            if (code.equals(item.getSku())) {
                selectedProduct = item;
                return;
            }
        }
    }

    @Override
    public void onStop() {
        // Once removed, text changes no longer reach the adapter.
        filterText.removeTextChangedListener(filterTextWatcher);
    }


}
