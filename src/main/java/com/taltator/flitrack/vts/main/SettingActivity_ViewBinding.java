/*
 * Binds SettingActivity's language row with ButterKnife. The constructor finds vg_language, stores
 * it in the activity's vgLanguage field and sends its clicks to onClickLanguage. unbind undoes
 * each of these steps once.
 */
package com.taltator.flitrack.vts.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View vgLanguageView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The window's decor view is the search root, so the activity's content view must already
    // contain vg_language; otherwise findRequiredView throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vg_language, "field 'vgLanguage' and method 'onClickLanguage'");
    target.vgLanguage = Utils.castView(view, R.id.vg_language, "field 'vgLanguage'", ViewGroup.class);
    vgLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLanguage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgLanguage = null;

    // Removing the listener drops the anonymous class, which captures target, from the view.
    vgLanguageView.setOnClickListener(null);
    vgLanguageView = null;
  }
}
