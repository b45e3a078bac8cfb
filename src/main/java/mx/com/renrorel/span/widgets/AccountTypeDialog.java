/*
 * Shows the strings in Constants.ACCOUNT_TYPES as a list that narrows as the user types, and
 * records the tapped string before closing. The caller shows the dialog, waits for it to be
 * dismissed and then reads getSelectedItem, which stays null if the dialog closed without a tap.
 */
package mx.com.renrorel.span.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.utils.Constants;

public class AccountTypeDialog extends Dialog{

    private EditText filterText = null;
    private static final String TAG = "AccountType";
    private ListView mListView;
    ArrayAdapter<String> adapter = null;
    private String selectedItem;

    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        // Each keystroke passes the whole search text to the ArrayAdapter's built-in filter, which
        // narrows the rows asynchronously.
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            adapter.getFilter().filter(s);
        }
    };

    public AccountTypeDialog(Context context) {
        super(context);
        this.setContentView(R.layout.dialog_list);
        setTitle("Select City");

        filterText = findViewById(R.id.search_text);
        filterText.addTextChangedListener(filterTextWatcher);
        mListView = findViewById(R.id.list_view);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Constants.ACCOUNT_TYPES);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read from the list view rather than from the source array, so the
                // position matches the filtered rows. With two matches shown, position 1 is the
                // second match.
                selectedItem = mListView.getItemAtPosition(i).toString();
                dismiss();
            }
        });
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onStop() {
        // Detaching the watcher here stops filtering once the dialog stops.
        filterText.removeTextChangedListener(filterTextWatcher);
    }


}
