/*
 * Wallet screen that shows the account balance and a paged list of money records, with two filters
 * chosen by radio buttons. Loading always runs as a chain: GetMemberAccount, then on a successful
 * account result setValue fills the header and GetMoneyRecord(Page, state) fetches records.
 * Pull-to-refresh and a filter change reset paging and restart that chain. Load-more skips the
 * account step and asks for the next page. Results and errors come back through the
 * onEventMainThread overloads. Page, isRefresh and state are shared between the request side and
 * these handlers.
 */
package com.jallerex.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.jallerex.android.common.SP;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.tools.RecycleSetting;
import com.jallerex.android.common.tools.ViewStatusUtils;
import com.jallerex.android.ui.activity.MyBagActivity;
import com.jallerex.android.ui.adapter.MyBagAdapter;
import com.jallerex.android.ui.bean.GetMemberAccountEntity;
import com.jallerex.android.ui.bean.MoneyRecordListEntity;

import java.util.ArrayList;

public class MyBagFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.totalMoney)
    TextView totalMoney;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.allRadio)
    RadioButton allRadio;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * The same list instance is handed to the adapter and is changed in place, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MoneyRecordListEntity.Data> list = new ArrayList<>();
    private MyBagAdapter adapter;
    /**
     * Last page loaded successfully. Load-more asks for Page + 1 and the handler increments Page
     * only on success, so a failed load-more asks for the same page again.
     */
    private int Page = 1;
    /**
     * Tells the record handler whether to replace the list (true) or append to it (false); it is
     * set before each request.
     */
    private boolean isRefresh = true;
    /**
     * Record filter passed to GetMoneyRecord; the radio listener switches it between
     * Constant.QB.QB and Constant.QB.JXZ.
     */
    private int state = Constant.QB.QB;


    public MyBagFragment() {
    }

    public static MyBagFragment newInstance() {
        MyBagFragment fragment = new MyBagFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mybag, container, false);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        // Checked before the change listener is attached at the end of init, so this does not
        // trigger onCheckedChanged or a second request.
        allRadio.setChecked(true);
        showLoading();
        APIRequester.GetMemberAccount();
        RecycleSetting.setLinearlayout(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter = new MyBagAdapter(getActivity(), list));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Goes through the account request; the record request follows from the account
                // handler.
                Page = 1;
                isRefresh = true;
                APIRequester.GetMemberAccount();
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isRefresh = false;
                // With Page at 1 this asks for page 2; Page becomes 2 only when that result
                // succeeds.
                APIRequester.GetMoneyRecord(Page + 1, state);
            }
        });

        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Finishes both refresh and load-more, since either may be pending. A refresh result clears
     * list first; a load-more result moves Page on. An empty list hides recyclerView.
     */
    public void onEventMainThread(MoneyRecordListEntity entity) {
        smartRefreshLayout.finishLoadmore();
        smartRefreshLayout.finishRefresh();
        dismissLoading();
        if (entity.resultCode.equals("0")) {
            if (isRefresh) {
                list.clear();
            } else {
                Page++;
            }
            list.addAll(entity.data);
            ViewStatusUtils.customVisible(list.size() > 0, recyclerView);
            adapter.notifyDataSetChanged();
        } else {
            T.showShort(entity.message);
        }
    }


    /**
     * On success the account result chains the record request with the current Page and state. On
     * failure no record request follows, so the loading and refresh indicators are ended here.
     * This branch shows entity.errors, not message.
     */
    public void onEventMainThread(GetMemberAccountEntity entity) {
        if (entity.resultCode.equals("0")) {
            setValue(entity.data);
            APIRequester.GetMoneyRecord(Page, state);
        } else {
            dismissLoading();
            smartRefreshLayout.finishRefresh();
            T.showShort(entity.errors);
        }
    }

    /**
     * Also stores the balance under the key "YUE" with SP.put. The income is formatted through the
     * R.string.Money template.
     */
    private void setValue(GetMemberAccountEntity.Data data) {
        phone.setText(SP.get("CellPhone", "").toString());
        money.setText(getString(R.string.Money, data.IncomeAmount));
        totalMoney.setText(data.BalanceAmount);
        SP.put("YUE", data.BalanceAmount);
    }

    @Override
    public void onEventMainThread(ErrorEvent entity) {
        super.onEventMainThread(entity);
        dismissLoading();
        smartRefreshLayout.finishLoadmore();
        smartRefreshLayout.finishRefresh();
        T.showShort(entity.message);
    }

    @OnClick({R.id.withdrawBtn, R.id.rechargeBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.withdrawBtn:
                ((MyBagActivity) getActivity()).withdraw();
                break;
            case R.id.rechargeBtn:
                ((MyBagActivity) getActivity()).rechange();
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.allRadio:
                Page = 1;
                isRefresh = true;
                showLoading();
                state = Constant.QB.QB;
                APIRequester.GetMemberAccount();
                break;
            case R.id.goingRadio:
                Page = 1;
                isRefresh = true;
                showLoading();
                state = Constant.QB.JXZ;
                APIRequester.GetMemberAccount();
                break;
        }
    }
}
