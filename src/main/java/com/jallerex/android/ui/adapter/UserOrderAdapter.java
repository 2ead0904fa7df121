/*
 * Lists a member's own orders: those they posted (where 0) or those they took (any other where).
 * It reuses OrderListAdapter.ViewHolder and the item_order layout. Each bind fills the common
 * fields through ViewHolder.bind, then derives the state text and which of cancel, complete, agree
 * and refuse to show. These come from where, orderType and the order's two state codes. Clicks go
 * to this class's own OrderCallback, which passes ReceiverId with the order Id instead of a
 * position; only lookOrderDetail takes a position.
 */
package com.jallerex.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallerex.android.R;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.tools.ViewStatusUtils;
import com.jallerex.android.ui.bean.OrderListEntity;

import java.util.List;

/**
 * 我的订单。where 0 我发布的订单，1 我接的订单；orderType见Constant.MemberOrderTypeSort
 */
public class UserOrderAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    private Context context;
    private List<OrderListEntity.Data> data;
    private OrderCallback callback;
    private int where;
    /**
     * This is compared only with MemberOrderTypeSort.QXSQ. Every other value, including the
     * default 0, gives the normal list.
     */
    private int orderType;

    public interface OrderCallback {
        void cancelOrder(String id, String ReceiverId);

        void completeOrder(String id, String ReceiverId);

        void lookOrderDetail(String id, int pos);

        void agree(String id, String ReceiverId);

        void refuse(String id, String ReceiverId);
    }

    public UserOrderAdapter(Context context, List<OrderListEntity.Data> data, OrderCallback callback) {
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    public void setWhere(int where) {
        this.where = where;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderListAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    /**
     * 发单人：待接单可取消（同订单详情），已送达可完成，取消申请中的可同意或拒绝；
     * 接单员同接单详情：已接单可取消和完成，取消被拒绝后可完成
     */
    @Override
    public void onBindViewHolder(final OrderListAdapter.ViewHolder holder, int position) {
        // item is final so each listener below captures this row's order. The listeners are
        // replaced on every bind, so a recycled row reports the order it now shows.
        final OrderListEntity.Data item = data.get(position);
        holder.bind(item);
        // On the poster's side, cancelApply switches to the cancel-request view. The state text
        // then comes from getOrderCancelState(ReceiveState), and cancel and complete stay hidden.
        boolean cancelApply = orderType == Constant.MemberOrderTypeSort.QXSQ;
        boolean cancel, complete;
        if (where == 0) {
            holder.orderStateTv.setText(cancelApply ? Constant.getOrderCancelState(item.ReceiveState) : Constant.getOrderState(item.OrderState));
            cancel = !cancelApply && item.OrderState == Constant.MemberOrderType.DJD;
            complete = !cancelApply && item.OrderState == Constant.MemberOrderType.YSD;
        } else {
            // Any where other than 0 follows OrderListAdapter's where 1 rules: both buttons need
            // OrderState YJD. Cancel also needs ReceiveState YJD, while complete accepts YJD or
            // WXBJJ.
            holder.orderStateTv.setText(Constant.getReceiveState(item.ReceiveState));
            cancel = item.OrderState == Constant.MemberOrderType.YJD && item.ReceiveState == Constant.ApplyCancel.YJD;
            complete = item.OrderState == Constant.MemberOrderType.YJD && (item.ReceiveState == Constant.ApplyCancel.YJD || item.ReceiveState == Constant.ApplyCancel.WXBJJ);
        }
        // Agree and refuse appear together, and only on the poster's side in the cancel-request
        // view with ReceiveState YQXQX. Example: where 0, orderType QXSQ and ReceiveState YQXQX
        // shows agree and refuse with cancel and complete hidden.
        boolean decide = where == 0 && cancelApply && item.ReceiveState == Constant.ApplyCancel.YQXQX;
        // Unlike the buttons, the reason line depends only on cancelApply and a non-empty
        // CancelReason, so it also shows when where is not 0.
        ViewStatusUtils.customVisible(cancelApply && !TextUtils.isEmpty(item.CancelReason), holder.orderReason);
        ViewStatusUtils.customVisible(cancel, holder.cancelBtn);
        ViewStatusUtils.customVisible(complete, holder.completeBtn);
        ViewStatusUtils.customVisible(decide, holder.agreeBtn);
        ViewStatusUtils.customVisible(decide, holder.refuseBtn);
        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.cancelOrder(item.Id, item.ReceiverId);
            }
        });
        holder.completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.completeOrder(item.Id, item.ReceiverId);
            }
        });
        holder.agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.agree(item.Id, item.ReceiverId);
            }
        });
        holder.refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.refuse(item.Id, item.ReceiverId);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, so it matches the adapter after
                // inserts or removals. It is NO_POSITION (-1) if the row has been removed.
                callback.lookOrderDetail(item.Id, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
