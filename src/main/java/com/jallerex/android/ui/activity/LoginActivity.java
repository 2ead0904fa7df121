/*
 * Login and registration screen: a ViewPager filled by LoginFragmentAdapter, plus public methods
 * that send a password login request, open the password-recovery screen, or pass registration
 * input on to the detail form.
 */
package com.jallerex.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.ui.BaseActivity;
import com.jallerex.android.ui.adapter.LoginFragmentAdapter;

/**
 * 登录与注册；登录结果由BaseActivity处理
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.loginViewPager)
    ViewPager loginViewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // bind must follow setContentView, or the annotated ViewPager stays null.
        ButterKnife.bind(this);
        setHaveHead();
        setTitle("登录");
        loginViewPager.setAdapter(new LoginFragmentAdapter(getSupportFragmentManager()));
    }

    public void phoneLogin(String phone, String pwd) {
        showLoading();
        APIRequester.loginPost(phone, pwd, "");
    }

    public void findPWD() {
        // Opens the recovery screen on top; this activity stays in the back stack.
        startActivity(new Intent(this, FindPWDActivity.class));
    }

    public void jumpPhoneRegiste(String phone, String pwd, String code) {
        // The extra keys phone, pwd and verifycode must match the ones DetailInfoRegistActivity
        // reads.
        Intent intent = new Intent(this, DetailInfoRegistActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("pwd", pwd);
        intent.putExtra("verifycode", code);
        startActivity(intent);
    }
}
