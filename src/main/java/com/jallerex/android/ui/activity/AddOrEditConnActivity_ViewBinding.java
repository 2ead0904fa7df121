/*
 * Connects AddOrEditConnActivity's views to its fields and click handler. The constructor finds
 * both EditTexts and the submit button in the source view, stores the EditTexts in the target, and
 * routes submit clicks to onViewClicked through a DebouncingOnClickListener. unbind reverses this
 * by clearing the fields and the listener. A second unbind call finds target null and throws.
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

public class AddOrEditConnActivity_ViewBinding<T extends AddOrEditConnActivity> implements Unbinder {
    protected T target;

    private View submitView;

    @UiThread
    public AddOrEditConnActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.usernameEt = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameEt'", EditText.class);
        target.telephoneEt = Utils.findRequiredViewAsType(source, R.id.telephone, "field 'telephoneEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
        // Kept so that unbind can later remove the click listener from the same view.
        submitView = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.usernameEt = null;
        target.telephoneEt = null;

        submitView.setOnClickListener(null);
        submitView = null;

        this.target = null;
    }
}
