/*
 * Shows a receiver's order lists for delivery type 1 or 2, taken from the intent, and switches
 * between a waiting list and a received list with content filters, sort toggles, pull-to-refresh
 * and load-more. Radio changes, clicks and swipes all lead to refresh, which sets Page and calls
 * APIRequester. The answers come back through the onEventMainThread overloads for OrderListEntity,
 * UpdateSuccessEntity, ReceiveOrderOverTimeEntity and ErrorEvent. Filter state (ContentType,
 * Cancel, OrderTypeInt, Sort) is kept in fields that refresh reads, so it must be set before
 * refresh runs. buttonClickType records which action the next UpdateSuccessEntity answers.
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
import android.widget.Button;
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
import com.jallerex.android.common.tools.CommonDailog;
import com.jallerex.android.common.tools.ImageHellper;
import com.jallerex.android.common.tools.RecycleSetting;
import com.jallerex.android.ui.adapter.OrderListAdapter;
import com.jallerex.android.ui.bean.OrderListEntity;
import com.jallerex.android.ui.bean.ReceiveOrderOverTimeEntity;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

import java.util.ArrayList;

/**
 * Acts as the checked-change listener for typeRadioGroup and TakeGoingRadio, and as the adapter's
 * callback for the per-order cancel, complete, take and detail actions.
 */
public class OrderListActivity extends BaseBackTitleActivity implements RadioGroup.OnCheckedChangeListener,OrderListAdapter.OrderCallback {


