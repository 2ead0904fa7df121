/*
 * RecyclerView adapter that shows each string of the list as one item_address_man row, with one
 * row per element.
 */
package com.jallerex.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.android.R;

import java.util.ArrayList;

/**
 * 联系人行，每行为"姓名:电话"
 */
public class AddAddressManAdapter extends RecyclerView.Adapter<AddAddressManAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so after changing the list the owner must notify this adapter
     * for the rows to update.
     */
    private ArrayList<String> data;

    public AddAddressManAdapter(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_man, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.addressManTv.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView addressManTv;

        /**
         * Looks the text view up once per holder, so binding does no view search.
         */
        ViewHolder(View itemView) {
            super(itemView);
            addressManTv = itemView.findViewById(R.id.addressManTv);
        }
    }
}
