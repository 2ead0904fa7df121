/*
 * Shows a member's orders in a paged, pull-to-refresh list. There are top tabs for own orders
 * versus orders the user has taken, and sub-tabs by status or for cancel applications. Checked
 * radio buttons set State, OrderType and currentPage, and refresh picks the request from those
 * plus ReceiverState and ReceiveRadio. Results come back through the onEventMainThread handlers,
 * which fill the list shared with the adapter. Adapter row callbacks open confirm dialogs and send
 * cancel, complete, agree or refuse requests, recording buttonClickType so the UpdateSuccessEntity
 * handler can show the matching message and reload page 1. Page, isRefresh and buttonClickType are
 * shared between the request side and the handlers, so each is set before its request goes out.
 */
package com.jallerex.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.jallerex.android.common.SP;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.tools.CommonDailog;
import com.jallerex.android.common.tools.RecycleSetting;
import com.jallerex.android.ui.adapter.UserOrderAdapter;
import com.jallerex.android.ui.bean.OrderListEntity;
import com.jallerex.android.ui.bean.ReceiveOrderOverTimeEntity;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the adapter's OrderCallback and as the check listener for the sort and receive
 * sub-tab groups; the top tab group uses the separate listener field instead.
 */
public class UserOrderListActivtity extends BaseBackTitleActivity implements UserOrderAdapter.OrderCallback, RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.myOrderRadio)
    RadioButton myOrderRadio;
    @BindView(R.id.buttonLayout)
    LinearLayout buttonLayout;
    @BindView(R.id.WaitingRadio)
    RadioButton WaitingRadio;
    @BindView(R.id.CompletedRadio)
    RadioButton CompletedRadio;
    @BindView(R.id.AllRadio)
    RadioButton AllRadio;
    @BindView(R.id.orderTypeGroup)
    RadioGroup orderTypeGroup;
    @BindView(R.id.ReceiveRadio)
    RadioButton ReceiveRadio;
    @BindView(R.id.cancelApplyRadio)
    RadioButton cancelApplyRadio;
    @BindView(R.id.sortRadioGroup)
    RadioGroup sortRadioGroup;
    @BindView(R.id.ReceiveGroup)
    RadioGroup ReceiveGroup;


    /**
     * Built over arrayList itself, so the event handlers change that list and then call
     * notifyDataSetChanged rather than handing new data to the adapter.
     */
    private UserOrderAdapter adapter;
    private List<OrderListEntity.Data> arrayList = new ArrayList<OrderListEntity.Data>();
    /**
     * 1-based page sent with every list request; refresh resets or advances it, and a failed
     * load-more steps it back.
     */
    private int Page = 1;
    private int State = 0;//当前选中按钮状态：全部订单、待受、进行中......
    /**
     * Passed to the adapter only when a list result arrives; reset to 0 at the start of every
     * sub-tab change, so an id the switch does not match leaves it 0.
     */
    private int OrderType; //筛选
    /**
     * Code of the last action, read by the UpdateSuccessEntity handler to pick its message; the
     * codes are listed above that handler.
     */
    private int buttonClickType = 0;
    /**
     * Set by refresh and read when OrderListEntity arrives: true clears the rows before adding,
     * false appends a load-more page.
     */
    private boolean isRefresh = true;
    /**
     * Launch extra "type": 1 opens the cancel-application tab, 2 the completed tab, any other
     * value the waiting tab.
     */
    private int Type = 0;
    /**
     * Held between cancelOrder and the overtime-check callback, which sends them with the cancel
     * application.
     */
    private String cancelId, cancelOrderReceiverId;
    private int ReceiverState;//当前接单人状态
    /**
     * Current user's taker id, read from SP with "" as default; sent with the received-order list
     * and remind requests.
     */
    private String ReceiverId;
    /**
     * 1 when reminders are on, 0 when off; stops either remind button from repeating the setting
     * already in place.
     */
    private int IsRemind;


    /**
     * Launch type and saved taker data are read before initUI, because initUI and setVisible
     * branch on them. onCreate sends no list request itself; the requests come from the listeners
     * fired by the setChecked calls in initUI.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_orderlist);
        ButterKnife.bind(this);

        Type = getIntent().getIntExtra("type", 0);

        ReceiverState = (int) SP.get("ReceiverState", 0);
        ReceiverId = SP.get("ReceiverId", "").toString();
        IsRemind = (int) SP.get("IsRemindReceive", 0);

        initUI();
        setVisible();
        showLoading();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down reloads from page 1.
                refresh(false);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Pull-up asks for the next page and appends it.
                refresh(true);
            }
        });
    }

    /**
     * Listeners are attached before any setChecked call so those calls reach them, and the adapter
     * is created first because the top tab listener calls adapter.setWhere.
     */
    private void initUI() {
        setHaveHead();
        setTitle("我的订单");
        orderTypeGroup.setOnCheckedChangeListener(listener);
        sortRadioGroup.setOnCheckedChangeListener(this);
        ReceiveGroup.setOnCheckedChangeListener(this);
        RecycleSetting.setLinearlayout(this, recyclerView);
        recyclerView.setAdapter(adapter = new UserOrderAdapter(this, arrayList, this));
        adapter.setWhere(0);
        // This runs before the setChecked calls, so the State value their listener sets is kept.
        State = Constant.MemberOrderType.DJD;//（默认为我的订单：待受）
        //如果当前为接单成功状态
        if (ReceiverState == 2)
            myOrderRadio.setChecked(true);
        //type=1：显示取消申请 type=2：显示已完成订单
        if (Type == 1)
            cancelApplyRadio.setChecked(true);
        else if (Type == 2) {
            CompletedRadio.setChecked(true);
        } else
            WaitingRadio.setChecked(true);
    }

    /**
     * Only a user with ReceiverState 2 sees the top tabs; then the own-orders tab shows the status
     * sub-tabs and the received tab shows the receive sub-tabs. For other users sortRadioGroup
     * keeps whatever visibility it already had.
     */
    private void setVisible() {
        if (ReceiverState == 2) {
            orderTypeGroup.setVisibility(View.VISIBLE);
            if (myOrderRadio.isChecked()) {
                ReceiveGroup.setVisibility(View.GONE);
                sortRadioGroup.setVisibility(View.VISIBLE);
            } else {
                ReceiveGroup.setVisibility(View.VISIBLE);
                sortRadioGroup.setVisibility(View.GONE);

            }
        } else {
            orderTypeGroup.setVisibility(View.GONE);
            ReceiveGroup.setVisibility(View.GONE);
        }
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, UserOrderListActivtity.class);
    }

    /**
     * The type value is read in onCreate; see the Type field for what each value opens.
     */
    public static Intent getStartIntent(Context context, int type) {
        Intent intent = new Intent(context, UserOrderListActivtity.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Starts with no extra, so Type stays 0 and the waiting tab is chosen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserOrderListActivtity.class);
        context.startActivity(intent);
    }

    /**
     * On the own-orders tab or with no taker (empty or "0"), the order is cancelled directly after
     * a confirm. Otherwise the server is first asked whether the taken order may be dropped, and
     * its answer arrives in the ReceiveOrderOverTimeEntity handler.
     */
    @Override
    public void cancelOrder(final String id, final String ReceiverId) {
        buttonClickType = 0;
        cancelOrderReceiverId = ReceiverId;
        if (myOrderRadio.isChecked() || TextUtils.isEmpty(ReceiverId) || ReceiverId.equals("0")) {
            CommonDailog.SureBtnNameDialog(this, "确认取消订单", new CommonDailog.DialogContent() {
                @Override
                public void onCall() {
                    showLoading();
                    APIRequester.CancelOrder(id);
                }
            });
        } else {
            //被人接单后取消订单
            cancelId = id;
            APIRequester.IsReceiveOrderOverTime(id, ReceiverId);
            showLoading();
        }
    }

    //被人接单后取消订单回调
    public void onEventMainThread(ReceiveOrderOverTimeEntity entity) {
        // Relies on cancelId and cancelOrderReceiverId stored by cancelOrder; resetting
        // buttonClickType to 0 gives the plain cancel message unless the reason dialog later sets
        // -1.
        dismissLoading();
        buttonClickType = 0;
        // When IsCancel is 1, the cancel request goes with an empty reason. Otherwise a reason is
        // typed in, and buttonClickType -1 marks it as an application, not a direct cancel. A failed
        // check only shows its message.
        if (!entity.resultCode.equals("0"))
            T.showShort(entity.message);
        else if (entity.data.IsCancel == 1)
            CommonDailog.NormalDialog(this, "经常取消订单会对信誉不太好哦", "是否取消接单?", "确认取消", "放弃", new CommonDailog.DialogContent() {
                @Override
                public void onCall() {
                    showLoading();
                    APIRequester.ApplyCancelReceiveOrder(cancelId, cancelOrderReceiverId, "");
                }
            });

        else {
            CommonDailog.inputDialog(this, "取消订单", "", "请输入取消订单理由", new CommonDailog.InputDialogContent() {
                @Override
                public void onCall(String name) {
                    buttonClickType = -1;
                    showLoading();
                    APIRequester.ApplyCancelReceiveOrder(cancelId, cancelOrderReceiverId, name);
                }
            });
        }
    }

    /**
     * Code 1 is set before the dialog opens; id and ReceiverId come from the tapped row, not from
     * the saved taker id.
     */
    @Override
    public void completeOrder(final String id, final String ReceiverId) {
        buttonClickType = 1;
        CommonDailog.SureBtnNameDialog(this, "确认完成订单", new CommonDailog.DialogContent() {
            @Override
            public void onCall() {
                showLoading();
                // Outside the received tab (own orders, also for members who are no runner) or
                // with no taker, the member completion call; otherwise the receiver completion call.
                if (!ReceiveRadio.isChecked() || TextUtils.isEmpty(ReceiverId) || ReceiverId.equals("0"))
                    APIRequester.CompleteOrder(id);
                else
                    APIRequester.ReceiverCompleteOrder(id, ReceiverId);
            }
        });
    }

    @Override
    public void lookOrderDetail(String id, int pos) {
        if (ReceiveRadio.isChecked()) {
            OrderDetailActivity.UserType = 1;
        } else {
            OrderDetailActivity.UserType = 0;
        }
        if ((myOrderRadio.isChecked() || ReceiverId.equals("0")) && currentPage == 0) {
            OrderDetailActivity.start(this, id);
        } else {
            int where = 0;
            if (cancelApplyRadio.isChecked())
                where = 1;
            TakeingOrderDetailActivity.start(this, id, where, arrayList.get(pos).ReceiverId);
        }

    }

    /**
     * Sends decision 1 to AgreeCancelReceiveOrder; refuse sends 2 through the same call. Code 2 is
     * recorded only once the user confirms.
     */
    @Override
    public void agree(final String id, final String ReceiverId) {
        CommonDailog.SureBtnNameDialog(this, "同意取消", new CommonDailog.DialogContent() {
            @Override
            public void onCall() {
                showLoading();
                buttonClickType = 2;
                APIRequester.AgreeCancelReceiveOrder(id, ReceiverId, 1);
            }
        });
    }

    /**
     * Same request as agree with decision 2; code 3 is recorded only after the confirm.
     */
    @Override
    public void refuse(final String id, final String ReceiverId) {
        CommonDailog.SureBtnNameDialog(this, "拒绝取消", new CommonDailog.DialogContent() {
            @Override
            public void onCall() {
                showLoading();
                buttonClickType = 3;
                APIRequester.AgreeCancelReceiveOrder(id, ReceiverId, 2);
            }
        });
    }

    /**
     * Each button first checks IsRemind, so a setting already in place only shows a message;
     * otherwise the request goes out after a confirm, with no loading indicator shown.
     */
    @OnClick({R.id.closeOrderBtn, R.id.startOrderBtn})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.closeOrderBtn:
                if (IsRemind == 0) {
                    T.showShort("当前接单已经设置为不提醒，无需重复操作");
                } else {
                    CommonDailog.SureBtnNameDialog(this, "是否关闭提醒", new CommonDailog.DialogContent() {
                        @Override
                        public void onCall() {
                            // IsRemind changes only when the server reports success.
                            buttonClickType = 4;
                            APIRequester.UpdateRemindReceive(ReceiverId, 0);
                        }
                    });
                }
                break;
            case R.id.startOrderBtn:
                if (IsRemind == 1) {
                    T.showShort("当前接单已经设置为提醒，无需重复操作");
                } else {
                    CommonDailog.SureBtnNameDialog(this, "是否开启提醒", new CommonDailog.DialogContent() {
                        @Override
                        public void onCall() {
                            buttonClickType = 5;
                            APIRequester.UpdateRemindReceive(ReceiverId, 1);
                        }
                    });

                }
                break;
        }
    }


    /**
     * Handles the top tabs: switching selects the default sub-tab (Waiting for own orders, All for
     * received), updates visibility and the adapter mode, then reloads page 1 of the regular list.
     */
    RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            if (checkedId == R.id.myOrderRadio) {
                // If this changes the sub-tab selection, that group's listener runs first and sets
                // State before the refresh below.
                WaitingRadio.setChecked(true);
                setVisible();
                adapter.setWhere(0);
            } else if (checkedId == R.id.ReceiveRadio) {
                AllRadio.setChecked(true);
                setVisible();
                adapter.setWhere(1);
            }
            currentPage = 0;
            refresh(false);
        }

    };
    /**
     * 0 for the regular order lists, 1 for the cancel-application list; refresh and
     * lookOrderDetail branch on it.
     */
    int currentPage = 0;

    /**
     * Shared by sortRadioGroup and ReceiveGroup. The cancel-application tab switches to the cancel
     * list and leaves State as it was. Every other listed id maps to a State and OrderType pair
     * from Constant; for example AllRadio gives MemberOrderType.QB and MemberOrderTypeSort.QB. An
     * id not in the switch keeps State, sets OrderType to 0, and still reloads the regular list.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        OrderType = 0;
        if (checkedId == R.id.cancelApplyRadio) {
            currentPage = 1;
            OrderType = Constant.MemberOrderTypeSort.QXSQ;
            refresh(false);
        } else {
            switch (checkedId) {
                case R.id.WaitingRadio://我的订单--代受
                    State = Constant.MemberOrderType.DJD;
                    OrderType = Constant.MemberOrderTypeSort.DJD;
                    break;
                case R.id.ReceivedRadio://我的订单--已接单
                    State = Constant.MemberOrderType.YJD;
                    OrderType = Constant.MemberOrderTypeSort.YJD;
                    break;
                case R.id.CompletedRadio://我的订单---已完成
                    State = Constant.MemberOrderType.YWC;
                    OrderType = Constant.MemberOrderTypeSort.YWC;
                    break;
                case R.id.CanceledRadio://我的订单---我的取消单
                    State = Constant.MemberOrderType.YQX;
                    OrderType = Constant.MemberOrderTypeSort.YQX;
                    break;
                case R.id.AllRadio://我的接单---全部订单
                    State = Constant.MemberOrderType.QB;
                    OrderType = Constant.MemberOrderTypeSort.QB;
                    break;
                case R.id.GoingRadio://我的接单---进行中
                    State = Constant.MemberOrderType.JXZ;
                    OrderType = Constant.MemberOrderTypeSort.JXZ;
                    break;
                case R.id.AlreadCompletedRadio://我的接单---已完成
                    State = Constant.MemberOrderType.YJDYWC;
                    OrderType = Constant.MemberOrderTypeSort.YJDYWC;
                    break;
            }
            currentPage = 0;
            refresh(false);
        }
    }

    /**
     * Example: two pull-ups on a fresh list ask for pages 2 and 3 with isRefresh false, and a
     * pull-down then resets to page 1 with isRefresh true. With currentPage 0, a user with
     * ReceiverState 2 on the received tab gets their taken orders, and anyone else gets their own
     * orders filtered by State; currentPage 1 sends no State at all.
     */
    private void refresh(boolean isload) {
        isRefresh = !isload;
        if (isload) {
            Page++;
        } else {
            Page = 1;
        }
        //我的订单和接单，以及各状态列表
        if (currentPage == 0) {
            //如果当前为接单成功状态且当前为接单按钮，则请求我的接单列表
            if (ReceiverState == 2 && ReceiveRadio.isChecked())
                APIRequester.MemberReceivedOrderList(Page, State, ReceiverId);
            else
                APIRequester.MemberOrderList(Page, State);
        } else
            APIRequester.MemberCancelOrderList(Page);
    }

    /**
     * Example: a load-more that asked for page 3 and failed steps Page back to 2, so the next
     * pull-up asks for 3 again. Both animations are finished in every case.
     */
    @Override
    public void onEventMainThread(ErrorEvent entity) {
        super.onEventMainThread(entity);
        // A failed load-more keeps the rows and asks for the same page again. Otherwise rows are
        // emptied so stale data is not shown under a failed request.
        if (smartRefreshLayout.isLoading())
            Page--;
        else if (arrayList != null && arrayList.size() > 0)
            arrayList.clear();
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
        adapter.notifyDataSetChanged();
    }

    //0：取消订单，-1：申请取消订单，1：完成订单 2：同意取消订单 3 :拒绝取消订单 4：关闭提醒 5：开启提醒
    public void onEventMainThread(UpdateSuccessEntity entity) {
        dismissLoading();
        if (entity.resultCode.equals("0")) {
            refresh(false);
            if (buttonClickType == -1)
                T.showShort("取消申请提交成功,等待发单员审核");
            else if (buttonClickType == 0)
                T.showShort("取消订单成功");
            else if (buttonClickType == 1)
                T.showShort("完成订单");
            else if (buttonClickType == 2)
                T.showShort("同意取消订单成功");
            else if (buttonClickType == 3)
                T.showShort("拒绝取消订单成功");
            else if (buttonClickType == 4) {
                IsRemind = 0;
                T.showShort("已停止提醒");
            } else if (buttonClickType == 5) {
                IsRemind = 1;
                T.showShort("推送提醒中");
            }
        } else
            T.showShort(entity.errors);
    }

    /**
     * Rows are cleared only on a refresh, so load-more pages stack after the earlier ones. Both
     * animations finish whatever the result; a non-zero resultCode shows errors and leaves the
     * rows unchanged.
     */
    public void onEventMainThread(OrderListEntity entity) {
        dismissLoading();
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
        if (entity.resultCode.equals("0")) {
            if (isRefresh)
                arrayList.clear();
            arrayList.addAll(entity.data);
            adapter.setOrderType(OrderType);
            adapter.notifyDataSetChanged();
        } else
            T.showShort(entity.errors);
    }

}
