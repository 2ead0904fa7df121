/*
 * Wraps a LocationClient that starts locating as soon as an instance is built and passes each fix
 * to the BDLocationInterface given to the constructor. Construction registers the inner listener,
 * applies the options and then starts the client, in that order. Updates go on until unRegister
 * detaches the listener and stops the client.
 */
package com.jallerex.android.common.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils {

    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private BDLocationInterface bdInterface;

    /**
     * Uses the application context, so the client does not hold the caller's Context. Options are
     * applied before start() so the first request already uses them.
     */
    public LocationUtils(Context c, BDLocationInterface b) {
        bdInterface = b;
        // 声明LocationClient类
        mLocationClient = new LocationClient(c.getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        // 注册监听函数
        mLocationClient.registerLocationListener(mMyLocationListener);
        // 初始化定位
        InitLocation();
        // 开始定位
        mLocationClient.start();
    }

    public LocationClient getmLocationClient() {
        return mLocationClient;
    }

    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();

        // Requests bd09ll coordinates, a fix every 10000 ms and full address detail.
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        option.setAddrType("all");
        option.setProdName("通过GPS定位我当前的位置");
        // 禁止启用缓存定位
        option.disableCache(true);
        // 设置定位优先级
        option.setPriority(1);
        mLocationClient.setLocOption(option);
    }

    /**
     * Removes the listener and nulls the client, so getmLocationClient returns null afterwards and
     * a second call does nothing. stop() is called on the client before it is nulled.
     */
    public void unRegister() {
        if (mLocationClient != null) {
            mLocationClient
                    .unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (mMyLocationListener != null) {
            mMyLocationListener = null;
        }
    }

    /**
     * An inner class so it can reach bdInterface; after unRegister it is no longer attached to the
     * client.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            bdInterface.bdLocation(location);
        }

    }

    public interface BDLocationInterface {
        void bdLocation(BDLocation location);
    }
}
