/*
 * Runs the main screen: a bottom bar of tab buttons switches web_container between a home web
 * fragment and a user fragment, and a publish button opens login or publishing depending on login
 * state. On a fresh start it can lay a guide or splash fragment over container_splash, then mark
 * it finished once the home page's web load ends or fails, through the WebLoadListener callbacks.
 * The selected tab index lives in curIndex, which survives recreation and can also be set from
 * outside through the poss extra read in onResume. Startup also fires version and site-config
 * requests and forwards UpDataEntity events to a DownloadHandler.
 */
package com.jallerex.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.APICanstanst;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.httpconfig.NotificationUtil;
import com.jallerex.android.common.tools.PicEngnee;
import com.jallerex.android.common.tools.Utils;
import com.jallerex.android.common.view.TabButton;
import com.jallerex.android.downloadapk.DownloadHandler;
import com.jallerex.android.downloadapk.UpDataEntity;
import com.jallerex.android.ui.BaseActivity;
import com.jallerex.android.ui.fragment.ImageGuideFragment;
import com.jallerex.android.ui.fragment.SplashFragment;
import com.jallerex.android.ui.fragment.TabHomeFragment;
import com.jallerex.android.ui.fragment.TabUserFragment;
import com.jallerex.android.ui.listener.LoadingFinishAble;
import com.jallerex.android.ui.listener.WebLoadListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity implements WebLoadListener {
    public static final int LOGIN = 1001;
    public static String S_USERNAME = "username";
    private static String B_SHOW_GUIDE = "showGuide";
    private static String B_SHOW_SPLASH = "showSplash";

    @BindView(R.id.button_home)
    TabButton buttonHome;
    @BindView(R.id.button_publish)
    TabButton buttonPublish;
    @BindView(R.id.button_user)
    TabButton buttonUser;
    @BindView(R.id.circleView)
    View circleView;
    @BindView(R.id.indicator)
    LinearLayout indicator;
    private final String INDEX_PAGE = "index_page";
    private int curIndex = Constant.MainIndex.Main;
    private PicEngnee engnee = PicEngnee.sharedInstance();
    /**
     * Set by the first back press and cleared 2000 ms later; while it is true, back leaves the
     * screen.
     */
    private boolean isExit = false;
    private boolean isShowBottom = true;
    private TabHomeFragment homeFragment;
    private TabUserFragment userFragment;
    private DownloadHandler downloadHandler;
    /**
     * The guide or splash fragment covering the page; it stays null when neither was requested,
     * which makes both web-load callbacks do nothing.
     */
    private LoadingFinishAble loadingFinishAble;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engnee.resetData();
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // A null bundle means a fresh launch, so the loading overlay is set up; on recreation the
        // saved tab is shown again instead, with 0 when the key is missing.
        if (savedInstanceState == null) {
            initLoadingPage();
            Utils.getwidthAndheight(this);
        } else {
            curIndex = savedInstanceState.getInt(INDEX_PAGE, 0);
            showFragment(curIndex);
        }
        APIRequester.getVersion(false);
        APIRequester.GetSiteConfig();
        downloadHandler = new DownloadHandler(this, new NotificationUtil(this));
    }

    public void onEventMainThread(UpDataEntity event) {
        downloadHandler.onEventMainThread(event);
    }

    public void initLoadingPage() {
        showFragment(1);
        // Guide wins over splash when both extras are true; with neither, no overlay is added and
        // only the bottom bar visibility is set.
        boolean guide = getIntent().getBooleanExtra(B_SHOW_GUIDE, false);
        boolean splash = getIntent().getBooleanExtra(B_SHOW_SPLASH, false);
        Fragment fragment = null;
        if (guide) {
            fragment = ImageGuideFragment.newInstance();
        } else if (splash) {
            fragment = SplashFragment.newInstance(false);
        }
        if (fragment != null) {
            loadingFinishAble = (LoadingFinishAble) fragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.container_splash, fragment).commitAllowingStateLoss();
            // homeFragment must already exist here, created by getHomeFragment; if its page has
            // already loaded, the overlay is told so at once, otherwise this activity waits for
            // onEndLoading or onErrorLoading.
            if (homeFragment.isLoadingFinish()) {
                loadingFinishAble.setLoadingFinish(true);
            } else {
                homeFragment.setWebLoadListener(this);
            }
        }
        showBottomView(isShowBottom);
    }

    /**
     * The publish button, indicator and circle view are always shown or hidden together.
     */
    private void showBottomView(boolean isShowBottom) {
        if (isShowBottom) {
            indicator.setVisibility(View.VISIBLE);
            circleView.setVisibility(View.VISIBLE);
            buttonPublish.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            buttonPublish.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so onCreate can rebuild the same tab after the activity is recreated.
        outState.putInt(INDEX_PAGE, curIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        curIndex = savedInstanceState.getInt(INDEX_PAGE, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent lets onResume see a poss extra sent to an instance that is
        // already running.
        setIntent(intent);
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getIntent() != null) {
            // -1 means no tab was requested; the extra is removed after use so a later resume,
            // such as returning from another screen, does not switch tabs again.
            int poss = getIntent().getIntExtra("poss", -1);
            if (poss != -1) {
                showFragment(poss);
                getIntent().removeExtra("poss");
            }
        }


    }

    public TabHomeFragment getHomeFragment() {
        // Each call builds a fresh home fragment with refresh enabled, starts loading WEB_HOME and
        // replaces the previous homeFragment reference.
        homeFragment = TabHomeFragment.newInstance();
        homeFragment.setEnalbeRefresh(true);
        homeFragment.loadWebPage(APICanstanst.WEB_HOME);
        return homeFragment;
    }

    public Fragment getUserFragment() {
        userFragment = TabUserFragment.newInstance();
        return userFragment;
    }


    /**
     * The index is read back in onResume and passed to showFragment(int).
     */
    public static Intent getStartIntent(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("poss", index);
        return intent;

    }

    @Override
    public void onBackPressed() {
        if (isExit) {
            // Before leaving, UserInfoInstance is taken off the default EventBus.
            EventBus.getDefault().unregister(UserInfoInstance.getInstance());
            super.onBackPressed();
        } else {
            T.showShort("再按一次退出");
            isExit = true;
            // The flag is reset on the main looper after 2000 ms, so presses at 0 ms and 1500 ms
            // leave the screen, while a second press at 2500 ms only repeats the prompt.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        }

    }


    /**
     * Any index other than Main or User leaves fragment null, so no transaction runs, yet curIndex
     * still takes the index and both tab buttons end up unchecked.
     */
    private void showFragment(int index) {
        curIndex = index;
        Fragment fragment = null;
        switch (index) {
            case Constant.MainIndex.Main:
                fragment = getHomeFragment();
                break;
            case Constant.MainIndex.User:
                fragment = getUserFragment();
                break;
        }
        showFragment(fragment);
        changedButtonstutus(index);
    }

    public void showFragment(Fragment fragment) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragments != null)
            for (int i = 0; i < fragments.size(); i++) {
                Fragment item = fragments.get(i);
                if (item != null && !item.isAdded()) {
                }
            }
        // A fragment not yet added replaces whatever is in web_container; one already added is
        // only shown. commitAllowingStateLoss lets the commit go through even after state has been
        // saved.
        if (fragment != null)
            if (!fragment.isAdded()) {
                transaction.replace(R.id.web_container, fragment).commitAllowingStateLoss();
            } else {
                transaction.show(fragment).commitAllowingStateLoss();
            }
    }

    @OnClick({R.id.button_home, R.id.button_user, R.id.button_publish})
    public void onViewClicked(View view) {
        // Publish never changes the tab: it opens LoginActivity when the user is not logged in,
        // otherwise PublishActivity.
        if (view.getId() == R.id.button_publish) {
            if (!UserInfoInstance.getInstance().isLogin()) {
                LoginActivity.start(this, LoginActivity.class);
            } else {
                PublishActivity.start(this, PublishActivity.class);
            }
        } else {
            switch (view.getId()) {
                case R.id.button_home:
                    curIndex = Constant.MainIndex.Main;
                    break;
                case R.id.button_user:
                    curIndex = Constant.MainIndex.User;
                    break;
            }
            changedButtonstutus(curIndex);
            showFragment(curIndex);
        }
    }

    private void changedButtonstutus(int index) {
        // Both buttons are cleared first, so at most one stays checked.
        buttonHome.setChecked(false);
        buttonUser.setChecked(false);
        switch (index) {
            case Constant.MainIndex.Main:
                buttonHome.setChecked(true);
                break;
            case Constant.MainIndex.User:
                buttonUser.setChecked(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling the LOGIN request puts a newly built home fragment back in place; all other
        // results go to the default handling.
        if (requestCode == LOGIN && resultCode == RESULT_CANCELED) {
            showFragment(getHomeFragment());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onEndLoading(WebView webView, String url) {
        if (loadingFinishAble != null) {
            if (homeFragment != null) {
                // The listener is detached first so later page loads no longer reach this
                // activity; the overlay is then marked finished and the bottom bar shown.
                homeFragment.setWebLoadListener(null);
            }
            loadingFinishAble.setLoadingFinish(true);
            showBottomView(isShowBottom);
        }
        return false;
    }

    @Override
    public boolean onErrorLoading(WebView view, int errorCode, String url) {
        // A failed load ends the overlay the same way a finished one does, so the user is not left
        // behind the splash or guide.
        if (loadingFinishAble != null) {
            if (homeFragment != null) {
                homeFragment.setWebLoadListener(null);
            }
            loadingFinishAble.setLoadingFinish(true);
            showBottomView(isShowBottom);
        }
        return false;
    }

    /**
     * Sets the two extras that initLoadingPage reads to choose the guide or splash overlay.
     */
    public static void start(Context context, boolean showGuide, boolean showSplash) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra(B_SHOW_GUIDE, showGuide);
        starter.putExtra(B_SHOW_SPLASH, showSplash);
        context.startActivity(starter);
    }

    /**
     * Both extras are false, so the activity opens with no overlay.
     */
    public static Intent getIntent(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra(B_SHOW_GUIDE, false);
        starter.putExtra(B_SHOW_SPLASH, false);
        return starter;
    }
}
