/*
 * Hosts the wallet screen and its recharge and withdraw pages, swapping one fragment at a time
 * into R.id.container and setting a matching title; fragment and type record which page is
 * showing. The back button walks these pages using that state. Recharging runs in steps:
 * RechargePayFragment calls onPayButtonClick, which stores payType and sends a recharge request.
 * The RechargeEntity reply arrives in onEventMainThread and, on success, onPay hands it to
 * PayHelper for the chosen provider, whose result comes back through userPaySuccess or
 * userPayFail.
 */
package com.jallerex.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.tools.DateUtils;
import com.jallerex.android.ui.fragment.MyBagFragment;
import com.jallerex.android.ui.fragment.RechargePayFragment;
import com.jallerex.android.ui.fragment.WithdrawFragment;
import com.caltanex.paylib.PayHelper;
import com.caltanex.paylib.RechargeEntity;
import com.caltanex.paylib.weixin.GetPayInfoListener;

import java.util.Date;

public class MyBagActivity extends BaseBackTitleActivity implements RechargePayFragment.RechargeButtonClickListener, GetPayInfoListener {

    private Fragment fragment;
    //类型  1：提现到银联   2：提现微信 3：提现到支付宝
    private int type;
    private PayHelper payHelper = new PayHelper();
    private int payType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        ButterKnife.bind(this);
        setHaveHead();
        mybag();
    }

    public void mybag() {
        setTitle("我的钱包");
        initFragment(R.id.container, fragment = MyBagFragment.newInstance());
    }

    public void rechange() {
        setTitle("充值");
        // The activity registers as listener so the pay button click comes back to
        // onPayButtonClick.
        initFragment(R.id.container, fragment = RechargePayFragment.newInstance());
        ((RechargePayFragment) fragment).setListener(this);
    }

    public void withdraw() {
        setTitle("提现");
        type = Constant.WithDraw.TX;
        initFragment(R.id.container, fragment = WithdrawFragment.newInstance(Constant.WithDraw.TX));
    }

    public void withdrawWX() {
        setTitle("提现");
        type = Constant.WithDraw.WX;
        initFragment(R.id.container, fragment = WithdrawFragment.newInstance(Constant.WithDraw.WX));
    }

    public void withdrawZFB() {
        setTitle("提现");
        type = Constant.WithDraw.ZFB;
        initFragment(R.id.container, fragment = WithdrawFragment.newInstance(Constant.WithDraw.ZFB));
    }

    @OnClick({R.id.back_view})
    public void onViewClicked() {


        // && binds tighter than ||: recharge, or the bank withdraw page (type TX), goes back to
        // the wallet; the wallet itself closes the activity; anything else, such as a WX or ZFB
        // withdraw page, returns to the bank withdraw page.
        if (fragment instanceof RechargePayFragment || fragment instanceof WithdrawFragment && type == Constant.WithDraw.TX) {
            mybag();
        } else if (fragment instanceof MyBagFragment) {
            finish();
        } else
            withdraw();
    }

    @Override
    public void onPayButtonClick(String money, int payType) {
        // payType is kept because the reply arrives later and onPay needs it to pick the provider.
        this.payType = payType;
        showLoading();
        APIRequester.MemberRecharge(money, payType + "");
    }

    public void onEventMainThread(RechargeEntity entity) {
        dismissLoading();
        // Only resultCode "0" goes on to payment; otherwise the server's message is shown.
        if (entity.resultCode.equals("0")) {
            onPay(entity);
        } else {
            T.showShort(entity.message);
        }
    }

    private void onPay(RechargeEntity entity) {
        // Any payType other than TYPE_WEIXIN goes to newAliPay2 with the current date, formatted
        // by DateUtils, and the sign from entity.data.
        if (payType == Constant.PayType.TYPE_WEIXIN) {
            payHelper.wxPay2(MyBagActivity.this, this, entity);
        } else {
            payHelper.newAliPay2(MyBagActivity.this, this, DateUtils.dateFormatString(new Date()), entity.data.Sign);
        }
    }

    @Override
    public void userPaySuccess() {
        T.showShort("支付成功");
    }

    @Override
    public void userPayFail(int errorcode, String msg) {
        // Error code 6001 gets its own fixed message; every other failure shows msg as given.
        if (errorcode == 6001) {
            T.showShort("用户取消了支付");
        } else
            T.showShort(msg);
    }
}
