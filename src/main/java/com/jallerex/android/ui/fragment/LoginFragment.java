/*
 * Login form that reads a phone number and password, checks them locally and hands them to the
 * host LoginActivity. The phone field is prefilled from the value stored under "CellPhone". The
 * forgot-password link is passed straight to the activity. Validation failures show a message and
 * stop without calling the activity.
 */
package com.jallerex.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.common.SP;
import com.jallerex.android.common.T;
import com.jallerex.android.ui.activity.LoginActivity;

/**
 * 登陆
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    private LoginActivity mLoginActivity;

    private EditText mPhone;
    private EditText mPwd;
    private TextView mForgetpwd;
    private TextView mLogin;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a LoginActivity; any other host throws a ClassCastException here on
        // attach.
        mLoginActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        initView(view);

        initListener();

        return view;
    }

    private void initView(View view) {

        mPhone = view.findViewById(R.id.log_phonenumber);
        mPwd = view.findViewById(R.id.log_pwd);
        mForgetpwd = view.findViewById(R.id.tv_forgetpwd);
        mLogin = view.findViewById(R.id.bt_login);


        // Prefills from SP.get("CellPhone", ""), converted with toString.
        mPhone.setText(SP.get("CellPhone","").toString());
    }

    private void initListener() {
        mForgetpwd.setOnClickListener(this);
        mLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgetpwd:
                mLoginActivity.findPWD();
                break;
            case R.id.bt_login://登陆

                // Both values are trimmed first, so surrounding spaces do not count toward the
                // length checks.
                String phone =  mPhone.getText().toString().trim();
                String pwd = mPwd.getText().toString().trim();


                // Checks run in order and the first failure shows its message and leaves the
                // switch; an empty phone is reported before an empty password.
                if (TextUtils.isEmpty(phone)){
                    T.showShort("请输入手机号");
                    break;
                }
                if (TextUtils.isEmpty(pwd)){
                    T.showShort("请输入密码");
                    break;
                }
                // Only the length is checked, exactly 11 characters; the content is not checked.
                if (phone.length()!=11){
                    T.showShort("请输入正确的手机号");
                    break;
                }
                // Rejects fewer than 6 characters, so a 6-character password such as "abc123"
                // passes.
                if (pwd.length()<6){
                    T.showShort("密码必须大于6位");
                    break;
                }

                // Reached only when every check above has passed.
                mLoginActivity.phoneLogin(phone,pwd);


                break;
        }
    }


}
