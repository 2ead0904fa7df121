/*
 * Coupon list adapter in which each row shows the amount, the validity range and a status text,
 * with one state for the whole list set by setState. The state is 0 until setState is called, and
 * changing it needs a notify before rows on screen redraw. couponTime is shared with the coupon
 * picker adapter.
 */
package com.jallerex.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.tools.DateUtils;
import com.jallerex.android.ui.bean.GetMemberCouponEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 我的优惠券；state 0未使用 1已使用 2已过期
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {
    private Context context;
    private ArrayList<GetMemberCouponEntity.Data> data;
    private int state;

    public CouponAdapter(Context context, ArrayList<GetMemberCouponEntity.Data> data) {
        this.context = context;
        this.data = data;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetMemberCouponEntity.Data item = data.get(position);
        // The pattern 0.## drops trailing zeros, so 20.0 shows as 20元 and 12.5 as 12.5元.
        holder.couponPrice.setText(new DecimalFormat("0.##").format(item.Price) + "元");
        // Red only for the WSY state; every other state is grey.
        holder.couponPrice.setTextColor(state == Constant.COUPON.WSY ? Color.RED : Color.GRAY);
        holder.couponTime.setText(couponTime(item));
        // Any state that is neither WSY nor YSY shows as expired.
        holder.couponState.setText(state == Constant.COUPON.WSY ? "未使用" : state == Constant.COUPON.YSY ? "已使用" : "已过期");
    }

    /**
     * 有效期，时间为"/Date(ms)/"
     */
    static String couponTime(GetMemberCouponEntity.Data item) {
        // Every non-digit is stripped and the rest is read as epoch milliseconds, so
        // /Date(1500000000000)/ becomes 1500000000000; a value with no digits makes parseLong
        // throw.
        return DateUtils.dateFormatString2(new Date(Long.parseLong(item.StartTime.replaceAll("\\D", ""))))
                + " 至 " + DateUtils.dateFormatString2(new Date(Long.parseLong(item.EndTime.replaceAll("\\D", ""))));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView couponPrice;
        TextView couponTime;
        TextView couponState;

        ViewHolder(View itemView) {
            super(itemView);
            couponPrice = itemView.findViewById(R.id.couponPrice);
            couponTime = itemView.findViewById(R.id.couponTime);
            couponState = itemView.findViewById(R.id.couponState);
        }
    }
}
