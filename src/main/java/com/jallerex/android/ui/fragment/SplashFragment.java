/*
 * Shows the splash layout fullscreen and, once loading is reported finished, waits two seconds and
 * then either swaps in the image guide on first launch or removes itself. In settings mode it
 * reports the finish itself in onResume; otherwise the host calls setLoadingFinish.
 */
package com.jallerex.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jallerex.android.R;
import com.jallerex.android.common.SP;
import com.jallerex.android.ui.listener.LoadingFinishAble;

public class SplashFragment extends Fragment implements LoadingFinishAble, Runnable {
    private int duration;
    private long startTime;
    private Boolean isSetting;

    public static SplashFragment newInstance(Boolean isSetting) {

        Bundle args = new Bundle();

        SplashFragment instance = new SplashFragment();
        args.putBoolean("isSetting", isSetting);
        instance.setArguments(args);
        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean yields false when the argument is missing.
        isSetting = getArguments().getBoolean("isSetting");
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSetting) {
            setLoadingFinish(true);
        }
    }

    @Override
    public void setLoadingFinish(boolean loadingFinish) {
        // False is ignored; only true starts the exit.
        if (loadingFinish) {
            // With a view, run is posted two seconds later; without one it runs immediately.
            if (getView() != null) {
                getView().postDelayed(this, 2 * 1000);
            } else {
                run();
            }
        }
    }

    public long getHavaTime() {
        // Time left in the current cycle: duration 3000 with 4500 ms since startTime gives 3000 -
        // 1500 = 1500; a zero duration returns 1000.
        return duration == 0 ? 1000 : duration - (System.currentTimeMillis() - startTime) % duration;
    }

    @Override
    public void run() {
        // A delayed post can run after the fragment is detached, so run stops when no manager
        // remains.
        if (getFragmentManager() == null) {
            return;
        }
        Boolean isFristStart = (Boolean) SP.get("App_init", true);
        //第一次启动，显示启动页后进入引导页
        if (isFristStart) {
            ImageGuideFragment2 imageGuideFragment = ImageGuideFragment2.newInstance();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_splash, imageGuideFragment)
                    .commitAllowingStateLoss();
            // Storing false sends every later launch to the remove branch.
            SP.put("App_init", false);
        } else {
            //非第一次启动时，直接显示启动页后结束
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
