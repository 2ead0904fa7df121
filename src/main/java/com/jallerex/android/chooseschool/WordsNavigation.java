/*
 * A vertical index bar that draws "#" and A–Z in equal-height slots. A touch maps its y position
 * to a slot, highlights that slot and reports its letter to the listener. setTouchIndex highlights
 * a letter from outside without calling the listener.
 */
package com.jallerex.android.chooseschool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引，触摸时报告所选字母
 */
public class WordsNavigation extends View {
    private static final String[] WORDS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means that no letter is highlighted.
     */
    private int touchIndex = -1;
    private onWordsChangeListener listener;

    public interface onWordsChangeListener {
        void wordsChange(String words);
    }

    public WordsNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnWordsChangeListener(onWordsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 列表滚动时高亮对应字母
     */
    public void setTouchIndex(String word) {
        for (int i = 0; i < WORDS.length; i++) {
            // A word not in WORDS leaves the highlight unchanged, and redrawing happens only when
            // the index actually changes.
            if (WORDS[i].equals(word) && touchIndex != i) {
                touchIndex = i;
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = (float) getHeight() / WORDS.length;
        // On a 540px bar each of the 27 slots is 20px high, so the text is at most 14px, or 80% of
        // the width if that is smaller.
        paint.setTextSize(Math.min(itemHeight * 0.7f, getWidth() * 0.8f));
        for (int i = 0; i < WORDS.length; i++) {
            paint.setColor(i == touchIndex ? Color.RED : Color.GRAY);
            // The baseline sits at 80% of each slot: letter 0 at y=16 and letter 1 at y=36 on a
            // 540px bar.
            canvas.drawText(WORDS[i], getWidth() / 2f, itemHeight * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a 540px bar, y=100 gives 100/540*27 = 5, which is "E". Touches above or below the bar
        // fall outside 0–26 and are ignored.
        int index = (int) (event.getY() / getHeight() * WORDS.length);
        if (event.getAction() != MotionEvent.ACTION_UP && index >= 0 && index < WORDS.length && index != touchIndex) {
            touchIndex = index;
            invalidate();
            // A listener must be set before the first touch. Only slot changes are reported, never
            // repeats, and ACTION_UP never reports.
            listener.wordsChange(WORDS[index]);
        }
        // Returning true keeps move events coming for the whole gesture.
        return true;
    }
}
