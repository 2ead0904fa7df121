/*
 * A checkable tab made of an icon, a label and a count badge, inflated from a layout and styled
 * from XML attributes. Checking shows the highlight icon and highlight colour, falling back to
 * white when no colour is given. Unchecking restores the normal icon and colour, with grey as the
 * fallback. The badge shows counts from 1 to 99, "..." above that, and is hidden at zero or below.
 */
package com.jallerex.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerex.android.R;

public class TabButton extends RelativeLayout implements Checkable {

    private TextView tvBtnText, num;
    private ImageView ivBtnLogo;

    private String mBtnText;
    /**
     * -1 means "not set": each attribute read defaults to -1, and toggle then uses fixed colours.
     * Opaque white is also the int -1, so it is treated as unset.
     */
    private Integer imageNomal, imageHighLight, textColorHight = -1, textColor = -1;
    private boolean checked;

    public TabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView(Context context, AttributeSet attrs) {
        setClickable(true);
        final View btn = LayoutInflater.from(context).inflate(R.layout.qq_button_view_tab, this, false);
        ivBtnLogo = btn.findViewById(R.id.button_image);
        tvBtnText = btn.findViewById(R.id.button_text);
        num = btn.findViewById(R.id.button_num);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabButton);
        mBtnText = typedArray.getString(R.styleable.TabButton_tabLabel);
        imageNomal = typedArray.getResourceId(R.styleable.TabButton_tabLogo, -1);
        imageHighLight = typedArray.getResourceId(R.styleable.TabButton_tabLogoHighlight, -1);
        textColor = typedArray.getColor(R.styleable.TabButton_tabColorText, -1);
        textColorHight = typedArray.getColor(R.styleable.TabButton_tabColorHighlight, -1);
        ivBtnLogo.setBackgroundResource(imageNomal);
        tvBtnText.setText(mBtnText);
        if (textColor != -1) {
            tvBtnText.setTextColor(textColor);
        }
        typedArray.recycle();
        addView(btn);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Here toggle repaints from the stored flag instead of flipping it, so calling
        // setChecked(true) twice leaves the tab checked.
        toggle();
    }

    /**
     * 数字变换
     */
    public void setNum(int num) {
        // INVISIBLE keeps the badge's space in the layout. For num of 0 or below the old text
        // stays in place but is not drawn.
        this.num.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
        if (num > 0 && num <= 99)
            this.num.setText("" + num);
        else if (num > 99)
            this.num.setText("...");
    }


    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        if (checked) {
            ivBtnLogo.setBackgroundResource(imageHighLight);
            if (textColorHight != -1) {
                tvBtnText.setTextColor(textColorHight);
            } else {
                tvBtnText.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } else {
            ivBtnLogo.setBackgroundResource(imageNomal);
            if (textColor != -1) {
                tvBtnText.setTextColor(textColor);
            } else {
                tvBtnText.setTextColor(Color.parseColor("#5c5c5c"));
            }
        }
        refreshDrawableState();
    }

    public Integer getImageHighLight() {
        return imageHighLight;
    }

    /**
     * This only stores the id, and the icon changes at the next setChecked or toggle.
     */
    public void setImageHighLight(Integer imageHighLight) {
        this.imageHighLight = imageHighLight;
    }

    public Integer getImageNomal() {
        return imageNomal;
    }

    public void setImageNomal(Integer imageNomal) {
        this.imageNomal = imageNomal;
    }

    public String getmBtnText() {
        return mBtnText;
    }

    /**
     * This stores the label only, and the TextView keeps the text set in initView.
     */
    public void setmBtnText(String mBtnText) {
        this.mBtnText = mBtnText;
    }
}
