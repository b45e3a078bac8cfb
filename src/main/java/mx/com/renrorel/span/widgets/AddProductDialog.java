/*
 * Lets the user pick a Product from a ProductsDialog list or by barcode scan, prefills its unit
 * price and a quantity of 1, and on accept builds the line item returned by getSelectedItem. Both
 * pick paths leave the choice in mProductsDialog, which the accept button reads. Accepting with a
 * quantity turns the copied product's price, pre-tax price and taxes into totals for that
 * quantity. Accepting with nothing picked leaves the result null.
 */
package mx.com.renrorel.span.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.models.products.Product;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.Utils;

public class AddProductDialog extends Dialog{

    private static final String TAG = "AddProduct";
    private EditText txtQuantity;
    private EditText txtProduct;
    private EditText txtPrice;
    private Button button;
    private ImageView cameraButton;
    private Context mContext;
    private ArrayList<Product> products;
    ProductsDialog mProductsDialog;
    private Product selectedProduct;




    public AddProductDialog(final Context context, final ArrayList<Product> products) {
        super(context);
        mContext = context;
        this.setContentView(R.layout.add_product_dialog);
        this.setTitle(mContext.getString(R.string.select_product));
        txtQuantity = findViewById(R.id.quantity);
        txtProduct = findViewById(R.id.product);
        txtPrice = findViewById(R.id.price);
        button = findViewById(R.id.accepto);
        cameraButton = findViewById(R.id.open_camera);
        this.products = products;

        // Created up front so the accept and camera handlers have an instance to query before the
        // product field is ever tapped.
        mProductsDialog = new ProductsDialog(mContext, products);

        txtProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker is built on each tap, so its search filter starts empty. It
                // replaces the instance that the accept and camera handlers read.
                mProductsDialog = new ProductsDialog(mContext, products);
                mProductsDialog.show();
                mProductsDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                       // Backing out without a pick leaves the three fields as they were.
                       if (mProductsDialog.getSelectedItem() != null){
                           txtProduct.setText(mProductsDialog.getSelectedItem().getName());
                           txtPrice.setText(mProductsDialog.getSelectedItem().getPrice() + "");
                           txtQuantity.setText("1");
                       }
                    }
                });
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mProductsDialog.getSelectedItem() != null) {
                    // A copy, so the list's product keeps its unit values for the next pick.
                    selectedProduct = Constants.GSON.fromJson(Constants.GSON.toJson(mProductsDialog.getSelectedItem()), Product.class);
                    String qty = txtQuantity.getText().toString();
                    String pri = txtPrice.getText().toString();
                    // With an empty quantity no totals are computed, so the copy keeps the
                    // product's unit values and its own quantity.
                    if (!qty.isEmpty()) {
                        // A typed price overrides the product's price, and an empty field, or a
                        // lone "." (the start of a number), falls back to it.
                        double precioU = !pri.isEmpty() && !pri.equals(".") ? Double.parseDouble(pri) : selectedProduct.getPrice();
                        int quant = Integer.parseInt(qty);
                        // Pre-tax price and taxes are stored as strings, and a null one becomes 0.
                        // Example: unit price 10, pre-tax "8.5", taxes "1.5" and quantity 3 give a
                        // price of 30.0, a pre-tax price of "25.5" and taxes of "4.5".
                        double priceWoTaxes = selectedProduct.getPriceBeforeTaxes() != null ? Double.parseDouble(selectedProduct.getPriceBeforeTaxes()) * quant : 0;
                        double tax = selectedProduct.getTaxes() != null ? Double.parseDouble(selectedProduct.getTaxes()) * quant : 0;
                        // Only the total uses the typed price. The pre-tax price and taxes always
                        // come from the product's stored values, so an overridden price is not
                        // reflected in them.
                        double total = precioU * quant;
                        // Per-unit values are overwritten with totals on the copy.
                        selectedProduct.setQuantity(quant);
                        selectedProduct.setPriceBeforeTaxes(priceWoTaxes + "");
                        selectedProduct.setTaxes(tax + "");
                        selectedProduct.setPrice(total);
                    }
                }
                // Accept always closes the dialog. A null getSelectedItem means nothing was
                // picked.
                dismiss();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new camera dialog is built for each press, because each one releases its
                // camera when it stops.
                final CamerviewDialog dialog = new CamerviewDialog(mContext);
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (dialog.getSelectedItem() != null) {
                            String scannedCode = dialog.getSelectedItem();
                            // The scanned code goes to the products dialog's lookup. The fields
                            // change only when that dialog then reports a selection.
                            mProductsDialog.setSelectedItem(scannedCode);
                            if (mProductsDialog.getSelectedItem() == null) {
                                Utils.showToast(mContext.getString(R.string.no_product_available));
                                return;
                            }
                            // Like a pick from the list, a scan prefills the unit price and a
                            // quantity of 1.
                            txtProduct.setText(mProductsDialog.getSelectedItem().getName());
                            txtPrice.setText(mProductsDialog.getSelectedItem().getPrice() + "");
                            txtQuantity.setText("1");
                        }
                    }
                });
                dialog.show();
            }
        });



    }

    public Product getSelectedItem() {
        return selectedProduct;
    }



}
