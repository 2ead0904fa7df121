/*
 * Feedback form where the suggestion and the improvement text are required. The phone field is
 * optional and sent as typed, even when empty. A success result closes the screen; a failure shows
 * the server errors and keeps the input.
 */
package com.jallerex.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.T;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

/**
 * Description: 意见反馈界面
 */
public class SuggestActivity extends BaseBackTitleActivity {


    @BindView(R.id.suggest)
    EditText suggest;
    @BindView(R.id.change)
    EditText change;
    @BindView(R.id.phone)
    EditText phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        ButterKnife.bind(this);
        setHaveHead();
        setTitle("意见反馈");
    }

    /**
     * The back view is bound here as well and simply closes the screen.
     */
    @OnClick({R.id.submit,R.id.back_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.submit:
                String suggestStr = suggest.getText().toString().trim();
                String changeStr = change.getText().toString().trim();
                String phoneStr = phone.getText().toString().trim();

                // Each required field is trimmed and checked in turn; the first empty one shows
                // its prompt and returns before any request or loading indicator.
                if(TextUtils.isEmpty(suggestStr)){
                    T.showShort("请输入建议和意见");
                    return;
                }
                if(TextUtils.isEmpty(changeStr)){
                    T.showShort("请输入您希望我们改进的地方");
                    return;
                }
                showLoading();
                APIRequester.AddFeedback(suggestStr,changeStr,phoneStr);

                break;
        }
    }


    /**
     * Every UpdateSuccessEntity received here ends loading, whichever request it answers.
     */
    public void onEventMainThread(UpdateSuccessEntity entity) {
        dismissLoading();
        if (entity.resultCode.equals("0")) {
            T.showShort("提交意见成功");
            finish();
        }else {
            T.showShort(entity.errors);
        }
    }

}
