/*
 * Signs the user in against the basic API and keeps the first returned user as the session, or
 * skips the form when PrefsUtils already holds one. onCreate checks the session before inflating
 * anything. The sign-in button calls login, which validates both fields locally and then enqueues
 * one asynchronous call. Its callback dismisses the blocking dialog, then either saves the session
 * and opens MainActivity or shows an error toast.
 */
package mx.com.renrorel.span.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.basic.IBasicAPI;
import mx.com.renrorel.span.models.users.rs.UsersRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: signs in with e-mail and password and keeps the user as the session. With a
 * session already stored it goes straight to MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText txtEmail;
    private EditText txtPassword;
    /**
     * Created anew for each sign-in attempt in login and dismissed by both callback paths.
     */
    private ProgressDialog mProgressDialog;
    private PrefsUtils mPrefsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefsUtils = new PrefsUtils();
        // Returning here leaves the layout unset, so txtEmail and txtPassword stay null and no
        // code below runs.
        if (mPrefsUtils.isUserLoggedIn()) {
            Utils.startActivityHome(this, MainActivity.class);
            return;
        }

        setContentView(R.layout.activity_login);
        txtEmail = findViewById(R.id.email);
        txtPassword = findViewById(R.id.password);
        Button btnSignIn = findViewById(R.id.sign_in);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String email = txtEmail.getText().toString();
        String password = txtPassword.getText().toString();

        // Both fields are checked before returning, so each empty one gets its own error; with
        // both empty, both are marked.
        boolean hasErrors = false;

        if (email.isEmpty()) {
            txtEmail.setError(getString(R.string.validation_message, "Correo"));
            hasErrors = true;
        }

        if (password.isEmpty()) {
            txtPassword.setError(getString(R.string.validation_message, "Contraseña"));
            hasErrors = true;
        }

        if (hasErrors) {
            return;
        }

        // Indeterminate and not cancelable (the last two arguments), so no second login can start
        // until a callback dismisses it.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, false);

        ServiceGenerator.createService(IBasicAPI.class).login(email, password).enqueue(new Callback<UsersRS>() {
            @Override
            public void onResponse(Call<UsersRS> call, Response<UsersRS> response) {
                mProgressDialog.dismiss();
                UsersRS rs = response.body();
                // Success needs status 200 and a non-empty users list, and only the first user is
                // kept. The code is checked first, so getUsers is read only for a 200 answer.
                if (response.code() == 200 && rs.getUsers() != null && !rs.getUsers().isEmpty()) {
                    mPrefsUtils.saveUserSession(rs.getUsers().get(0));
                    Utils.startActivityHome(LoginActivity.this, MainActivity.class);
                } else {
                    Utils.showToast(getString(R.string.error_login));
                }
            }

            @Override
            public void onFailure(Call<UsersRS> call, Throwable t) {
                Log.d("Error", t.getMessage());
                mProgressDialog.dismiss();
                Utils.showToast(getString(R.string.error_login));
            }
        });
    }
}
