/*
 * Shows one order's details fetched by id and offers the single action (take, cancel or complete)
 * or the comment form that fits the viewer and the order's state. onCreate reads the order id and
 * the "where" extra, and initUI requests the detail through APIRequester. The reply arrives as an
 * OrderDetailEntity in onEventMainThread, which stores it in data and fills the views through
 * setValue. A click sets buttonClickType before sending its request; the UpdateSuccessEntity
 * handler reads the value set last to pick its message, and then reloads the detail.
 * Pull-to-refresh, a login, and a result with request code 10000 also reload it.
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
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseBackTitleActivity {
    //我的接单id
    private String ReceiverId;
    /**
     * Static, so one value is shared by every instance and is set outside this class; setValue
     * compares it with 0 and 1 to decide which complete-order branch applies.
     */
    public static int UserType = 0;

    /**
     * Mode from the intent extra: 0, also used when the extra is absent, is the buyer view; 1 is
     * the order-taker view, where setValue offers the take button.
     */
    private int where;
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
    @BindView(R.id.ServiceTitleTv)
    TextView ServiceTitleTv;
    @BindView(R.id.serverFee)
    TextView serverFee;
    @BindView(R.id.reward)
    TextView reward;
    @BindView(R.id.cancelReason)
    TextView cancelReason;
    @BindView(R.id.addressRecyclerView)
    RecyclerView addressRecyclerView;
    /**
     * One "name:phone" string per contact. The list is handed to the adapter once in initUI, and
     * setValue clears and refills it before calling notifyDataSetChanged.
     */
    private ArrayList addressData = new ArrayList();
    @BindView(R.id.requstBtn)
    Button requstBtn;
    @BindView(R.id.cancelOrder)
    Button cancelOrder;
    @BindView(R.id.sureOrder)
    Button sureOrder;
    @BindView(R.id.buttonLayout)
    LinearLayout buttonLayout;
    @BindView(R.id.cancelAppLayout)
    LinearLayout cancelAppLayout;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.CompleteTimeStr)
    TextView CompleteTimeStr;
    @BindView(R.id.CompleteTime)
    TextView CompleteTime;
    @BindView(R.id.commentLayout)
    LinearLayout commentLayout;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    @BindView(R.id.commentEt)
    EditText commentEt;
    @BindView(R.id.commentBtn)
    Button commentBtn;
    private String orderId;
    /**
     * Latest detail from a successful load; null until the first good reply, and the click dialogs
     * read data.Id and data.ReceiverId from it.
     */
    private OrderDetailEntity.Data data;
    private RecyclerView.Adapter adapter;
    /**
     * Chosen by setValue; onViewClicked routes requstBtn on it, with 0 taking, 1 cancelling and
     * any other value completing, and completeOrder then tells 2 from 3.
     */
    private int OrderTypeInt = 0;//0是接单1是取消订单2、3是完成订单
    /**
     * Read back by the UpdateSuccessEntity handler to choose the toast, and to decide whether to
     * leave the screen (value 2) or reload.
     */
    private int buttonClickType = 0;//0是取消订单1是完成订单2是接单3是同意4是拒绝5是评论订单
    /**
     * Once true, setValue skips the whole block that picks and shows requstBtn.
     */
    private boolean jiedanComplete;// 是否是接单完成进入

    /**
     * ButterKnife.bind must follow setContentView so the bound ids exist; ReceiverId falls back to
     * "", which takinglOrder treats as not being an order-taker.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        ReceiverId = SP.get("ReceiverId", "").toString();
        where = getIntent().getIntExtra("where", 0);//0是买家1是接单员
        orderId = getIntent().getStringExtra("orderId");
        setHaveHead();
        setTitle("订单详情");
        initUI();
    }

    private void initUI() {
        RecycleSetting.setLinearlayout(this, addressRecyclerView);
        addressRecyclerView.setAdapter(adapter = new AddAddressManAdapter(this, addressData));
        // The loading indicator is dismissed in the OrderDetailEntity handler whichever result
        // comes back.
        showLoading();
        APIRequester.GetOrderDetail(orderId);
        // Pull-to-refresh re-requests the same order id; the reply handler calls finishRefresh to
        // end the animation.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                APIRequester.GetOrderDetail(orderId);
            }
        });
        // Only pull-down refresh is used; there is no paging here.
        smartRefreshLayout.setEnableLoadmore(false);
    }


    /**
     * Result code "0" means success and replaces data; any other code shows the server message and
     * leaves the old data and views as they were. Both paths stop the spinner and the refresh
     * animation first.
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
     * On success a take (type 2) sets jiedanComplete, closes this screen and opens
     * TakeingOrderDetailActivity with mode 0, returning before the reload. The other types show
     * their toast, hide cancelAppLayout and reload the detail so the views show the new state.
     */
    public void onEventMainThread(UpdateSuccessEntity entity) {
        dismissLoading();
        if (entity.resultCode.equals("0")) {
            if (buttonClickType == 0) {
                T.showShort("确认取消订单");
            } else if (buttonClickType == 1) {
                T.showShort("确认完成订单");
            } else if (buttonClickType == 2) {
                jiedanComplete = true;
                T.showShort("接单成功");
                this.finish();
                TakeingOrderDetailActivity.start(this, orderId, 0);
                return;
            } else if (buttonClickType == 3) {
                T.showShort("同意取消成功");
            } else if (buttonClickType == 4) {
                T.showShort("拒绝取消成功");
            } else if (buttonClickType == 5) {
                T.showShort("评价成功");
            }
            cancelAppLayout.setVisibility(View.GONE);
            showLoading();
            APIRequester.GetOrderDetail(orderId);
        } else {
            T.showShort(entity.message);
        }
    }

    private void setValue(OrderDetailEntity.Data data) {
        // The service title and the take-type text appear only when OrderType is 1.
        ViewStatusUtils.customVisible(data.OrderType == 1, ServiceTitleTv);
        ViewStatusUtils.customVisible(data.OrderType == 1, takeType);
        // Hidden first, so it stays hidden unless a branch below shows it; for example a buyer
        // view with UserType 1 and state YSD matches no branch.
        requstBtn.setVisibility(View.GONE);
        // Without braces this if governs the whole if/else below, so after a successful take no
        // action button is set up.
        if (!jiedanComplete)
            //接单员待接单 接单
            if (where == 1) {
                OrderTypeInt = 0;
                requstBtn.setText("接单");
                requstBtn.setVisibility(View.VISIBLE);
            } else {
                //待接单 取消
                if (data.State == Constant.MemberOrderType.DJD) {
                    OrderTypeInt = 1;
                    requstBtn.setText("取消订单");
                    requstBtn.setVisibility(View.VISIBLE);
                }
                //用户已支付 并派送 完成
                else if (UserType == 0 && data.State == Constant.MemberOrderType.YSD) {
                    OrderTypeInt = 2;
                    requstBtn.setText("完成订单");
                    requstBtn.setVisibility(View.VISIBLE);
                }
                //对接单员 已接单 完成
                else if (UserType == 1 && data.State == Constant.MemberOrderType.YJD) {
                    OrderTypeInt = 3;
                    requstBtn.setText("完成订单");
                    requstBtn.setVisibility(View.VISIBLE);
                }
            }
        // Treats every state code at or above YWC as finished, showing the completion time; the
        // comment area appears only for exactly YWC.
        if (data.State >= Constant.MemberOrderType.YWC) {
            CompleteTimeStr.setVisibility(View.VISIBLE);
            CompleteTime.setVisibility(View.VISIBLE);
            // A timestamp with a T between date and time is shown with a space instead; a null or
            // empty value shows as empty text.
            CompleteTime.setText(TextUtils.isEmpty(data.FinishTime) ? "" : data.FinishTime.replace("T", " "));
            if (data.State == Constant.MemberOrderType.YWC) {
                commentLayout.setVisibility(View.VISIBLE);
                // An existing comment makes the form read-only, showing its score and text;
                // without one the bar and text are editable and the submit button appears.
                if (data.comment != null) {
                    commentEt.setEnabled(false);
                    ratingBar.setIsIndicator(true);
                    commentBtn.setVisibility(View.GONE);
                    ratingBar.setRating(data.comment.Score);
                    commentEt.setText(data.comment.Content);
                } else {
                    commentEt.setEnabled(true);
                    ratingBar.setIsIndicator(false);
                    commentBtn.setVisibility(View.VISIBLE);
                }
            }
        }
        orderNo.setText(data.Id);
        Time.setText(TextUtils.isEmpty(data.CreateTime) ? "" : data.CreateTime.replace("T", " "));
        orderType.setText(data.OrderStateStr);
        takeType.setText(Constant.getOrderContentType(data.OrderContentType));
        endTime.setText(TextUtils.isEmpty(data.EndTime) ? "" : data.EndTime.replace("T", " "));
        serverType.setText(data.OrderType == 1 ? "极速送货" : "顺路带");
        serverDetail.setText(data.OrderContent);
        serverFee.setText(data.ServiceAmount + "元");
        reward.setText(data.TipsAmount + "元");
        sendAddress.setText(data.DeliverAddress);
        PickupAddress.setText(data.PickupAddress);
        Num.setText(data.CountConatct);
        school.setText(data.SchoolName);
        // Rebuilt from scratch on each load, so repeated refreshes do not duplicate rows; two
        // contacts give exactly two "name:phone" rows.
        addressData.clear();
        for (int i = 0; i < data.ContactList.size(); i++) {
            addressData.add(data.ContactList.get(i).ContactName + ":" + data.ContactList.get(i).ConatctCellPhone);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets no "where" extra, so onCreate falls back to 0, the buyer view.
     */
    public static void start(Context context, String orderId) {
        Intent starter = new Intent(context, OrderDetailActivity.class);
        starter.putExtra("orderId", orderId);
        context.startActivity(starter);
    }

    public static void start(Context context, String orderId, int where) {
        Intent starter = new Intent(context, OrderDetailActivity.class);
        starter.putExtra("orderId", orderId);
        starter.putExtra("where", where);
        context.startActivity(starter);
    }

    /**
     * Same extras as start, but returns the Intent so the caller can launch it, for example for a
     * result.
     */
    public static Intent getIntent(Context context, String orderId, int where) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("where", where);
        return intent;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 with RESULT_OK refreshes; autoRefresh fires the refresh
        // listener, which reloads the detail.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onUserLoginSuccess() {
        super.onUserLoginSuccess();
        // Reloads after a login so the view reflects the signed-in user.
        smartRefreshLayout.autoRefresh();
    }


    @OnClick({R.id.requstBtn, R.id.RefuseBtn, R.id.AgreeBtn, R.id.commentBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //评论
            case R.id.commentBtn:
                // The rating goes out as the float's string form, so 3.5 stars sends "3.5";
                // buttonClickType is set first so the reply shows the comment toast.
                String comment = commentEt.getText().toString().trim();
                String rating = ratingBar.getRating() + "";
                buttonClickType = 5;
                APIRequester.Comment(comment, orderId, rating);
                break;
            case R.id.requstBtn:
                if (OrderTypeInt == 0) {
                    takinglOrder();
                } else if (OrderTypeInt == 1) {
                    cancelOrder();
                } else {
                    completeOrder();
                }
                break;
            case R.id.RefuseBtn:
                //拒绝
                CommonDailog.SureBtnNameDialog(this, "拒绝取消", new CommonDailog.DialogContent() {
                    @Override
                    public void onCall() {
                        showLoading();
                        buttonClickType = 4;
                        APIRequester.AgreeCancelReceiveOrder(data.Id, data.ReceiverId, 2);
                    }
                });
                break;
            case R.id.AgreeBtn:
                //同意
                CommonDailog.SureBtnNameDialog(this, "同意取消", new CommonDailog.DialogContent() {
                    @Override
                    public void onCall() {
                        showLoading();
                        buttonClickType = 3;
                        APIRequester.AgreeCancelReceiveOrder(data.Id, data.ReceiverId, 1);
                    }
                });
                break;
        }
    }


    private void cancelOrder() {
        // Set before the dialog opens, so the value becomes 0 even if the user backs out.
        buttonClickType = 0;

        CommonDailog.SureBtnNameDialog(this, "取消订单", new CommonDailog.DialogContent() {
            @Override
            public void onCall() {
                showLoading();
                APIRequester.CancelOrder(data.Id);
            }
        });
    }

    private void completeOrder() {
        buttonClickType = 1;
        // Value 2, from the UserType 0 branch, completes with the order id alone; value 3 also
        // sends this user's ReceiverId.
        if (OrderTypeInt == 2) {
            CommonDailog.NormalDialog(this, "确认完成订单", "", "确认", "未完成", new CommonDailog.DialogContent() {
                @Override
                public void onCall() {
                    showLoading();
                    APIRequester.CompleteOrder(data.Id);

                }
            });
        } else {
            CommonDailog.NormalDialog(this, "确认完成订单", "", "确认", "未完成", new CommonDailog.DialogContent() {
                @Override
                public void onCall() {
                    showLoading();
                    APIRequester.ReceiverCompleteOrder(data.Id, ReceiverId);
                }
            });
        }
    }

    /**
     * ReceiverId is checked only after the user confirms; an empty id shows a toast and sends no
     * request.
     */
    private void takinglOrder() {
        buttonClickType = 2;

        CommonDailog.NormalDialog(this, "接单后5分钟内可取消接单\n请尽快完成订单", "", "确认接单", "放弃", new CommonDailog.DialogContent() {
            @Override
            public void onCall() {
                if (TextUtils.isEmpty(ReceiverId)) {
                    T.showShort("您不是接单员，不能接单");
                } else {
                    showLoading();
                    APIRequester.ReceiveOrder(data.Id, ReceiverId);
                }

            }
        });
    }
}
