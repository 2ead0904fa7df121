/*
 * Connects the activity's view fields and its two reminder buttons to the inflated layout, and
 * undoes this on unbind. The constructor looks up each view by id and assigns it into the target's
 * package-visible fields, then routes clicks on closeOrderBtn and startOrderBtn to onViewClicked.
 * unbind clears those fields, removes the click listeners and drops the target, so it works once
 * only.
 */
package com.jallerex.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jallerex.android.R;

public class UserOrderListActivtity_ViewBinding<T extends UserOrderListActivtity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on it; startOrderBtnView serves the same
   * purpose.
   */
  private View closeOrderBtnView;

  private View startOrderBtnView;

  /**
   * Each required lookup throws, naming the field or method, when the id is not found under
   * source, or when a typed lookup finds a view of another class.
   */
  @UiThread
  public UserOrderListActivtity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.myOrderRadio = Utils.findRequiredViewAsType(source, R.id.myOrderRadio, "field 'myOrderRadio'", RadioButton.class);
    target.cancelApplyRadio = Utils.findRequiredViewAsType(source, R.id.cancelApplyRadio, "field 'cancelApplyRadio'", RadioButton.class);
    target.CompletedRadio = Utils.findRequiredViewAsType(source, R.id.CompletedRadio, "field 'CompletedRadio'", RadioButton.class);
    target.ReceiveRadio = Utils.findRequiredViewAsType(source, R.id.ReceiveRadio, "field 'ReceiveRadio'", RadioButton.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
    target.WaitingRadio = Utils.findRequiredViewAsType(source, R.id.WaitingRadio, "field 'WaitingRadio'", RadioButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.AllRadio = Utils.findRequiredViewAsType(source, R.id.AllRadio, "field 'AllRadio'", RadioButton.class);
    target.orderTypeGroup = Utils.findRequiredViewAsType(source, R.id.orderTypeGroup, "field 'orderTypeGroup'", RadioGroup.class);
    target.sortRadioGroup = Utils.findRequiredViewAsType(source, R.id.sortRadioGroup, "field 'sortRadioGroup'", RadioGroup.class);
    target.ReceiveGroup = Utils.findRequiredViewAsType(source, R.id.ReceiveGroup, "field 'ReceiveGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.closeOrderBtn, "method 'onViewClicked'");
    closeOrderBtnView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has moved past the
    // first one, so one rapid double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.startOrderBtn, "method 'onViewClicked'");
    startOrderBtnView = view;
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
    // A null target marks bindings already cleared, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myOrderRadio = null;
    target.cancelApplyRadio = null;
    target.CompletedRadio = null;
    target.ReceiveRadio = null;
    target.buttonLayout = null;
    target.WaitingRadio = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;
    target.AllRadio = null;
    target.orderTypeGroup = null;
    target.sortRadioGroup = null;
    target.ReceiveGroup = null;

    closeOrderBtnView.setOnClickListener(null);
    closeOrderBtnView = null;
    startOrderBtnView.setOnClickListener(null);
    startOrderBtnView = null;

    this.target = null;
  }
}
