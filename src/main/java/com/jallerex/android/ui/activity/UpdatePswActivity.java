/*
 * Changes the signed-in user's password. The button handler checks the three fields and sends the
 * old and new password. The UpdateSuccessEntity handler then reports the outcome: a success reply
 * opens the main screen on the user tab, and any other reply shows its error text.
 */
package com.jallerex.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

public class UpdatePswActivity extends BaseBackTitleActivity {
    @BindView(R.id.oldpsw)
    EditText oldpsw;
    @BindView(R.id.psw)
    EditText psw;
    @BindView(R.id.repsw)
    EditText repsw;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepsw);
        ButterKnife.bind(this);
        setHaveHead();
        setTitle("修改密码");
    }

    @OnClick(R.id.updateBtn)
    public void onViewClicked(View view) {
        // All three inputs are trimmed, so leading or trailing spaces never count toward the
        // length or the match.
        String oldpswStr = oldpsw.getText().toString().trim();
        String newpswStr = psw.getText().toString().trim();
        String newrepswStr = repsw.getText().toString().trim();
        // Checks run in field order, and each failure returns before showLoading, so the spinner
        // appears only when a request is actually sent.
        if (TextUtils.isEmpty(oldpswStr)){
            T.showShort("请输入当前密码");
            return;
        }
        if (TextUtils.isEmpty(newpswStr)){
            T.showShort("请输入密码");
            return;
        }
        // A trimmed length of 5 is rejected and a length of 6 passes.
        if (newpswStr.length()<6){
            T.showShort("密码必须大于6位");
            return;
        }
        if (TextUtils.isEmpty(newrepswStr)){
            T.showShort("请再次输入密码");
            return;
        }
        if (!newpswStr.equals(newrepswStr)){
            T.showShort("两次输入密码不一致");
            return;
        }
        showLoading();
        APIRequester.UpdatePassword(oldpswStr,newpswStr);
    }
    public void onEventMainThread(UpdateSuccessEntity entity){
        dismissLoading();
        // resultCode "0" marks success; any other code carries a message in errors.
        if (entity.resultCode.equals("0")){
            T.showShort("修改密码成功");
            startActivity(MainActivity.getStartIntent(this,Constant.MainIndex.User));
        }else{
            T.showShort(entity.errors);
        }
    }
}
