/*
 * Shows the reviews a courier received. Each row, inflated from item_user_comment, gets a star
 * rating, the review text and the comment time from the list entry at its position.
 */
package com.jallerex.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.common.tools.DateUtils;
import com.jallerex.android.ui.bean.GetOrderCommentListEntity;

import java.util.ArrayList;
import java.util.Date;

/**
 * 接单员收到的评价
 */
public class UserCommentAdapter extends RecyclerView.Adapter<UserCommentAdapter.ViewHolder> {
    private Context context;
    private ArrayList<GetOrderCommentListEntity.Data> data;

    public UserCommentAdapter(Context context, ArrayList<GetOrderCommentListEntity.Data> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Here the timestamp is CommentTime, not CreateTime. Its digits are parsed as epoch
        // milliseconds, so "/Date(1500000000000)/" becomes 1500000000000. A value without digits
        // throws NumberFormatException.
        GetOrderCommentListEntity.Data item = data.get(position);
        // Score goes straight to RatingBar.setRating, and the stars drawn depend on the bar's
        // numStars and stepSize in the layout.
        holder.commentRating.setRating(item.Score);
        holder.commentContent.setText(item.Content);
        // "/Date(ms)/"
        holder.commentTime.setText(DateUtils.dateFormatString2(new Date(Long.parseLong(item.CommentTime.replaceAll("\\D", "")))));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RatingBar commentRating;
        TextView commentContent;
        TextView commentTime;

        ViewHolder(View itemView) {
            super(itemView);
            commentRating = itemView.findViewById(R.id.commentRating);
            commentContent = itemView.findViewById(R.id.commentContent);
            commentTime = itemView.findViewById(R.id.commentTime);
        }
    }
}
