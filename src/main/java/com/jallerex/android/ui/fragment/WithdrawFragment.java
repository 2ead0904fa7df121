/*
 * One withdrawal fragment that shows one of three layouts, chosen by where. TX gives a chooser
 * whose WeChat and Alipay entries call MyBagActivity. WX gives a WeChat withdrawal form that first
 * asks the server for the binding status. Any other value gives an Alipay form. Clicks validate
 * the input and send requests through APIRequester. Replies arrive in the onEventMainThread
 * handlers. CurrentClick tells those handlers whether an UpdateSuccessEntity answers the binding
 * check or a withdrawal. withdrawMoneyDouble keeps the amount so that a successful withdrawal can
 * be taken off the balance cached in SP under "YUE".
 */
package com.jallerex.android.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.SP;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.ui.activity.MyBagActivity;
import com.jallerex.android.ui.bean.BindWxEntity;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

import java.math.BigDecimal;

public class WithdrawFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only by newInstance; compared with the Constant.WithDraw values to pick the layout and
     * the withdrawal branch.
     */
    private int where;
    /**
     * Becomes true once WeChat binding is confirmed; while false, tapping wxNumber asks
     * MyBagActivity to authorize.
     */
    private boolean isCheckOk;
    /**
     * 0 means the next UpdateSuccessEntity answers CheckWeixin; the handler then resets it to 1,
     * so every later reply is read as a withdrawal result.
     */
    private int CurrentClick = 1;
    /**
     * The last parsed amount, kept until the reply so it can be subtracted from the cached
     * balance.
     */
    private double withdrawMoneyDouble;
    public static WithdrawFragment newInstance(int where) {

        WithdrawFragment fragment = new WithdrawFragment();
        fragment.where = where;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Each layout binds only its own views, so fields for other layouts stay null; account and
        // username, for example, exist only in the Alipay form.
        if (where == Constant.WithDraw.TX) {
            view = inflater.inflate(R.layout.fragment_withdraw, container, false);
            mymoney = view.findViewById(R.id.money);
            view.findViewById(R.id.wxTv).setOnClickListener(this);
            view.findViewById(R.id.zfbTv).setOnClickListener(this);
        } else if (where == Constant.WithDraw.WX) {
            view = inflater.inflate(R.layout.fragment_wx_withdraw, container, false);
            wxNumber = view.findViewById(R.id.wxNumber);
            mymoney = view.findViewById(R.id.mymoney);
            withdrawMoney = view.findViewById(R.id.withdrawMoney);
            withdrawBtn = view.findViewById(R.id.withdrawBtn);
            wxNumber.setOnClickListener(this);
            withdrawBtn.setOnClickListener(this);
            // The binding check is sent while the view is built, and CurrentClick is set to 0 so
            // its reply is read as that check.
            APIRequester.CheckWeixin();
            CurrentClick = 0;
        } else {
            view = inflater.inflate(R.layout.fragment_zfb_withdraw, container, false);
            account = view.findViewById(R.id.account);
            username = view.findViewById(R.id.username);
            withdrawMoney = view.findViewById(R.id.withdrawMoney);
            mymoney = view.findViewById(R.id.mymoney);
            withdrawBtn = view.findViewById(R.id.withdrawBtn);
            withdrawBtn.setOnClickListener(this);
        }

        // Shows the balance string cached under "YUE", with "" passed as the default.
        mymoney.setText(SP.get("YUE", "").toString());
        ButterKnife.bind(this, view);
        return view;
    }

    TextView mymoney;
    TextView wxNumber;
    EditText withdrawMoney;
    Button withdrawBtn;
    EditText account;
    EditText username;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wxTv:
                ((MyBagActivity)getActivity()).withdrawWX();
                break;
            case R.id.zfbTv:
                ((MyBagActivity)getActivity()).withdrawZFB();
                break;
            case R.id.withdrawBtn:
                // Parsing comes first, so any text Double cannot read, an empty field included,
                // shows the format toast and stops here.
                String withdrawMoneyStr = withdrawMoney.getText().toString().trim();
                try {
                    withdrawMoneyDouble = Double.parseDouble(withdrawMoneyStr);
                } catch (NumberFormatException e) {
                    T.showShort("金额输入格式有问题");
                    return;
                }
                // WeChat rule: the amount must not be below 100, so "99.5" is refused and "100"
                // passes; the trimmed string is what gets sent.
                if (where == Constant.WithDraw.WX) {
                    if (TextUtils.isEmpty(withdrawMoneyStr)) {
                        T.showShort("请输入提现金额");
                        return;
                    } else if (withdrawMoneyDouble < 100) {
                        T.showShort("提现金额必须大于100元");
                        return;
                    }
                    showLoading();
                    APIRequester.WeixinWithdraw(withdrawMoneyStr);
                } else {
                    // Alipay rule: the account, the name and the amount are checked in that order,
                    // with the same minimum of 100.
                    String accountStr = account.getText().toString().trim();
                    String usernameStr = username.getText().toString().trim();
                    try {
                        withdrawMoneyDouble = Double.parseDouble(withdrawMoneyStr);
                    } catch (NumberFormatException e) {
                        T.showShort("金额输入格式有问题");
                        return;
                    }
                    if (TextUtils.isEmpty(accountStr)) {
                        T.showShort("请输入支付宝账号");
                        return;
                    } else if (TextUtils.isEmpty(usernameStr)) {
                        T.showShort("请输入姓名");
                        return;
                    } else if (TextUtils.isEmpty(withdrawMoneyStr)) {
                        T.showShort("请输入提现金额");
                        return;
                    } else if (withdrawMoneyDouble < 100) {
                        T.showShort("提现金额必须大于100元");
                        return;
                    }
                    showLoading();
                    APIRequester.AlipayWithdraw(withdrawMoneyStr, accountStr, usernameStr);
                }
                break;
            case R.id.wxNumber:
                // Authorization is asked for only while the binding is not yet confirmed.
                if (!isCheckOk) {
                    ((MyBagActivity)getActivity()).authorize();
                }
                break;
        }
    }

    public void onEventMainThread(BindWxEntity entity) {
        // On "0" the activity's UserId is stored under the WeixinAuthorizeAppId key and the form
        // shows the account as bound.
        if (entity.resultCode.equals("0")) {
            SP.put(Constant.config.WeixinAuthorizeAppId, ((MyBagActivity)getActivity()).UserId);
            isCheckOk = true;
            wxNumber.setText("已绑定");
        } else {
            T.showShort(entity.message);
        }
    }

    public void onEventMainThread(UpdateSuccessEntity entity) {
        dismissLoading();
        // CurrentClick is read and reset before the result is checked, so even a failed binding
        // check makes the next reply count as a withdrawal.
        boolean check = CurrentClick == 0;
        CurrentClick = 1;
        if (entity.resultCode.equals("0")) {
            if (check) {
                isCheckOk = true;
                wxNumber.setTextColor(Color.parseColor("#333333"));
                wxNumber.setText("已绑定");
            } else {
                // BigDecimal does the subtraction: a cached "350.0" minus 120.0 stores "230.0".
                SP.put("YUE", "" + new BigDecimal(SP.get("YUE", "").toString()).subtract(BigDecimal.valueOf(withdrawMoneyDouble)).doubleValue());
                T.showShort("提现成功，请等待平台审核");
            }
        } else {
            T.showShort(entity.message);
        }
    }
}
