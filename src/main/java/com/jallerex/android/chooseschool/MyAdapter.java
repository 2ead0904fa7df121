/*
 * Shows Person entries as school rows and reuses recycled row views. Every row shows the name, but
 * the header letter appears only on the first row of a run of equal header letters.
 */
package com.jallerex.android.chooseschool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallerex.android.R;

import java.util.List;

/**
 * 学校列表，每组第一行显示首字母
 */
public class MyAdapter extends BaseAdapter {
    private Context context;
    private List<Person> list;

    public MyAdapter(Context context, List<Person> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the list passed to the constructor directly, so changes to that list appear after
        // notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school, parent, false);
        }
        TextView schoolWord = convertView.findViewById(R.id.schoolWord);
        TextView schoolName = convertView.findViewById(R.id.schoolName);
        String word = list.get(position).getHeaderWord();
        schoolWord.setText(word);
        // Visibility is set on every bind because a recycled view keeps the previous row's state.
        // With headers A, A, B the letter shows on rows 0 and 2 only, so the list must be ordered
        // with equal letters next to each other.
        schoolWord.setVisibility(position == 0 || !word.equals(list.get(position - 1).getHeaderWord()) ? View.VISIBLE : View.GONE);
        schoolName.setText(list.get(position).getName());
        return convertView;
    }
}
