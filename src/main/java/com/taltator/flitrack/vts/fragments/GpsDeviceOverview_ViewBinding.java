/*
 * Binds the views of GpsDeviceOverview's layout to its fields and routes clicks on the add-device
 * button to onClickAddDevice. unbind undoes both and can be called only once.
 */
package com.taltator.flitrack.vts.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.R;

public class GpsDeviceOverview_ViewBinding implements Unbinder {
  private GpsDeviceOverview target;

  /**
   * Kept so that unbind can still remove the click listener after the fragment's own field is
   * cleared.
   */
  private View fabAddDeviceView;

  @UiThread
  public GpsDeviceOverview_ViewBinding(final GpsDeviceOverview target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id or the view has another type, so
    // binding fails at once instead of leaving a field null.
    target.exLvGpsDevice = Utils.findRequiredViewAsType(source, R.id.expandable_list_view, "field 'exLvGpsDevice'", ExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.fab_add_device, "field 'fabAddDevice' and method 'onClickAddDevice'");
    target.fabAddDevice = Utils.castView(view, R.id.fab_add_device, "field 'fabAddDevice'", FloatingActionButton.class);
    fabAddDeviceView = view;
    // The debouncing listener ignores a click that comes right after another one, so a fast double
    // tap opens the add-device screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddDevice();
      }
    });
    target.edSearchVehicle = Utils.findRequiredViewAsType(source, R.id.ed_search_vehicle, "field 'edSearchVehicle'", EditText.class);
    target.tvNoDataAvailableDevice = Utils.findRequiredViewAsType(source, R.id.tvNoDataAvailableDevice, "field 'tvNoDataAvailableDevice'", TextView.class);
    target.pbReport = Utils.findRequiredViewAsType(source, R.id.pb_report, "field 'pbReport'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GpsDeviceOverview target = this.target;
    // A second call throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exLvGpsDevice = null;
    target.fabAddDevice = null;
    target.edSearchVehicle = null;
    target.tvNoDataAvailableDevice = null;
    target.pbReport = null;

    fabAddDeviceView.setOnClickListener(null);
    fabAddDeviceView = null;
  }
}
