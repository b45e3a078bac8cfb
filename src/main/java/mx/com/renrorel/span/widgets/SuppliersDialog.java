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
import mx.com.renrorel.span.adapters.SuppliersDialogAdapter;
import mx.com.renrorel.span.models.suppliers.Supplier;
import mx.com.renrorel.span.utils.Utils;

/**
 * Searchable list of the given suppliers. The pick is read through getSelectedItem after dismissal.
 */
public class SuppliersDialog extends Dialog{

    private EditText filterText = null;
    private static final String TAG = "Suppliers";
    private ListView mListView;
    private Context mContext;

    SuppliersDialogAdapter adapter = null;
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // An empty query restores the full list. Otherwise Utils.findSuppliers supplies the
            // matches, and the adapter's items are replaced rather than filtered.
            if (s.toString().isEmpty())
                adapter.setItems(suppliers);
            else
                adapter.setItems(Utils.findSuppliers(s.toString(), suppliers));
        }
    };
    private Supplier selectedSupplier;
    private ArrayList<Supplier> suppliers;

    public SuppliersDialog(Context context, ArrayList<Supplier> suppliers) {
        super(context);
        mContext = context;
        this.setContentView(R.layout.dialog_list);
        setTitle(mContext.getString(R.string.select_supplier));

        filterText = findViewById(R.id.search_text);
        filterText.addTextChangedListener(filterTextWatcher);
        mListView = findViewById(R.id.list_view);
        // The list is kept by reference. The watcher and setSelectedItem both search this same
        // list.
        this.suppliers = suppliers;
        adapter = new SuppliersDialogAdapter(mContext, suppliers);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taken from the adapter, so the position maps onto the currently shown, possibly
                // filtered, items.
                selectedSupplier = (Supplier) adapter.getItem(i);
                dismiss();
            }
        });
    }

    public Supplier getSelectedItem() {
        return selectedSupplier;
    }
    /**
     * Preselects the first supplier with a matching id, searching the full list regardless of any
     * filter. With no match the previous selection stays.
     */
    public void setSelectedItem(int id) {
        for (Supplier supplier : suppliers) {
            if (supplier.getId() == id) {
                selectedSupplier = supplier;
                return;
            }
        }

    }

    @Override
    public void onStop() {
        filterText.removeTextChangedListener(filterTextWatcher);
    }


}
