/*
 * Hosts a BquWebView inside a pull-to-refresh layout, with progress and error overlays.
 * loadWebPage is the gate for loads: it runs after the first layout, on resume and when the
 * fragment is shown. It loads only if the fragment is visible and something changed: login state,
 * the needRefresh flag, the URL, or progress still showing. An optional UnLoginUrlChanger rewrites
 * the URL for the current login state, and the result is kept in refershUrl for retry and pull
 * refresh. Web view callbacks hide the progress overlay, show the error overlay and stop the
 * refresh animations.
 */
package com.jallerex.android.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jallerex.android.R;
import com.jallerex.android.common.L;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.tools.CallbackEnginee;
import com.jallerex.android.common.webviewconfig.BquWebView;
import com.jallerex.android.ui.listener.UrlHandler;
import com.jallerex.android.ui.listener.WebLoadListener;
import com.jallerex.android.ui.listener.WebTitleListener;

import de.greenrobot.event.EventBus;

public class BaseWebFragment extends Fragment implements WebLoadListener, UrlHandler, OnRefreshListener {
    private static final String TAG = "BaseWebFragment";

    public interface OnBackPressedListener {
        boolean onBackPressed(BaseWebFragment baseWebFragment);
    }

    public interface UnLoginUrlChanger {
        String changeUrlStartLoad(boolean nowIsLogin, String url);
    }

    /**
     * Counts only in loadWebPage's emptiness test: when set, a load can go ahead with an empty url
     * so unLoginUrlChanger can supply one.
     */
    private String unLoginUrl;
    /**
     * Gets the current login state and the requested URL, and returns the URL actually loaded. An
     * empty result skips the load.
     */
    private UnLoginUrlChanger unLoginUrlChanger;

    public void setUnLoginUrlChanger(UnLoginUrlChanger unLoginUrlChanger) {
        this.unLoginUrlChanger = unLoginUrlChanger;
    }

    public void setUnLoginUrl(String unLoginUrl) {
        this.unLoginUrl = unLoginUrl;
    }

    @BindView(R.id.bquwebview)
    BquWebView bquWebView;
    @BindView(R.id.bgaRefershlayout)
    SmartRefreshLayout smartRefreshLayout;
    private String mUrl;
    private String refershUrl;
    private UrlHandler urlHandler;
    private WebTitleListener titleListener;
    /**
     * Login state at the last load; a change forces the next loadWebPage call to reload.
     */
    private boolean isUserLogin;
    /**
     * Starts true, so the first loadWebPage call loads even an unchanged URL. Every load clears
     * it, and setNeedRefesh(true) forces the next one.
     */
    private boolean needRefresh = true;
    /**
     * Pull-to-refresh is off unless setEnalbeRefresh(true) is called.
     */
    private boolean enalbeRefresh = false;
    private View loading;
    private View loadError;
    @BindView(R.id.error)
    ImageView error;
    @BindView(R.id.re_do)
    Button reDo;
    @BindView(R.id.weberror)
    RelativeLayout weberror;

    private CallbackEnginee callbackEnginee = CallbackEnginee.sharedInstance();

    public void setTitleListener(WebTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUserLogin = UserInfoInstance.getInstance().isLogin();
    }

