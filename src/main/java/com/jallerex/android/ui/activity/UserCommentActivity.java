/*
 * Lists the user's comments page by page. onCreate reads ReceiverId from SP and asks for the
 * current Page; pull-to-refresh restarts at page 1, and load-more asks for the next page. Every
 * reply arrives through the GetOrderCommentListEntity or ErrorEvent handler, and each of them
 * stops both indicators. Page and isRefresh are inherited state that tell the reply handler
 * whether to replace the rows or append to them.
 */
package com.jallerex.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.ErrorEvent;
import com.jallerex.android.common.SP;
import com.jallerex.android.common.tools.RecycleSetting;
import com.jallerex.android.ui.adapter.UserCommentAdapter;
import com.jallerex.android.ui.bean.GetOrderCommentListEntity;

import java.util.ArrayList;

public class UserCommentActivity extends BaseBackTitleActivity implements OnLoadmoreListener, OnRefreshListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    private UserCommentAdapter adapter;
    private ArrayList<GetOrderCommentListEntity.Data> arrayList = new ArrayList<>();
    /**
     * Fixed for the activity's life; each page request reuses it.
     */
    private String ReceiverId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview2);
        ButterKnife.bind(this);
        setHaveHead();
        setTitle("我的评论");
        RecycleSetting.setLinearlayout(this, recyclerView);
        // The adapter holds this same list object, so the list is changed in place and
        // notifyDataSetChanged is called afterwards.
        recyclerView.setAdapter(adapter = new UserCommentAdapter(this, arrayList));
        smartRefreshLayout.setOnLoadmoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        ReceiverId = SP.get("ReceiverId", "").toString();
        showLoading();
        APIRequester.GetOrderCommentList(ReceiverId, Page + "");
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Appending mode: the reply adds its rows after the ones already shown.
        isRefresh = false;
        Page++;
        APIRequester.GetOrderCommentList(ReceiverId, Page + "");
    }

    public void onEventMainThread(GetOrderCommentListEntity entity) {
        dismissLoading();
        // Both indicators are finished whichever gesture started the request, since this one
        // handler serves both.
        smartRefreshLayout.finishLoadmore();
        smartRefreshLayout.finishRefresh();
        if (entity.resultCode.equals("0")) {
            // Only refresh replies clear first, so a load-more reply for page N adds its rows
            // after pages 1 to N-1.
            if (isRefresh) arrayList.clear();
            arrayList.addAll(entity.data);
            adapter.notifyDataSetChanged();
        } else {
            com.jallerex.android.common.T.showShort(entity.errors);
        }
    }

    @Override
    public void onEventMainThread(ErrorEvent entity) {
        super.onEventMainThread(entity);
        dismissLoading();
        // A failed load-more asks for the same page again.
        if (smartRefreshLayout.isLoading())
            Page--;
        // The isLoading check above must run before these calls, while the layout still reports
        // the load-more state.
        smartRefreshLayout.finishLoadmore();
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The list empties at once, before any reply, so the screen stays blank while page 1
        // loads.
        arrayList.clear();
        adapter.notifyDataSetChanged();
        isRefresh = true;
        Page = 1;
        APIRequester.GetOrderCommentList(ReceiverId, Page + "");
    }
}
