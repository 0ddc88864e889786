package com.taltator.flitrack.vts.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.R;

/**
 * Finds a language row's radio button for its holder. ButterKnife looks this class up by the
 * holder's binary name plus "_ViewBinding".
 */
public class AppLanguageAdapter$LanguageHolder_ViewBinding implements Unbinder {
  private AppLanguageAdapter.LanguageHolder target;

  @UiThread
  public AppLanguageAdapter$LanguageHolder_ViewBinding(AppLanguageAdapter.LanguageHolder target, View source) {
    this.target = target;

    target.rbLanguage = Utils.findRequiredViewAsType(source, R.id.rb_language, "field 'rbLanguage'", AppCompatRadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppLanguageAdapter.LanguageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbLanguage = null;
  }
}
