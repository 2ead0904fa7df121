/*
 * Lists the member's contacts with pull-to-refresh and returns the selected ones to the caller.
 * GetMemberContactList results arrive in onEventMainThread(MemberContactListEntity), and row
 * selection flags live in CommonEngnee.booleanMap, which ChooseConn reads. Tapping "完成" builds a
 * comma-separated id string and a ";"-separated "name:phone" string, then finishes with RESULT_OK.
 * Adding or editing opens AddOrEditConnActivity with request 10000 and reloads on success;
 * deleting asks for confirmation and removes row deletePos once DeleteSuccessEntity reports "0".
 */
package com.jallerex.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.SP;
import com.jallerex.android.common.T;
import com.jallerex.android.common.tools.CommonDailog;
import com.jallerex.android.common.tools.CommonEngnee;
import com.jallerex.android.common.tools.RecycleSetting;
import com.jallerex.android.ui.BaseActivity;
import com.jallerex.android.ui.adapter.ConnectorAdapter;
import com.jallerex.android.ui.bean.DeleteSuccessEntity;
import com.jallerex.android.ui.bean.MemberContactListEntity;

import java.util.ArrayList;

/**
 * 选择联系人
 */

public class ConnectorListActivity extends BaseBackTitleActivity implements OnRefreshListener, OnLoadmoreListener,
        ConnectorAdapter.ConnCallBack {

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * The same list instance is given to the adapter, so changing it in place and calling
     * notifyDataSetChanged updates the screen.
     */
    private ArrayList<MemberContactListEntity.Data> arrayList = new ArrayList<>();
    private ConnectorAdapter adapter;
    private ArrayList<MemberContactListEntity.Data> chooseArrayList = new ArrayList<>();
    private CommonEngnee engnee = CommonEngnee.sharedInstance();
    private StringBuffer connectValue;
    private StringBuffer ids;


    @BindView(R.id.currentUser)
    CheckBox currentUser;
    @BindView(R.id.submit)
    Button submit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds the views, and binding must come before
        // initUI, which uses them.
        setContentView(R.layout.activity_recycleview);
        ButterKnife.bind(this);
        initUI();
        setHaveHead();
        // Launch through getIntent so IsSelf is present; a missing extra would make equals throw
        // NullPointerException.
        currentUser.setChecked(getIntent().getStringExtra("IsSelf").equals("1"));
        // This "name:phone" label is also the text used for the self entry in connectValue.
        currentUser.setText(SP.get("user_membername", "").toString() + ":" + SP.get("CellPhone", "").toString());
        showLoading();
        APIRequester.GetMemberContactList();
    }

    /**
     * 获取用户的联系人
     *
     * @param entity
     */
    public void onEventMainThread(MemberContactListEntity entity) {
        dismissLoading();
        smartRefreshLayout.finishRefresh();
        // While isRefresh is true (its default, and set again by onRefresh), the old rows are
        // cleared before the new ones are added.
        if (entity.resultCode.equals("0")) {
            if (isRefresh)
                arrayList.clear();
            arrayList.addAll(entity.data);
            adapter.notifyDataSetChanged();
        } else {
            T.showShort(entity.message);
        }

    }

    private void initUI() {
        submit.setVisibility(View.VISIBLE);
        setTitle("选择联系人");
        setRightTitle("完成", new BaseActivity.OnRightClick() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        RecycleSetting.setLinearlayout(this, recyclerView);
        smartRefreshLayout.setOnRefreshListener(this);
        // Only the refresh listener is registered, and GetMemberContactList takes no page
        // argument.
        smartRefreshLayout.setEnableLoadmore(false);
        recyclerView.setAdapter(adapter = new ConnectorAdapter(this, arrayList, this));
    }


    //添加联系人
    @OnClick({R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Adding passes an empty string where edit passes
                // "Id,ContactName,ConatctCellPhone"; request 10000 makes onActivityResult reload
                // the list.
                startActivityForResult(AddOrEditConnActivity.getIntent(this, ""), 10000);
                break;
        }
    }


    private void onRightClick() {
        // Must run first so chooseArrayList matches the current selection flags.
        ChooseConn();
        //获得联系人数据
        Intent intent = new Intent();
        intent.putExtra("isSelf", currentUser.isChecked() ? "1" : "0");
        connectValue = new StringBuffer();
        ids = new StringBuffer();
        if (currentUser.isChecked()) {//包含本人
            connectValue.append(currentUser.getText().toString().trim());
        }

        // For contacts A (Id 5, phone 1) and B (Id 9, phone 2), ids becomes "5,9"; with self
        // checked as "Me:0", connectValue is "Me:0;A:1;B:2", and unchecked it is "A:1;B:2".
        for (int i = 0; i < chooseArrayList.size(); i++) {
            if (i == 0) {
                ids.append(chooseArrayList.get(i).Id);
            } else {
                ids.append("," + chooseArrayList.get(i).Id);
            }
            if (!(currentUser.isChecked()) && i == 0) {
                connectValue.append(chooseArrayList.get(i).ContactName + ":" + chooseArrayList.get(i).ConatctCellPhone);
            } else {
                connectValue.append(";" + chooseArrayList.get(i).ContactName + ":" + chooseArrayList.get(i).ConatctCellPhone);
            }


        }
        intent.putExtra("ids", ids.toString());
        intent.putExtra("connectValue", connectValue.toString());

        setResult(RESULT_OK, intent);
        finish();


    }


    /**
     * The reply reaches onEventMainThread, which replaces the rows and stops the refresh spinner.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        isRefresh = true;
        Page = 1;
        APIRequester.GetMemberContactList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        isRefresh = false;
        Page++;
    }

    /**
     * IsSelf "1" makes the current-user box start checked.
     */
    public static Intent getIntent(Context context, String IsSelf) {
        Intent intent = new Intent(context, ConnectorListActivity.class);
        intent.putExtra("IsSelf", IsSelf);
        return intent;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10000:
                if (resultCode == RESULT_OK) {
                    APIRequester.GetMemberContactList();
                }
                break;
        }
    }

    @Override
    public void ChooseConn() {
        chooseArrayList.clear();
        // Entry i of booleanMap selects arrayList row i, so the flags must stay in step with the
        // list order.
        for (int i = 0; i < engnee.booleanMap.size(); i++) {

            if (engnee.booleanMap.get(i)) {
                chooseArrayList.add(arrayList.get(i));
            }
        }
    }

    private int deletePos;

    /**
     * 删除联系人
     *
     * @param Ids
     * @param pos
     */
    @Override
    public void delete(final String Ids, int pos) {
        // Saved because the delete reply carries no position; the row removed later is whatever
        // index deletePos holds at that moment.
        deletePos = pos;
        CommonDailog.SureBtnNameDialog(ConnectorListActivity.this, "是否确认删除联系人", new CommonDailog.DialogContent() {
            @Override
            public void onCall() {
                showLoading();
                APIRequester.DeleteMemberContact(Ids);
            }
        });
    }

    /**
     * 编辑联系人
     *
     * @param data
     */
    @Override
    public void edit(MemberContactListEntity.Data data) {
        startActivityForResult(AddOrEditConnActivity.getIntent(ConnectorListActivity.this, data.Id + "," + data.ContactName + "," + data.ConatctCellPhone), 10000);
    }

    /**
     * 删除联系人成功
     *
     * @param entity
     */
    public void onEventMainThread(DeleteSuccessEntity entity) {
        dismissLoading();
        if (entity.resultCode.equals("0")) {
            // Removing a row shifts later rows down one index, so position-keyed flags no longer
            // match their rows; setBooleanMap(false) is called before refreshing.
            arrayList.remove(arrayList.get(deletePos));
            adapter.setBooleanMap(false);
            adapter.notifyDataSetChanged();
            T.showShort("删除成功");
        } else {
            T.showShort(entity.message);
        }
    }

}
