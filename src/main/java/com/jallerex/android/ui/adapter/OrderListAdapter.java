/*
 * Lists orders for a courier in a RecyclerView and turns each row's buttons into calls on an
 * OrderCallback supplied by the screen. The screen configures the adapter with setWhere, setType
 * and setOrderType. All three default to 0 and are read on every bind, so a change shows only
 * after the screen notifies the adapter. Rows use the shared ViewHolder: its bind fills the common
 * order fields, and then this adapter sets the type label, the state text, the reason line and
 * which buttons are visible.
 */
package com.jallerex.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.tools.ViewStatusUtils;
import com.jallerex.android.ui.bean.OrderListEntity;

import java.util.ArrayList;

/**
 * 接单员的订单列表。where 0 待接订单（接单），1 已接订单（按状态取消/完成，同接单详情）
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<OrderListEntity.Data> data;
    private OrderCallback callback;
    private int where;
    private int type;//1 极速带 2顺路带
    private int orderType;//3 取消申请筛选

    /**
     * Every method receives the order Id. cancelOrder and lookOrderDetail also get the row's
     * adapter position at click time.
     */
    public interface OrderCallback {
        void cancelOrder(String id, int pos);

        void completeOrder(String id);

        void takingOrder(String id);

        void lookOrderDetail(String id, int pos);
    }

    public OrderListAdapter(Context context, ArrayList<OrderListEntity.Data> data, OrderCallback callback) {
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    public void setWhere(int where) {
        this.where = where;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // item is final so the click listeners created below capture this row's order. The
        // listeners are replaced on every bind, so a recycled row never calls back with the
        // previous order.
        final OrderListEntity.Data item = data.get(position);
        holder.bind(item);
        holder.orderTypeTv.setVisibility(View.VISIBLE);
        // Any type other than 1, including the default 0, shows 顺路带.
        holder.orderTypeTv.setText(type == 1 ? "极速带" : "顺路带");
        // where 0 shows OrderState through Constant.getOrderState. Any other where shows
        // ReceiveState through getReceiveState.
        holder.orderStateTv.setText(where == 0 ? Constant.getOrderState(item.OrderState) : Constant.getReceiveState(item.ReceiveState));
        // The reason line shows only when orderType is 3 and CancelReason is non-empty.
        ViewStatusUtils.customVisible(orderType == 3 && !TextUtils.isEmpty(item.CancelReason), holder.orderReason);
        // taken holds only on the where 1 list when OrderState equals MemberOrderType.YJD, and
        // both cancel and complete need it. Example: where 1, OrderState YJD and ReceiveState
        // WXBJJ hides take and cancel and shows only complete. The same row with where 0 shows
        // only take.
        boolean taken = where == 1 && item.OrderState == Constant.MemberOrderType.YJD;
        ViewStatusUtils.customVisible(where == 0, holder.takeBtn);
        ViewStatusUtils.customVisible(taken && item.ReceiveState == Constant.ApplyCancel.YJD, holder.cancelBtn);
        ViewStatusUtils.customVisible(taken && (item.ReceiveState == Constant.ApplyCancel.YJD || item.ReceiveState == Constant.ApplyCancel.WXBJJ), holder.completeBtn);
        holder.takeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.takingOrder(item.Id);
            }
        });
        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, not at bind, so the index stays right
                // after inserts or removals. It is RecyclerView.NO_POSITION (-1) once the row has
                // left the adapter.
                callback.cancelOrder(item.Id, holder.getAdapterPosition());
            }
        });
        holder.completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.completeOrder(item.Id);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.lookOrderDetail(item.Id, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * item_order的行，UserOrderAdapter共用
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are package-private so UserOrderAdapter, in the same package, can reach
         * them directly.
         */
        TextView orderTypeTv, orderStateTv, orderContent, orderTime, orderAddress, orderAmount, orderReason;
        /**
         * The constructor resolves all twelve views once, so binding never calls findViewById.
         */
        Button takeBtn, cancelBtn, completeBtn, agreeBtn, refuseBtn;

        ViewHolder(View itemView) {
            super(itemView);
            orderTypeTv = itemView.findViewById(R.id.orderTypeTv);
            orderStateTv = itemView.findViewById(R.id.orderStateTv);
            orderContent = itemView.findViewById(R.id.orderContent);
            orderTime = itemView.findViewById(R.id.orderTime);
            orderAddress = itemView.findViewById(R.id.orderAddress);
            orderAmount = itemView.findViewById(R.id.orderAmount);
            orderReason = itemView.findViewById(R.id.orderReason);
            takeBtn = itemView.findViewById(R.id.takeBtn);
            cancelBtn = itemView.findViewById(R.id.cancelBtn);
            completeBtn = itemView.findViewById(R.id.completeBtn);
            agreeBtn = itemView.findViewById(R.id.agreeBtn);
            refuseBtn = itemView.findViewById(R.id.refuseBtn);
        }

        /**
         * 订单的公共内容；时间形如"yyyy-MM-ddTHH:mm"
         */
        void bind(OrderListEntity.Data item) {
            // Both adapters call this first in onBindViewHolder. It sets text only and leaves
            // visibility to the caller. orderReason gets text for every row, even when
            // CancelReason is null, but both callers show it only when CancelReason is non-empty.
            orderContent.setText(item.OrderContent);
            // Each T becomes a space; a null or empty CreateTime gives an empty string.
            orderTime.setText(TextUtils.isEmpty(item.CreateTime) ? "" : item.CreateTime.replace("T", " "));
            orderAddress.setText(item.PickupAddress + " → " + item.DeliverAddress);
            orderAmount.setText(item.OrderAmount + "元");
            orderReason.setText("取消理由:" + item.CancelReason);
        }
    }
}
