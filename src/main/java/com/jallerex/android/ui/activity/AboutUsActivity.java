/*
 * Shows an about screen: onCreate inflates the layout, binds views through ButterKnife, fills the
 * version label and sets the title. A click on either of the two bound entries opens its page in
 * WebViewActivity.
 */
package com.jallerex.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallerex.android.R;
import com.jallerex.android.common.AppConfig;
import com.jallerex.android.common.config.APICanstanst;

public class AboutUsActivity extends BaseBackTitleActivity {


    @BindView(R.id.about_id)
    TextView aboutId;

    /**
     * Launches this screen from the caller's activity with an explicit intent that carries no
     * extras.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Binding must come after setContentView, or aboutId would not be found in the inflated
        // layout.
        ButterKnife.bind(this);
        setHaveHead();
        aboutId.setText("版本号 : " + AppConfig.getVersionName(this));
        setTitle("关于我们");
    }


    @OnClick({R.id.about_1, R.id.about_2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_1:
                WebViewActivity.start(this, APICanstanst.aboutus);
                break;
            case R.id.about_2:
                WebViewActivity.start(this, APICanstanst.becomeMan);
                break;
        }
    }
}
