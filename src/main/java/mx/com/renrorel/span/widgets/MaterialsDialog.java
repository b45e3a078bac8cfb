/*
 * Lets the user pick one material from a list that narrows as they type. The constructor wires the
 * search field's watcher and the list's click listener; the watcher swaps the adapter's items, and
 * a tap records the shown material and closes the dialog. setSelectedItem lets a scanned code
 * choose a material without a tap.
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
import mx.com.renrorel.span.adapters.MaterialsDialogAdapter;
import mx.com.renrorel.span.models.materials.Material;
import mx.com.renrorel.span.utils.Utils;

/**
 * Searchable list of the given materials. The pick is read through getSelectedItem after dismissal.
 */
public class MaterialsDialog extends Dialog{

    private EditText filterText = null;
    private static final String TAG = "Materials";
    private ListView mListView;
    private Context mContext;

    MaterialsDialogAdapter adapter = null;
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // An empty query restores the full list. Otherwise Utils.findMaterials supplies the
            // matches, and the adapter's items are replaced rather than filtered.
            if (s.toString().isEmpty())
                adapter.setItems(materials);
            else
                adapter.setItems(Utils.findMaterials(s.toString(), materials));
        }
    };
    /**
     * Null until a row is tapped or a scan matches.
     */
    private Material selectedMaterial;
    /**
     * Kept unfiltered, so every search and every scan works on the whole list.
     */
    private ArrayList<Material> materials;

    public MaterialsDialog(Context context, ArrayList<Material> materials) {
        super(context);
        mContext = context;
        // The content view must be set before the findViewById calls below, or they find nothing.
        this.setContentView(R.layout.dialog_list);
        setTitle(mContext.getString(R.string.select_material));

        filterText = findViewById(R.id.search_text);
        filterText.addTextChangedListener(filterTextWatcher);
        mListView = findViewById(R.id.list_view);
        this.materials = materials;
        adapter = new MaterialsDialogAdapter(mContext, materials);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is looked up in the adapter's current items, so after filtering the
                // tapped row still maps to the material it shows.
                selectedMaterial = (Material) adapter.getItem(i);
                dismiss();
            }
        });
    }

    public Material getSelectedItem() {
        return selectedMaterial;
    }
    /**
     * Selects the first material whose sku is the scanned code, or none when no material has it.
     */
    public void setSelectedItem(String code) {
        // Reset first so a scan that matches nothing does not leave an earlier pick in place.
        selectedMaterial = null;
        for (Material item : materials) {
            // code is the receiver, so a material with a null sku simply fails to match, while a
            // null code throws.
            if (code.equals(item.getSku())) {
                selectedMaterial = item;
                return;
            }
        }
    }

    @Override
    public void onStop() {
        // Detaches the watcher so text changes after the dialog stops no longer touch the adapter.
        filterText.removeTextChangedListener(filterTextWatcher);
    }


}
