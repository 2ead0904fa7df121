/*
 * Base for app fragments that asks for the site config, handles network and token errors, checks
 * login and manages a loading dialog. The fragment is on the EventBus only between onResume and
 * onPause. Events posted outside that window, including a site-config reply that arrives before
 * resume, are not delivered to it. Error events also close the loading dialog that showLoading
 * opened.
 */
package com.jallerex.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.ErrorEvent;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.ui.activity.MainActivity;
import com.jallerex.android.ui.bean.SiteConfigEntity;
import com.jallerex.android.ui.dialogfragment.LoadingDialogFragment;
import com.jallerex.android.ui.listener.UserLoginListener;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment implements UserLoginListener {
    public LoadingDialogFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fires on every fragment creation. The reply comes back as a SiteConfigEntity event.
        APIRequester.GetSiteConfig();
    }

    public void onEventMainThread(SiteConfigEntity event) {
        // Only resultCode "0" saves the config; any other code is ignored.
        if (event.resultCode.equals("0")) {
            UserInfoInstance.getInstance().saveSiteConfig(event.data);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // EventBus register throws if this subscriber is already registered, so the check comes
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public boolean checkLogin() {
        if (!UserInfoInstance.getInstance().isLogin()) {
            T.showShort("请先登录");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onUserLoginSuccess() {
    }

    @Override
    public void onUserCancelLogin() {
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 展示默认的LoadingDialog，可取消，不显示提示文字
     */
    public void showLoading() {
        showLoading(true, null);
    }

    /**
     * 展示可以配制是否可以取消以及显示内容的LoadingDialog
     *
     * @param cancelable 是否可以取消
     * @param text       提示显示的内容
     */
    public void showLoading(boolean cancelable, String text) {
        // Each call builds a new dialog and overwrites the field, so dismissLoading closes only
        // the latest one.
        fragment = LoadingDialogFragment.newInstance(0, null);
        fragment.setCancelable(cancelable);
        fragment.setText(text);
        fragment.show(getFragmentManager(), "loading");
    }

    public void dismissLoading() {
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    public void onEventMainThread(ErrorEvent entity) {
        dismissLoading();
        // A network error shows a toast. A token error clears user info and opens MainActivity on
        // the User tab. Other codes only close the loading dialog.
        if (entity.errCode == ErrorEvent.ERROR_NETWORK) {
            T.showShort("网络开小差了...");
        } else if (entity.errCode == ErrorEvent.ERROR_TOKEN) {
            //登录失效
            UserInfoInstance.getInstance().clearUserInfo();
            startActivity(MainActivity.getStartIntent(getActivity(), Constant.MainIndex.User));
        }
    }
}
