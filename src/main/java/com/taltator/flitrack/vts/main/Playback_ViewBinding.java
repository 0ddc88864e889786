/*
 * Binds four views of a Playback activity to its fields. They are looked up under the given view
 * or, with the one-argument constructor, under the activity's window decor view. unbind sets the
 * fields to null, and a second unbind throws.
 */
package com.taltator.flitrack.vts.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.R;

/**
 * Finds the top tooltip panel and its mileage, date-time and speed texts.
 */
public class Playback_ViewBinding implements Unbinder {
  private Playback target;

  @UiThread
  public Playback_ViewBinding(Playback target) {
    // The decor view is the root of the window, so every view in the activity's content can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Playback_ViewBinding(Playback target, View source) {
    this.target = target;

    target.panelTopToolTip = Utils.findRequiredViewAsType(source, R.id.panel_top_tool_tip, "field 'panelTopToolTip'", ViewGroup.class);
    target.tvKm = Utils.findRequiredViewAsType(source, R.id.tv_km, "field 'tvKm'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Playback target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind is caught by the check above.
    this.target = null;

    target.panelTopToolTip = null;
    target.tvKm = null;
    target.tvDateTime = null;
    target.tvSpeed = null;
  }
}