    public void setNeedRefesh(boolean needRefesh) {
        this.needRefresh = needRefesh;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.include_webview, container, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loading = view.findViewById(R.id.progress);
        loadError = view.findViewById(R.id.weberror);
        // Retry reloads the address last loaded, as unLoginUrlChanger rewrote it. That skips the
        // hidden and login checks in loadWebPage.
        loadError.findViewById(R.id.re_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceLoadWebPage(refershUrl);
            }
        });
        bquWebView = view.findViewById(R.id.bquwebview);
        // The web view reports URL handling and load events back to this fragment and uses
        // UserInfoInstance as its status handler.
        bquWebView.setUrlHandler(this);
        bquWebView.setWebLoadListener(this);
        bquWebView.setStatusHandler(UserInfoInstance.getInstance());
        loadError = view.findViewById(R.id.weberror);
        if(loadError!=null){
            loadError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forceLoadWebPage(refershUrl);
                }
            });
        }
        loading = view.findViewById(R.id.progress);
        // titleListener is handed to the web view only here, so setTitleListener must come before
        // the view is created.
        bquWebView.setTitleListener(titleListener);
        // Applies a setEnalbeRefresh value given before the view existed; the layout is bound by
        // this point.
        initRefersh(enalbeRefresh);
        // The first load waits for the first layout pass. The listener then removes itself so it
        // fires once; removeGlobalOnLayoutListener covers APIs below 16.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                loadWebPage(mUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // No reload while either valueCallback or mUploadMessage in the shared CallbackEnginee is
        // set. onResume has the same check.
        if (callbackEnginee.valueCallback == null && callbackEnginee.mUploadMessage == null) {
            if (!hidden) {
                loadWebPage(mUrl);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (callbackEnginee.valueCallback == null && callbackEnginee.mUploadMessage == null) {
            loadWebPage(mUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void reloadWebPage() {
        loadWebPage(mUrl);
    }

    public void loadWebPage(String url) {
        // Hidden fragments never load; onHiddenChanged calls this again when the fragment is
        // shown.
        if (!isHidden()) {
            if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(unLoginUrl)) {
                // Reloads if any test holds. With the same URL, an unchanged login, needRefresh
                // false and progress hidden, nothing happens. A visible progress view means the
                // last load never finished, so it is retried.
                if (isUserLogin != UserInfoInstance.getInstance().isLogin() || needRefresh || !TextUtils.equals(url, mUrl) || (loading != null && loading.getVisibility() == View.VISIBLE)) {
                    // mUrl keeps the caller's URL before any rewrite, so later comparisons use it,
                    // while refershUrl holds the rewritten one.
                    mUrl = url;
                    isUserLogin = UserInfoInstance.getInstance().isLogin();
                    if (unLoginUrlChanger != null) {
                        url = unLoginUrlChanger.changeUrlStartLoad(isUserLogin, url);
                    }
                    // If the changer returns empty, nothing loads, but mUrl and isUserLogin are
                    // already updated and needRefresh is left as it was.
                    if (bquWebView != null && (!TextUtils.isEmpty(url))) {
                        // refershUrl follows each loaded URL, so a refresh reloads the current page.
                        refershUrl = url;
                        needRefresh = false;
                        bquWebView.loadUrl(url);
                        beginLoadingpage();
                    }
                }
            }
        }
    }

    private void beginLoadingpage() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
            int width = loading.getWidth();
            int height = loading.getHeight();
            L.e(TAG, "beginLoadingpage: " + loading);


        }
        if (loadError != null) {
            loadError.setVisibility(View.GONE);
        }

    }

    private void showLoadError() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (loadError != null) {
            loadError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips the hidden and change checks and leaves mUrl and refershUrl untouched.
     */
    public void forceLoadWebPage(String url) {
        if (bquWebView != null && !TextUtils.isEmpty(url)) {
            needRefresh = false;
            bquWebView.loadUrl(url);
            beginLoadingpage();
        }
    }

    @Override
    public boolean handlerUrl(WebView webView, String url) {
        return false;

    }

    @Override
    public boolean onEndLoading(WebView webView, String url) {
        // Both the refresh and the load-more animations are stopped, whichever one was running.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadmore();
            smartRefreshLayout.finishRefresh();
        }
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean onErrorLoading(WebView view, int errorCode, String url) {
        // The error overlay replaces the progress overlay; the re_do button and a tap on the
        // overlay retry through forceLoadWebPage.
        showLoadError();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadmore();
            smartRefreshLayout.finishRefresh();
        }
        return true;
    }

    public static BaseWebFragment newInstance(String url) {
        BaseWebFragment frg = new BaseWebFragment();
        // The URL goes on the field, not in a Bundle, so an instance the system recreates starts
        // with mUrl null.
        frg.mUrl = url;
        return frg;
    }

    public void setUrlHandler(UrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    public void setEnalbeRefresh(boolean enalbeRefresh) {
        // Works before or after the view exists. Before, initRefersh does nothing, and
        // onViewCreated applies the stored value.
        this.enalbeRefresh = enalbeRefresh;
        initRefersh(enalbeRefresh);
    }

    private void initRefersh(boolean enalbeRefresh) {
        if (smartRefreshLayout != null) {

            // A null listener turns off refresh callbacks when refresh is disabled.
            smartRefreshLayout.setOnRefreshListener(enalbeRefresh ? this : null);
        }
    }

    private OnBackPressedListener onBackPressedListener;

    public boolean onBackPressed() {
        // Returns false when no listener is set, leaving back handling to the caller.
        return onBackPressedListener != null && onBackPressedListener.onBackPressed(this);
    }


    public BquWebView getBquWebView() {
        return bquWebView;
    }

    public boolean canGoBack() {
        return bquWebView != null && bquWebView.canGoBack();
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (bquWebView != null) {
            // Pull refresh reloads refershUrl directly, without loadWebPage's checks and without
            // updating mUrl.
            bquWebView.loadUrl(refershUrl);
            beginLoadingpage();
        }
    }
}
