/*
 * Shows one guide image at a time in guideImage and steps through the three images in pics on each
 * click. count is the index of the next image to show. After the last image, a further click
 * removes this fragment from its fragment manager.
 */
package com.jallerex.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallerex.android.R;

/**
 * 设置启动页面图片Fragment
 */
public class ImageGuideFragment2 extends Fragment {
    @BindView(R.id.guideImage)
    ImageView guideImage;
    /**
     * Starts at 1, so the first click shows pics[1], the second shows pics[2].
     */
    private int count= 1;
    int[] pics = {R.mipmap.ic_guide01,R.mipmap.ic_guide02,R.mipmap.ic_guide03};

    public static ImageGuideFragment2 newInstance() {
        ImageGuideFragment2 fragment = new ImageGuideFragment2();
        fragment.count = 1;
        return fragment;
    }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_imageguide2, container, false);
      ButterKnife.bind(this, view);

      return view;
  }

    /**
     * Each click advances one image. Once count reaches pics.length (3), the next click removes
     * this fragment after 100 ms; a removal that runs after it is already gone does nothing.
     */
    @OnClick(R.id.guideImage)
    public void onViewClicked() {
        if(count<pics.length){
          // Shows the image, then advances count; with 3 images, count goes 1 → 2 → 3.
          guideImage.setImageResource(pics[count]);
          count++;
        }else {
          // getView is read at click time, while the view still exists.
          getView().postDelayed( new Runnable(){
              @Override
              public void run() {
                  if (getFragmentManager() == null) {
                      return;
                  }
                  getFragmentManager().beginTransaction().remove(ImageGuideFragment2.this).commitAllowingStateLoss();
              }
          }, 100);
        }
    }
}
