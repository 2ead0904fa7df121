/*
 * One index field, checked, is the only selection state, and -1 means no coupon. Each tap
 * recomputes it from the tapped row, rebinds every row so the old radio clears, and then hands the
 * new value to the listener.
 */
package com.jallerex.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.common.tools.CommonDailog;
import com.jallerex.android.ui.bean.GetMemberCouponEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 下单时选择优惠券，单选（再点一次取消选择，报告 -1），点击后报告位置
 */
public class CouponDialogAdapter extends RecyclerView.Adapter<CouponDialogAdapter.ViewHolder> {
    private Context context;
    private ArrayList<GetMemberCouponEntity.Data> data;
    private CommonDailog.ListDialogContent listener;
    /**
     * Starts at -1, so nothing is chosen until the first tap; nothing here resets it when the data
     * changes.
     */
    private int checked = -1;

    public CouponDialogAdapter(Context context, ArrayList<GetMemberCouponEntity.Data> data, CommonDailog.ListDialogContent listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GetMemberCouponEntity.Data item = data.get(position);
        holder.couponPrice.setText(new DecimalFormat("0.##").format(item.Price) + "元");
        // The validity text uses the same parsing as the coupon list.
        holder.couponTime.setText(CouponAdapter.couponTime(item));
        // Bound from checked rather than stored per view, so recycled rows show the right state.
        holder.couponCheck.setChecked(position == checked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tapping the chosen coupon again unchooses it (-1, no coupon)
                checked = holder.getAdapterPosition() == checked ? -1 : holder.getAdapterPosition();
                // Every row is rebound: with row 0 chosen, a tap on row 2 clears row 0's radio and
                // checks row 2, and the listener then gets 2, or -1 after a second tap on row 2.
                notifyDataSetChanged();
                listener.onCall(checked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView couponPrice;
        TextView couponTime;
        RadioButton couponCheck;

        ViewHolder(View itemView) {
            super(itemView);
            couponPrice = itemView.findViewById(R.id.couponPrice);
            couponTime = itemView.findViewById(R.id.couponTime);
            couponCheck = itemView.findViewById(R.id.couponCheck);
        }
    }
}
