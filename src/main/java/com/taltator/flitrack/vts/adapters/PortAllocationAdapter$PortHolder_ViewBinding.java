/*
 * Links a port allocation row's checkbox, port spinner and the layout around the spinner to its
 * holder. The constructor looks each view up once as a required view of the stated type and throws
 * if one is missing. unbind clears the fields and throws if called a second time.
 */
package com.taltator.flitrack.vts.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.R;

/**
 * Finds a port allocation row's views for its holder. ButterKnife looks this class up by the
 * holder's binary name plus "_ViewBinding".
 */
public class PortAllocationAdapter$PortHolder_ViewBinding implements Unbinder {
  private PortAllocationAdapter.PortHolder target;

  @UiThread
  public PortAllocationAdapter$PortHolder_ViewBinding(PortAllocationAdapter.PortHolder target, View source) {
    this.target = target;

    target.chProperty = Utils.findRequiredViewAsType(source, R.id.ch_property_name, "field 'chProperty'", AppCompatCheckBox.class);
    target.spPort = Utils.findRequiredViewAsType(source, R.id.sp_port, "field 'spPort'", AppCompatSpinner.class);
    // This id must stay as written to match the row layout, or the lookup throws when a row is
    // bound.
    target.spinnerLayout = Utils.findRequiredViewAsType(source, R.id.spinnner_layout, "field 'spinnerLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PortAllocationAdapter.PortHolder target = this.target;
    // The null check makes a second unbind fail loudly rather than clearing fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chProperty = null;
    target.spPort = null;
    target.spinnerLayout = null;
  }
}
