/*
 * Collects an errand order (school, dorm building, pickup and delivery addresses, service type,
 * content type, contacts, tip, coupon and an optional end time), keeps its total up to date,
 * creates the order on the server and then starts payment. onCreate fires the site-config,
 * login-check and school requests, and their replies arrive in the onEventMainThread handlers,
 * which fill the dropdown lists and coupons. The shared field type records which dropdown was
 * opened, so onItemClick knows what a tapped row means. setOrderAmount is the single place where
 * fee, tip and coupon are combined; the tip dialog, coupon list, contact picker and service-type
 * choice all call it. Payment runs checkPay, then the pay-type dialog, then onBack (CreateOrder),
 * then the RechargeEntity reply, then onPay, and PayHelper reports the outcome through
 * userPaySuccess or userPayFail.
 */
package com.jallerex.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Lists;
import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.SP;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.APICanstanst;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.tools.CommonDailog;
import com.jallerex.android.common.tools.CommonEngnee;
import com.jallerex.android.common.tools.DateUtils;
import com.jallerex.android.common.tools.ImageHellper;
import com.jallerex.android.common.tools.PickerUtils;
import com.jallerex.android.common.tools.RecycleSetting;
import com.jallerex.android.common.view.SpinerPopWindow;
import com.jallerex.android.ui.adapter.AddAddressManAdapter;
import com.jallerex.android.ui.bean.CheckLoginEntity;
import com.jallerex.android.ui.bean.GetDormBuildingsEntity;
import com.jallerex.android.ui.bean.GetMemberCouponEntity;
import com.jallerex.android.ui.bean.GetSchoolsEntity;
import com.jallerex.android.ui.bean.SiteConfigEntity;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;
import com.jallerex.android.ui.dialogfragment.ChoosePayDialogFragment;
import com.jallerex.android.ui.dialogfragment.RewardDialogFragment;
import com.jallerex.android.ui.listener.DialogBack;
import com.caltanex.paylib.PayHelper;
import com.caltanex.paylib.RechargeEntity;
import com.caltanex.paylib.weixin.GetPayInfoListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class PublishActivity extends BaseBackTitleActivity implements DialogBack, AdapterView.OnItemClickListener, CommonDailog.ListDialogContent, ChoosePayDialogFragment.ChoosePayType, PickerUtils.TimeCallBack, GetPayInfoListener {

    @BindView(R.id.looktv)
    RelativeLayout looktv;
    @BindView(R.id.addressRecyclerView)
    RecyclerView addressRecyclerView;
    @BindView(R.id.ChooseSchool)
    TextView ChooseSchool;
    @BindView(R.id.FloorNoTv)
    TextView FloorNoTv;
    @BindView(R.id.PickupAddressEt)
    EditText PickupAddressEt;
    @BindView(R.id.DeliverAddressEt)
    EditText DeliverAddressEt;
    @BindView(R.id.serverDetail)
    EditText serverDetail;
    @BindView(R.id.rewardFee)
    TextView rewardFee;
    @BindView(R.id.serverFee)
    TextView serverFee;
    @BindView(R.id.orderAmountTv)
    TextView orderAmountTv;
    @BindView(R.id.layout7)
    LinearLayout EndTimeLayout;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.ServiceType)
    TextView ServiceType;
    @BindView(R.id.TakeType)
    TextView TakeType;
    @BindView(R.id.TimeTv)
    TextView TimeTv;
    @BindView(R.id.layout2)
    LinearLayout OnWayLayout;
    @BindView(R.id.info2)
    TextView info2;
    @BindView(R.id.layout3)
    LinearLayout OrderContentLayout;
    @BindView(R.id.couponNum)
    TextView couponNum;
    @BindView(R.id.chooseCoupon)
    RadioButton chooseCoupon;

    /**
     * Dropdowns for school, service type, content type and building; the first and fourth are only
     * built once their server lists arrive, and the second and third are built from fixed lists in
     * onCreate.
     */
    private SpinerPopWindow mSpinerPopWindow, mSpinerPopWindow2, mSpinerPopWindow3,mSpinerPopWindow4;
    /**
     * list/idlist and list2/idlist2 are parallel lists of school and building display names and
     * ids; a dropdown position indexes both lists of a pair, so they must be filled together.
     */
    private ArrayList<String> list = new ArrayList<>();
    private ArrayList<String> idlist = new ArrayList<>();
    private ArrayList<String> list2 = new ArrayList<>();
    private ArrayList<String> idlist2 = new ArrayList<>();


    private AddAddressManAdapter addAddressManAdapter;
    private ArrayList<GetMemberCouponEntity.Data> couponData = new ArrayList<>();
    /**
     * One display entry per contact; the service fee is charged once per entry, so the size of
     * this list multiplies the fee.
     */
    private ArrayList<String> connectionData = new ArrayList<>();
    private PickerUtils pickerUtils;
    /**
     * Which dropdown is open: 0 school, 1 service type, 2 content type, 3 building; it is set in
     * onViewClicked before showing a dropdown and read in onItemClick.
     */
    private int type = 0;
    private String TipsAmount, PickupAddress, DeliverAddress, ServiceAmount, EndTime;
    private String  OrderContent;
    private String chooseSchoolId;
    private String CouponId;
    public ArrayList<String> OrderTypeIdlist = Lists.newArrayList("极速送货", "顺路带");
    public ArrayList<String> OrderContentIdlist = Lists.newArrayList("取外卖", "取快递", "其他");
    /**
     * 1-based positions in OrderTypeIdlist and OrderContentIdlist; choosing the second service
     * type sets OrderContentId to 0, because that type hides the content choice.
     */
    private int OrderTypeId = 1;
    private int OrderContentId = 1;
    private CommonDailog commonDailog;
    private String IsSelf = "1";
    /**
     * The coupon value is kept as text because it is sent to CreateOrder as-is; "0" means no
     * coupon, and in that case CouponId is null.
     */
    private String CouponAmount = "0";
    private DialogFragment rewardDialogFragment, choosePayDialogFragment;
    private DecimalFormat df;
    private PayHelper payHelper;
    /**
     * Stays -1 until the pay dialog reports a type in onBack; onPay compares it to decide which
     * payment path to start.
     */
    private int OnlinePayType = -1;
    private String connectValue;
    /**
     * tipandfeeMoney is the total before the coupon, kept so onCall can refuse a coupon larger
     * than it; OrderAmountDouble is what is sent to the server and shown in the pay dialog.
     */
    private double tipandfeeMoney, OrderAmountDouble;
    /**
     * Set on any coupon reply, even a failed one, so a second tap on the coupon row shows the
     * empty message instead of asking the server again.
     */
    private boolean isSuccessGetCoupon;
    private String FloorNo;
    /**
     * Per-contact service fee taken from preferences; it is switched between the speed and direct
     * values when the service type changes.
     */
    private String ServiceMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);

        setHaveHead();
        setTitle("发布");
        CommonEngnee.sharedInstance().resetData();

        RecycleSetting.setLinearlayout(this, addressRecyclerView);
        addressRecyclerView.setAdapter(addAddressManAdapter = new AddAddressManAdapter(this, connectionData));

        APIRequester.GetSiteConfig();
        APIRequester.CheckLogin();
        APIRequester.GetSchools();

        payHelper = new PayHelper();
        pickerUtils = new PickerUtils(this);
        commonDailog = new CommonDailog();

        mSpinerPopWindow2 = new SpinerPopWindow<>(this, OrderTypeIdlist, this);
        mSpinerPopWindow3 = new SpinerPopWindow<>(this, OrderContentIdlist, this);


        // The list starts with the logged-in user as the only contact (name:phone from
        // preferences), so the first total is one fee.
        connectionData.add(SP.get("user_membername", "").toString() + ":" + SP.get("CellPhone", "").toString());
        chooseSchoolId = SP.get("SchoolId", "").toString();
        ChooseSchool.setText(SP.get("SchoolName", "").toString());
        df = new DecimalFormat("0.00");

        ServiceMoney = (String) SP.get(Constant.config.SpeedServiceMoney, "0");
        serverFee.setText("" + ServiceMoney);
        // serverFee has just been set to the per-contact price; setOrderAmount overwrites it with
        // price times contacts (for one contact, "3" becomes 3.0).
        setOrderAmount();

    }

    /**
     * Total = contacts × ServiceMoney + tip − coupon. Example: 2 contacts at "3", tip "2.00" and
     * coupon "1" give fee 6, tipandfeeMoney 8 and a displayed total of 7.00. An empty or malformed
     * ServiceMoney (the direct fee defaults to "") throws NumberFormatException, and the only
     * result is the toast.
     */
    private void setOrderAmount() {
        double tips = 0;
        if (!TextUtils.isEmpty(TipsAmount))
            tips = Double.parseDouble(TipsAmount);

        try {
            double fee = connectionData.size() * Double.parseDouble(ServiceMoney);
            double couponfee = Double.parseDouble(CouponAmount);
            tipandfeeMoney = tips + fee;
            // A coupon the tip plus fee no longer covers is dropped, so the total stays at zero
            // or above.
            if (couponfee > tipandfeeMoney) {
                // onCall(-1) resets CouponAmount to "0" and calls back into this method, which
                // then completes, because a zero coupon can never exceed a non-negative subtotal.
                onCall(-1);
                return;
            }
            OrderAmountDouble = tipandfeeMoney - couponfee;
            serverFee.setText((fee) + "");
            orderAmountTv.setText(getString(R.string.money2, df.format(OrderAmountDouble)));
        } catch (NumberFormatException e) {
            T.showShort("输入金额格式出错");
        }
    }



    /**
     * A non-zero result clears the stored user and sends them to the user tab of MainActivity; on
     * success the schools are fetched again and the coupons are loaded for the first time.
     */
    public void onEventMainThread(CheckLoginEntity entity) {
        if (!entity.resultCode.equals("0")) {
            T.showShort("身份校验失败，请重新登录");
            UserInfoInstance.getInstance().clearUserInfo();
            startActivity(MainActivity.getStartIntent(this, Constant.MainIndex.User));
        } else {
            APIRequester.GetSchools();
            APIRequester.GetMemberCoupon2();
        }
    }

    /**
     * Rebuilds the school dropdown from scratch on every reply, then asks for the buildings of the
     * school kept in chooseSchoolId, which comes from preferences or from the user's last choice.
     */
    public void onEventMainThread(GetSchoolsEntity entity) {
        if (entity.resultCode.equals("0")) {
            list.clear();
            idlist.clear();
            for (int i = 0; i < entity.data.size(); i++) {
                list.add(entity.data.get(i).SchoolName);
                idlist.add(entity.data.get(i).Id);
            }
            mSpinerPopWindow = new SpinerPopWindow<>(this, list, this);
            APIRequester.GetDormBuildings(chooseSchoolId,"-1");
        } else
            T.showShort(entity.message);

    }

    @OnClick({R.id.looktv, R.id.cancelInfo, R.id.ChooseSchool, R.id.ServiceType, R.id.TakeType, R.id.layout7, R.id.addConnection,
            R.id.rewardFee, R.id.rewardBtn, R.id.chooseCouponLayout, R.id.payBtn, R.id.chooseCoupon,R.id.FloorNoTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.looktv:
                WebViewActivity.start(this, APICanstanst.howtopublish);
                break;
            case R.id.cancelInfo:
                looktv.setVisibility(View.GONE);
                break;

            case R.id.ChooseSchool:
                type = 0;
                // Before the school reply arrives the dropdown does not exist yet, so a tap starts
                // another request instead of showing it.
                if (list.size() == 0) {
                    APIRequester.GetSchools();
                    T.showShort("正在加载，请稍后...");
                } else {
                    mSpinerPopWindow.setWidth(ChooseSchool.getWidth());
                    mSpinerPopWindow.showAsDropDown(ChooseSchool);
                }
                break;
            case R.id.ServiceType:
                type = 1;
                mSpinerPopWindow2.setWidth(ServiceType.getWidth());
                mSpinerPopWindow2.showAsDropDown(ServiceType);
                break;
            case R.id.TakeType:
                type = 2;
                mSpinerPopWindow3.setWidth(TakeType.getWidth());
                mSpinerPopWindow3.showAsDropDown(TakeType);
                break;
            case R.id.FloorNoTv:
                type = 3;
                if (TextUtils.isEmpty(chooseSchoolId))
                    T.showShort("请先选择学校");
                else {
                    // An empty building list is also read as not loaded yet and triggers a new
                    // request for the current school.
                    if (list2.size() == 0) {
                        APIRequester.GetDormBuildings(chooseSchoolId,"-1");
                        T.showShort("正在加载，请稍后...");
                    } else {
                        mSpinerPopWindow4.setWidth(FloorNoTv.getWidth());
                        mSpinerPopWindow4.showAsDropDown(FloorNoTv);
                    }
                }
                break;
            case R.id.layout7:
                pickerUtils.initTimePicker2(this).show();
                break;
            case R.id.addConnection:
                // The request code 10000 must match the check in onActivityResult; IsSelf from the
                // previous pick is passed back to the picker.
                startActivityForResult(ConnectorListActivity.getIntent(this, IsSelf), 10000);
                break;
            case R.id.rewardFee:
            case R.id.rewardBtn:
                getRewardDialogFragment().show(getSupportFragmentManager(), "RewardDialogFragment");
                break;
            case R.id.chooseCouponLayout:
            case R.id.chooseCoupon:
                // With no coupons loaded, the first tap asks the server; after any reply, an empty
                // list only shows a message.
                if (couponData.size() == 0) {
                    if (!isSuccessGetCoupon)
                        APIRequester.GetMemberCoupon2();
                    else
                        T.showShort("当前无可用的优惠券");
                } else
                    commonDailog.listDialog(this, couponData, this);
                break;
            case R.id.payBtn:
                checkPay();
                break;
        }

    }

    /**
     * The first building is preselected, so FloorNo and the delivery-address prefix are set
     * without a tap; a school with no buildings leaves the previous FloorNo and label in place.
     */
    public void onEventMainThread(GetDormBuildingsEntity entity) {
        if (entity.resultCode.equals("0")) {
            list2.clear();
            idlist2.clear();
            for (int i = 0; i < entity.data.size(); i++) {
                list2.add(entity.data.get(i).BuildingName);
                idlist2.add(entity.data.get(i).Id);
            }
            if (idlist2.size() != 0){
                FloorNoTv.setText(list2.get(0));
                FloorNo = idlist2.get(0);
            }
            mSpinerPopWindow4 = new SpinerPopWindow<>(this, list2, this);
        } else
            T.showShort(entity.message);
    }

    public void onEventMainThread(GetMemberCouponEntity entity) {
        isSuccessGetCoupon = true;
        if (entity.resultCode.equals("0")) {
            couponData.clear();
            couponData.addAll(entity.data);
            couponNum.setText(getString(R.string.yhqinfo, "" + entity.data.size()));
        }
    }
    @Override
    public void onEventMainThread(SiteConfigEntity entity){
        super.onEventMainThread(entity);
        if (entity.resultCode.equals("0")) {
            ServiceMoney = (String) SP.get(Constant.config.SpeedServiceMoney, "0");
            serverFee.setText("" + ServiceMoney);
            setOrderAmount();
        }
    }

    /**
     * Checks run in order and only the first problem is reported. ServiceAmount is the total fee
     * text written by setOrderAmount (for example "6.0"), not the per-contact price, and the end
     * time is required only for service type 2.
     */
    private void checkPay() {
        OrderContent = serverDetail.getText().toString().trim();
        DeliverAddress = DeliverAddressEt.getText().toString().trim();
        PickupAddress = PickupAddressEt.getText().toString().trim();
        ServiceAmount = serverFee.getText().toString().trim();

        if (TextUtils.isEmpty(chooseSchoolId)) {
            T.showShort("请选择学校");
        } else if (TextUtils.isEmpty(OrderContent))
            T.showShort("请填写服务详情");
        else if (TextUtils.isEmpty(PickupAddress))
            T.showShort("请填写取货地址");
        else if (TextUtils.isEmpty(DeliverAddress))
            T.showShort("请填写送货地址");
        else if (TextUtils.isEmpty(ServiceAmount))
            T.showShort("请填写服务费");
        else if (OrderTypeId == 2 && TextUtils.isEmpty(EndTime)) {
            T.showShort("请输入订单截止时间");
        } else {
            // prefix the delivery address with the selected building
            StringBuffer sb=new StringBuffer();
            // DeliverAddress is read fresh from the EditText on each call, so repeated taps on pay
            // add the building prefix only once (building "A1" and address "302" become "A1302").
            sb.append(FloorNoTv.getText().toString().trim());
            sb.append(DeliverAddress);
            DeliverAddress=sb.toString();

            TipsAmount = rewardFee.getText().toString().trim();
            double TipAmountDouble = 0,CouponAmountDouble = 0;
            if (!TextUtils.isEmpty(TipsAmount))
                TipAmountDouble = Double.parseDouble(TipsAmount);
            if (!TextUtils.isEmpty(CouponAmount))
                CouponAmountDouble = Double.parseDouble(CouponAmount);

            double ServiceAmountDouble = Double.parseDouble(ServiceAmount);
            // The amount is recomputed here from the displayed fee and tip text, so the pay dialog
            // and CreateOrder get the same value.
            OrderAmountDouble=ServiceAmountDouble+TipAmountDouble-CouponAmountDouble;
            getChoosePayDialogFragment().show(getSupportFragmentManager(), "ChoosePayDialogFragment");
        }
    }

    /**
     * If a dialog with this tag is already attached, it is dismissed and that same instance is
     * returned to be shown again, which avoids stacking duplicates; otherwise a new one is created
     * with this activity as its callback.
     */
    public DialogFragment getRewardDialogFragment() {
        rewardDialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("RewardDialogFragment");
        if (rewardDialogFragment != null) {
            rewardDialogFragment.dismissAllowingStateLoss();
        } else
            rewardDialogFragment = RewardDialogFragment.newInstance(this);
        return rewardDialogFragment;
    }

    public DialogFragment getChoosePayDialogFragment() {
        choosePayDialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("ChoosePayDialogFragment");
        if (choosePayDialogFragment != null) {
            choosePayDialogFragment.dismissAllowingStateLoss();
        } else
            choosePayDialogFragment = ChoosePayDialogFragment.newInstance(this, OrderAmountDouble);
        return choosePayDialogFragment;
    }

    @Override
    public void onSend(double rewrdMoney) {
        TipsAmount = df.format(rewrdMoney);
        rewardFee.setText("" + TipsAmount);
        setOrderAmount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (type) {
            case 0:
                mSpinerPopWindow.dismiss();
                chooseSchoolId = idlist.get(position);
                ChooseSchool.setText(list.get(position));
                APIRequester.GetDormBuildings(chooseSchoolId,"-1");
                break;
            case 1:
                mSpinerPopWindow2.dismiss();
                OrderTypeId = position + 1;
                // Position 1 is the second service type: it needs an end time, hides the content
                // choice and uses the direct fee. Any other position restores the speed fee and
                // the content choice.
                if (position == 1) {
                    info2.setText("（订单发布后，若无人接单，订单在您选择的时间会自动终止）");
                    EndTimeLayout.setVisibility(View.VISIBLE);
                    info.setVisibility(View.GONE);
                    OrderContentLayout.setVisibility(View.GONE);
                    OrderContentId=0;
                    ServiceMoney = "" + SP.get(Constant.config.DirectServiceMoney, "");
                    serverFee.setText(ServiceMoney);
                } else {
                    info2.setText("（订单发布后，若无人接单，30分钟后该订单自动终止）");
                    EndTimeLayout.setVisibility(View.GONE);
                    info.setVisibility(View.VISIBLE);
                    OrderContentLayout.setVisibility(View.VISIBLE);
                    OrderContentId=1;

                    ServiceMoney = "" + SP.get(Constant.config.SpeedServiceMoney, "");
                    serverFee.setText(ServiceMoney);
                }
                ServiceType.setText(OrderTypeIdlist.get(position));
                // Called after serverFee is set to the per-contact price, so the displayed fee is
                // replaced by the multiplied one.
                setOrderAmount();
                break;
            case 2:
                OrderContentId = position + 1;
                mSpinerPopWindow3.dismiss();
                TakeType.setText(OrderContentIdlist.get(position));
                break;
            case 3:
                // Only the building id is stored; its name is prefixed to the delivery address
                // when checkPay runs.
                FloorNo = idlist2.get(position);
                mSpinerPopWindow4.dismiss();
                FloorNoTv.setText(list2.get(position));
                break;
        }
    }

    @Override
    public void onCall(int pos) {
        if (pos == -1) {
            chooseCoupon.setText("");
            CouponAmount = "0";
            CouponId = null;
            setOrderAmount();
            ImageHellper.setDrawbleIcon(this, chooseCoupon, R.mipmap.icon_choice_nomal);
        } else if (tipandfeeMoney >= couponData.get(pos).Price) {
            ImageHellper.setDrawbleIcon(this, chooseCoupon, R.mipmap.icon_choice_selected);
            CouponAmount = "" + couponData.get(pos).Price;
            chooseCoupon.setText(CouponAmount + "元");
            setOrderAmount();
            CouponId = couponData.get(pos).CouponId;
        } else
            T.showShort("优惠券金额不可超出支付服务费金额");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns contacts as one string separated by ';'. Each part becomes a row and
        // adds one fee, and an empty value leaves no contacts, which makes the fee 0.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            connectValue = data.getStringExtra("connectValue");
            IsSelf = data.getStringExtra("isSelf");
            ContactIds = data.getStringExtra("ids");
            connectionData.clear();
            if (!TextUtils.isEmpty(connectValue)){
                if (connectValue.contains(";")) {
                    String[] contacts = connectValue.split(";");
                    for (int i = 0; i < contacts.length; i++) {
                        connectionData.add(contacts[i]);
                    }
                }else
                    connectionData.add(connectValue);
            }
            setOrderAmount();
            addAddressManAdapter.notifyDataSetChanged();

        }
    }

    private String ContactIds;

    @Override
    public void onBack(int type) {
        OnlinePayType = type;
        showLoading();
        APIRequester.CreateOrder(chooseSchoolId, OrderTypeId + "", OrderContentId + "", OrderContent, PickupAddress, DeliverAddress, EndTime,IsSelf, ContactIds, ServiceAmount, TipsAmount,CouponAmount,CouponId, OnlinePayType + "", OrderAmountDouble + "",FloorNo);
    }

    @Override
    public void onCall(String time, Date date) {
        // The formatted time is both shown and sent to CreateOrder; checkPay needs it to be set
        // when service type 2 is chosen.
        EndTime = DateUtils.dateFormatString2(date);
        TimeTv.setText(EndTime);
    }


    public void onEventMainThread(UpdateSuccessEntity entity) {
        dismissLoading();
        if (entity.resultCode.equals("0")) {
            T.showShort("创建订单成功");
            // Both intents are started together, so the order list opens on top of the main
            // screen's user tab and Back returns there.
            Intent[] intent = {MainActivity.getStartIntent(this, Constant.MainIndex.User), UserOrderListActivtity.getStartIntent(this)};
            startActivities(intent);
        } else
            T.showShort(entity.errors);

    }

    /**
     * A successful reply carries the payment data and starts payment; any other reply shows its
     * errors. The loading view is closed in both cases.
     */
    public void onEventMainThread(RechargeEntity entity) {
        dismissLoading();
        if (entity.resultCode.equals("0"))
            onPay(entity);
        else
            T.showShort(entity.errors);
    }

    private void onPay(RechargeEntity entity){
        // The weixin pay type uses wxPay2 with the whole reply; every other type uses newAliPay2
        // with the current time and the server's sign.
        if(OnlinePayType==Constant.PayType.TYPE_WEIXIN){
            payHelper.wxPay2(this,this,entity);
        }else
            payHelper.newAliPay2(this,this,DateUtils.dateFormatString(new Date()),entity.data.Sign);
    }


    @Override
    public void userPaySuccess() {
        T.showShort("支付成功");
        Intent[] intent = {MainActivity.getStartIntent(this, Constant.MainIndex.User), UserOrderListActivtity.getStartIntent(this)};
        startActivities(intent);
    }

    @Override
    public void userPayFail(int errorcode, String msg) {
        // A failure message containing that code gets the cancellation toast, and any other
        // failure gets the generic one.
        if(msg.contains("6001"))
            T.showShort("用户取消了支付");
         else
            T.showShort("支付失败");
    }
}
