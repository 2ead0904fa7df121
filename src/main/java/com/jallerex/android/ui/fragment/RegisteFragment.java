/*
 * Drives the phone sign-up step hosted in LoginActivity. The code button checks the number's
 * format and asks the server whether the number exists, and only a "0" reply to that leads to an
 * SMS code request and a countdown that locks the button. The register button validates all three
 * fields and sends the code for checking, and a "0" reply hands phone, password and code to the
 * activity. Each server reply arrives as its own type at the matching onEventMainThread overload,
 * which reads the fields again at that moment.
 */
package com.jallerex.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.ErrorEvent;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.ui.activity.LoginActivity;
import com.jallerex.android.ui.bean.CheckCodeEntity;
import com.jallerex.android.ui.bean.ExistsMobileEntity;
import com.jallerex.android.ui.bean.SendCodeEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ProjectName: com.jallerex.android
 * @Package: com.jallerex.android.ui.fragment
 * @Description: 注册phone界面
 * @ClassName: RegisteFragment
 */

public class RegisteFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Blocks repeated register taps; it is set when a check request goes out and cleared either
     * two seconds later or when an ErrorEvent arrives.
     */
    boolean isClick;

    private EditText mPhone;

    private EditText mSms;

    private EditText mPwd;

    private TextView mYzm;
    private TextView mRegist;

    private TimeCount time;// 60秒倒计时
    private LoginActivity mLoginActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a LoginActivity; any other host throws
        // ClassCastException here.
        mLoginActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        // 初始化控件
        time = new TimeCount(61000, 1000);// 构造CountDownTimer对象
        // The timer above runs 61000 ms so that its first tick, just under 61000 ms left,
        // integer-divides to 60s; it is rebuilt with each view because onDestroyView cancels it.
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown must not outlive the views it updates.
        time.cancel();
    }

    private void initView(View view) {
        mPhone = view.findViewById(R.id.et_tegiste_number);
        mSms = view.findViewById(R.id.et_sms_number);
        mPwd = view.findViewById(R.id.et_registe_pwd);
        mYzm = view.findViewById(R.id.bt_yzm);
        mRegist = view.findViewById(R.id.bt_registe);
    }

    private void initListener() {
        mYzm.setOnClickListener(this);
        mRegist.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_yzm:
                // 获取验证码
                String phone = mPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getActivity(), "请输入号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                getCode(phone);
                break;
            case R.id.bt_registe:
                //注册
                if (isClick) {
                    return;
                }
                // Fields are read fresh on each tap and trimmed, so whitespace-only input counts
                // as empty.
                String tegistePhone = mPhone.getText().toString().trim();
                String smsNumber = mSms.getText().toString().trim();
                String registePwd = mPwd.getText().toString().trim();
                if (TextUtils.isEmpty(tegistePhone)) {
                    Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(smsNumber)) {
                    Toast.makeText(getActivity(), "验证码为空,请先获取验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(registePwd)) {
                    Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Register accepts any 11-character number; the leading-1 pattern is only enforced
                // by getCode.
                if (tegistePhone.length() != 11) {
                    T.showShort("请输入正确的手机号");
                    return;
                }
                // Six or more characters pass; a five-character password is rejected.
                if (registePwd.length() < 6) {
                    T.showShort("密码必须大于6位");
                    return;
                }
                showLoading();
                isClick = true;
                APIRequester.CheckCode(tegistePhone, smsNumber, Constant.SENDCODE.ZC);
                // The lock is released after two seconds whether or not the reply has arrived.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isClick = false;
                    }

                }, 2000);
                break;
        }
    }

    private void getCode(String tegistePhone) {
        // The existence check is the only request made here; the SMS code is requested later from
        // its reply handler.
        if (!isPhone(tegistePhone)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.enter_valid_number),
                    Toast.LENGTH_SHORT).show();
        } else {
            APIRequester.ExistsMobile(tegistePhone);

        }
    }


    /**
     * Reply to ExistsMobile: a "0" result sends the registration code for the number now in the
     * field, which may differ from the one checked.
     */
    public void onEventMainThread(ExistsMobileEntity entity) {
        if (entity.resultCode.equals("0")) {
            APIRequester.SendCode(mPhone.getText().toString().trim(), Constant.SENDCODE.ZC);
        } else {
            T.showShort(entity.errors);
        }
    }

    /**
     * Reply to SendCode: success starts the countdown that disables the code button; failures show
     * the server's error text.
     */
    public void onEventMainThread(SendCodeEntity entity) {
        if (entity.resultCode.equals("0")) {
            time.start();
        } else {
            T.showShort(entity.errors);
        }
    }

    @Override
    public void onEventMainThread(ErrorEvent entity) {
        // Besides the base handling, clears the register lock so a failed request can be retried
        // at once.
        super.onEventMainThread(entity);
        isClick = false;
    }

    /**
     * Reply to CheckCode: loading is dismissed on either outcome, and only result code "0"
     * continues to register().
     */
    public void onEventMainThread(CheckCodeEntity entity) {
        dismissLoading();
        if (entity.resultCode.equals("0")) {
            register();
        } else {
            T.showShort(entity.errors);
        }
    }

    private void register() {
        // Edits made while the check was pending are what get passed on, since the fields are read
        // at reply time.
        String tegistePhone = mPhone.getText().toString().trim();
        String smsNumber = mSms.getText().toString().trim();
        String registePwd = mPwd.getText().toString().trim();
        mLoginActivity.jumpPhoneRegiste(tegistePhone,registePwd,smsNumber);
    }

    /**
     * 正则验证手机号
     *
     * @param inputText
     * @return 是否合法
     */
    private boolean isPhone(String inputText) {
        // The whole string must be 1 followed by exactly ten digits: an 11-digit string starting
        // with 1 matches; one starting with 2, or only ten digits long, does not.
        Pattern p = Pattern.compile("1\\d{10}");
        Matcher m = p.matcher(inputText);
        return m.matches();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mYzm.setText(getResources().getString(R.string.test_getcode));
            mYzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick keeps the button locked and shows whole seconds left; 45500 ms shows 45s.
            mYzm.setClickable(false);
            mYzm.setText(millisUntilFinished / 1000 + "s");
        }
    }

}
