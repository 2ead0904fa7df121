/*
 * Shows guide pages from a SplashAdapter in a ViewPager, with a row of dot indicators under it
 * that follows the selected page. onPageSelected stores the page in position, repaints the dots
 * and, on page index 2, schedules the swap to SplashFragment. onPageScrollStateChanged reads that
 * stored position to tell the optional OnGuidePageListener when the pager settles on the last
 * page. The adapter is built in onCreate, before onCreateView attaches it to the pager and counts
 * its pages for the dots.
 */
package com.jallerex.android.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jallerex.android.R;
import com.jallerex.android.common.tools.Screen;
import com.jallerex.android.ui.adapter.SplashAdapter;
import com.jallerex.android.ui.listener.LoadingFinishAble;

/**
 * 设置启动页面图片Fragment
 */
public class ImageGuideFragment extends Fragment implements ViewPager.OnPageChangeListener, LoadingFinishAble {

  /**
   * -1 means no page has been selected yet, so onPageScrollStateChanged stays silent until
   * onPageSelected has run at least once.
   */
  private int position = -1;
  private ViewPager guideViewpager;
  private SplashAdapter adapter;
  private LinearLayout mIndexDot;

  /**
   * The listener is held only in a field, not in the arguments bundle.
   */
  public static ImageGuideFragment newInstance(OnGuidePageListener onPageChangeListener) {
    ImageGuideFragment fragment = new ImageGuideFragment();
    fragment.onGuidePageListener = onPageChangeListener;
    return fragment;
  }

  public interface OnGuidePageListener {
    /**
     * 用户浏览到引导页的最后一页
     */
    void onUserIntoLastPage();
  }

  private OnGuidePageListener onGuidePageListener;

  private boolean loadingFinish = false;
  @Override
  public void setLoadingFinish(boolean finish){
    loadingFinish = finish;
  }

  /**
   * Without a listener, onUserIntoLastPage is never called.
   */
  public static ImageGuideFragment newInstance() {
    ImageGuideFragment fragment = new ImageGuideFragment();
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built here so it already exists when onCreateView attaches it and addDots reads its count;
    // it is given the child fragment manager, not the activity's.
    adapter = new SplashAdapter(getChildFragmentManager());
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_imageguide, container, false);
    guideViewpager = view.findViewById(R.id.guide_viewpager);
    mIndexDot = view.findViewById(R.id.dot_index);
    guideViewpager.addOnPageChangeListener(this);
    guideViewpager.setAdapter(adapter);
    guideViewpager.setBackgroundColor(Color.WHITE);
    // Runs after setAdapter, so getCurrentItem reflects the attached adapter (0 on first show).
    addDots(mIndexDot);
    return view;
  }

  /**
   * Adds one 10dp square per page, giving the current page the selected drawable; with 3 pages and
   * current item 0, dot 0 is selected and dots 1 and 2 are normal. Child i is added at index i, so
   * it matches page i, which onPageSelected relies on. An empty or missing adapter adds no dots.
   */
  private void addDots(LinearLayout mIndexDot) {
    if (adapter == null || adapter.getCount() == 0)
      return;
    int count = adapter.getCount();
    int currentPage = guideViewpager.getCurrentItem();
    // getActivity must be non-null here, so this runs only while attached.
    int rightMargin = Screen.dp2px(getActivity(), 10);
    int width = Screen.dp2px(getActivity(), 10);
    for (int i = 0; i < count; i++) {
      View view = new View(mIndexDot.getContext());
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
      params.rightMargin = rightMargin;
      params.rightMargin = rightMargin;
      if (i != currentPage) {
        view.setBackgroundResource(R.drawable.dot_normal);
      } else {
        view.setBackgroundResource(R.drawable.dot_selected);
      }
      mIndexDot.addView(view, i, params);
    }
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  /**
   * Repaints every dot by index, so exactly the dot matching the new page shows as selected.
   */
  @Override public void onPageSelected(int position) {
    this.position = position;
    if (mIndexDot != null){
      int count = mIndexDot.getChildCount();
      for (int i = 0; i < count; i++) {
        View view = mIndexDot.getChildAt(i);
        if (i != position) {
          view.setBackgroundResource(R.drawable.dot_normal);
        } else {
          view.setBackgroundResource(R.drawable.dot_selected);
        }
      }
      // Selecting page index 2 replaces container_splash with SplashFragment after 1000 ms, unless
      // this fragment is detached by then. commitAllowingStateLoss lets the swap run even after
      // state has been saved.
      if (position == 2) {
          getView().postDelayed( new Runnable(){
              @Override
              public void run() {
                  if (getActivity() == null) {
                      return;
                  }
                  getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_splash,SplashFragment.newInstance(true)).commitAllowingStateLoss();
              }
          }, 1000);
      }
    }
  }

  /**
   * Fires only when scrolling has come to rest on the last page; with 3 pages, position 2 matches
   * 3 - 1. It fires again each time the pager settles there.
   */
  @Override public void onPageScrollStateChanged(int state) {
    if (position != -1 && state == ViewPager.SCROLL_STATE_IDLE && adapter != null && adapter.getCount() - 1 == position
        && onGuidePageListener != null) {
      onGuidePageListener.onUserIntoLastPage();
    }
  }
}
