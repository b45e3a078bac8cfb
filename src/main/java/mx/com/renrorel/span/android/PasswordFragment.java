/*
 * Lets the signed-in user set a new password; the shared fab and the toolbar's add item both run
 * changePassword. That method checks the three fields for emptiness, compares the current entry
 * with the stored user via Utils.matching, and compares the new entry with its repeat. Only then
 * does it send updatePwd with the stored user's id. On a 200 answer the stored user takes the
 * password from the response, is saved again, and the screen pops off the back stack.
 */
package mx.com.renrorel.span.android;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.basic.IBasicAPI;
import mx.com.renrorel.span.models.users.User;
import mx.com.renrorel.span.models.users.rs.UserRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the signed-in user's password: the current one must match the session's, and the new
 * one must be typed twice. The session keeps the new password's hash.
 */
public class PasswordFragment extends Fragment {

    @BindView(R.id.current_password)
    EditText txtCurrent;
    @BindView(R.id.new_password)
    EditText txtNew;
    @BindView(R.id.repeat_password)
    EditText txtRepeat;

    /**
     * Read for the stored user, and written back after a successful update.
     */
    private PrefsUtils mPrefsUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu runs for this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        ButterKnife.bind(this, view);
        mPrefsUtils = new PrefsUtils();

        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        // The fab belongs to MainActivity, so this replaces the listener that the previous screen
        // set.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                changePassword();
            }
        });
        fab.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).hideDelButton();
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search).setVisible(false);
        MenuItem addItem = menu.findItem(R.id.action_add);
        // The add item is reused here as a save action, with a done icon.
        addItem.setIcon(R.drawable.ic_done_white);
        addItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            changePassword();
        }
        // The super call still runs after changePassword and supplies the return value.
        return super.onOptionsItemSelected(item);
    }

    private void changePassword() {
        String current = txtCurrent.getText().toString();
        String password = txtNew.getText().toString();
        String repeat = txtRepeat.getText().toString();

        // Every field is checked before returning, so each empty one shows its own error.
        boolean hasErrors = false;
        if (current.isEmpty()) {
            txtCurrent.setError(getString(R.string.validation_message, "Contraseña actual"));
            hasErrors = true;
        }
        if (password.isEmpty()) {
            txtNew.setError(getString(R.string.validation_message, "Nueva contraseña"));
            hasErrors = true;
        }
        if (repeat.isEmpty()) {
            txtRepeat.setError(getString(R.string.validation_message, "Repetir contraseña"));
            hasErrors = true;
        }
        if (hasErrors) {
            return;
        }

        final User user = mPrefsUtils.getUser();
        // Utils.matching takes the stored value first and the typed text second; a mismatch stops
        // before any network call.
        if (!Utils.matching(user.getPwd(), current)) {
            txtCurrent.setError(getString(R.string.wrong_password));
            return;
        }
        // Checked after the current password, so a wrong current password reports only that error
        // even if the new entries differ.
        if (!password.equals(repeat)) {
            txtRepeat.setError(getString(R.string.no_concidence));
            return;
        }

        ((MainActivity) getActivity()).progressDialog(true);
        // user is final so the callback can update the same object that was read from the session.
        ServiceGenerator.createService(IBasicAPI.class).updatePwd(password, user.getId()).enqueue(new Callback<UserRS>() {
            @Override
            public void onResponse(Call<UserRS> call, Response<UserRS> response) {
                // If the fragment is no longer attached, getActivity could be null, so the
                // callback does nothing.
                if (!isAdded()) return;
                ((MainActivity) getActivity()).progressDialog(false);
                if (response.code() == 200) {
                    // Only the password is taken from the response; the other stored fields stay
                    // as they were.
                    user.setPwd(response.body().getUser().getPwd());
                    mPrefsUtils.saveUserSession(user);
                    Utils.showToast(getString(R.string.password_updated));
                    // Goes back to the previous screen. On any other code the form stays open for
                    // another try.
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Utils.showToast(getString(R.string.error_updating_password));
                }
            }

            @Override
            public void onFailure(Call<UserRS> call, Throwable t) {
                if (!isAdded()) return;
                // String.valueOf turns a null message into the text "null" for the log.
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_updating_password));
            }
        });
    }
}
