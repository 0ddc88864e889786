/*
 * Connects a WeaponTracking instance to views inside a given root view. The constructor looks up
 * nine views by id and stores each one in a field of the target, and unbind sets those same fields
 * back to null. Create the binding after the root view exists, and unbind it only once, because a
 * second unbind throws.
 */
package com.taltator.flitrack.vts.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.R;

/**
 * Finds the map screen's progress bar, buttons and bottom-sheet views. LiveTracking has no binding
 * of its own and is bound by this one.
 */
public class WeaponTracking_ViewBinding implements Unbinder {
  /**
   * The bound instance. It becomes null after unbind, which is how a repeated unbind is detected.
   */
  private WeaponTracking target;

  @UiThread
  public WeaponTracking_ViewBinding(WeaponTracking target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has a different type; the
    // quoted text names the field in that error.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.fabSoldier = Utils.findRequiredViewAsType(source, R.id.fab_soldier, "field 'fabSoldier'", FloatingActionButton.class);
    target.fabPlayBack = Utils.findRequiredViewAsType(source, R.id.fab_play_back, "field 'fabPlayBack'", FloatingActionButton.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvStandBy = Utils.findRequiredViewAsType(source, R.id.tv_stand_by, "field 'tvStandBy'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.viewToolTip = Utils.findRequiredViewAsType(source, R.id.tooltip_weapon, "field 'viewToolTip'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeaponTracking target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call to unbind reaches the null check above and
    // throws.
    this.target = null;

    target.progressBar = null;
    target.fabSoldier = null;
    target.fabPlayBack = null;
    target.tvLocation = null;
    target.tvDistance = null;
    target.tvDuration = null;
    target.tvStandBy = null;
    target.tvSpeed = null;
    target.viewToolTip = null;
  }
}
