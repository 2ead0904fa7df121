/*
 * Shows a fixed new-version prompt with the given description and reports the user's choice
 * through the passed DialogInterface: dismiss means update, cancel means later.
 */
package com.jallerex.android.downloadapk;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jallerex.android.R;

/**
 * 版本更新对话框：更新调用di.dismiss()，取消调用di.cancel()
 */
public class CommonDailog2 {

    /**
     * di serves only as a callback, with its dismiss and cancel methods carrying the answer; the
     * prompt itself is a separate AlertDialog that closes first.
     */
    public static void SureBtnNameDialog(Context context, String des, final DialogInterface di) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sure, null);
        ((TextView) view.findViewById(R.id.title)).setText("发现新版本");
        ((TextView) view.findViewById(R.id.des)).setText(des);
        TextView sure = view.findViewById(R.id.sure);
        TextView cancel = view.findViewById(R.id.cancel);
        sure.setText("立即更新");
        cancel.setText("以后再说");
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).show();
        // Set after show so that back presses cannot close the prompt, leaving the two buttons as
        // the way to answer.
        dialog.setCancelable(false);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                di.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                di.cancel();
            }
        });
    }
}
