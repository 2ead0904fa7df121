/*
 * Routes a push-notification deep link to the matching screen, then finishes itself. The intent's
 * data URI is matched by substring in a fixed order. Order links rebuild a back stack of main page
 * user tab, order list and order detail with startActivities, so Back walks through those screens.
 * Any other link opens the splash screen.
 */
package com.jallerex.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jallerex.android.common.config.Constant;

public class DispacherUmengPushActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();

        String url = uri.toString();
        if (url.contains("app://WaitingReceive")){//等待接单页面
            OrderListActivity.start(this, 1);
        } else if (url.contains("app://MyOrder/Canceling")){//待确认订单取消点开
            // The last path segment holds the order id and a second value joined by "_", so
            // "abc_2" gives strs {"abc", "2"}; these become the detail screen's id and final
            // argument.
            String id = url.substring(url.lastIndexOf("/") + 1);
            String[] strs = id.split("_");
            Intent[] intents = {MainActivity.getStartIntent(this, Constant.MainIndex.User),//首页我的
                    UserOrderListActivtity.getStartIntent(this,1),//待接单列表
                    TakeingOrderDetailActivity.getIntent(this,strs[0],1,strs[1])};//待接单详情
            startActivities(intents);
        } else if (url.contains("app://ReceivedOrder/Canceling")){//代办订单取消点开
            String id = url.substring(url.lastIndexOf("/") + 1);
            String[] strs = id.split("_");
            Intent[] intents = {MainActivity.getStartIntent(this, Constant.MainIndex.User),
                    OrderListActivity.getIntent(this,true,true),
                    TakeingOrderDetailActivity.getIntent(this,strs[0],0,strs[1])};
            startActivities(intents);
        } else if (url.contains("app://MyOrder/CompleteOrder")){//已完成
            String id = url.substring(url.lastIndexOf("/") + 1);
            Intent[] intents = {MainActivity.getStartIntent(this, Constant.MainIndex.User),
                    UserOrderListActivtity.getStartIntent(this,2),
                    OrderDetailActivity.getIntent(this, id, 0)};
            startActivities(intents);
        } else {
            SplashActivity.start(this, SplashActivity.class);
        }
        finish();
    }
}
