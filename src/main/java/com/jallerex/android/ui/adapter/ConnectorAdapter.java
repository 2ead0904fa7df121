/*
 * Contact list whose rows each hold a checkbox labelled name:phone plus edit and delete actions,
 * all reported through ConnCallBack. Check states live in the shared CommonEngnee map rather than
 * in the adapter, so they outlive it and are visible to any other code using that singleton.
 * Before each count, getItemCount matches the map's keys to the rows, and setBooleanMap sets every
 * row at once.
 */
package com.jallerex.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.common.tools.CommonEngnee;
import com.jallerex.android.ui.bean.MemberContactListEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 联系人列表；每行的勾选状态存于CommonEngnee.booleanMap，键为位置
 */
public class ConnectorAdapter extends RecyclerView.Adapter<ConnectorAdapter.ViewHolder> {
    private Context context;
    private ArrayList<MemberContactListEntity.Data> data;
    private ConnCallBack callBack;
    private CommonEngnee engnee = CommonEngnee.sharedInstance();

    public interface ConnCallBack {
        void ChooseConn();

        void delete(String Ids, int pos);

        void edit(MemberContactListEntity.Data data);
    }

    public ConnectorAdapter(Context context, ArrayList<MemberContactListEntity.Data> data, ConnCallBack callBack) {
        this.context = context;
        this.data = data;
        this.callBack = callBack;
        engnee.resetData();
    }

    /**
     * 每一行都设为同一状态
     */
    public void setBooleanMap(boolean checked) {
        // No notify here: rows already on screen keep their old check until the caller refreshes
        // the adapter.
        engnee.booleanMap.clear();
        for (int i = 0; i < data.size(); i++) {
            engnee.booleanMap.put(i, checked);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_connector, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MemberContactListEntity.Data item = data.get(position);
        holder.connCheck.setText(item.ContactName + ":" + item.ConatctCellPhone);
        // Relies on getItemCount having already put a key for this position.
        holder.connCheck.setChecked(engnee.booleanMap.get(position));
        holder.connCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the state after the click's toggle under the holder's current position
                // rather than the position it was bound at, then lets the callback react.
                engnee.booleanMap.put(holder.getAdapterPosition(), holder.connCheck.isChecked());
                callBack.ChooseConn();
            }
        });
        holder.connEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.edit(item);
            }
        });
        holder.connDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the item captured at bind time, and the position is read at
                // click time.
                callBack.delete(item.Id, holder.getAdapterPosition());
            }
        });
    }

    /**
     * 键与行数一致：新到的行补上未勾选状态，多出的键去掉
     */
    @Override
    public int getItemCount() {
        Map<Integer, Boolean> map = engnee.booleanMap;
        // Removing key size-1 trims correctly only while the keys run from 0 without gaps: 5 keys
        // for 3 rows removes keys 4 and 3, while 3 keys for 5 rows adds keys 3 and 4 as false.
        while (map.size() > data.size()) {
            map.remove(map.size() - 1);
        }
        for (int i = map.size(); i < data.size(); i++) {
            map.put(i, false);
        }
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox connCheck;
        TextView connEdit;
        TextView connDelete;

        ViewHolder(View itemView) {
            super(itemView);
            connCheck = itemView.findViewById(R.id.connCheck);
            connEdit = itemView.findViewById(R.id.connEdit);
            connDelete = itemView.findViewById(R.id.connDelete);
        }
    }
}
