/*
 * Takes a new password twice, validates it locally and sends it with the phone number and
 * verification code from the launching intent to the find-password API. The reply arrives as an
 * UpdateSuccessEntity event, and on success the app logs in with the same phone and password. The
 * reset flag only picks the title.
 */
package com.jallerex.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

/**
 * 重置密码
 */
public class ResetPWDActivity extends BaseBackTitleActivity {

    /**
     * Passed unchanged to the password request; the phone is also used for the login.
     */
    private String mPhone;
    private EditText mPwd1;
    private EditText mPwd2;
    private String mVerifycode;
    private boolean mIsReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initIntent();
        initView();
    }

    private void initIntent() {
        mPhone = getIntent().getStringExtra("phone");
        mVerifycode = getIntent().getStringExtra("verifycode");
        mIsReset = getIntent().getBooleanExtra("reset", false);
    }

    private void initView() {
        mPwd1 = findViewById(R.id.et_reset_pwd);
        mPwd2 = findViewById(R.id.et_reset_pwd_again);
        TextView commit = findViewById(R.id.bt_conmit_reset);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        setHaveHead();
        if (mIsReset) {
            setTitle("修改密码");
        } else {
            setTitle("重置密码");
        }
    }

    /**
     * Checks stop at the first failure in this order: empty, under 6 characters after trimming,
     * empty repeat, mismatch. "12345" stops at the length check, while "123456" typed twice sends
     * the request.
     */
    public void resetPassword() {
        String p1 = mPwd1.getText().toString().trim();
        if (TextUtils.isEmpty(p1)) {
            T.showShort( "新密码不能为空");
        } else if(p1.length()<6){
            T.showShort( "密码必须大于6位");
        } else {
            String p2 = mPwd2.getText().toString().trim();
            if (TextUtils.isEmpty(p2)) {
                T.showShort( "请再次输入新密码");
            } else {
                if (!p1.equals(p2)) {
                    T.showShort( "2次密码不一致,请重新输入");
                } else {
                    showLoading();
                    APIRequester.FindPassword(mPhone, p1, mVerifycode, Constant.SENDCODE.ZHMM);
                }
            }
        }
    }

    /**
     * Loading is dismissed only on failure, so on success the indicator stays up through the login
     * call.
     */
    public void onEventMainThread(UpdateSuccessEntity entity) {
        if (entity.resultCode.equals("0")) {
            T.showShort( "修改密码成功");
            // The password is read again from the field when the reply arrives.
            String p1 = mPwd1.getText().toString().trim();
            APIRequester.loginPost(mPhone, p1, "");
        } else {
            dismissLoading();
            T.showShort( entity.errors);
        }
    }

}
