/*
 * Binds MainActivity's drawer layout and copies a set of menu-label string resources into its
 * fields. The binding is built from a root view, which is the window's decor view when none is
 * given. unbind releases the view reference.
 */
package com.taltator.flitrack.vts.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the activity window's decor view as the root, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Throws if the layout has no layout_drawer view of type RelativeLayout.
    target.layoutDrawer = Utils.findRequiredViewAsType(source, R.id.layout_drawer, "field 'layoutDrawer'", RelativeLayout.class);

    // Labels come from the root view's context resources, so they follow that context's current
    // locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.DASHBOARD = res.getString(R.string.DASHBOARD);
    target.LIVE_TRACKING = res.getString(R.string.LIVE_TRACKING);
    target.VEHICLE_STATUS = res.getString(R.string.VEHICLE_STATUS);
    target.TRAVEL_SUMMARY = res.getString(R.string.TRAVEL_SUMMARY);
    target.DAILY_TRAVEL_DETAIL = res.getString(R.string.DAILY_TRAVEL_DETAIL);
    target.STOPPAGE_SUMMARY = res.getString(R.string.STOPPAGE_SUMMARY);
    target.KMS_SUMMARY = res.getString(R.string.KMS_SUMMARY);
    target.ALERT = res.getString(R.string.ALERT);
    target.SUPPORT = res.getString(R.string.SUPPORT);
    target.SYSTEM_LOG = res.getString(R.string.SYSTEM_LOG);
    target.GPS_DEVICE = res.getString(R.string.GPS_DEVICE);
    target.SETTINGS = res.getString(R.string.SETTINGS);
    target.DEVICE_SETTINGS = res.getString(R.string.DEVICE_SETTINGS);
    target.PRIVACY_POLICY = res.getString(R.string.PRIVACY_POLICY);
    target.WEAPON_TRACKING = res.getString(R.string.WEAPON_TRACKING);
    target.RF_ID_REPORT = res.getString(R.string.RF_ID_REPORT);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call throws, because the first call cleared target. The string fields are
    // left as they are, and only the view reference is released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDrawer = null;
  }
}
