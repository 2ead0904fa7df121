/*
 * Supplies the two pages of a swipeable login screen: page 0 builds a LoginFragment and page 1 a
 * RegisteFragment. The tab titles come from a list filled in the constructor, in the same order as
 * the pages.
 */
package com.jallerex.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jallerex.android.ui.fragment.LoginFragment;
import com.jallerex.android.ui.fragment.RegisteFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Tab captions by page index. The constructor fills this list, and its size must stay equal to
     * getCount().
     */
    private List<String> title = new ArrayList<>();

    public LoginFragmentAdapter(FragmentManager fm) {
        super(fm);
        title.add("登录");
        title.add("注册");

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 or 1 throws IndexOutOfBoundsException, because the list holds
        // exactly two entries.
        return title.get(position);
    }

    @Override
    public Fragment getItem(int position) {

        // Any position that is not 0 falls to RegisteFragment.
        return position == 0 ? new LoginFragment() : new RegisteFragment();
    }

    @Override
    public int getCount() {
        // This count is fixed rather than read from title.size(), so it must be changed together
        // with the title list.
        return 2;
    }

}
