/*
 * Binds BaseWebFragment's five @BindView fields to views found by id in the inflated layout, and
 * clears them again on unbind. findRequiredViewAsType throws if a view is missing or has another
 * type. The ids and types here must match the annotated fields, and the error message names the
 * field.
 */
package com.jallerex.android.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jallerex.android.R;
import com.jallerex.android.common.webviewconfig.BquWebView;

public class BaseWebFragment_ViewBinding<T extends BaseWebFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaseWebFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.bquWebView = Utils.findRequiredViewAsType(source, R.id.bquwebview, "field 'bquWebView'", BquWebView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bgaRefershlayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", ImageView.class);
    target.reDo = Utils.findRequiredViewAsType(source, R.id.re_do, "field 'reDo'", Button.class);
    target.weberror = Utils.findRequiredViewAsType(source, R.id.weberror, "field 'weberror'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.bquWebView = null;
    target.smartRefreshLayout = null;
    target.error = null;
    target.reDo = null;
    target.weberror = null;

    // Dropping target releases the fragment and marks this binding as spent.
    this.target = null;
  }
}
