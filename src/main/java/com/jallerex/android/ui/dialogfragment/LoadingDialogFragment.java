/*
 * Shows a loading dialog whose label cycles one, two and three trailing dots every 500 ms. The
 * label's attach listener starts the loop by posting this Runnable on the view's handler, and the
 * detach listener removes it, so the dots only animate while the label is in a window. run
 * rebuilds the label from the text field each time, so setText takes effect on the next tick.
 */
package com.jallerex.android.ui.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jallerex.android.R;

public class LoadingDialogFragment extends DialogFragment implements Runnable, View.OnAttachStateChangeListener {
    private OnBquDialogListener listener;
    private TextView des_text;
    private String text = "加载中";
    private int type, step;

    /**
     * The type argument is not stored, so the type field keeps its default 0, the one case
     * onCreateDialog builds.
     */
    public static LoadingDialogFragment newInstance(int type, OnBquDialogListener listener) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The attached view is the label, kept for run to update. A delay of 0 draws the first
        // frame on the next message-loop pass.
        des_text = (TextView) v;
        v.getHandler().postDelayed(this, 0);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Removing the Runnable stops the 500 ms self-reposting when the label leaves the window.
        v.getHandler().removeCallbacks(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        // Only type 0 builds a dialog; any other value returns null.
        switch (type) {
            case 0:
                dialog = new Dialog(getContext(),R.style.LoadingDialog);
                dialog.setContentView(R.layout.loading_dialog);
                dialog.findViewById(R.id.text).addOnAttachStateChangeListener(this);
                dialog.getWindow().setWindowAnimations(R.style.LoadingDialog_Animation);
                break;
        }
        return dialog;
    }

    public void setText(String text) {
        // Null or empty input becomes "", so the label then shows only the dots.
        this.text = TextUtils.isEmpty(text)?"":text;
    }

    @Override
    public void run() {
        // step is wrapped into 0..2 before use. Spaces pad the shorter forms, so text + ".  " is as
        // long as text + "...", which keeps the width steady.
        step %= 3;
        switch (step) {
            case 0:
                des_text.setText(text + ".  ");
                break;

            case 1:
                des_text.setText(text + ".. ");
                break;

            case 2:
                des_text.setText(text + "...");
                break;
        }
        step++;
        // Each run reposts itself, so one full cycle of three frames takes 1.5 s, and the loop
        // stops only through removeCallbacks.
        des_text.getHandler().postDelayed(this, 500);
    }

    /**
     * Both methods do nothing, so a caller overrides only the ones it needs.
     */
    public class OnBquDialogListener {
        public void onDialogClickCancel() {

        }

        public void onDialogClickSure() {

        }
    }
}
