/*
 * Shows system messages in a RecyclerView. Each row is inflated from item_sys_message and bound
 * from the entry at its position: the content text as given, and CreateTime formatted through
 * DateUtils.dateFormatString2.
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
import com.jallerex.android.ui.bean.GetMessagesEntity;

import java.util.ArrayList;
import java.util.Date;

/**
 * 系统消息
 */
public class SysMessageAdapter extends RecyclerView.Adapter<SysMessageAdapter.ViewHolder> {
    private Context context;
    private ArrayList<GetMessagesEntity.Data> data;

    public SysMessageAdapter(Context context, ArrayList<GetMessagesEntity.Data> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sys_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // CreateTime is cut down to its digits before parsing, so "/Date(1500000000000)/" gives
        // 1500000000000 ms. A null value throws while binding, and so does a value with no digits.
        GetMessagesEntity.Data item = data.get(position);
        holder.messageContent.setText(item.Content);
        // "/Date(ms)/"
        holder.messageTime.setText(DateUtils.dateFormatString2(new Date(Long.parseLong(item.CreateTime.replaceAll("\\D", "")))));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView messageContent;
        TextView messageTime;

        ViewHolder(View itemView) {
            super(itemView);
            messageContent = itemView.findViewById(R.id.messageContent);
            messageTime = itemView.findViewById(R.id.messageTime);
        }
    }
}