    @BindView(R.id.typeRadioGroup)
    RadioGroup typeRadioGroup;
    @BindView(R.id.WaitingRadio)
    RadioButton WaitingRadio;
    @BindView(R.id.ReceivedRadio)
    RadioButton ReceivedRadio;
    @BindView(R.id.TakeOrderRadio)
    RadioButton TakeOrderRadio;
    @BindView(R.id.TakeGoingRadio)
    RadioGroup TakeGoingRadio;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.takeoutRadio)
    RadioButton takeoutRadio;

    @BindView(R.id.defaultSortRadio)
    RadioButton defaultSortRadio;

    @BindView(R.id.cancelApplyRadio)
    RadioButton cancelApplyRadio;

    @BindView(R.id.otherRadio)
    RadioButton otherRadio;


    @BindView(R.id.sortRadioGroup)
    RadioGroup sortRadioGroup;

    @BindView(R.id.timeSortRadio)
    RadioButton timeSortRadio;

    @BindView(R.id.serverfeeSortRadio)
    RadioButton serverfeeSortRadio;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;



    @BindView(R.id.orderTypeGroup)
    RadioGroup orderTypeGroup;

    @BindView(R.id.buttonLayout)
    LinearLayout buttonLayout;

    @BindView(R.id.closeOrderBtn)
    Button closeOrderBtn;

    @BindView(R.id.startOrderBtn)
    Button startOrderBtn;




    /**
     * Backing list handed to the adapter; it is only changed in place (cleared or appended), so
     * the adapter keeps seeing the same instance.
     */
    private ArrayList<OrderListEntity.Data> arrayList=new ArrayList<>();
    /**
     * Sent only with the waiting-list request; the received-list request does not use it.
     */
    private String SchoolId;
    private String ReceiverId;



    private int type=0;//1 极速带 2顺路带
    private int ContentType=0;//0:全部 1外卖 2 快递 3 其他
    /**
     * Sent to the received-list request as a string, so 0 or 1 becomes "0" or "1".
     */
    private int Cancel;//1 查询取消订单
    private int IsRemind;//1 开启接单提醒

    private OrderListAdapter adapter;
    private boolean Sort=false;//false 降序  true 升序
    /**
     * Set by refresh and read when the list arrives: true replaces the list with page 1, false
     * appends the next page.
     */
    private boolean isRefresh=true;
    /**
     * When true, the activity opens on the received tab instead of the waiting tab.
     */
    private boolean mainInto;
    private boolean isCancel;

    /**
     * Click counters for the two sort buttons; clicking one resets the other, so switching columns
     * always starts ascending again.
     */
    int clickServiceCount=0;
    int clickTimeCount=0;

    RadioGroup.OnCheckedChangeListener listener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            buttonLayout.setVisibility(View.GONE);
            if (checkedId==R.id.WaitingRadio){
                setVisible();
                adapter.setWhere(0);
                if (type==1){
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }else if (checkedId==R.id.ReceivedRadio){
                setVisible();
                adapter.setWhere(1);
            }
            if (type==1){
                ContentType=1;
            }else {
                ContentType=0;
            }
            refresh(false);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorderlist);
        ButterKnife.bind(this);
        // Stays 0 when the extra is missing; 0 falls into the type-2 branches that test type==1.
        type=getIntent().getIntExtra("type",0);
        mainInto=getIntent().getBooleanExtra("mainInto",false);
        isCancel=getIntent().getBooleanExtra("isCancel",false);
        IsRemind=(int)SP.get("IsRemindReceive",0);
        // A non-empty ChooseSchoolId wins; otherwise the stored SchoolId is used.
        SchoolId=TextUtils.isEmpty(SP.get("ChooseSchoolId","").toString())?SP.get("SchoolId","").toString():SP.get("ChooseSchoolId","").toString();
        ReceiverId=SP.get("ReceiverId","").toString();
        RecycleSetting.setLinearlayout(this,recyclerView);
        recyclerView.setAdapter(adapter=new OrderListAdapter(this,arrayList,this));
        adapter.setType(type);

        typeRadioGroup.setOnCheckedChangeListener(this);
        TakeGoingRadio.setOnCheckedChangeListener(this);
        setHaveHead();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh(false);
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refresh(true);
            }
        });


        // The remind buttons appear only for type 1 with a ReceiverId other than "0". Their labels
        // follow the stored IsRemindReceive flag, 0 meaning reminders are off.
        if (type==2||ReceiverId.equals("0")){
            buttonLayout.setVisibility(View.GONE);
        }else{
            buttonLayout.setVisibility(View.VISIBLE);
            if ((int)SP.get("IsRemindReceive",0)==0){
                closeOrderBtn.setText("已停止提醒");
                startOrderBtn.setText("开启提醒");
            }else{
                closeOrderBtn.setText("取消提醒");
                startOrderBtn.setText("推送提醒中");
            }
        }


        // Without a usable ReceiverId, the method returns before the title is set and before any
        // tab is checked, so no list is ever requested.
        if (TextUtils.isEmpty(ReceiverId)||ReceiverId.equals("0")){
            T.showShort("请先申请接单员");
            return;
        }
        showLoading();
        if (type==1){
            setTitle("极速带");
        }else{

            setTitle("顺路带");
        }
        // setChecked does not fire @OnClick. For type 2 the first load comes from setWaitingRadio.
        // For type 1 it comes from setVisible checking takeoutRadio, which calls onCheckedChanged.
        // With isCancel, the received tab is checked first, so the cancel filter's refresh goes to
        // the received list; the filter is checked after setVisible, which resets it.
        if (mainInto){
            ReceivedRadio.setChecked(true);
            adapter.setWhere(1);
            buttonLayout.setVisibility(View.GONE);
        }else{
            WaitingRadio.setChecked(true);
            if (type==2){
                setWaitingRadio();
            }
        }
        setVisible();
        if (isCancel){
            cancelApplyRadio.setChecked(true);
        }




    }

    /**
     * Sets which filter rows are visible for the current type and tab, and resets the filter's
     * checked button. RadioButton.setChecked only notifies the group when the state actually
     * changes, so this method starts a load only if the checked filter was different.
     */
    private void setVisible(){
        if (type==1){
            takeoutRadio.setChecked(true);
            typeRadioGroup.setVisibility(View.VISIBLE);
            // For type 1, the cancel-apply filter is offered only on the received tab, and
            // otherRadio swaps its background to match.
            if (!WaitingRadio.isChecked()){
                otherRadio.setBackgroundResource(R.drawable.select_yellow_radio_center);
                cancelApplyRadio.setVisibility(View.VISIBLE);
            }else  {
                otherRadio.setBackgroundResource(R.drawable.select_topic_radio_right);
                cancelApplyRadio.setVisibility(View.GONE);
            }

        }else{


            // Type 2 shows the sort row on the waiting tab and the TakeGoingRadio filter group on
            // the received tab.
            if (WaitingRadio.isChecked()){
                sortRadioGroup.setVisibility(View.VISIBLE);
                TakeGoingRadio.setVisibility(View.GONE);
                defaultSortRadio.setChecked(true);
            }else{
                sortRadioGroup.setVisibility(View.GONE);
                TakeGoingRadio.setVisibility(View.VISIBLE);
                TakeOrderRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onEventMainThread(ErrorEvent entity) {
        super.onEventMainThread(entity);
        // A failed load-more asks for the same page again.
        if (smartRefreshLayout.isLoading())
            --Page;
        // Stops both spinners so the layout can accept the next pull or load.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
    }

    /**
     * The waiting and received radios are handled here as clicks rather than through their group's
     * listener, so checking them in code does not reload anything.
     */
    @OnClick({R.id.serverfeeSortRadio,R.id.timeSortRadio,R.id.WaitingRadio,R.id.ReceivedRadio,R.id.defaultSortRadio,R.id.closeOrderBtn,R.id.startOrderBtn,})
    public void onViewClicked(View view){
        switch (view.getId()) {
            case R.id.closeOrderBtn://取消提醒
                // Local IsRemind guards the request, so a repeated press only shows a toast.
                if (IsRemind == 0) {
                    T.showShort("当前接单已经设置为不提醒，无需重复操作");
                    return;
                }
                CommonDailog.SureBtnNameDialog(this, "是否关闭提醒", new CommonDailog.DialogContent() {
                    @Override
                    public void onCall() {
                        // The local flag, the stored value and the button labels change only when
                        // UpdateSuccessEntity reports success with type 4 or 5.
                        buttonClickType = 4;
                        APIRequester.UpdateRemindReceive(ReceiverId, 0);
                    }
                });
                break;
            case R.id.startOrderBtn://开启提醒
                if (IsRemind == 1) {
                    T.showShort("当前接单已经设置为提醒，无需重复操作");
                    return;
                }
                CommonDailog.SureBtnNameDialog(this, "是否开启提醒", new CommonDailog.DialogContent() {
                    @Override
                    public void onCall() {
                        buttonClickType = 5;
                        APIRequester.UpdateRemindReceive(ReceiverId, 1);
                    }
                });

                break;
            case R.id.WaitingRadio:
                setWaitingRadio();
                break;
            case R.id.ReceivedRadio:
                setReceivedRadio();
                break;
            case R.id.defaultSortRadio://默认
                Sort = false;
                refresh(false);
                break;
            case R.id.serverfeeSortRadio://价格排序
                // Trace: the first fee click has clickServiceCount 0, so Sort is true (ascending,
                // up icon); the second has count 1, so Sort is false (down icon); the pattern
                // alternates from there.
                serverfeeSortRadio.setChecked(true);
                clickTimeCount = 0;
                // Sort is shared by both columns; refresh picks the column from which sort radio
                // is checked.
                Sort = (clickServiceCount % 2 == 0);
                ImageHellper.setDrawbleIcon(this, timeSortRadio, R.mipmap.icon_paixu);
                if (Sort) {
                    ImageHellper.setDrawbleIcon(this, serverfeeSortRadio, R.mipmap.icon_up_sort);
                } else {
                    ImageHellper.setDrawbleIcon(this, serverfeeSortRadio, R.mipmap.icon_down_sort);
                }
                clickServiceCount++;
                refresh(false);
                break;
            case R.id.timeSortRadio://时间排序
                timeSortRadio.setChecked(true);
                clickServiceCount = 0;
                Sort = (clickTimeCount % 2 == 0);
                ImageHellper.setDrawbleIcon(this, serverfeeSortRadio, R.mipmap.icon_paixu);
                if (Sort) {
                    ImageHellper.setDrawbleIcon(this, timeSortRadio, R.mipmap.icon_up_sort);
                } else {
                    ImageHellper.setDrawbleIcon(this, timeSortRadio, R.mipmap.icon_down_sort);
                }
                clickTimeCount++;
                refresh(false);
                break;

        }

    }


    /**
     * Used for clicks on the waiting tab and for the first type-2 load. It shows the remind
     * buttons only for type 1, and resets the content type to 1 for type 1 or 0 for type 2 before
     * reloading page 1.
     */
    private void setWaitingRadio(){
        if (type==1){
            buttonLayout.setVisibility(View.VISIBLE);
        }else{
            buttonLayout.setVisibility(View.GONE);
        }

        adapter.setWhere(0);
        setVisible();
        if (type==1){
            ContentType=1;
        }else {
            ContentType = 0;
        }

        refresh(false);
    }

    /**
     * Hides the remind buttons on the received tab and reloads page 1 with the same content-type
     * reset.
     */
    private void setReceivedRadio(){
        buttonLayout.setVisibility(View.GONE);
        setVisible();
        adapter.setWhere(1);
        if (type==1){
            ContentType=1;
        }else {
            ContentType = 0;
        }
        refresh(false);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // All three filters are cleared first, so only the checked option applies. Any id not
        // listed, such as TakeOrderRadio, leaves a plain unfiltered query.
        Cancel=0;
        ContentType=0;
        OrderTypeInt=0;
        switch (checkedId){
            case R.id.otherRadio://其他
                ContentType=3;
                break;
            case R.id.takeoutRadio://外卖
                ContentType=1;
                break;
            case R.id.expressDeliverRadio:
                ContentType=2;
                break;
            case R.id.CancelRadio:
            case R.id.cancelApplyRadio:
                // Both cancel filters ask the received list for cancelled orders. OrderTypeInt 3
                // is passed on to the adapter when the list arrives.
                OrderTypeInt=3;
                Cancel=1;
                break;
            default:
                break;
        }
        refresh(false);
    }

    /**
     * isload true advances Page for load-more; false restarts at page 1 and marks the reply to
     * replace the list.
     */
    private void refresh(boolean isload){
        isRefresh=!isload;
        if(isload){
            ++Page;
        }else {
            Page = 1;
        }
        // The tab is read from WaitingRadio's state, so it must be checked before refresh is
        // called.
        if (WaitingRadio.isChecked()){
            int Column;
            // Column 1 sorts by service fee; the time and default sort both send column 2, and
            // they differ only in Sort.
            if(serverfeeSortRadio.isChecked()){
                Column=1;
            }else{
                Column=2;
            }
            APIRequester.WaitingReceiveOrderList(SchoolId,ReceiverId,type,ContentType,Column,Sort,Page);
        }else{
            // The received list always sends column 2 with Sort false, whatever the sort buttons
            // show.
            APIRequester.ReceivedOrderList(ReceiverId,""+Cancel,type,ContentType,2,false,Page);
        }

    }

    /**
     * Kept between cancelOrder and the ReceiveOrderOverTimeEntity reply, because the cancel
     * request is sent from a dialog shown later.
     */
    private String cancelId;
    private String cancelOrderReceiverId;

    @Override
    public void cancelOrder(String id,int pos) {
        cancelId=id;
        // pos must be a valid index into arrayList; the receiver is taken from the order itself,
        // not from this activity's ReceiverId.
        cancelOrderReceiverId=arrayList.get(pos).ReceiverId;
        APIRequester.IsReceiveOrderOverTime(cancelId,cancelOrderReceiverId);
        showLoading();
    }

    public void onEventMainThread(ReceiveOrderOverTimeEntity entity){
        dismissLoading();
        // Reset to 0 before branching, so the later UpdateSuccessEntity shows the review-pending
        // message unless IsCancel is 1, which sets -1.
        buttonClickType=0;
        if (!entity.resultCode.equals("0")){
            T.showShort(entity.message);
        }else if (entity.data.IsCancel==1){
            buttonClickType=-1;
            CommonDailog.NormalDialog(this, "经常取消订单会对信誉不太好哦", "是否取消接单?", "确认取消", "放弃", new CommonDailog.DialogContent() {
                @Override
                public void onCall() {
                    showLoading();
                    APIRequester.ApplyCancelReceiveOrder(cancelId,cancelOrderReceiverId,"");
                }
            });
        }else{
            //取消接单原因
            CommonDailog.inputDialog(this, "取消订单", "", "请输入取消订单理由", new CommonDailog.InputDialogContent() {
                @Override
                public void onCall(String name) {
                    showLoading();
                    APIRequester.ApplyCancelReceiveOrder(cancelId,cancelOrderReceiverId,name);
                }
            });

        }
    }

    @Override
    public void completeOrder(String id) {
        // buttonClickType is set when the dialog opens, not when it is confirmed, so backing out
        // still leaves it at 1.
        buttonClickType=1;
        CommonDailog.NormalDialog(this, "确认完成订单", "", "确认", "未完成", new CommonDailog.DialogContent() {
            @Override
            public void onCall() {
                showLoading();
                APIRequester.ReceiverCompleteOrder(id,ReceiverId);
            }
        });
    }

    @Override
    public void takingOrder(String id) {
        // Set to 2 before the dialog, like the other actions, so a success reply shows the
        // taking-order toast.
        buttonClickType=2;
        CommonDailog.NormalDialog(this, "接单后5分钟内可取消接单\n请尽快完成订单", "", "确认接单", "放弃", new CommonDailog.DialogContent() {
            @Override
            public void onCall() {
                // This guard runs only after confirmation. onCreate returns early for an empty
                // ReceiverId, so no list is loaded in that case.
                if (TextUtils.isEmpty(ReceiverId)){
                    T.showShort("您不是接单员，不能接单");
                    return;
                }
                showLoading();
                APIRequester.ReceiveOrder(id,ReceiverId);
            }
        });

    }


    @Override
    public void lookOrderDetail(String id,int pos) {
        // Waiting orders open OrderDetailActivity with mode 1; all others open
        // TakeingOrderDetailActivity with mode 0.
        if (WaitingRadio.isChecked()){
            OrderDetailActivity.start(this,id,1);
        }else{
            TakeingOrderDetailActivity.start(this,id,0);
        }
    }

    /**
     * Action tag for UpdateSuccessEntity: -1 and 0 are the two cancel outcomes, 1 is complete, 2
     * is take, 4 turns reminders off and 5 turns them on. Other values only trigger the refresh.
     */
    int buttonClickType=0;
    public void onEventMainThread(UpdateSuccessEntity entity){
        dismissLoading();
        // Only resultCode "0" counts as success; any other code shows the server message and
        // leaves state and list untouched.
        if (entity.resultCode.equals("0")){
            if (buttonClickType==-1){
                T.showShort("取消成功");
            }else if (buttonClickType==0){
                T.showShort("取消申请提交成功,等待发单员审核");
            }else if (buttonClickType==1){
                T.showShort("订单提交完成");
            }else if (buttonClickType==2){
                T.showShort("接单成功");
            }else if (buttonClickType==4){
                // The new flag is saved through SP, so the next onCreate picks up the same button
                // labels.
                IsRemind = 0;
                SP.put("IsRemindReceive", IsRemind);
                closeOrderBtn.setText("已停止提醒");
                startOrderBtn.setText("开启提醒");
                T.showShort("已停止提醒");
            }else if (buttonClickType==5){
                IsRemind = 1;
                SP.put("IsRemindReceive", IsRemind);
                closeOrderBtn.setText("取消提醒");
                startOrderBtn.setText("推送提醒中");
                T.showShort("推送提醒中");
            }
            // Every success reloads page 1 of the current tab, so a taken, completed or cancelled
            // order drops out or moves.
            refresh(false);
        }else{
            T.showShort(entity.message);
        }
    }
    /**
     * Set only by onCheckedChanged; it is handed to the adapter with every list reply.
     */
    private int OrderTypeInt=0;
    /**
     * Both spinners are stopped before resultCode is checked, so a failed reply does not leave
     * them running.
     */
    public void onEventMainThread(OrderListEntity entity){
        dismissLoading();
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
        if (entity.resultCode.equals("0")){
            // Page 1 replaces the old rows, and later pages are appended. Duplicates across pages
            // are not filtered.
            if (isRefresh){
                arrayList.clear();
            }
            arrayList.addAll(entity.data);
            adapter.setOrderType(OrderTypeInt);
            adapter.notifyDataSetChanged();
        }else{
            T.showShort(entity.errors);
        }
    }

    /**
     * The type extra should be 1 or 2. mainInto and isCancel default to false, so the activity
     * opens on the waiting tab.
     */
    public static void start(Context context, int type){
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Always opens type 1; mainInto true lands on the received tab.
     */
    public static void start(Context context, boolean mainInto){
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("mainInto", mainInto);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    /**
     * Builds the type-1 intent without starting it. isCancel true also checks the cancel filter
     * after setup.
     */
    public static Intent getIntent(Context context, boolean mainInto,boolean isCancel){
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("mainInto", mainInto);
        intent.putExtra("isCancel", isCancel);
        intent.putExtra("type", 1);
        return intent ;
    }
}
