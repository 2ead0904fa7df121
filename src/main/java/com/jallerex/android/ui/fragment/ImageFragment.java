/*
 * One page of an image sequence that fills its view with the drawable at resid[position]. A tap on
 * the last page replaces container_splash with SplashFragment.newInstance(true); taps on other
 * pages do nothing. The array and index travel in the arguments Bundle, so they survive
 * recreation.
 */
package com.jallerex.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallerex.android.R;

public class ImageFragment extends BaseFragment implements View.OnClickListener {
    private int position;
    private int[] resid;

    public static ImageFragment newInstance(int[] bitmapres, int position) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putIntArray("resid", bitmapres);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        resid = getArguments().getIntArray("resid");
        position = getArguments().getInt("position");
        // The container supplies the Context, so this fragment must be added to a view container.
        ImageView view = new ImageView(container.getContext());
        view.setOnClickListener(this);
        // position must be a valid index into resid.
        view.setBackgroundResource(resid[position]);
        return view;
    }

    @Override
    public void onClick(View v) {
        // With a three-image array only position 2 responds, since resid.length - 1 is 2.
        if (position == resid.length - 1) {
            SplashFragment fragment = SplashFragment.newInstance(true);
            // commitAllowingStateLoss lets the replace run even after state is saved, at the cost
            // of losing it if the activity is restored.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_splash, fragment).commitAllowingStateLoss();
        }
    }
}
