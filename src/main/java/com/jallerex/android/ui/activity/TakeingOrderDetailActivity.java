/*
 * Shows one order from the receiving side: it requests the detail for orderId and ReceiverId,
 * fills the views from the reply, and runs complete, cancel, agree-cancel and refuse-cancel
 * actions through confirm dialogs and APIRequester calls. Replies arrive as events at the three
 * onEventMainThread methods, chosen by entity type. buttonClickType is the shared state that ties
 * an action to the toast shown when its UpdateSuccessEntity arrives, so it has to be set before
 * the request goes out. A successful update re-requests the detail, and setValue rebuilds the
 * buttons for the new state. cancelId and cancelOrderReceiverId carry the ids from cancelOrder to
 * the reply of the over-time check.
 */
package com.jallerex.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.SP;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.tools.CommonDailog;
import com.jallerex.android.common.tools.RecycleSetting;
import com.jallerex.android.common.tools.ViewStatusUtils;
import com.jallerex.android.ui.adapter.AddAddressManAdapter;
import com.jallerex.android.ui.bean.OrderDetailEntity;
import com.jallerex.android.ui.bean.ReceiveOrderOverTimeEntity;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

import java.util.ArrayList;

public class TakeingOrderDetailActivity extends BaseBackTitleActivity {
    @BindView(R.id.ServiceTitleTv)
    TextView ServiceTitleTv;
    @BindView(R.id.cancelReason)
    TextView cancelReason;
    @BindView(R.id.orderNo)
    TextView orderNo;
    @BindView(R.id.Time)
    TextView Time;
    @BindView(R.id.orderType)
    TextView orderType;
    @BindView(R.id.school)
    TextView school;
    @BindView(R.id.serverType)
    TextView serverType;
    @BindView(R.id.takeType)
    TextView takeType;
    @BindView(R.id.ddjz)
    TextView ddjz;
    @BindView(R.id.serverDetail)
    TextView serverDetail;
    @BindView(R.id.PickupAddress)
    TextView PickupAddress;
    @BindView(R.id.sendAddress)
    TextView sendAddress;
    @BindView(R.id.endTime)
    TextView endTime;
    @BindView(R.id.Num)
    TextView Num;
    @BindView(R.id.serverFee)
    TextView serverFee;
    @BindView(R.id.reward)
    TextView reward;
    @BindView(R.id.CompleteTimeStr)
    TextView CompleteTimeStr;
    @BindView(R.id.CompleteTime)
    TextView CompleteTime;
    @BindView(R.id.addressRecyclerView)
    RecyclerView addressRecyclerView;
    @BindView(R.id.requstBtn)
    Button requstBtn;
    @BindView(R.id.cancelOrder)
    Button cancelOrder;
    @BindView(R.id.sureOrder)
    Button sureOrder;
    @BindView(R.id.buttonLayout)
    LinearLayout buttonLayout;
    private String orderId;
    private String ReceiverId;
    /**
     * Read from the "where" extra, defaulting to 0; the value 1 takes ReceiverId from the intent
     * instead of SP and makes cancelAppLayout visible.
     */
    private int where;
    private RecyclerView.Adapter adapter;
    /**
     * Marker of the last action, read by onEventMainThread(UpdateSuccessEntity) to pick its toast:
     * -1 direct cancel, 0 cancel request, 1 complete, 3 agree, 4 refuse. setValue also checks 4 to
     * keep requstBtn hidden.
     */
    private int buttonClickType = 0;
    /**
     * Backing list of the address adapter; setValue clears and refills it in place, so the adapter
     * created in initUI keeps working with the same list.
     */
    private ArrayList addressData = new ArrayList();
    @BindView(R.id.cancelAppLayout)
    LinearLayout cancelAppLayout;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.commentLayout)
    LinearLayout commentLayout;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    @BindView(R.id.commentEt)
    EditText commentEt;
    @BindView(R.id.commentBtn)
    Button commentBtn;
    /**
     * Last successfully loaded detail; cancelOrder and completeOrder read its ids and state, so
     * they rely on a detail having arrived first.
     */
    private OrderDetailEntity.Data data;
    private int OrderTypeInt = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        where = getIntent().getIntExtra("where", 0);
        // Default receiver comes from SP and is replaced below when where is 1.
        ReceiverId = SP.get("ReceiverId", "").toString();
        if (where == 1) {
            ReceiverId = getIntent().getStringExtra("ReceiverId");
            cancelAppLayout.setVisibility(View.VISIBLE);
        }
        orderId = getIntent().getStringExtra("orderId");
        setHaveHead();
        setTitle("接单详情");
        // Runs after orderId and ReceiverId are read, because initUI sends the first detail
        // request with them.
        initUI();
    }

    /**
     * The first load shows the loading view; later loads come from pull-to-refresh, and both are
     * closed by the detail reply handler.
     */
    private void initUI() {
        RecycleSetting.setLinearlayout(this, addressRecyclerView);
        addressRecyclerView.setAdapter(adapter = new AddAddressManAdapter(this, addressData));
        showLoading();
        APIRequester.GetOrderReceiveDetail(orderId, ReceiverId);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                APIRequester.GetOrderReceiveDetail(orderId, ReceiverId);
            }
        });
        // The detail is a single record, so only pull-down refresh is enabled.
        smartRefreshLayout.setEnableLoadmore(false);
    }

    /**
     * Handles the detail reply for the first load, pull-to-refresh and reloads after actions. Both
     * indicators are cleared before the result code is checked, so neither stays up on failure.
     * Any resultCode other than "0" shows the server message and keeps the previous data on
     * screen.
     */
    public void onEventMainThread(OrderDetailEntity entity) {
        dismissLoading();
        smartRefreshLayout.finishRefresh();
        if (entity.resultCode.equals("0")) {
            data = entity.data;
            setValue(data);
        } else {
            T.showShort(entity.message);
        }
    }

    /**
     * Conditional views are hidden first and then shown by state, so a reload after an action
     * leaves no stale buttons or comment block.
     */
    private void setValue(OrderDetailEntity.Data data) {
        ViewStatusUtils.customVisible(data.OrderType == 1, ServiceTitleTv);
        ViewStatusUtils.customVisible(data.OrderType == 1, takeType);
        OrderTypeInt = 0;
        // The reason shows only when it is non-empty and ReceiveState is at or above
        // Constant.ApplyCancel.YQXQX.
        if (!TextUtils.isEmpty(data.CancelReason) && data.ReceiveState >= Constant.ApplyCancel.YQXQX) {
            cancelReason.setText("取消理由:" + data.CancelReason);
            cancelReason.setVisibility(View.VISIBLE);
        } else {
            cancelReason.setVisibility(View.GONE);
        }
        buttonLayout.setVisibility(View.GONE);
        requstBtn.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
        // From OrderState YWC upward the finish time is shown, with the 'T' separator of the time
        // string replaced by a space.
        if (data.OrderState >= Constant.MemberOrderType.YWC) {
            CompleteTimeStr.setVisibility(View.VISIBLE);
            CompleteTime.setVisibility(View.VISIBLE);
            CompleteTime.setText(TextUtils.isEmpty(data.FinishTime) ? "" : data.FinishTime.replace("T", " "));
            // An existing comment on a YWC order is shown read-only: the submit button is hidden,
            // the text field disabled and the rating bar made an indicator.
            if (data.OrderState == Constant.MemberOrderType.YWC && data.comment != null) {
                commentLayout.setVisibility(View.VISIBLE);
                commentBtn.setVisibility(View.GONE);
                commentEt.setEnabled(false);
                ratingBar.setIsIndicator(true);
                ratingBar.setRating(data.comment.Score);
                commentEt.setText(data.comment.Content);
            }
        }
        // Both states have to match. ReceiveState YJD with OrderState YJD shows buttonLayout;
        // ReceiveState WXBJJ with OrderState YJD shows requstBtn relabelled for completion, unless
        // the last action was a refuse (4).
        if (data.ReceiveState == Constant.ApplyCancel.YJD && data.OrderState == Constant.MemberOrderType.YJD) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (data.ReceiveState == Constant.ApplyCancel.WXBJJ && data.OrderState == Constant.MemberOrderType.YJD) {
            if (buttonClickType == 4) {//拒绝取消
            } else {
                requstBtn.setText("确认完成");
                requstBtn.setVisibility(View.VISIBLE);
            }
        }
        orderNo.setText(data.Id);                   //单号
        Time.setText(TextUtils.isEmpty(data.CreateTime) ? "" : data.CreateTime.replace("T", " "));                       //创建时间
        orderType.setText(data.OrderStateStr);      //状态
        takeType.setText(Constant.getOrderContentType(data.OrderContentType));
        endTime.setText(TextUtils.isEmpty(data.EndTime) ? "" : data.EndTime.replace("T", " "));                         //截止时间
        serverType.setText(data.OrderType == 1 ? "极速送货" : "顺路带");                     //服务类型
        serverDetail.setText(data.OrderContent);        //服务详情
        serverFee.setText(data.ServiceAmount);          //服务费
        reward.setText(data.TipsAmount);                //打赏钱
        sendAddress.setText(data.DeliverAddress);       //派货地址
        PickupAddress.setText(data.PickupAddress);      //取货地址
        Num.setText(data.CountConatct);                  //地址数量
        school.setText(data.SchoolName);            //校区

        // Each contact becomes one "ContactName:ConatctCellPhone" row, so two contacts give two
        // rows.
        addressData.clear();
        for (int i = 0; i < data.ContactList.size(); i++) {
            addressData.add(data.ContactList.get(i).ContactName + ":" + data.ContactList.get(i).ConatctCellPhone);
        }

        // Needed because the list was changed in place and the adapter is not told otherwise.
        adapter.notifyDataSetChanged();
    }


    public static void start(Context context, String orderId, int where) {
        Intent starter = new Intent(context, TakeingOrderDetailActivity.class);
        starter.putExtra("orderId", orderId);
        starter.putExtra("where", where);
        context.startActivity(starter);
    }

    /**
     * Use this overload when where is 1, since only then does the activity take ReceiverId from
     * the intent.
     */
    public static void start(Context context, String orderId, int where, String ReceiverId) {
        Intent starter = new Intent(context, TakeingOrderDetailActivity.class);
        starter.putExtra("orderId", orderId);
        starter.putExtra("where", where);
        starter.putExtra("ReceiverId", ReceiverId);
        context.startActivity(starter);
    }

    /**
     * These build the same intents as the start overloads without launching them, leaving the
     * start call to the caller. They differ from Activity.getIntent() by their parameters.
     */
    public static Intent getIntent(Context context, String orderId, int where) {
        Intent intent = new Intent(context, TakeingOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("where", where);
        return intent;
    }

    public static Intent getIntent(Context context, String orderId, int where, String ReceiverId) {
        Intent starter = new Intent(context, TakeingOrderDetailActivity.class);
        starter.putExtra("orderId", orderId);
        starter.putExtra("where", where);
        starter.putExtra("ReceiverId", ReceiverId);
        return starter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 10000 reloads through autoRefresh, which runs the refresh
        // listener set in initUI.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onUserLoginSuccess() {
        super.onUserLoginSuccess();
        // Reloads after login so the detail is fetched with the new session.
        smartRefreshLayout.autoRefresh();
    }

    @OnClick({R.id.requstBtn, R.id.cancelOrder, R.id.sureOrder, R.id.RefuseBtn, R.id.AgreeBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.requstBtn:
            case R.id.sureOrder:
                completeOrder();
                break;
            case R.id.RefuseBtn:
                CommonDailog.SureBtnNameDialog(this, "拒绝取消", new CommonDailog.DialogContent() {
                    @Override
                    public void onCall() {
                        showLoading();
                        // The marker is set before the request so the success toast matches this
                        // action.
                        buttonClickType = 4;
                        APIRequester.AgreeCancelReceiveOrder(orderId, ReceiverId, 2);
                    }
                });

                break;
            case R.id.AgreeBtn:
                CommonDailog.SureBtnNameDialog(this, "同意取消", new CommonDailog.DialogContent() {
                    @Override
                    public void onCall() {
                        showLoading();
                        buttonClickType = 3;
                        APIRequester.AgreeCancelReceiveOrder(orderId, ReceiverId, 1);
                    }
                });

                break;
            case R.id.cancelOrder:
                cancelOrder();
                break;
        }
    }

    private String cancelId;
    private String cancelOrderReceiverId;

    /**
     * Cancellation starts by asking the server whether the order is over time. The ids are stored
     * in fields because the reply arrives later in onEventMainThread(ReceiveOrderOverTimeEntity).
     */
    private void cancelOrder() {
        //取消接单操作

        cancelId = data.Id;
        cancelOrderReceiverId = data.ReceiverId;
        APIRequester.IsReceiveOrderOverTime(data.Id, data.ReceiverId);
        showLoading();
    }

    private void completeOrder() {
        //完成订单操作
        buttonClickType = 1;
        CommonDailog.SureBtnNameDialog(this, "确认完成订单", new CommonDailog.DialogContent() {
            @Override
            public void onCall() {
                showLoading();
                // For OrderState YSD only the order id is sent to CompleteOrder; any other state
                // calls ReceiverCompleteOrder with ReceiverId as well.
                if (data.OrderState == Constant.MemberOrderType.YSD) {
                    APIRequester.CompleteOrder(data.Id);
                } else {
                    APIRequester.ReceiverCompleteOrder(data.Id,ReceiverId);
                }
            }
        });
    }

    /**
     * A failed check only shows its message. IsCancel 1 asks for confirmation, sends an empty reason
     * and sets the marker to -1. Otherwise the marker stays 0 and a reason is typed into an input
     * dialog.
     */
    public void onEventMainThread(ReceiveOrderOverTimeEntity entity) {
        dismissLoading();
        // Reset first so the input-dialog path submits with marker 0 and gets the cancel-request
        // toast.
        buttonClickType = 0;
        if (!entity.resultCode.equals("0")) {
            T.showShort(entity.message);
        } else if (entity.data.IsCancel == 1) {
            buttonClickType = -1;
            CommonDailog.NormalDialog(TakeingOrderDetailActivity.this, "经常取消订单会对信誉不太好哦", "是否取消接单?", "确认取消", "放弃", new CommonDailog.DialogContent() {
                @Override
                public void onCall() {
                    showLoading();
                    APIRequester.ApplyCancelReceiveOrder(cancelId, cancelOrderReceiverId, "");
                }
            });
        } else {
            CommonDailog.inputDialog(TakeingOrderDetailActivity.this, "取消订单", "", "请输入取消订单理由", new CommonDailog.InputDialogContent() {
                @Override
                public void onCall(String name) {
                    showLoading();
                    APIRequester.ApplyCancelReceiveOrder(cancelId, cancelOrderReceiverId, name);
                }
            });
        }
    }

    /**
     * Shared by every update action, with buttonClickType choosing the toast. On success it hides
     * cancelAppLayout and reloads the detail with the loading view shown again, so setValue
     * redraws the views for the new state.
     */
    public void onEventMainThread(UpdateSuccessEntity entity) {
        dismissLoading();
        if (entity.resultCode.equals("0")) {
            if (buttonClickType == -1) {
                T.showShort("取消成功");
            } else if (buttonClickType == 0) {
                T.showShort("取消申请提交成功,等待发单员审核");
            } else if (buttonClickType == 1) {
                T.showShort("订单提交完成");
            } else if (buttonClickType == 2) {
                T.showShort("接单成功");
            } else if (buttonClickType == 3) {
                T.showShort("同意取消订单成功");
            } else if (buttonClickType == 4) {
                T.showShort("拒绝取消订单成功");
            } else if (buttonClickType == 5) {
                T.showShort("评论成功");
            }
            cancelAppLayout.setVisibility(View.GONE);
            showLoading();
            APIRequester.GetOrderReceiveDetail(orderId, ReceiverId);
        } else {
            T.showShort(entity.message);
        }
    }

}
