/*
 * Collects a name and a description, requires both to be non-empty, and posts them with the stored
 * user's establishment id through the ICategoryAPI Retrofit service. The host context must be a
 * MainActivity, whose progress dialog is shown while the request runs. On a 201 response the
 * returned Category is kept and the dialog closes, so getSelectedItem yields it. It stays null
 * after any failure.
 */
package mx.com.renrorel.span.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.categories.ICategoryAPI;
import mx.com.renrorel.span.models.categories.Category;
import mx.com.renrorel.span.models.categories.rs.CategoryRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCategoryDialog extends Dialog{

    private static final String TAG = "AddCAtegoryDialog";
    private Button button;
    private Category createdCategory;
    private Context mContext;
    private EditText txtName;
    private EditText txtDesc;
    private ICategoryAPI apiService;
    private PrefsUtils mPrefsUtils;


    public AddCategoryDialog(Context context) {

        super(context);
        mContext = context;
        this.setContentView(R.layout.add_category_dialog);
        this.setTitle(mContext.getString(R.string.add_category));
        txtName = findViewById(R.id.category_name);
        txtDesc = findViewById(R.id.category_desc);
        button = findViewById(R.id.accepto);

        apiService = ServiceGenerator.createService(ICategoryAPI.class);
        mPrefsUtils = new PrefsUtils();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createCategory();
            }
        });


    }

    /**
     * Both fields are checked before returning, so every empty field gets its own error mark in
     * the same tap.
     */
    private void createCategory() {
        String name = txtName.getText().toString();
        String desc = txtDesc.getText().toString();
        boolean error = false;
        if (name.isEmpty()) {
            txtName.setError(mContext.getString(R.string.validation_message, "Nombre"));
            error = true;
        }
        if (desc.isEmpty()) {
            txtDesc.setError(mContext.getString(R.string.validation_message, "Descripción"));
            error = true;
        }

        if (error)
            return;

        ((MainActivity)mContext).progressDialog(true);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse and onFailure on the main thread. That is why the callbacks can touch views
        // and dismiss the dialog.
        Call<CategoryRS> call = apiService.create(name, desc, mPrefsUtils.getUser().getStablishmentId());
        call.enqueue(new Callback<CategoryRS>() {
            @Override
            public void onResponse(Call<CategoryRS> call, Response<CategoryRS> response) {
                CategoryRS rs = response.body();
                ((MainActivity)mContext).progressDialog(false);
                // Any status other than 201, including other 2xx codes, counts as a failure. The
                // dialog stays open so the user can retry, and createdCategory remains null.
                if (response.code() != 201) {
                    Utils.showToast(mContext.getString(R.string.error_add_category));
                    return;
                }

                createdCategory = rs.getCategory();
                dismiss();
            }

            @Override
            public void onFailure(Call<CategoryRS> call, Throwable t) {
                // A network or conversion failure also closes the dialog, unlike the non-201
                // branch, so the caller sees a dismissal with no category.
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity)mContext).progressDialog(false);
                Utils.showToast(mContext.getString(R.string.error_add_category));
                dismiss();

            }
        });

    }

    public Category getSelectedItem() {
        return createdCategory;
    }


}
