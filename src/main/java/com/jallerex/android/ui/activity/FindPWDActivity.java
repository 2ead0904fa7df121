/*
 * Runs the first step of password recovery: it checks that a phone number is registered, sends
 * that number a verification code, verifies the code, then opens ResetPWDActivity with the phone
 * and code. Each step is a request whose reply arrives in an onEventMainThread overload that
 * starts the next step. A TimeCount countdown disables the get-code button for about a minute
 * after a code is sent, and it is cancelled when the activity is destroyed.
 */
package com.jallerex.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.ui.bean.FindPswCheckCodeEntity;
import com.jallerex.android.ui.bean.FindPswExistsMobileEntity;
import com.jallerex.android.ui.bean.SendCodeEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPWDActivity extends BaseBackTitleActivity {
    private TimeCount time;
    private EditText mPhone;
    private EditText mSms;
    private TextView mGetsms;
    private TextView mCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_phone);
        initView();
    }

    private void initView() {
        // 61 s in total with 1 s ticks; while counting, the button shows the whole seconds left.
        time = new TimeCount(61000, 1000);
        setHaveHead();
        setTitle("找回密码");

        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPhone = findViewById(R.id.et_tegiste_number_find);
        mSms = findViewById(R.id.et_sms_number_find);

        mGetsms = findViewById(R.id.bt_yzm_find);
        mCommit = findViewById(R.id.bt_find);

        mGetsms.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String phone = mPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    T.showShort("手机号码不能为空");
                } else {
                    getCode(phone);
                }
            }
        });
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phone and code are stored in fields at submit so the check-code reply can pass
                // them on to the reset screen.
                phone = mPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    T.showShort("手机号码不能为空");
                } else {
                    code = mSms.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        T.showShort("验证码不能为空");
                    } else {
                        APIRequester.CheckCode(phone, code, Constant.SENDCODE.ZHMM, FindPswCheckCodeEntity.class);
                    }
                }
            }
        });
    }

    String code;
    String phone;

    /**
     * Code check reply: on success it hands phone and verifycode to ResetPWDActivity, and this
     * screen stays open behind it.
     */
    public void onEventMainThread(FindPswCheckCodeEntity entity) {
        if (entity.resultCode.equals("0")) {
            Intent intent = new Intent(this, ResetPWDActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("verifycode", code);
            startActivity(intent);
        } else {
            T.showShort(entity.errors);
        }
    }

    public void onEventMainThread(SendCodeEntity entity) {
        if (entity.resultCode.equals("0")) {
            // The countdown starts only once the server confirms that the code was sent.
            time.start();
        } else {
            T.showShort(entity.errors);
        }
    }

    private void getCode(String phone) {
        if (!isPhone(phone)) {
            Toast.makeText(this,
                    getResources().getString(R.string.enter_valid_number),
                    Toast.LENGTH_SHORT).show();
        } else {
            APIRequester.ExistsMobile(phone, FindPswExistsMobileEntity.class);
        }
    }

    public void onEventMainThread(FindPswExistsMobileEntity entity) {
        // Here "1" means the number is registered, which is the case that allows recovery, unlike
        // the "0" success code of the other replies; the phone is re-read from the field and
        // stored for the submit step.
        if (entity.resultCode.equals("1")) {
            APIRequester.SendCode(phone = mPhone.getText().toString().trim(), Constant.SENDCODE.ZHMM);

        } else {
            T.showShort(entity.errors);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer update the button after the activity is gone.
        time.cancel();
    }

    /**
     * Exactly 11 digits starting with 1: "13800000000" matches, while 10 digits or a leading 2
     * does not.
     */
    private boolean isPhone(String inputText) {
        Pattern p = Pattern.compile("1\\d{10}");
        Matcher m = p.matcher(inputText);
        return m.matches();
    }


    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mGetsms.setText(getResources().getString(R.string.test_getcode));
            mGetsms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mGetsms.setClickable(false);
            // Integer division of the remaining milliseconds, so 45300 ms shows "45s"; the button
            // is made unclickable on every tick and clickable again only in onFinish.
            mGetsms.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
