/*
 * Lets the user add a new contact or edit an existing one. A caller builds the launch intent with
 * getIntent, passing an optional comma-joined value, and onCreate splits that value to prefill the
 * fields and keep the id. Submitting checks the name and phone, shows a loading indicator and
 * sends the contact through APIRequester. The reply is handled in onEventMainThread, which hides
 * the loading indicator and, on result code "0", returns RESULT_OK and finishes.
 */
package com.jallerex.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

public class AddOrEditConnActivity extends BaseBackTitleActivity {

    @BindView(R.id.username)
    EditText usernameEt;
    @BindView(R.id.telephone)
    EditText telephoneEt;

    private String value;
    private String username;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_connection);
        ButterKnife.bind(this);
        value = getIntent().getStringExtra("value");
        setHaveHead();
        // When editing, value holds "id,name,telephone"
        if (!TextUtils.isEmpty(value) && value.contains(",")) {
            // The split parts are the contact id, the name and the phone, in that order. For
            // example, "5,a,b" gives id "5", name "a" and phone "b".
            final String[] values = value.split(",");
            id = values[0];
            usernameEt.setText(values[1]);
            telephoneEt.setText(values[2]);
            setTitle("编辑联系人");
        } else {
            setTitle("新增联系人");
        }
    }

    private String telephone;

    private void commit() {
        username = usernameEt.getText().toString();
        telephone = telephoneEt.getText().toString();
        if (TextUtils.isEmpty(username)) {
            T.showShort("请输入姓名");
        } else if (TextUtils.isEmpty(telephone)) {
            T.showShort("请输入手机号");
        } else if (telephone.length() != 11) {
            T.showShort("请输入正确的手机号");
        } else {
            // An empty id means a new contact, which is sent as "0". An edited contact keeps the
            // id parsed in onCreate.
            String contactId = TextUtils.isEmpty(id) ? "0" : id;
            showLoading();
            APIRequester.SubmitMemberContact(contactId, username, telephone);
        }
    }

    public void onEventMainThread(UpdateSuccessEntity entity) {
        dismissLoading();
        // Any other result code keeps the screen open and shows the returned message.
        if (entity.resultCode.equals("0")) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            T.showShort(entity.message);
        }
    }

    @OnClick(R.id.submit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit:
                commit();
                break;
        }
    }

    public static Intent getIntent(Context context, String value) {
        Intent intent = new Intent(context, AddOrEditConnActivity.class);
        intent.putExtra("value", value);
        return intent;
    }
}
