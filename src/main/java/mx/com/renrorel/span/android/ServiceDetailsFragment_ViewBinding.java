/*
 * Binds four views of a ServiceDetailsFragment to its fields and clears them again. The
 * constructor looks up each view by resource id inside the given root and stores it on the target,
 * failing when a view is missing or of another type. unbind drops the target reference first and
 * then nulls the same four fields, so it works once per binding.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class ServiceDetailsFragment_ViewBinding implements Unbinder {
  private ServiceDetailsFragment target;

  @UiThread
  public ServiceDetailsFragment_ViewBinding(ServiceDetailsFragment target, View source) {
    this.target = target;

    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'txtStatus'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.company_info, "field 'txtInfo'", TextView.class);
    target.txtCaption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'txtCaption'", TextView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceDetailsFragment target = this.target;
    // A second call finds the target already null and throws, so the fields are cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtStatus = null;
    target.txtInfo = null;
    target.txtCaption = null;
    target.infoLayout = null;
  }
}
