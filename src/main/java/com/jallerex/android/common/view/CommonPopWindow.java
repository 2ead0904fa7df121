/*
 * Builds focusable popup windows that fill the width and wrap their height, and shows them either
 * below an anchor, at absolute coordinates, or bottom-centred. commonListPopWindow inflates a
 * list, fills it with the strings, shows it as a dropdown through the anchored builder, and
 * reports the tapped row to the callback.
 */
package com.jallerex.android.common.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import com.jallerex.android.R;
import com.jallerex.android.common.T;

import java.util.List;

/**
 * 常用弹出框
 */
public class CommonPopWindow {

    public static void commonListPopWindow(Context c, List<String> data, View v, final OnCallBack onCallBack) {
        View view = LayoutInflater.from(c).inflate(R.layout.popup_listview, null);
        NoScrollListView listView = view.findViewById(R.id.listview);
        // With null or empty data no adapter is set and a loading toast appears, but the empty
        // popup still opens below v.
        if (data != null && data.size() > 0) {
            ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(c, R.layout.popup_listview_item, data);
            listView.setAdapter(arr_adapter);
        } else {
            T.showShort("请稍后,正在加载中...");
        }
        final PopupWindow popupWindow = CommonPopWindow.commonPopWindow(view, v);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the callback runs, and position is the index into
                // data.
                popupWindow.dismiss();
                onCallBack.getChooseIdentity(position);
            }
        });
    }

    public static PopupWindow commonPopWindow(View view, View v) {
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets a focusable PopupWindow close on an outside touch or a back
        // press on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(v);
        return popupWindow;
    }

    public static PopupWindow commonPopWindow(View view, int x, int y) {
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        // With NO_GRAVITY, x and y are offsets from the window's top-left, and view only supplies
        // the window to attach to.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        return popupWindow;
    }

    public static PopupWindow commonPopWindow(View view) {
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }

    public interface OnCallBack {
        void getChooseIdentity(int position);
    }
}
