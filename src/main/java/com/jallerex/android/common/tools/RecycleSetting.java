/*
 * Static helpers that attach a preconfigured layout manager to a RecyclerView: a vertical or
 * horizontal linear list, fixed-column grids with vertical scrolling switched off, or a vertical
 * staggered grid. Each call builds a new manager and replaces any manager the view already had,
 * and no state is kept between calls.
 */
package com.jallerex.android.common.tools;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecycleSetting {

    /**
     * 线性 纵向
     */
    public static void setLinearlayout(Context c, RecyclerView recyclerView) {
        // A LinearLayoutManager built from only a context lays items out vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(c);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public static void setHorLinearlayout(Context c, RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(c);
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Nested scrolling is switched off, so this list does not pass its scrolls to a scrolling
     * parent. Fixed size tells the RecyclerView that adapter changes never alter its own size, so
     * it can skip a full relayout on them.
     */
    public static void setHorScrLinearlayout(Context c, RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(c);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public static void setGridLinearlayout(Context c, RecyclerView recyclerView) {
        // The column count is fixed at 4, and returning false from canScrollVertically keeps the
        // grid from scrolling vertically by itself.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(c, 4) {

            @Override
            public boolean canScrollVertically() {

                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public static void setGridLinearlayout(Context c, RecyclerView recyclerView,int numCount) {
        // This is the same locked grid with a column count chosen by the caller, and
        // GridLayoutManager throws IllegalArgumentException for a count below 1.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(c, numCount) {

            @Override
            public boolean canScrollVertically() {

                return false;
            }
        };

        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * 瀑布流
     */
    public static void setStaggeredGridLinearlayout(int numCount, RecyclerView recyclerView) {
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(numCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }
}
