/*
 * Builds a title-less dialog in code, with a spinner followed by a line of text, that a tap
 * outside cannot dismiss; createDialog constructs it and sets the text before the caller shows it.
 */
package com.jallerex.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带文字的加载框（上传图片进度）
 */
public class CustomProgressDialog extends Dialog {
    private TextView message;

    public CustomProgressDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels: at density 2.0 this is 32.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        // Left padding only, to separate the text from the spinner.
        message.setPadding(padding, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Context context, String msg) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setMessage(msg);
        return dialog;
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }
}
