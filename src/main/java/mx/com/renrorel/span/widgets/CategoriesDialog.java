/*
 * Lists the given categories with a search box, keeps the tapped Category, and shows an add button
 * only when the current filter matches nothing. That button opens AddCategoryDialog. A category it
 * creates is appended to the list passed in, becomes the selection, and closes this dialog too.
 * Callers read getSelectedItem after dismissal and can read getCategories to pick up a category
 * added this way.
 */
package mx.com.renrorel.span.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.adapters.CategoriesDialogAdapter;
import mx.com.renrorel.span.models.categories.Category;
import mx.com.renrorel.span.utils.Utils;

public class CategoriesDialog extends Dialog{

    private EditText filterText = null;
    private static final String TAG = "Categories";
    private ListView mListView;
    private Context mContext;
    private Button mButton;

    private AddCategoryDialog mAddCategoryDialog;


    CategoriesDialogAdapter adapter = null;
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        // Each keystroke filters the full list afresh through Utils.findCategories, then rechecks
        // the button. Typing text with no match reveals the button, and clearing the text hides it
        // again when the list is non-empty.
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (s.toString().isEmpty())
                adapter.setItems(categories);
            else
                adapter.setItems(Utils.findCategories(s.toString(), categories));
            showAddCategoryButton();
        }
    };
    private Category selectedCategory;
    private ArrayList<Category> categories;

    public CategoriesDialog(Context context, ArrayList<Category> categories) {
        super(context);
        mContext = context;
        this.setContentView(R.layout.dialog_list);

        setTitle(mContext.getString(R.string.select_category));

        filterText = findViewById(R.id.search_text);
        filterText.addTextChangedListener(filterTextWatcher);
        mListView = findViewById(R.id.list_view);
        mButton = findViewById(R.id.add_category);
        this.categories = categories;

        adapter = new CategoriesDialogAdapter(mContext, categories);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedCategory = (Category) adapter.getItem(i);
                dismiss();
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddCategoryDialog = new AddCategoryDialog(mContext);
                mAddCategoryDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // A null result means creation failed or was abandoned, so this dialog
                        // stays open for another try or a pick from the list.
                        if (mAddCategoryDialog.getSelectedItem() != null) {
                            selectedCategory = mAddCategoryDialog.getSelectedItem();
                            // This appends to the same list object the constructor received, so
                            // the caller's list gains the new category too.
                            categories.add(mAddCategoryDialog.getSelectedItem());
                            dismiss();
                        }
                    }
                });
                mAddCategoryDialog.show();
            }
        });
        
        // Runs once at construction, so an empty initial list shows the button before anything is
        // typed.
        showAddCategoryButton();
    }

    /**
     * The button's visibility follows the adapter's current row count: zero rows shows it, and one
     * or more hides it.
     */
    public void showAddCategoryButton() {
        if (adapter.getCount() < 1)
            mButton.setVisibility(View.VISIBLE);
        else
            mButton.setVisibility(View.GONE);
    }
    public Category getSelectedItem() {
        return selectedCategory;
    }
    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * The first category with a matching id wins, and an unknown id leaves the previous selection
     * in place.
     */
    public void setSelectedItem(int id) {
        for (Category c : categories)
            if (c.getId() == id) {
                selectedCategory = c;
                return;
            }
    }

    @Override
    public void onStop() {
        filterText.removeTextChangedListener(filterTextWatcher);
    }

}
