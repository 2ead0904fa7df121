/*
 * Shows the member's coupons, filtered by one of three states chosen with radio buttons and paged
 * with pull-to-refresh and load-more. status and Page together pick what GetMemberCoupon fetches,
 * and isRefresh tells the reply handler whether to empty the list first. Switching tabs resets to
 * page 1 in refresh mode. The old rows stay on screen until the new reply arrives, when initData
 * clears them.
 */
package com.jallerex.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.ErrorEvent;
import com.jallerex.android.common.config.APICanstanst;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.tools.RecycleSetting;
import com.jallerex.android.ui.adapter.CouponAdapter;
import com.jallerex.android.ui.bean.GetMemberCouponEntity;

import java.util.ArrayList;

public class UserCouponActivity extends BaseBackTitleActivity implements OnLoadmoreListener, OnRefreshListener, RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.order_check)
    RadioButton orderCheck;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    private CouponAdapter adapter;
    /**
     * This screen's own page counter, starting at 1 for the first request in onCreate.
     */
    private int Page = 1;
    private ArrayList<GetMemberCouponEntity.Data> arrayList = new ArrayList<>();

    private int status;
    /**
     * False until a refresh or a tab switch, so the first reply simply fills the empty list.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_coupon);
        ButterKnife.bind(this);
        // Checked before radioGroup gets its listener, so this starting choice does not fire
        // onCheckedChanged and send a second request.
        orderCheck.setChecked(true);
        setHaveHead();
        setTitle("优惠券");
        RecycleSetting.setLinearlayout(this, recyclerView);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        recyclerView.setAdapter(adapter = new CouponAdapter(this, arrayList));
        showLoading();
        // The first request uses the WSY state, the same state onCheckedChanged pairs with the
        // order_check button checked above.
        status = Constant.COUPON.WSY;
        APIRequester.GetMemberCoupon(Page, status);
    }

    /**
     * Resets paging and empties the list. It is called only from the reply handler, so rows are
     * replaced once the new data is in hand.
     */
    private void initData() {
        Page = 1;
        arrayList.clear();
    }


    @OnClick({R.id.rightText, R.id.rightImg})
    public void onViewClicked(View view) {
        // Only rightText has a case; it opens the coupon description page in WebViewActivity.
        switch (view.getId()) {
            case R.id.rightText:
                WebViewActivity.start(this, APICanstanst.COUPONDES);
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        Page++;
        isRefresh = false;
        APIRequester.GetMemberCoupon(Page, status);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Unlike the comment list, rows are not cleared here; the reply's initData clears them.
        isRefresh = true;
        Page = 1;
        APIRequester.GetMemberCoupon(Page, status);
    }

    public void onEventMainThread(GetMemberCouponEntity entity) {
        dismissLoading();
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
        if (entity.resultCode.equals("0")) {
            // With isRefresh set, page 1's rows replace the old ones; otherwise they are appended
            // after earlier pages.
            if (isRefresh) initData();
            arrayList.addAll(entity.data);
            adapter.notifyDataSetChanged();
        } else {
            com.jallerex.android.common.T.showShort(entity.errors);
        }
    }

    @Override
    public void onEventMainThread(ErrorEvent entity) {
        super.onEventMainThread(entity);
        dismissLoading();
        // A failed load-more asks for the same page again.
        if (smartRefreshLayout.isLoading())
            Page--;
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // An id outside the three cases leaves status unchanged but still triggers a reload.
        switch (checkedId) {
            case R.id.order_check:
                status = Constant.COUPON.WSY;
                break;
            case R.id.usedRadio:
                status = Constant.COUPON.YSY;
                break;
            case R.id.passedRadio:
                status = Constant.COUPON.YGQ;
                break;

        }
        // Any state change restarts at page 1 in refresh mode, and the adapter learns the new
        // state before the reply redraws the rows.
        Page = 1;
        isRefresh = true;
        showLoading();
        adapter.setState(status);
        APIRequester.GetMemberCoupon(Page, status);
    }
}
