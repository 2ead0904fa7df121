/*
 * Connects OrderDetailActivity's annotated fields to the views found under a given root and sends
 * clicks on four views to its onViewClicked. The constructor looks up each id with required
 * lookups and keeps the four clicked views so that unbind can detach their listeners. unbind nulls
 * each bound field, removes those listeners, and finally clears target, so calling it a second
 * time throws IllegalStateException.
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
 * The type bound lets the same binding fill any subclass of the activity.
 */
public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
    /**
     * Cleared at the end of unbind, and that null value is the sign that the bindings are already
     * gone.
     */
    protected T target;

    /**
     * The views that got click listeners are kept here only so unbind can remove those listeners.
     */
    private View requstBtnView;

    private View refuseBtnView;

    private View commentBtnView;

    private View agreeBtnView;

    @UiThread
    public OrderDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup fails with the given description if the id is missing from the
        // layout or the view is not the stated type.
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
        target.cancelReason = Utils.findRequiredViewAsType(source, R.id.cancelReason, "field 'cancelReason'", TextView.class);
        target.addressRecyclerView = Utils.findRequiredViewAsType(source, R.id.addressRecyclerView, "field 'addressRecyclerView'", RecyclerView.class);
        // requstBtn needs both a field and a click listener, so it is found once as a View, cast
        // into the field, and kept in requstBtnView.
        View view = Utils.findRequiredView(source, R.id.requstBtn, "field 'requstBtn' and method 'onViewClicked'");
        target.requstBtn = Utils.castView(view, R.id.requstBtn, "field 'requstBtn'", Button.class);
        requstBtnView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.cancelOrder = Utils.findRequiredViewAsType(source, R.id.cancelOrder, "field 'cancelOrder'", Button.class);
        target.sureOrder = Utils.findRequiredViewAsType(source, R.id.sureOrder, "field 'sureOrder'", Button.class);
        target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
        target.cancelAppLayout = Utils.findRequiredViewAsType(source, R.id.cancelAppLayout, "field 'cancelAppLayout'", LinearLayout.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.CompleteTimeStr = Utils.findRequiredViewAsType(source, R.id.CompleteTimeStr, "field 'CompleteTimeStr'", TextView.class);
        target.CompleteTime = Utils.findRequiredViewAsType(source, R.id.CompleteTime, "field 'CompleteTime'", TextView.class);
        target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", LinearLayout.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
        target.commentEt = Utils.findRequiredViewAsType(source, R.id.commentEt, "field 'commentEt'", EditText.class);
        // The local view variable is reused for each clickable view; the kept field, not this
        // local, is what unbind uses later.
        view = Utils.findRequiredView(source, R.id.commentBtn, "field 'commentBtn' and method 'onViewClicked'");
        target.commentBtn = Utils.castView(view, R.id.commentBtn, "field 'commentBtn'", Button.class);
        commentBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // RefuseBtn and AgreeBtn have no field in the activity, only the click method, so just the
        // listener is set and the view is kept.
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

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since target is null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields stops the activity from holding on to its views after unbinding.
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
        target.cancelReason = null;
        target.addressRecyclerView = null;
        target.requstBtn = null;
        target.cancelOrder = null;
        target.sureOrder = null;
        target.buttonLayout = null;
        target.cancelAppLayout = null;
        target.smartRefreshLayout = null;
        target.CompleteTimeStr = null;
        target.CompleteTime = null;
        target.commentLayout = null;
        target.ratingBar = null;
        target.commentEt = null;
        target.commentBtn = null;

        // Listeners are removed before the references are dropped; otherwise the views could still
        // call onViewClicked on an activity whose fields are null.
        requstBtnView.setOnClickListener(null);
        requstBtnView = null;
        commentBtnView.setOnClickListener(null);
        commentBtnView = null;
        refuseBtnView.setOnClickListener(null);
        refuseBtnView = null;
        agreeBtnView.setOnClickListener(null);
        agreeBtnView = null;

        // Cleared last, so the guard at the top rejects any later call.
        this.target = null;
    }
}
