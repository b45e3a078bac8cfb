/*
 * Screen with two entries that open either the ServicesCompaniesFragment list or the
 * CellphoneCompaniesFragment list, setting the host activity's title and icon first. In
 * onPrepareOptionsMenu it hides search and add, checks the stored user's establishment and
 * attaches the click listeners. When the establishment lacks any of six required values, a toast
 * is shown and both entries are disabled. The host's fab and delete button are hidden when the
 * view is created.
 */
package mx.com.renrorel.span.android;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.models.stablishments.Stablishment;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

public class ServicesFragment extends Fragment {

  private PrefsUtils mPrefsUtils;
  @BindView(R.id.air_layout) RelativeLayout air;
  @BindView(R.id.serv_layout) RelativeLayout serv;

  public static ServicesFragment newInstance() {
    return new ServicesFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed so onPrepareOptionsMenu runs, which is where the menu items, the establishment check
    // and the listeners are all handled.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_services, container, false);
    ButterKnife.bind(this, view);

    mPrefsUtils = new PrefsUtils();

    loadListeners();
    return view;
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    menu.findItem(R.id.action_search).setVisible(false);
    menu.findItem(R.id.action_add).setVisible(false);
    // The establishment is read from the stored user each time the menu is prepared, so changes to
    // it apply on the next preparation.
    Stablishment establishment = mPrefsUtils.getUser().getStablishment();
    // A null establishment, or any one of the six values null or empty, counts as not contracted;
    // for example, a filled user and password with an empty terminal still disables both entries.
    if(establishment == null || establishment.getDnuUser() == null || establishment.getDnuUser().isEmpty() ||
       establishment.getDnuPassword() == null || establishment.getDnuPassword().isEmpty() ||
       establishment.getPaymentMethod() == null || establishment.getPaymentMethod().isEmpty() ||
       establishment.getBranchOffice() == null || establishment.getBranchOffice().isEmpty() ||
       establishment.getMembership() == null || establishment.getMembership().isEmpty() ||
       establishment.getTerminal() == null || establishment.getTerminal().isEmpty()) {
      Utils.showToast("Usted no cuenta con este servicio contratado");
      // A disabled View does not deliver clicks, so the listeners set below stay attached but do
      // not fire while the entries are disabled.
      serv.setEnabled(false);
      serv.setFocusable(false);
      air.setEnabled(false);
      air.setFocusable(false);
    }
    // Listeners are set again on every menu preparation and replace the earlier ones.
    serv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((MainActivity)getActivity()).prepareActivity(getString(R.string.services_companies), R.drawable.ic_done_white);
        // Sets the title and done icon for the companies screen, then starts it by class.
        Utils.startFragment(getActivity().getSupportFragmentManager(), ServicesCompaniesFragment.class);
      }
    });
    air.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((MainActivity)getActivity()).prepareActivity(getString(R.string.air_companies), R.drawable.ic_done_white);
        Utils.startFragment(getActivity().getSupportFragmentManager(), CellphoneCompaniesFragment.class);
      }
    });
  }

  /**
   * Hide the fab and delete buttons
   */
  private void loadListeners() {
    FloatingActionButton fabButton = getActivity().findViewById(R.id.fab);
    fabButton.setVisibility(View.GONE);
    ((MainActivity)getActivity()).hideDelButton();
  }
}
