/*
 * Shows a bottom sheet with the order total and three pay choices, and reports the chosen one
 * through a ChoosePayType callback. The rows checkqianbao, checkzfb and checkwx act as a radio
 * group: a tap checks one box and clears the other two. Submit turns the checked box into a
 * Constant.OnlinePayType value, passes it to onBack, then dismisses. With no box checked it shows
 * a toast and stays open. The callback and amount only exist on the instance built by newInstance.
 */
package com.jallerex.android.ui.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;

import java.text.DecimalFormat;

public class ChoosePayDialogFragment extends DialogFragment implements View.OnClickListener {
    private CheckBox checkbox_alipay;
    private CheckBox checkbox_wexin;
    private CheckBox checkboxqb;
    private ChoosePayType choosePayType;
    /**
     * Only shown, never sent back; the callback gets the pay type alone.
     */
    private double OrderAmount;

    /**
     * The callback and amount are set straight on the instance fields, not through a Bundle, so
     * only the instance built here carries them. One the system recreates closes at once, and pay
     * is pressed again.
     */
    public static ChoosePayDialogFragment newInstance(ChoosePayType choosePayType, double OrderAmount) {
        ChoosePayDialogFragment fragment = new ChoosePayDialogFragment();
        fragment.choosePayType = choosePayType;
        fragment.OrderAmount = OrderAmount;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance has no callback, so it closes here instead of reaching submit with
        // a null choosePayType.
        if (choosePayType == null)
            dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The BottomDialog style, bottom gravity and the full-width setLayout below make this a
        // sheet along the bottom edge. setLayout comes after setContentView.
        Dialog dialog = new Dialog(getContext(), R.style.BottomDialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_pay);
        dialog.findViewById(R.id.checkqianbao).setOnClickListener(this);
        dialog.findViewById(R.id.checkzfb).setOnClickListener(this);
        dialog.findViewById(R.id.checkwx).setOnClickListener(this);
        dialog.findViewById(R.id.close).setOnClickListener(this);
        dialog.findViewById(R.id.submit).setOnClickListener(this);
        checkboxqb = dialog.findViewById(R.id.checkboxqb);
        checkbox_alipay = dialog.findViewById(R.id.checkbox_alipay);
        checkbox_wexin = dialog.findViewById(R.id.checkbox_wexin);
        // The "0.00" pattern always prints two decimals, so 12.5 shows as "12.50" and 3 shows as
        // "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        TextView tvmoney = dialog.findViewById(R.id.money);
        tvmoney.setText(df.format(OrderAmount));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Boxes are tested in the order checkboxqb, checkbox_alipay, checkbox_wexin, so
                // the first checked one wins. onBack runs before the dismiss.
                if (checkboxqb.isChecked()) {
                    choosePayType.onBack(Constant.OnlinePayType.YE);
                    dismissAllowingStateLoss();
                } else if (checkbox_alipay.isChecked()) {
                    choosePayType.onBack(Constant.OnlinePayType.ZFB);
                    dismissAllowingStateLoss();
                } else if (checkbox_wexin.isChecked()) {
                    choosePayType.onBack(Constant.OnlinePayType.WX);
                    dismissAllowingStateLoss();
                } else {
                    // None checked: only a toast appears, and the sheet stays open for another
                    // try.
                    T.showShort("请选择支付方式");
                }

                break;
            case R.id.close:
                dismissAllowingStateLoss();
                break;

            case R.id.checkzfb:
                // Every row click sets all three boxes, so exactly one stays checked afterwards.
                checkboxqb.setChecked(false);
                checkbox_alipay.setChecked(true);
                checkbox_wexin.setChecked(false);
                break;

            case R.id.checkwx:
                checkboxqb.setChecked(false);
                checkbox_alipay.setChecked(false);
                checkbox_wexin.setChecked(true);
                break;

            case R.id.checkqianbao:
                checkboxqb.setChecked(true);
                checkbox_alipay.setChecked(false);
                checkbox_wexin.setChecked(false);
                break;

            default:
                break;

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * onBack gets one of YE, ZFB or WX from Constant.OnlinePayType, once per successful submit.
     */
    public interface ChoosePayType {
        void onBack(int paytype);
    }


}
