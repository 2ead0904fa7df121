/*
 * User tab that shows either a profile header or a login button by login state, checked again on
 * every resume. When logged in, each resume requests member info and the unread message count.
 * Their replies fill the header and the badge, and the member reply also stores the profile in
 * UserInfoInstance. Pull-to-refresh reruns onResume, and the member reply ends the refresh. Menu
 * entries open other activities, most only after checkLogin passes.
 */
package com.jallerex.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.tools.ImageHellper;
import com.jallerex.android.ui.BaseActivity;
import com.jallerex.android.ui.activity.AboutUsActivity;
import com.jallerex.android.ui.activity.ApplyActivity;
import com.jallerex.android.ui.activity.LoginActivity;
import com.jallerex.android.ui.activity.MyBagActivity;
import com.jallerex.android.ui.activity.SettingActivity;
import com.jallerex.android.ui.activity.SuggestActivity;
import com.jallerex.android.ui.activity.SystemMessageActivity;
import com.jallerex.android.ui.activity.UserCommentActivity;
import com.jallerex.android.ui.activity.UserCouponActivity;
import com.jallerex.android.ui.activity.UserInfoActivity;
import com.jallerex.android.ui.activity.UserOrderListActivtity;
import com.jallerex.android.ui.bean.GetNotReadMessageEntity;
import com.jallerex.android.ui.bean.MemberInfoEntity;

/**
 * 我的
 *
 * @ProjectName: com.jallerex.android
 * @Package: com.jallerex.android.ui.fragment
 * @ClassName: TabUserFragment
 */
public class TabUserFragment extends BaseFragment implements OnRefreshListener {


    @BindView(R.id.loginHead)
    ImageView loginHead;
    @BindView(R.id.usernameTv)
    TextView usernameTv;
    @BindView(R.id.positionTv)
    TextView positionTv;
    @BindView(R.id.loginLayout)
    LinearLayout loginLayout;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.refreshLayout)
    LinearLayout refreshLayout;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.countTv)
    TextView countTv;

    public static TabUserFragment newInstance() {
        TabUserFragment fragment = new TabUserFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user, container, false);

        ButterKnife.bind(this, v);
        smartRefreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used; load-more is switched off.
        smartRefreshLayout.setEnableLoadmore(false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the tab and on each pull-to-refresh, so both requests are sent
        // again every time.
        if (UserInfoInstance.getInstance().isLogin()) {
            loginLayout.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
            APIRequester.GetMemberInfo();
            APIRequester.GetNotReadMessageCount();
        } else {
            loginLayout.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            // Nothing is requested, so no reply will end a pull-to-refresh.
            smartRefreshLayout.finishRefresh();
        }
    }

    public void onEventMainThread(GetNotReadMessageEntity entity) {
        // A zero count hides the badge; any other count, such as 3, is shown as its number.
        if (entity.totalCount != 0) {
            countTv.setVisibility(View.VISIBLE);
            // Joining with an empty string turns the int into text; setText with a bare int would
            // be read as a resource id.
            countTv.setText("" + entity.totalCount);
        } else {
            countTv.setVisibility(View.GONE);
        }

    }

    public void onEventMainThread(MemberInfoEntity entity) {
        // Loading and refresh end before the result check, so a failed reply still stops the
        // spinner.
        dismissLoading();
        smartRefreshLayout.finishRefresh();
        if (entity.resultCode.equals("0")) {
            // The profile is set in memory and saved before the header is filled from it.
            UserInfoInstance.getInstance().setUserInfo(entity.data);
            ImageHellper.requestHeadImage(getActivity(), entity.data.Avatar, loginHead);
            usernameTv.setText(entity.data.RealName);
            // positionTv shows the cell phone number.
            positionTv.setText(entity.data.CellPhone);
            UserInfoInstance.getInstance().saveUserInfo(entity.data);
        } else {
            T.showShort(entity.errors);
        }
    }

    @OnClick({R.id.message, R.id.loginLayout, R.id.myOrder, R.id.login, R.id.myCoupon, R.id.myComment, R.id.myBag, R.id.becomeMan, R.id.aboutus, R.id.setting, R.id.loginHead, R.id.suggestback})
    public void onViewClicked(View view) {
        // Entries wrapped in checkLogin open only when it returns true; login, suggestion and
        // about-us open without it.
        switch (view.getId()) {
            case R.id.message:
                if (checkLogin()) {
                    SystemMessageActivity.start(getActivity(), SystemMessageActivity.class);
                }
                break;
            case R.id.setting:
                if (checkLogin()) {
                    BaseActivity.start(getActivity(), SettingActivity.class);
                }
                break;
            // Avatar and profile layout both open the user info screen.
            case R.id.loginHead:
            case R.id.loginLayout:
                if (checkLogin()) {
                    UserInfoActivity.start(getActivity(), UserInfoActivity.class);
                }
                break;
            case R.id.login:
                // Opens LoginActivity directly; this button is visible only when logged out.
                BaseActivity.start(getActivity(), LoginActivity.class);
                break;
            case R.id.myBag:
                if (checkLogin()) {
                    BaseActivity.start(getActivity(), MyBagActivity.class);
                }
                break;
            case R.id.myOrder:
                if (checkLogin()) {
                    UserOrderListActivtity.start(getActivity());
                }
                break;
            case R.id.myCoupon:
                if (checkLogin()) {
                    UserCouponActivity.start(getActivity(), UserCouponActivity.class);
                }
                break;
            case R.id.myComment:
                if (checkLogin()) {
                    UserCommentActivity.start(getActivity(), UserCommentActivity.class);
                }
                break;
            case R.id.becomeMan:
                if (checkLogin()) {
                    ApplyActivity.start(getActivity(), ApplyActivity.class);
                }
                break;
            case R.id.suggestback:
                BaseActivity.start(getActivity(), SuggestActivity.class);
                break;
            case R.id.aboutus:
                AboutUsActivity.start(getActivity(), AboutUsActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        onResume();
    }
}
