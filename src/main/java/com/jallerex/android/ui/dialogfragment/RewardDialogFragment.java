/*
 * Bottom sheet where the user types a reward amount, which is checked and handed to
 * DialogBack.onSend. Submit runs three checks in turn: empty input, text that is not a number, and
 * amounts under 0.1. Each failure shows a toast and keeps the sheet open. A valid amount dismisses
 * the sheet, then calls onSend. The callback comes from newInstance, or from the host activity
 * after recreation.
 */
package com.jallerex.android.ui.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.jallerex.android.R;
import com.jallerex.android.common.T;
import com.jallerex.android.ui.listener.DialogBack;

public class RewardDialogFragment extends DialogFragment implements View.OnClickListener {
    private DialogBack callback;
    private EditText rewardMoney;

    public static RewardDialogFragment newInstance(DialogBack callback) {
        RewardDialogFragment fragment = new RewardDialogFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates has no callback set here, so it answers its host activity.
        if (callback == null) {
            // The host activity must implement DialogBack, or this cast throws ClassCastException.
            callback = (DialogBack) getActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.BottomDialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_reward);
        dialog.findViewById(R.id.cancelDialog).setOnClickListener(this);
        dialog.findViewById(R.id.submit).setOnClickListener(this);
        rewardMoney = dialog.findViewById(R.id.money);
        // Focusable in touch mode, so a tap on the field moves focus into it for typing.
        rewardMoney.setFocusableInTouchMode(true);
        rewardMoney.setFocusable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Trimming makes input of only spaces count as empty.
                String reward = rewardMoney.getText().toString().trim();
                if (TextUtils.isEmpty(reward)) {
                    T.showShort("请输入打赏金额");
                } else {
                    double moneyDouble;
                    try {
                        // Text such as "abc" throws here; the break leaves the switch with the
                        // sheet still open.
                        moneyDouble = Double.parseDouble(reward);
                    } catch (NumberFormatException e) {
                        T.showShort("金额输入有误，请重新填写");
                        break;
                    }
                    // The bound is inclusive: "0.05" is rejected, while "0.1" passes because 0.1 <
                    // 0.1 is false.
                    if (moneyDouble < 0.1) {
                        T.showShort("打赏金额必须大于0.1元");
                    } else {
                        // The dismiss is requested before onSend runs.
                        dismissAllowingStateLoss();
                        callback.onSend(moneyDouble);
                    }

                }
                break;

            case R.id.cancelDialog:
                dismissAllowingStateLoss();
                break;

            default:
                break;

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
