/*
 * Wires the password screen's views. The constructor looks up the three text fields and the update
 * button in source and stores them on target, and unbind undoes all of it. Clicks reach
 * target.onViewClicked through a debouncing listener.
 */
package com.jallerex.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallerex.android.R;

public class UpdatePswActivity_ViewBinding<T extends UpdatePswActivity> implements Unbinder {
  protected T target;

  private View updateBtnView;

  @UiThread
  public UpdatePswActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids fails here rather than leaving
    // a null field.
    target.oldpsw = Utils.findRequiredViewAsType(source, R.id.oldpsw, "field 'oldpsw'", EditText.class);
    target.psw = Utils.findRequiredViewAsType(source, R.id.psw, "field 'psw'", EditText.class);
    target.repsw = Utils.findRequiredViewAsType(source, R.id.repsw, "field 'repsw'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.updateBtn, "method 'onViewClicked'");
    // The button is kept so unbind can detach its listener later.
    updateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.oldpsw = null;
    target.psw = null;
    target.repsw = null;

    updateBtnView.setOnClickListener(null);
    updateBtnView = null;

    this.target = null;
  }
}
