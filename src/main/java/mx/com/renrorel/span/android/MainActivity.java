/*
 * Swaps each section's fragment into flContent when a drawer item is picked, and gives fragments
 * helpers they reach by casting getActivity(). Those helpers set the title and fab icon, run a
 * shared progress dialog, hide the keyboard, the delete fab or menu items, and pass a deleted
 * record's id between screens. onCreate wires the toolbar, the drawer toggle and the item
 * listener, then on a fresh start selects the first drawer item so a section shows at once. The
 * menu is kept from onCreateOptionsMenu so that later calls can reach it.
 */
package mx.com.renrorel.span.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.utils.Utils;

/**
 * Hosts every section's fragments in flContent, under a toolbar whose search and add items the
 * fragment shown handles, with the drawer of sections and the shared fab and fab_delete.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    private DrawerLayout drawer;
    private FloatingActionButton fab;
    private FloatingActionButton fabDelete;
    private ProgressDialog mProgressDialog;
    /**
     * Null until onCreateOptionsMenu runs; hideMenuItems checks for that.
     */
    private Menu mMenu;
    /**
     * Stays 0 until setDeletedId is called, and nothing in this class resets it.
     */
    private int deletedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fab = findViewById(R.id.fab);
        fabDelete = findViewById(R.id.fab_delete);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.open_drawer, R.string.close_drawer);
        drawer.addDrawerListener(toggle);
        // syncState draws the drawer icon to match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Only on a fresh start; after recreation the fragment manager restores the shown
        // fragment, so the first section is not opened again.
        if (savedInstanceState == null) {
            MenuItem first = navigationView.getMenu().getItem(0);
            first.setChecked(true);
            // Calling the listener directly takes the same path as a tap: title, fab icon,
            // fragment and drawer close.
            onNavigationItemSelected(first);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        mMenu = menu;
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.nav_sales) {
            fragment = SalesFragment.newInstance();
        } else if (id == R.id.nav_products) {
            fragment = ProductsFragment.newInstance();
        } else if (id == R.id.nav_accounts) {
            fragment = AccountsFragment.newInstance();
        } else if (id == R.id.nav_clients) {
            fragment = ClientsFragment.newInstance();
        } else if (id == R.id.nav_suppliers) {
            fragment = SuppliersFragment.newInstance();
        } else if (id == R.id.nav_categories) {
            fragment = CategoriesFragment.newInstance();
        } else if (id == R.id.nav_purchases) {
            fragment = PurchasesFragment.newInstance();
        } else if (id == R.id.nav_services) {
            fragment = ServicesFragment.newInstance();
        } else if (id == R.id.nav_configuration) {
            fragment = ConfigurationFragment.newInstance();
        } else if (id == R.id.nav_materials) {
            fragment = MaterialsFragment.newInstance();
        } else {
            // Unknown ids return false before the title, fragment or drawer are touched.
            return false;
        }

        // The configuration screen's fab saves the establishment; every other section's adds.
        prepareActivity(item.getTitle().toString(),
                id == R.id.nav_configuration ? R.drawable.ic_done_white : R.drawable.ic_add_white);
        // The first section shown starts the history; the others are added to it, like every
        // other screen.
        if (getSupportFragmentManager().findFragmentById(R.id.flContent) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
        } else {
            Utils.startFragment(getSupportFragmentManager(), fragment.getClass(), fragment);
        }
        drawer.closeDrawers();
        return true;
    }

    /**
     * Titles the screen about to be shown and gives the shared fab its icon.
     */
    public void prepareActivity(String title, int iconRes) {
        setTitle(title);
        fab.setImageResource(iconRes);
        // invalidateOptionsMenu makes the framework rerun onPrepareOptionsMenu, so the shown
        // fragment's menu visibility and icons apply.
        invalidateOptionsMenu();
    }

    /**
     * One dialog is created lazily and reused. Hiding before any show does nothing. Shows are not
     * counted, so one hide closes it even after two shows.
     */
    public void progressDialog(boolean show) {
        if (show) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.loading));
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        } else if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void hideKeyboard() {
        // Only a focused view gives the window token needed; with nothing focused, the keyboard is
        // left as it is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideDelButton() {
        fabDelete.setVisibility(View.GONE);
    }

    public void hideMenuItems() {
        // Before the menu exists there is nothing to hide, so the call does nothing.
        if (mMenu != null) {
            mMenu.findItem(R.id.action_search).setVisible(false);
            mMenu.findItem(R.id.action_add).setVisible(false);
        }
    }

    /**
     * The id of the record that the screen being left has just deleted, for the list it returns to.
     */
    public void setDeletedId(int deletedId) {
        this.deletedId = deletedId;
    }

    public int getDeletedId() {
        return deletedId;
    }
}
