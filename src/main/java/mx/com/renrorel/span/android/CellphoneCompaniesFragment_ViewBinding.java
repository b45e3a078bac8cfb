/*
 * Looks up CellphoneCompaniesFragment's list and empty-text views in the given root view and
 * assigns them to its fields. unbind nulls them again. A null target marks bindings that are
 * already cleared.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class CellphoneCompaniesFragment_ViewBinding implements Unbinder {
  private CellphoneCompaniesFragment target;

  @UiThread
  public CellphoneCompaniesFragment_ViewBinding(CellphoneCompaniesFragment target, View source) {
    this.target = target;

    // Fails if the id is missing from the root view or the view there is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CellphoneCompaniesFragment target = this.target;
    // A second unbind throws here, so callers must unbind exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.emptyView = null;
  }
}
