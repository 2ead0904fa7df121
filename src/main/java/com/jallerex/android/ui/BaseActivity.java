/*
 * Wraps each subclass screen in a shared header layout. onCreate installs include_base_head, and
 * the overridden setContentView inflates the subclass layout into its contentContainer, so
 * subclasses must call setContentView after super.onCreate. While resumed, the activity is
 * registered on the default EventBus and handles site config, error and member login events on the
 * main thread; onPause unregisters it. It also swaps fragments, shows a loading dialog, runs
 * WeChat authorization through ShareSDK that ends in APIRequester.BindWeixin, and requests
 * permissions whose answer under request code 1 is passed to an OnBooleanListener.
 */
package com.jallerex.android.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.ErrorEvent;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.tools.StatusBarUtil;
import com.jallerex.android.common.view.CustomProgressDialog;
import com.jallerex.android.ui.activity.MainActivity;
import com.jallerex.android.ui.bean.MemberLoginEntity;
import com.jallerex.android.ui.bean.SiteConfigEntity;
import com.jallerex.android.ui.dialogfragment.LoadingDialogFragment;
import com.jallerex.android.ui.listener.UserLoginListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * The UserLoginListener callbacks are empty here so subclasses override only the ones they need.
 */
public class BaseActivity extends FragmentActivity implements UserLoginListener {
    /**
     * 手动设置头文件标题
     */
    private TextView backTitle;
    /**
     * Shows the header's right-hand text; setRightTitle sets its text and its click handler.
     */
    private TextView rightText;
    /**
     * headTitleLayout and line are made visible together by setHaveHead.
     */
    private LinearLayout headTitleLayout;
    private View line;
    /**
     * 登录弹框
     */
    private DialogFragment loginDialog;
    /**
     * 搜索弹框
     */
    private DialogFragment searchDialog;
    /**
     * 当前显示的Fragment。
     */
    private Fragment curFragment;

    /**
     * Receives the clicked right-hand header view from setRightTitle.
     */
    public interface OnRightClick {
        void onClick(View view);
    }

    /**
     * 动态添加fragment
     */
    protected void initFragment(int viewResourceId, Fragment fragment) {
        // Replaces whatever occupies the container; commitAllowingStateLoss lets this run after
        // state is saved, but the change can then be lost on restore. It does not update
        // curFragment, so addFragment's tracking does not see fragments placed here.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(viewResourceId, fragment).commitAllowingStateLoss();
    }


    /**
     * 动态添加fragment
     */
    public void addFragment(int viewResourceId, Fragment fragment) {
        // A null fragment, or the one already current, is ignored; a fragment that is already
        // added is also ignored and curFragment stays unchanged.
        if (fragment != null && curFragment != fragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (!fragment.isAdded()) {
                if (curFragment != null) {
                    // The previous fragment is removed rather than hidden, in the same transaction
                    // as the add, so showing it again adds it afresh.
                    ft.remove(curFragment);
                }
                ft.add(viewResourceId, fragment)
                        .commit();
                // Recorded right away although the commit runs asynchronously, so a quick second
                // call already compares against this fragment.
                curFragment = fragment;
            }
        }
    }

    public void setHaveHead() {
        headTitleLayout.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        backTitle.setText(title);
    }

