/*
 * Lists schools from a GetSchools response, ordered by each Person's getPinyin value, beside a
 * WordsNavigation letter bar that works both ways: touching a letter jumps the list to its first
 * row and briefly shows the letter in tv, while scrolling moves the bar to the top row's letter. A
 * tap either requests UpdateSchool and waits for an UpdateSuccessEntity before returning (where ==
 * 0), or returns the choice at once. initData fills list and map for later taps, and mPosition
 * carries the tapped row from the tap to the update response.
 */
package com.jallerex.android.chooseschool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.SP;
import com.jallerex.android.common.T;
import com.jallerex.android.ui.activity.BaseBackTitleActivity;
import com.jallerex.android.ui.bean.GetSchoolsEntity;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolListActivity extends BaseBackTitleActivity implements
        WordsNavigation.onWordsChangeListener, AbsListView.OnScrollListener {

    @BindView(R.id.words)
    WordsNavigation wordsNavigation;

    /**
     * Rows shown by the adapter; initData clears and refills this same object rather than
     * replacing it, and the caller then runs notifyDataSetChanged.
     */
    private List<Person> list = new ArrayList<>();
    private List<String> idlist;
    /**
     * School name to Id, filled by initData; taps look up the Id by the row's name, so if two
     * schools share a name the later Id wins.
     */
    private Map<String, String> map = new HashMap<>();

    @BindView(R.id.tv)
    TextView tv;

    @BindView(R.id.currentShools)
    TextView currentShools;

    private Handler handler;

    private MyAdapter adapter;

    @BindView(R.id.listView)
    ListView listView;

    // 0：修改当前学校；其他：仅选择学校并返回
    private int where;

    // 得到当前item position
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoollist);
        // Binding must follow setContentView so the annotated views exist, and must precede
        // initListView, which uses listView.
        ButterKnife.bind(this);

        where = getIntent().getIntExtra("where", 0);
        setHaveHead();
        setTitle("选择学校");

        initListView();

        handler = new Handler();

        wordsNavigation.setOnWordsChangeListener(this);

        APIRequester.GetSchools();

        currentShools.setText(SP.get("SchoolName", "").toString());
    }

    private void initListView() {
        adapter = new MyAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Kept so onEventMainThread(UpdateSuccessEntity) can read the same row once the
                // response arrives.
                mPosition = position;
                if (where == 0) {
                    APIRequester.UpdateSchool(map.get(list.get(position).getName()));
                    showLoading();
                } else {

                    Intent intent = new Intent();
                    intent.putExtra("schoolName", list.get(mPosition).getName());
                    SP.put("ChooseSchoolId", map.get(list.get(position).getName()));
                    SP.put("ChooseSchoolName", list.get(mPosition).getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        });
    }

    public void onEventMainThread(UpdateSuccessEntity entity) {
        dismissLoading();
        // Only resultCode "0" counts as success; any other code shows entity.errors and keeps the
        // activity open.
        if (entity.resultCode.equals("0")) {
            // 保存新学校并返回
            Intent intent = new Intent();
            intent.putExtra("schoolName", list.get(mPosition).getName());
            SP.put("SchoolId", map.get(list.get(mPosition).getName()));
            SP.put("SchoolName", list.get(mPosition).getName());
            setResult(RESULT_OK, intent);
            finish();
            T.showShort("修改学校成功");
        } else {
            T.showShort(entity.errors);
        }
    }

    private void initData(List<GetSchoolsEntity.Data> data) {
        list.clear();
        idlist = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            list.add(new Person(data.get(i).SchoolName));
            idlist.add(data.get(i).Id);
            map.put(data.get(i).SchoolName, data.get(i).Id);
        }
        Collections.sort(list, new Comparator<Person>() {
            @Override
            public int compare(Person lhs, Person rhs) {
                return lhs.getPinyin().compareTo(rhs.getPinyin());
            }
        });
    }

    public void onEventMainThread(GetSchoolsEntity entity) {
        if (entity.resultCode.equals("0")) {
            initData(entity.data);
            adapter.notifyDataSetChanged();
        } else {
            T.showShort(entity.errors);
        }
    }

    @Override
    public void wordsChange(String words) {
        updateWord(words);
        updateListView(words);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 滑动ListView，改变右侧字母
        if (list.size() > 0) {
            String word = list.get(firstVisibleItem).getHeaderWord();
            wordsNavigation.setTouchIndex(word);
        }

    }

    // 根据选中的字母定位ListView
    private void updateListView(String words) {
        // Scans from the top and stops at the first row whose header matches, e.g. with headers A,
        // A, B, choosing B selects row 2; a letter with no rows leaves the list where it is.
        for (int i = 0; i < list.size(); i++) {
            String header = list.get(i).getHeaderWord();
            if (words.equals(header)) {
                listView.setSelection(i);
                return;
            }
        }
    }

    // 显示选中的字母，500ms后隐藏
    private void updateWord(String words) {
        tv.setText(words);
        tv.setVisibility(View.VISIBLE);
        // Clearing pending callbacks restarts the 500 ms timer on each change: letters at 0 ms and
        // 300 ms hide tv at 800 ms, not 500 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Builds the launch Intent with the where extra; onCreate reads it through the inherited
     * no-argument getIntent, which this static overload does not replace.
     */
    public static Intent getIntent(Context context, int where) {
        Intent intent = new Intent(context, SchoolListActivity.class);
        intent.putExtra("where", where);
        return intent;
    }
}
