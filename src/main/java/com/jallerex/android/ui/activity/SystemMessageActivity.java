/*
 * Shows the system message list with pull-to-refresh, paging and a clear-all action. Page and
 * isRefresh come from the base class and carry paging state between the listeners and the
 * GetMessagesEntity handler, which appends each page or replaces the list after a refresh. The
 * type field tells the shared UpdateSuccessEntity handler whether a result belongs to the clear
 * request. Creation also requests a message state update.
 */
package com.jallerex.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.ErrorEvent;
import com.jallerex.android.common.T;
import com.jallerex.android.common.tools.CommonDailog;
import com.jallerex.android.common.tools.RecycleSetting;
import com.jallerex.android.ui.BaseActivity;
import com.jallerex.android.ui.adapter.SysMessageAdapter;
import com.jallerex.android.ui.bean.GetMessagesEntity;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

import java.util.ArrayList;

/**
 * Description: 系统消息
 */
public class SystemMessageActivity extends BaseBackTitleActivity implements OnLoadmoreListener, OnRefreshListener {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    private ArrayList<GetMessagesEntity.Data> arrayList = new ArrayList<>();
    private SysMessageAdapter adapter;
    private int type=0;//0获取消息记录  1清空消息

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview2);
        ButterKnife.bind(this);
        setHaveHead();
        setTitle("消息");
        RecycleSetting.setLinearlayout(this, recyclerView);
        recyclerView.setAdapter(adapter = new SysMessageAdapter(this, arrayList));
        showLoading();
        APIRequester.GetMessages(Page);
        setRightTitle("清空", new BaseActivity.OnRightClick() {
            @Override
            public void onClick(View v) {
                // The check uses the locally loaded list, so a clear is only offered once at least
                // one message is shown.
                if(arrayList.size()==0){
                    T.showShort("当前没有可删除的消息");
                }else {
                    CommonDailog.SureBtnNameDialog(SystemMessageActivity.this, "是否清空所有信息", new CommonDailog.DialogContent() {
                        @Override
                        public void onCall() {
                            showLoading();
                            // type is set before the request so that its UpdateSuccessEntity
                            // result is treated as the clear result.
                            type=1;
                            APIRequester.ClearMessage();
                        }
                    });

                }
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        //更新消息状态
         APIRequester.UpdateMessageState();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more appends: isRefresh false keeps the current items, and Page advances before the
        // request, so from page 2 this asks for page 3.
        isRefresh = false;
        Page++;
        APIRequester.GetMessages(Page);
    }

    public void onEventMainThread(GetMessagesEntity entity) {
        dismissLoading();
        // Both finish calls run on every reply, since the handler cannot tell whether it answers a
        // refresh or a load-more.
        smartRefreshLayout.finishLoadmore();
        smartRefreshLayout.finishRefresh();
        if (entity.resultCode.equals("0")) {
           if(isRefresh){
               arrayList.clear();
           }
            arrayList.addAll(entity.data);
            adapter.notifyDataSetChanged();
        } else {
            T.showShort( entity.errors);
        }

    }
    @Override
    public void onEventMainThread(ErrorEvent entity) {
        super.onEventMainThread(entity);
        dismissLoading();
        // A failed load-more asks for the same page again.
        if (smartRefreshLayout.isLoading())
            Page--;
        smartRefreshLayout.finishLoadmore();
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The list is emptied at once and isRefresh is set, so the reply for page 1 replaces the
        // items instead of appending to them.
        arrayList.clear();
        adapter.notifyDataSetChanged();
        isRefresh = true;
        Page = 1;
        APIRequester.GetMessages(Page);
    }

    public void onEventMainThread(UpdateSuccessEntity entity) {
        if (entity.resultCode.equals("0")) {
            // With type 0, a success does nothing. After a clear, autoRefresh reloads page 1
            // through onRefresh, and that reply dismisses loading.
            if(type==1){
                T.showShort( "消息清空成功");
                smartRefreshLayout.autoRefresh();
            }
        }else{
            // A failure is reported only for the clear request.
            if(type==1) {
                dismissLoading();
                T.showShort( entity.errors);
            }
        }
    }
}
