/*
 * Binds the two entry layouts of a ServicesFragment to its air and serv fields by resource id and
 * nulls them on unbind. Lookup fails when either view is missing or is not a RelativeLayout.
 * unbind clears its target reference first, so a repeated call throws.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class ServicesFragment_ViewBinding implements Unbinder {
  private ServicesFragment target;

  @UiThread
  public ServicesFragment_ViewBinding(ServicesFragment target, View source) {
    this.target = target;

    target.air = Utils.findRequiredViewAsType(source, R.id.air_layout, "field 'air'", RelativeLayout.class);
    target.serv = Utils.findRequiredViewAsType(source, R.id.serv_layout, "field 'serv'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.air = null;
    target.serv = null;
  }
}
