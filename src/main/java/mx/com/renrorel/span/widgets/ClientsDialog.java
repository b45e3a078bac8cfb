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
import mx.com.renrorel.span.adapters.ClientsDialogAdapter;
import mx.com.renrorel.span.models.clients.Client;
import mx.com.renrorel.span.utils.Utils;

/**
 * Searchable list of the given clients. The pick is read through getSelectedItem after dismissal.
 */
public class ClientsDialog extends Dialog{

    private EditText filterText = null;
    private static final String TAG = "Clients";
    private ListView mListView;
    private Context mContext;

    ClientsDialogAdapter adapter = null;
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // An empty query restores the full list. Otherwise Utils.findClients supplies the
            // matches, and the adapter's items are replaced rather than filtered.
            if (s.toString().isEmpty())
                adapter.setItems(clients);
            else
                adapter.setItems(Utils.findClients(s.toString(), clients));
        }
    };
    private Client selectedClient;
    private ArrayList<Client> clients;

    public ClientsDialog(Context context, ArrayList<Client> clients) {
        super(context);
        mContext = context;
        this.setContentView(R.layout.dialog_list);
        setTitle(mContext.getString(R.string.select_client));

        filterText = findViewById(R.id.search_text);
        filterText.addTextChangedListener(filterTextWatcher);
        mListView = findViewById(R.id.list_view);
        // The list is kept by reference. The watcher and setSelectedItem both search this same
        // list.
        this.clients = clients;
        adapter = new ClientsDialogAdapter(mContext, clients);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taken from the adapter, so the position maps onto the currently shown, possibly
                // filtered, items.
                selectedClient = (Client) adapter.getItem(i);
                dismiss();
            }
        });
    }

    public Client getSelectedItem() {
        return selectedClient;
    }
    /**
     * Preselects the first client with a matching id, searching the full list regardless of any
     * filter. With no match the previous selection stays.
     */
    public void setSelectedItem(int id) {
        for (Client client : clients) {
            if (client.getId() == id) {
                selectedClient = client;
                return;
            }
        }

    }

    @Override
    public void onStop() {
        filterText.removeTextChangedListener(filterTextWatcher);
    }


}
