/*
 * Home tab: a web page under a native top bar with the chosen school, a received-orders button, a
 * school picker and a QR scanner. Page end and error callbacks go to an optional WebLoadListener
 * and mark loading as finished. A scan result is sent as a coupon request, whose GetCouponEntity
 * reply opens the coupon list on success, and a school picked from the list replaces the top bar
 * text.
 */
package com.jallerex.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallerex.android.R;
import com.jallerex.android.chooseschool.SchoolListActivity;
import com.jallerex.android.codescan.MipcaActivityCapture;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.SP;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.ui.activity.LoginActivity;
import com.jallerex.android.ui.activity.OrderListActivity;
import com.jallerex.android.ui.activity.UserCouponActivity;
import com.jallerex.android.ui.activity.UserInfoActivity;
import com.jallerex.android.ui.bean.GetCouponEntity;
import com.jallerex.android.ui.listener.WebLoadListener;

/**
 * 首页
 *
 * @ProjectName: com.jallerex.android
 * @Package: com.jallerex.android.ui.fragment
 * @ClassName: TabHomeFragment
 */
public class TabHomeFragment extends BaseWebFragment {

    /**
     * Request code for the scanner activity, matched in onActivityResult.
     */
    public static int sScan_Request = 1;
    @BindView(R.id.choosePositionTv)
    TextView choosePositionTv;
    @BindView(R.id.home_top_bar)
    RelativeLayout shop_head;
    WebLoadListener listener;
    /**
     * Set on either a successful end or an error, so it means the load attempt is over, not that
     * it succeeded.
     */
    boolean loadingFinish = false;

    public static TabHomeFragment newInstance() {
        TabHomeFragment fragment = new TabHomeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, inflate);
        // Prefers the school the user chose, falling back to SchoolName when ChooseSchoolName is
        // empty.
        choosePositionTv.setText(TextUtils.isEmpty(SP.get("ChooseSchoolName", "").toString()) ? SP.get("SchoolName", "").toString() : SP.get("ChooseSchoolName", "").toString());
        return inflate;
    }

    public void setWebLoadListener(WebLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onEndLoading(WebView webView, String url) {
        if (listener != null) {
            listener.onEndLoading(webView, url);
        }
        loadingFinish = true;
        return super.onEndLoading(webView, url);
    }

    @Override
    public boolean onErrorLoading(WebView view, int errorCode, String url) {
        if (listener != null) {
            listener.onErrorLoading(view, errorCode, url);
        }
        loadingFinish = true;
        return super.onErrorLoading(view, errorCode, url);
    }

    public boolean isLoadingFinish() {
        return loadingFinish;
    }

    @OnClick({R.id.ReceivedOrderBtn, R.id.choosePositionTv,R.id.Saoyisao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ReceivedOrderBtn:
                // Without a login the user is sent to the login screen instead.
                if (UserInfoInstance.getInstance().isLogin()) {
                    OrderListActivity.start(getActivity(), true);
                } else {
                    LoginActivity.start(getActivity(), LoginActivity.class);
                    T.showShort("请先登录");
                }
                break;
            case R.id.choosePositionTv:
                // Opened for result; the pick comes back under UserInfoActivity.CHOOSE_SHOOL.
                startActivityForResult(SchoolListActivity.getIntent(getActivity(), 1), UserInfoActivity.CHOOSE_SHOOL);
                break;
            case R.id.Saoyisao:
                Intent intent = MipcaActivityCapture.getStartIntent(getContext());
                startActivityForResult(intent, sScan_Request);
                break;

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan branch checks the request code and extras but not the result code; the scanned
        // text is lower-cased before the coupon request.
        if (requestCode == sScan_Request && data != null && data.getExtras() != null) {
            String result = data.getExtras().getString("result").toLowerCase();
            APIRequester.QrcodeGetCoupon(result);

        } else if (requestCode == UserInfoActivity.CHOOSE_SHOOL && resultCode == Activity.RESULT_OK) {
            // A school pick is applied only with RESULT_OK; the name is shown but not written to
            // SP here.
            String schoolName = data.getStringExtra("schoolName");
            choosePositionTv.setText(schoolName);
        }
    }


    /**
     * Success opens the coupon list; failures show the reply's message field rather than errors.
     */
    public void onEventMainThread(GetCouponEntity entity) {
        if (entity.resultCode.equals("0")) {
            T.showShort("领取优惠券成功");
            UserCouponActivity.start(getActivity(), UserCouponActivity.class);
        } else {
            T.showShort(entity.message);
        }
    }


}
