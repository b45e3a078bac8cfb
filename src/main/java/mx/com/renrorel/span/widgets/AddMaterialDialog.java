/*
 * Lets the user choose a Material from a searchable MaterialsDialog or by scanning a barcode with
 * CamerviewDialog, enter a quantity, and accept. Both paths leave the choice inside
 * mMaterialsDialog, which is the only source the accept button reads. On accept, the chosen
 * Material gets its quantity set and is exposed through getSelectedItem. Closing without a choice
 * leaves the result null.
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
import mx.com.renrorel.span.models.materials.Material;
import mx.com.renrorel.span.utils.Utils;

public class AddMaterialDialog extends Dialog{

    private static final String TAG = "MaterialDialog";
    private EditText txtQuantity;
    private EditText txtMaterial;
    private Button button;
    private ImageView cameraButton;
    private Context mContext;
    private ArrayList<Material> materials;
    MaterialsDialog mMaterialsDialog;
    private Material selectedMaterial;




    public AddMaterialDialog(final Context context, final ArrayList<Material> materials) {
        super(context);
        mContext = context;
        this.setContentView(R.layout.add_material_dialog);
        this.setTitle(mContext.getString(R.string.select_material));
        txtQuantity = findViewById(R.id.quantity);
        txtMaterial = findViewById(R.id.material);
        button = findViewById(R.id.accepto);
        cameraButton = findViewById(R.id.open_camera);
        this.materials = materials;

        // This first instance gives the accept and camera handlers a dialog to query even if the
        // material field is never tapped.
        mMaterialsDialog = new MaterialsDialog(mContext, materials);

        txtMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog each time starts with no previous filter; the earlier pick is
                // carried into it. The accept and camera handlers use whichever instance was
                // created last.
                MaterialsDialog previous = mMaterialsDialog;
                mMaterialsDialog = new MaterialsDialog(mContext, materials);
                if (previous.getSelectedItem() != null) {
                    mMaterialsDialog.setSelectedItem(previous.getSelectedItem().getSku());
                }
                mMaterialsDialog.show();
                // The field is filled only when something was picked, so backing out of the picker
                // keeps the previous text.
                mMaterialsDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (mMaterialsDialog.getSelectedItem() != null){
                            txtMaterial.setText(mMaterialsDialog.getSelectedItem().getName());
                        }
                    }
                });
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMaterialsDialog.getSelectedItem() != null) {
                    selectedMaterial = mMaterialsDialog.getSelectedItem();
                    String qty = txtQuantity.getText().toString();
                    // An empty quantity leaves the material's existing quantity untouched.
                    if (!qty.isEmpty()) {
                        selectedMaterial.setQuantity(Integer.parseInt(qty));
                    }
                }
                // Accept always closes the dialog, so a caller must check getSelectedItem for
                // null.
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
                            // The scanned code is passed as the SKU to look up in the current
                            // materials dialog. The name field changes only when that dialog then
                            // reports a selection.
                            mMaterialsDialog.setSelectedItem(scannedCode);
                            if (mMaterialsDialog.getSelectedItem() == null) {
                                Utils.showToast(mContext.getString(R.string.no_material_available));
                                return;
                            }
                            txtMaterial.setText(mMaterialsDialog.getSelectedItem().getName());
                        }
                    }
                });
                dialog.show();
            }
        });



    }

    public Material getSelectedItem() {
        return selectedMaterial;
    }



}
