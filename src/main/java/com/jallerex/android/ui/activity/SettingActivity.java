/*
 * Settings screen that asks on creation whether WeChat is bound, and lets the user bind it, open
 * the password change screen or log out. The bind state lives in isBindOk and the button text. Two
 * result events set it: UpdateSuccessEntity carries the CheckWeixin answer and BindWxEntity
 * carries the bind answer.
 */
package com.jallerex.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.SP;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.ui.bean.BindWxEntity;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

public class SettingActivity extends BaseBackTitleActivity {


    @BindView(R.id.bindwx)
    TextView bindwx;
    private boolean isBindOk;//判断是否绑定成功
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setTitle("设置");
        setHaveHead();
        APIRequester.CheckWeixin();
    }

    /**
     * Result code 0 means bound and 1 means not bound; any other code leaves the state as it was
     * and shows the server message.
     */
    public void onEventMainThread(UpdateSuccessEntity entity) {
        dismissLoading();
        if (entity.resultCode.equals("0")) {
            isBindOk=true;
            bindwx.setText("已绑定");

        } else if(entity.resultCode.equals("1")) {
           isBindOk=false;
            bindwx.setText("未绑定");
        } else {
            T.showShort(entity.message);
        }
    }
    @OnClick({R.id.updatePsw, R.id.loginOutBtn,R.id.bindwx})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.bindwx:
                // Once a bind is known, another bind is refused; otherwise loading is shown and
                // authorize starts the bind, whose result arrives as BindWxEntity.
                if(isBindOk){
                    T.showShort("微信已绑定成功，无需重复绑定");
                }else {
                    showLoading();
                    authorize();
                }
                break;
            case R.id.updatePsw:
                UpdatePswActivity.start(this,UpdatePswActivity.class);
                break;
            case R.id.loginOutBtn:
                // Removes the push alias for the stored member id with an empty callback, then
                // clears the user info and opens the main screen on the user tab.
                PushAgent.getInstance(this).removeAlias(SP.get("user_member_id", "").toString(), "WQ", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {

                    }
                });
                UserInfoInstance.getInstance().clearUserInfo();
                startActivity(MainActivity.getStartIntent(this, Constant.MainIndex.User));
                break;
        }
    }

    public void onEventMainThread(BindWxEntity entity) {
        dismissLoading();
        if (entity.resultCode.equals("0")) {
            isBindOk=true;
            T.showShort("绑定微信成功");
            bindwx.setText("已绑定");
           // After a successful bind, UserId is stored under the WeChat authorize key.
           SP.put(Constant.config.WeixinAuthorizeAppId, UserId);
        }else{
            T.showShort( entity.message);
        }
    }
}
