/*
 * Connects the activity's bound view fields and its click method to the views under a source view,
 * and undoes this in unbind. The constructor looks up each view by id; the five clickable views
 * get a DebouncingOnClickListener that forwards to target.onViewClicked. References to those five
 * views are kept so unbind can detach their listeners after the activity fields are cleared.
 */
package com.jallerex.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jallerex.android.R;

/**
 * T is the activity type, so a subclass of TakeingOrderDetailActivity can be bound through the
 * same class.
 */
public class TakeingOrderDetailActivity_ViewBinding<T extends TakeingOrderDetailActivity> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * The clickable views are kept apart from the target fields because RefuseBtn and AgreeBtn have
   * no field in the activity, yet their listeners still need removing.
   */
  private View requstBtnView;

  private View cancelOrderView;

  private View sureOrderView;

  private View refuseBtnView;

  private View agreeBtnView;

  @UiThread
  public TakeingOrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has a different type; the
    // quoted text names the field for that error.
    target.orderNo = Utils.findRequiredViewAsType(source, R.id.orderNo, "field 'orderNo'", TextView.class);
    target.Time = Utils.findRequiredViewAsType(source, R.id.Time, "field 'Time'", TextView.class);
    target.orderType = Utils.findRequiredViewAsType(source, R.id.orderType, "field 'orderType'", TextView.class);
    target.school = Utils.findRequiredViewAsType(source, R.id.school, "field 'school'", TextView.class);
    target.serverType = Utils.findRequiredViewAsType(source, R.id.serverType, "field 'serverType'", TextView.class);
    target.takeType = Utils.findRequiredViewAsType(source, R.id.takeType, "field 'takeType'", TextView.class);
    target.ddjz = Utils.findRequiredViewAsType(source, R.id.ddjz, "field 'ddjz'", TextView.class);
    target.serverDetail = Utils.findRequiredViewAsType(source, R.id.serverDetail, "field 'serverDetail'", TextView.class);
    target.PickupAddress = Utils.findRequiredViewAsType(source, R.id.PickupAddress, "field 'PickupAddress'", TextView.class);
    target.sendAddress = Utils.findRequiredViewAsType(source, R.id.sendAddress, "field 'sendAddress'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'endTime'", TextView.class);
    target.Num = Utils.findRequiredViewAsType(source, R.id.Num, "field 'Num'", TextView.class);
    target.ServiceTitleTv = Utils.findRequiredViewAsType(source, R.id.ServiceTitleTv, "field 'ServiceTitleTv'", TextView.class);
    target.serverFee = Utils.findRequiredViewAsType(source, R.id.serverFee, "field 'serverFee'", TextView.class);
    target.reward = Utils.findRequiredViewAsType(source, R.id.reward, "field 'reward'", TextView.class);
    target.CompleteTimeStr = Utils.findRequiredViewAsType(source, R.id.CompleteTimeStr, "field 'CompleteTimeStr'", TextView.class);
    target.CompleteTime = Utils.findRequiredViewAsType(source, R.id.CompleteTime, "field 'CompleteTime'", TextView.class);
    target.cancelReason = Utils.findRequiredViewAsType(source, R.id.cancelReason, "field 'cancelReason'", TextView.class);
    target.addressRecyclerView = Utils.findRequiredViewAsType(source, R.id.addressRecyclerView, "field 'addressRecyclerView'", RecyclerView.class);
    // A view that is both a field and a click target is found once, cast for the field, stored for
    // unbind and then given its listener.
    view = Utils.findRequiredView(source, R.id.requstBtn, "field 'requstBtn' and method 'onViewClicked'");
    target.requstBtn = Utils.castView(view, R.id.requstBtn, "field 'requstBtn'", Button.class);
    requstBtnView = view;
    // The debouncing listener ignores a click that comes before the previous one has finished
    // dispatching, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelOrder, "field 'cancelOrder' and method 'onViewClicked'");
    target.cancelOrder = Utils.castView(view, R.id.cancelOrder, "field 'cancelOrder'", Button.class);
    cancelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sureOrder, "field 'sureOrder' and method 'onViewClicked'");
    target.sureOrder = Utils.castView(view, R.id.sureOrder, "field 'sureOrder'", Button.class);
    sureOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
    target.cancelAppLayout = Utils.findRequiredViewAsType(source, R.id.cancelAppLayout, "field 'cancelAppLayout'", LinearLayout.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", LinearLayout.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.commentEt = Utils.findRequiredViewAsType(source, R.id.commentEt, "field 'commentEt'", EditText.class);
    target.commentBtn = Utils.findRequiredViewAsType(source, R.id.commentBtn, "field 'commentBtn'", Button.class);
    // RefuseBtn and AgreeBtn are click targets only, so they are looked up without setting any
    // activity field.
    view = Utils.findRequiredView(source, R.id.RefuseBtn, "method 'onViewClicked'");
    refuseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.AgreeBtn, "method 'onViewClicked'");
    agreeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears every bound field and detaches the five click listeners, so the activity holds no view
   * references afterwards. A second call throws IllegalStateException because target is already
   * null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.orderNo = null;
    target.Time = null;
    target.orderType = null;
    target.school = null;
    target.serverType = null;
    target.takeType = null;
    target.ddjz = null;
    target.serverDetail = null;
    target.PickupAddress = null;
    target.sendAddress = null;
    target.endTime = null;
    target.Num = null;
    target.ServiceTitleTv = null;
    target.serverFee = null;
    target.reward = null;
    target.CompleteTimeStr = null;
    target.CompleteTime = null;
    target.cancelReason = null;
    target.addressRecyclerView = null;
    target.requstBtn = null;
    target.cancelOrder = null;
    target.sureOrder = null;
    target.buttonLayout = null;
    target.cancelAppLayout = null;
    target.smartRefreshLayout = null;
    target.commentLayout = null;
    target.ratingBar = null;
    target.commentEt = null;
    target.commentBtn = null;

    // Listeners are removed through the stored views rather than the target fields, since those
    // fields were just cleared and two of the views never had one.
    requstBtnView.setOnClickListener(null);
    requstBtnView = null;
    cancelOrderView.setOnClickListener(null);
    cancelOrderView = null;
    sureOrderView.setOnClickListener(null);
    sureOrderView = null;
    refuseBtnView.setOnClickListener(null);
    refuseBtnView = null;
    agreeBtnView.setOnClickListener(null);
    agreeBtnView = null;

    // Cleared last, so a later unbind call fails at the null check.
    this.target = null;
  }
}
