/*
 * Binds the views of AddDeviceActivity's layout to its fields, wires their listeners, and undoes
 * all of it on unbind. The constructor looks up each required view in the source hierarchy and
 * casts it to the field's type. Views that get a listener are also kept in private fields so the
 * listener can be removed later. Three views route clicks to onMyButtonClick, the cancel button to
 * onClickCancel, and the device model field routes touches to onTouchDeviceModel. unbind may run
 * only once: it clears the target's fields and all listeners, and a second call throws.
 */
package com.taltator.flitrack.vts.main;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which unbind uses to detect a repeated call.
   */
  private AddDeviceActivity target;

  /**
   * These fields keep each view that received a listener so unbind can detach it; views bound
   * without a listener are not kept here.
   */
  private View view2131689826;

  private View view2131689636;

  private View view2131689633;

  private View view2131689635;

  private View view2131689691;

  /**
   * Uses the activity window's decor view as the search root, so every id is looked up across the
   * whole window.
   */
  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // not found or the view has another type.
    target.tbPortAllocation = Utils.findRequiredViewAsType(source, R.id.tb_port_allocation, "field 'tbPortAllocation'", Toolbar.class);
    target.rvPortAllocation = Utils.findRequiredViewAsType(source, R.id.rv_port_allocation, "field 'rvPortAllocation'", RecyclerView.class);
    // The description names both the field and the method, so a lookup failure reports which
    // binding broke.
    view = Utils.findRequiredView(source, R.id.img_select_port, "field 'imgSelectPort' and method 'onMyButtonClick'");
    target.imgSelectPort = Utils.castView(view, R.id.img_select_port, "field 'imgSelectPort'", ImageView.class);
    view2131689826 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run again after
    // the first, so a quick double tap calls onMyButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed along, which lets one method serve the image, the blur view
        // and the port button.
        target.onMyButtonClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_blur, "field 'imgBlur' and method 'onMyButtonClick'");
    target.imgBlur = Utils.castView(view, R.id.img_blur, "field 'imgBlur'", ImageView.class);
    view2131689636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMyButtonClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_port_allocation, "field 'btnPort' and method 'onMyButtonClick'");
    target.btnPort = Utils.castView(view, R.id.btn_port_allocation, "field 'btnPort'", Button.class);
    view2131689633 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMyButtonClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClickCancel'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    view2131689635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The cancel handler takes no view argument, unlike onMyButtonClick.
        target.onClickCancel();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edCompany = Utils.findRequiredViewAsType(source, R.id.ed_company, "field 'edCompany'", AppCompatEditText.class);
    target.edBranch = Utils.findRequiredViewAsType(source, R.id.ed_branch, "field 'edBranch'", AppCompatEditText.class);
    target.edLoginId = Utils.findRequiredViewAsType(source, R.id.ed_login_id, "field 'edLoginId'", AppCompatEditText.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'edPassword'", AppCompatEditText.class);
    target.edReTypePassword = Utils.findRequiredViewAsType(source, R.id.ed_retype_password, "field 'edReTypePassword'", AppCompatEditText.class);
    target.edMobileNumber = Utils.findRequiredViewAsType(source, R.id.ed_mobile_number, "field 'edMobileNumber'", AppCompatEditText.class);
    target.edVehicleNumber = Utils.findRequiredViewAsType(source, R.id.ed_vehicle_number, "field 'edVehicleNumber'", AppCompatEditText.class);
    target.edSimNumber = Utils.findRequiredViewAsType(source, R.id.ed_sim_number, "field 'edSimNumber'", AppCompatEditText.class);
    target.edImei = Utils.findRequiredViewAsType(source, R.id.ed_imei_number, "field 'edImei'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.act_device_model, "field 'actDeviceModel' and method 'onTouchDeviceModel'");
    target.actDeviceModel = Utils.castView(view, R.id.act_device_model, "field 'actDeviceModel'", AppCompatAutoCompleteTextView.class);
    view2131689691 = view;
    // A plain touch listener with no debouncing; the boolean from onTouchDeviceModel is returned,
    // so true consumes the touch and the field's own touch handling does not run.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchDeviceModel();
      }
    });
    // The remaining fields get no listeners, so unbind only needs to null them.
    target.spReseller = Utils.findRequiredViewAsType(source, R.id.sp_reseller, "field 'spReseller'", AppCompatSpinner.class);
    target.spCompany = Utils.findRequiredViewAsType(source, R.id.sp_company, "field 'spCompany'", AppCompatSpinner.class);
    target.spBranch = Utils.findRequiredViewAsType(source, R.id.sp_branch, "field 'spBranch'", AppCompatSpinner.class);
    target.spUser = Utils.findRequiredViewAsType(source, R.id.sp_user, "field 'spUser'", AppCompatSpinner.class);
    target.spTheme = Utils.findRequiredViewAsType(source, R.id.sp_theme, "field 'spTheme'", AppCompatSpinner.class);
    target.spUserGroup = Utils.findRequiredViewAsType(source, R.id.sp_user_group, "field 'spUserGroup'", AppCompatSpinner.class);
    target.spVehicleModel = Utils.findRequiredViewAsType(source, R.id.sp_vehicle_model, "field 'spVehicleModel'", AppCompatSpinner.class);
    target.panelCompanyName = Utils.findRequiredViewAsType(source, R.id.panel_company_name, "field 'panelCompanyName'", ViewGroup.class);
    target.panelBranchName = Utils.findRequiredViewAsType(source, R.id.panel_branch_name, "field 'panelBranchName'", ViewGroup.class);
    target.panelAddUser = Utils.findRequiredViewAsType(source, R.id.panel_add_user, "field 'panelAddUser'", ViewGroup.class);
    target.panelReseller = Utils.findRequiredViewAsType(source, R.id.panel_reseller, "field 'panelReseller'", ViewGroup.class);
    target.panelCompany = Utils.findRequiredViewAsType(source, R.id.panel_company, "field 'panelCompany'", ViewGroup.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceActivity target = this.target;
    // Clearing target before anything else makes a second unbind fail here instead of touching
    // views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbPortAllocation = null;
    target.rvPortAllocation = null;
    target.imgSelectPort = null;
    target.imgBlur = null;
    target.btnPort = null;
    target.btnCancel = null;
    target.toolbar = null;
    target.edCompany = null;
    target.edBranch = null;
    target.edLoginId = null;
    target.edPassword = null;
    target.edReTypePassword = null;
    target.edMobileNumber = null;
    target.edVehicleNumber = null;
    target.edSimNumber = null;
    target.edImei = null;
    target.actDeviceModel = null;
    target.spReseller = null;
    target.spCompany = null;
    target.spBranch = null;
    target.spUser = null;
    target.spTheme = null;
    target.spUserGroup = null;
    target.spVehicleModel = null;
    target.panelCompanyName = null;
    target.panelBranchName = null;
    target.panelAddUser = null;
    target.panelReseller = null;
    target.panelCompany = null;
    target.scrollView = null;

    // Detaching the listeners drops the anonymous classes' references to target from views that
    // may outlive the activity.
    view2131689826.setOnClickListener(null);
    view2131689826 = null;
    view2131689636.setOnClickListener(null);
    view2131689636 = null;
    view2131689633.setOnClickListener(null);
    view2131689633 = null;
    view2131689635.setOnClickListener(null);
    view2131689635 = null;
    view2131689691.setOnTouchListener(null);
    view2131689691 = null;
  }
}