    /**
     * Each call replaces the previous click handler; listener must be non-null because the click
     * calls it without a check.
     */
    public void setRightTitle(String title, final OnRightClick listener) {
        rightText.setText(title);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void onEventMainThread(SiteConfigEntity event) {
        // Only resultCode "0" stores the config; any other code leaves the saved config untouched.
        if (event.resultCode.equals("0")) {
            UserInfoInstance.getInstance().saveSiteConfig(event.data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super to skip the override below, which inflates into contentContainer, a view
        // that only exists once this base layout is set.
        super.setContentView(R.layout.include_base_head);
        backTitle = findViewById(R.id.back_title);
        rightText = findViewById(R.id.rightText);
        headTitleLayout = findViewById(R.id.headTitleLayout);
        line = findViewById(R.id.line);
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sizes the line view to the status bar height so the header clears the status bar.
        setLine(line);
        PushAgent.getInstance(this).onAppStart();
        // Android 6.0 申请权限
        isGrantExternalRW(BaseActivity.this);

        // The content is drawn under the status bar; on API 23+ the light status bar flag switches
        // the status bar icons to dark.
        StatusBarUtil.fullScreen(this);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent_black_100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置引导栏部分空出状态栏高度。
     *
     * @param view
     */
    public void setLine(View view) {
        // RelativeLayout params with height Constant.STATUSHEIGHT, so the given view is expected
        // to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Constant.STATUSHEIGHT);
        view.setLayoutParams(params);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Attaches the inflated layout as a child of contentContainer; calling this twice adds a
        // second layout next to the first.
        View.inflate(this, layoutResID, findViewById(R.id.contentContainer));
    }

    // Android 6.0以上动态申请权限
    public static boolean isGrantExternalRW(Activity activity) {
        // Only WRITE_EXTERNAL_STORAGE is checked, but read and write are both requested under code
        // 1. The answer therefore reaches onRequestPermissionsResult, where a listener set by
        // onPermissionRequests would receive it. false means a request was just started; below API
        // 23 it is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus rejects a second registration of the same subscriber, so the check guards
        // onResume calls made while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent status bit is set or cleared; the other window flags keep their
        // values.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * ContextCompat picks the API-appropriate way to load the drawable.
     */
    public Drawable m_getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(BaseActivity.this, resId);
    }

    public int m_getColor(@ColorRes int resId) {
        return ContextCompat.getColor(BaseActivity.this, resId);
    }

    //监听用户登录
    @Override
    public void onUserLoginSuccess() {

    }

    //监听取消登录
    @Override
    public void onUserCancelLogin() {

    }


    /**
     * Holds only the latest loading dialog: each showLoading overwrites it, so dismissLoading
     * closes just the newest one.
     */
    public LoadingDialogFragment fragment;
    public String UserId;
    /**
     * Not assigned in this class; the error handler dismisses it only if a subclass has set it.
     */
    public CustomProgressDialog progressDialog;

    public void showLoading() {
        // Cancelable, with no text.
        showLoading(true, null);
    }

    public void showLoading(boolean cancelable, String text) {
        fragment = LoadingDialogFragment.newInstance(0, null);
        fragment.setCancelable(cancelable);
        fragment.setText(text);
        fragment.show(getSupportFragmentManager(), "loading");
    }

    public void dismissLoading() {
        if (fragment != null)
            fragment.dismiss();
    }

    /**
     * Codes 3 and -1 close both dialogs and show a toast: -1 shows entity.ex's message, or entity.message
     * when the event carries no exception.
     * Code 1 clears the stored user and opens MainActivity. Any other code only closes the loading
     * dialog.
     */
    public void onEventMainThread(ErrorEvent entity) {
        // The loading dialog is closed for every error code before the code is examined.
        dismissLoading();
        if (entity.errCode == ErrorEvent.ERROR_NETWORK) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            T.showShort("网络开小差了...");
        } else if (entity.errCode == ErrorEvent.UNKNOW_ERROR) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            T.showShort(entity.ex != null ? entity.ex.getMessage() : entity.message);
        } else if (entity.errCode == ErrorEvent.ERROR_TOKEN) {
            UserInfoInstance.getInstance().clearUserInfo();
            // After the stored user is cleared, the main screen opens on its User tab.
            startActivity(MainActivity.getStartIntent(this, Constant.MainIndex.User));
        }
    }

    public void onEventMainThread(MemberLoginEntity entity) {
        dismissLoading();
        if (entity.resultCode.equals("0")) {
            // On success the member ID is registered as a push alias of type "WQ"; the callback
            // only logs the outcome.
            PushAgent.getInstance(this).addAlias(entity.data.MemberID, "WQ", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    Log.i("PushAgent", "onMessage: " + isSuccess);
                }
            });
            // The user is stored before MainActivity opens so the User tab can read it.
            UserInfoInstance.getInstance().setUserInfo(entity.data);
            startActivity(MainActivity.getStartIntent(this, Constant.MainIndex.User));
        } else {
            // On failure the server message is shown and the user stays on this screen.
            T.showShort(entity.message);
        }
    }

    /**
     * Opens clazz with a plain intent and no flags; the screens called from UrlHandlerUtils use it
     * as, e.g., LoginActivity.start.
     */
    public static void start(Context context, Class clazz) {
        Intent starter = new Intent(context, clazz);
        context.startActivity(starter);
    }

    public void authorize() {
        // When ShareSDK returns no WeChat platform, nothing happens.
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        if (plat != null) {
            // With a valid earlier authorization and a stored user id, binding runs at once and no
            // authorization screen is shown.
            if (plat.isAuthValid()) {
                UserId = plat.getDb().getUserId();
                if (UserId != null) {
                    APIRequester.BindWeixin(plat.getDb());
                    return;
                }
            }
            // Otherwise the binding waits for showUser to finish: completion binds with the
            // platform's stored data, and error or cancel only show a toast.
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    APIRequester.BindWeixin(platform.getDb());
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    T.showShort("授权失败");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    T.showShort("授权取消");
                }
            });
            // true不使用SSO授权，false使用SSO授权
            plat.SSOSetting(true);
            // 获取用户资料
            plat.showUser(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so events reach only the activity in the
        // foreground.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Kept for the asynchronous permission result; each onPermissionRequests call overwrites it.
     */
    private BaseActivity.OnBooleanListener onPermissionListener;

    public void onPermissionRequests(final String permission, OnBooleanListener onPermissionListener) {
        this.onPermissionListener = onPermissionListener;
        // An already granted permission reports true at once, synchronously, with no dialog.
        if (ContextCompat.checkSelfPermission(BaseActivity.this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            // Asked again after a denial too; there is no explanation screen.
            ActivityCompat.requestPermissions(BaseActivity.this,
                    new String[]{permission},
                    1);
        } else {
            onPermissionListener.onClick(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 is handled here; any other code goes to the framework.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result is read: onPermissionRequests asks for one permission,
                    // while for isGrantExternalRW's request index 0 is READ_EXTERNAL_STORAGE.
                    if (this.onPermissionListener != null) {
                        this.onPermissionListener.onClick(true);
                    }
                } else {
                    if (this.onPermissionListener != null) {
                        this.onPermissionListener.onClick(false);
                    }
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    /**
     * Receives true when the requested permission is granted, false otherwise.
     */
    public interface OnBooleanListener {
        void onClick(boolean isGranted);
    }
}
