/*
 * Feeds the splash pager one ImageFragment per drawable in pics, so the page count follows the
 * array.
 */
package com.jallerex.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jallerex.android.R;
import com.jallerex.android.ui.fragment.ImageFragment;

public class SplashAdapter extends FragmentPagerAdapter {

    /**
     * Page order follows array order. Adding an entry adds a page, because getCount() returns the
     * array length.
     */
    int[] pics = new int[]{R.mipmap.splash01, R.mipmap.splash02, R.mipmap.splash03};

    public SplashAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The whole array and the index are handed over, and ImageFragment picks its own picture.
        return ImageFragment.newInstance(pics, position);
    }

    @Override
    public int getCount() {
        return pics.length;
    }

}
