/*
 * Builds AlertDialog prompts from inflated layouts: confirm and cancel, two-choice, plain list,
 * coupon list and text input. Each static helper inflates its own view, shows the dialog at once,
 * then wires click listeners that report through one of three callback interfaces and dismiss the
 * dialog. The coupon list is the only instance method; it keeps its dialog in a field and reports
 * the last position the adapter chose. The confirm, coupon and input dialogs are made
 * non-cancelable, so only their own buttons close them.
 */
package com.jallerex.android.common.tools;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.common.T;
import com.jallerex.android.common.view.NoScrollListView;
import com.jallerex.android.ui.adapter.CouponDialogAdapter;
import com.jallerex.android.ui.bean.GetMemberCouponEntity;

import java.util.ArrayList;

public class CommonDailog {


    /**
     * Confirm shortcut with an empty title and a fixed confirm label; the cancel button still
     * shows its default label because an empty cancel text is passed on.
     */
    public static void SureBtnNameDialog(Context context, String des, DialogContent listener) {
        NormalDialog(context, des, "", "确定", listener);
    }

    /**
     * Delegates with an empty cancel text, which the full overload replaces with its default
     * label.
     */
    public static void NormalDialog(Context context, String des, String title, String sureStr, final DialogContent listener) {
        NormalDialog(context, des, title, sureStr, "", listener);
    }

    /**
     * On confirm the listener runs before dismiss; cancel only dismisses and never calls the
     * listener.
     */
    public static void NormalDialog(Context context, String des, String title, String sureStr, String cancelStr, final DialogContent listener) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sure, null);
        TextView titleTv = view.findViewById(R.id.title);
        TextView desTV = view.findViewById(R.id.des);
        TextView sure = view.findViewById(R.id.sure);
        TextView cancel = view.findViewById(R.id.cancel);
        // TextUtils.isEmpty treats null and an empty string alike, so either gives the default
        // cancel label.
        if (!TextUtils.isEmpty(cancelStr)) {
            cancel.setText(cancelStr);
        } else {
            cancel.setText("取消");
        }
        desTV.setText(des);
        titleTv.setText(title);
        sure.setText(sureStr);
        // The builder's show() puts the dialog on screen before setCancelable(false) turns off
        // back-key and outside-tap dismissal.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).show();
        dialog.setCancelable(false);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCall();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Reports the tapped option's own label through InputDialogContent, so callers compare the
     * string with leftName or rightName to tell the sides apart; this dialog keeps the default
     * cancelable behaviour.
     */
    public static void ChooseDialog(Context context, String title, final String leftName, final String rightName, final InputDialogContent listener) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose, null);
        TextView titleText = view.findViewById(R.id.title);
        TextView leftTv = view.findViewById(R.id.leftTv);
        TextView rightTv = view.findViewById(R.id.rightTv);
        leftTv.setText(leftName);
        rightTv.setText(rightName);
        titleText.setText(title);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).show();

        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCall(leftName);

                dialog.dismiss();
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCall(rightName);
                dialog.dismiss();
            }
        });

    }

    public interface DialogContent {
        void onCall();
    }

    /**
     * 列表对话
     *
     * @param context
     * @param title
     * @param listener
     */
    public static void listDialog(Context context, String title, String[] data, final ListDialogContent listener) {
        // Shows each string of data as a row and reports the tapped row's index; the dialog is
        // dismissed before the callback runs.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_list_dialog, null);

        NoScrollListView list = view.findViewById(R.id.listView);
        // The divider height is in pixels.
        list.setDividerHeight(1);
        TextView content = view.findViewById(R.id.content);
        content.setText(title);
        final AlertDialog chooseReturnSeasonDialog = new AlertDialog.Builder(context).setView(view).show();
        list.setAdapter(new ArrayAdapter<String>(context, R.layout.list_item_textview, R.id.text1, data));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseReturnSeasonDialog.dismiss();
                listener.onCall(position);
            }
        });
    }

    /**
     * Kept per instance so the coupon dialog is created once and reused by later calls on the same
     * CommonDailog.
     */
    AlertDialog chooseReturnSeasonDialog;

    /**
     * The adapter reports taps into a shared one-element array; confirm dismisses and then passes
     * that index to the listener, or -1 when nothing was tapped. The close icon dismisses without
     * calling back.
     */
    public void listDialog(final Context context, ArrayList<GetMemberCouponEntity.Data> data, final ListDialogContent listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon, null);
        RecyclerView couponRecyclerView = view.findViewById(R.id.couponRecyclerView);
        RecycleSetting.setLinearlayout(context, couponRecyclerView);
        ImageView cancel = view.findViewById(R.id.cancel);
        Button sure = view.findViewById(R.id.sure);
        if (chooseReturnSeasonDialog == null) {
            chooseReturnSeasonDialog = new AlertDialog.Builder(context).setView(view).create();
        }
        chooseReturnSeasonDialog.setCancelable(false);
        chooseReturnSeasonDialog.show();
        // A one-element array lets the anonymous listeners change a value the method declared
        // final.
        final int[] positon = {-1};
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseReturnSeasonDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseReturnSeasonDialog.dismiss();
                listener.onCall(positon[0]);
            }
        });
        couponRecyclerView.setAdapter(new CouponDialogAdapter(context, data, new ListDialogContent() {
            @Override
            public void onCall(int pos) {
                positon[0] = pos;
            }
        }));
    }

    /**
     * Prefills the field with name and sets an empty hint.
     */
    public static void inputDialog(Context context, String title, String name, final InputDialogContent listener) {
        inputDialog(context, title, name, "", listener);
    }

    /**
     * text1 becomes the initial field text and text2 the hint.
     */
    public static void inputDialog(Context context, String title, String text1, String text2, final InputDialogContent listener) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        final EditText value = view.findViewById(R.id.value);
        TextView titleText = view.findViewById(R.id.title);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView sure = view.findViewById(R.id.sure);
        titleText.setText(title);
        value.setText(text1);
        value.setHint(text2);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).show();
        dialog.setCancelable(false);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is trimmed, so blank or whitespace-only input calls T.showShort and
                // leaves the dialog open; only non-empty text reaches the listener, after which
                // the dialog closes.
                String name = value.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    listener.onCall(name);
                    dialog.dismiss();
                } else {
                    T.showShort("内容不能为空");
                }

            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Carries a string: the typed text from inputDialog or the chosen label from ChooseDialog.
     */
    public interface InputDialogContent {
        void onCall(String content);
    }

    /**
     * Carries a row index; the coupon dialog passes -1 when no coupon was picked.
     */
    public interface ListDialogContent {
        void onCall(int pos);
    }
}
