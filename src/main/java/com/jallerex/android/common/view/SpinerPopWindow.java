/*
 * Popup showing a white list of the given items, laid out by popup_listview_item, that forwards
 * item clicks to the caller's listener; it takes focus and closes on an outside tap.
 */
package com.jallerex.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jallerex.android.R;

import java.util.List;

/**
 * 下拉选择框：宽度由调用方 setWidth，点击条目回调 listener（position 即 list 下标）
 */
public class SpinerPopWindow<T> extends PopupWindow {

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener listener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        // ArrayAdapter shows each item's toString in the TextView of the item layout.
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.popup_listview_item, list));
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, even a transparent one, is needed for outside touches to dismiss
        // the popup on some Android releases.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
