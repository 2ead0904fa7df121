/*
 * Connects MyBagActivity's back_view to its onViewClicked method: the constructor finds the view,
 * which must exist, and attaches a debouncing click listener, and unbind removes that listener and
 * drops both references.
 */
package com.jallerex.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallerex.android.R;

/**
 * "我的钱包" 界面 的注解
 */
public class MyBagActivity_ViewBinding<T extends MyBagActivity> implements Unbinder {
    protected T target;

    private View backView;

    @UiThread
    public MyBagActivity_ViewBinding(final T target, View source) {
        this.target = target;

        //此方法将 backView 和它 注解方法onViewClicked 关联起来
        View view = Utils.findRequiredView(source, R.id.back_view, "method 'onViewClicked'");
        backView = view;
        // DebouncingOnClickListener drops a repeat click that lands before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled at the end, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        backView.setOnClickListener(null);
        backView = null;

        target = null;
    }
}
