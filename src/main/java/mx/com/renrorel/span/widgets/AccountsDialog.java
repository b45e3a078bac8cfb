/*
 * Lists the given accounts through an AccountsDialogAdapter, replaces the adapter's items with a
 * search result as the user types, and keeps the tapped Account. setSelectedItem lets a caller
 * preselect an account by id before showing the dialog. getSelectedItem then returns that account,
 * the one the user tapped, or null.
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
import mx.com.renrorel.span.adapters.AccountsDialogAdapter;
import mx.com.renrorel.span.models.accounts.Account;
import mx.com.renrorel.span.utils.Utils;

public class AccountsDialog extends Dialog{

    private EditText filterText = null;
    private static final String TAG = "Accounts";
    private ListView mListView;
    private Context mContext;

    AccountsDialogAdapter adapter = null;
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        // An empty search restores the full list passed to the constructor. Otherwise
        // Utils.findAccounts builds the matching subset from that same full list, so each
        // keystroke filters from scratch rather than from the previous result.
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (s.toString().isEmpty())
                adapter.setItems(accounts);
            else
                adapter.setItems(Utils.findAccounts(s.toString(), accounts));
        }
    };
    private Account selectedAccount;
    private ArrayList<Account> accounts;

    public AccountsDialog(Context context, ArrayList<Account> accounts) {
        super(context);
        mContext = context;
        this.setContentView(R.layout.dialog_list);
        setTitle(mContext.getString(R.string.select_account));

        filterText = findViewById(R.id.search_text);
        filterText.addTextChangedListener(filterTextWatcher);
        mListView = findViewById(R.id.list_view);
        this.accounts = accounts;
        adapter = new AccountsDialogAdapter(mContext, accounts);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Asking the adapter, not the original list, keeps the tapped position aligned
                // with the filtered rows currently shown.
                selectedAccount = (Account) adapter.getItem(i);
                dismiss();
            }
        });
    }

    public Account getSelectedItem() {
        return selectedAccount;
    }
    /**
     * Stops at the first account whose id matches. If none matches, the previous selection is left
     * in place rather than cleared.
     */
    public void setSelectedItem(int id) {
        for (Account a : accounts) {
            if (a.getId() == id) {
                selectedAccount = a;
                return;
            }
        }

    }

    @Override
    public void onStop() {
        filterText.removeTextChangedListener(filterTextWatcher);
    }


}
