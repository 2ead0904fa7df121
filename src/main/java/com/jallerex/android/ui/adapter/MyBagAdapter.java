/*
 * Shows a wallet's money-change records in a RecyclerView. Each row is inflated from item_mybag,
 * and its four TextViews are looked up once in ViewHolder. onBindViewHolder fills them from the
 * list entry at that position. The list is kept by reference, so the caller's later changes appear
 * once it notifies the adapter.
 */
package com.jallerex.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.common.tools.DateUtils;
import com.jallerex.android.ui.bean.MoneyRecordListEntity;

import java.util.ArrayList;
import java.util.Date;

/**
 * 钱包金额变动记录
 */
public class MyBagAdapter extends RecyclerView.Adapter<MyBagAdapter.ViewHolder> {
    private Context context;
    private ArrayList<MoneyRecordListEntity.Data> data;

    public MyBagAdapter(Context context, ArrayList<MoneyRecordListEntity.Data> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mybag, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every field comes from data.get(position). All non-digits are stripped from CreateTime
        // before parsing, so "/Date(1500000000000)/" becomes 1500000000000 ms for new Date. A
        // value with no digits makes Long.parseLong throw NumberFormatException, and a null value
        // throws as well.
        MoneyRecordListEntity.Data item = data.get(position);
        holder.recordRemarks.setText(item.Remarks);
        // Amount is appended in its Java string form, followed by 元.
        holder.recordAmount.setText(item.Amount + "元");
        // Only State 1 reads 已完成; 0 or any other value reads 进行中.
        holder.recordState.setText(item.State == 1 ? "已完成" : "进行中");
        // "/Date(ms)/"
        holder.recordTime.setText(DateUtils.dateFormatString2(new Date(Long.parseLong(item.CreateTime.replaceAll("\\D", "")))));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView recordRemarks;
        TextView recordAmount;
        TextView recordState;
        TextView recordTime;

        ViewHolder(View itemView) {
            super(itemView);
            recordRemarks = itemView.findViewById(R.id.recordRemarks);
            recordAmount = itemView.findViewById(R.id.recordAmount);
            recordState = itemView.findViewById(R.id.recordState);
            recordTime = itemView.findViewById(R.id.recordTime);
        }
    }
}
