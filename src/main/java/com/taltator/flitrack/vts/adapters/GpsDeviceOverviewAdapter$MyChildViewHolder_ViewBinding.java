/*
 * Links the views of one GPS device detail row to its holder's fields. The constructor fills each
 * field from the row view, and unbind clears them again. The target reference is the only state
 * the two calls share. unbind works once per binding, because a second call finds target null and
 * throws.
 */
package com.taltator.flitrack.vts.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.R;

/**
 * Finds a GPS device detail row's views for its holder. ButterKnife looks this class up by the
 * holder's binary name plus "_ViewBinding".
 */
public class GpsDeviceOverviewAdapter$MyChildViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. The constructor sets it, and unbind sets it to null, which marks the
   * binding as cleared.
   */
  private GpsDeviceOverviewAdapter.MyChildViewHolder target;

  @UiThread
  public GpsDeviceOverviewAdapter$MyChildViewHolder_ViewBinding(GpsDeviceOverviewAdapter.MyChildViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view has another
    // type, and the quoted field name goes into that error. So a layout that drops or retypes one
    // of these views fails when the row is bound, not later when the field is used.
    target.tvVehicleNumber = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_number, "field 'tvVehicleNumber'", TextView.class);
    target.tvVehicleName = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_name, "field 'tvVehicleName'", TextView.class);
    target.tvSimNumber = Utils.findRequiredViewAsType(source, R.id.tv_sim_number, "field 'tvSimNumber'", TextView.class);
    target.tvCreatedDate = Utils.findRequiredViewAsType(source, R.id.tv_created_date, "field 'tvCreatedDate'", TextView.class);
    target.tvActivateDate = Utils.findRequiredViewAsType(source, R.id.tv_activation_date, "field 'tvActivateDate'", TextView.class);
    target.tvTotalPort = Utils.findRequiredViewAsType(source, R.id.tv_total_port, "field 'tvTotalPort'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvDeviceModel = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'tvDeviceModel'", TextView.class);
    target.tvImeiNumber = Utils.findRequiredViewAsType(source, R.id.tv_imei_number, "field 'tvImeiNumber'", TextView.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'fabEdit'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is copied to a local and the field is nulled before the holder's fields are cleared.
    // A repeated unbind therefore stops at the null check instead of running again.
    GpsDeviceOverviewAdapter.MyChildViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the holder's references to every row view here ends the binding, while the holder
    // object itself may still be kept by its adapter.
    target.tvVehicleNumber = null;
    target.tvVehicleName = null;
    target.tvSimNumber = null;
    target.tvCreatedDate = null;
    target.tvActivateDate = null;
    target.tvTotalPort = null;
    target.tvCompany = null;
    target.tvLocation = null;
    target.tvDeviceModel = null;
    target.tvImeiNumber = null;
    target.fabEdit = null;
  }
}
