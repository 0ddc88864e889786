/*
 * Links an RFID report row's five text views (branch, company, RFID, date and time, weapon type)
 * to its holder. The constructor looks each one up as a required TextView and throws if any is
 * missing or of another type. unbind nulls the fields and the target, so a second unbind throws.
 */
package com.taltator.flitrack.vts.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.R;

/**
 * Finds an RFID report row's views for its holder. ButterKnife looks this class up by the
 * holder's binary name plus "_ViewBinding".
 */
public class RfIdReportAdapter$RfIdHolder_ViewBinding implements Unbinder {
  private RfIdReportAdapter.RfIdHolder target;

  @UiThread
  public RfIdReportAdapter$RfIdHolder_ViewBinding(RfIdReportAdapter.RfIdHolder target, View source) {
    this.target = target;

    // Each id must exist in the row layout as a TextView, or binding the row throws with the
    // quoted field name.
    target.tvBranch = Utils.findRequiredViewAsType(source, R.id.tv_branch, "field 'tvBranch'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvRfId = Utils.findRequiredViewAsType(source, R.id.tv_rf_id, "field 'tvRfId'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    target.tvWeaponType = Utils.findRequiredViewAsType(source, R.id.tv_weapon_type, "field 'tvWeaponType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RfIdReportAdapter.RfIdHolder target = this.target;
    // Target is nulled before the fields, so the binding counts as cleared even if clearing stops
    // partway.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBranch = null;
    target.tvCompany = null;
    target.tvRfId = null;
    target.tvDateTime = null;
    target.tvWeaponType = null;
  }
}
