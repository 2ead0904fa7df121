/*
 * Recharge screen where the user picks an amount from a grid built from the rechager_money string
 * array and a payment method, then submits. Clicks on grid cells keep a single amount selected,
 * using lastView, and store it in money. The two payment checkboxes are kept mutually exclusive by
 * onViewClicked. Submit hands the amount and pay type to the RechargeButtonClickListener set
 * through setListener.
 */
package com.jallerex.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallerex.android.R;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.view.NoScrollGridView;

public class RechargePayFragment extends BaseFragment {
    @BindView(R.id.checkbox_wexin)
    CheckBox checkboxWexin;
    @BindView(R.id.checkbox_alipay)
    CheckBox checkboxAlipay;
    @BindView(R.id.gridView)
    NoScrollGridView gridView;

    private MyAdapter adapter;

    String[] datas;
    private View lastView;//用来记录上次点击的view
    /**
     * Null until an amount is tapped; submit rejects it while empty.
     */
    private String money;
    private RechargeButtonClickListener listener;



    private String totalMoneyDouble = "0";


    private int requestCount1 = 0;


    /**
     * Without a listener, submit passes validation but nothing is sent.
     */
    public void setListener(RechargeButtonClickListener listener) {
        this.listener = listener;
    }


    public static RechargePayFragment newInstance() {
        RechargePayFragment fragment = new RechargePayFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rechargepay, container, false);
        ButterKnife.bind(this, view);
        // Loaded before the adapter is set, because getCount reads datas.length.
        datas = getResources().getStringArray(R.array.rechager_money);
        gridView.setAdapter(adapter = new MyAdapter());
        return view;
    }


    /**
     * One RadioButton per amount string; getItem and getItemId both return the position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            // Recycled cells reuse the holder stored as the view's tag, so findViewById runs once
            // per inflated cell.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_textview_border, parent, false);
                holder.money = convertView.findViewById(R.id.radioBtn);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            holder.money.setText(datas[position]);
            // The position is stored as the tag on each bind, so a recycled button maps to the
            // amount it now shows.
            holder.money.setTag(position);


            // The buttons sit in separate cells, so single choice is kept by hand. Tapping cell 0,
            // then cell 2, unchecks cell 0 and sets money to datas[2].
            holder.money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    // Skips the tapped button itself, so tapping the same amount twice keeps it
                    // checked.
                    if (lastView != null && lastView != v) {
                        ((RadioButton) lastView).setChecked(false);
                    }
                    lastView = v;
                    money = datas[pos];
                }
            });
            return convertView;
        }


        class MyHolder {
            private RadioButton money;
        }
    }


    @OnClick({R.id.submit, R.id.checkzfb, R.id.checkwx, R.id.checkbox_wexin, R.id.checkbox_alipay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The row and the checkbox both select Alipay and clear WeChat.
            case R.id.checkzfb:
            case R.id.checkbox_alipay:
            checkboxAlipay.setChecked(true);
            checkboxWexin.setChecked(false);
                break;

            case R.id.checkwx:
            case R.id.checkbox_wexin:
                checkboxWexin.setChecked(true);
                checkboxAlipay.setChecked(false);
                break;
            case R.id.submit:
                if (TextUtils.isEmpty(money)) {
                    T.showShort("请选择金额");
                    break;
                }

                if (listener != null){
                    // WeChat is tested first; if neither box is checked, no callback runs and no
                    // message is shown.
                    if (checkboxWexin.isChecked()){
                        listener.onPayButtonClick(money, Constant.PayType.TYPE_WEIXIN);

                    }else if (checkboxAlipay.isChecked()){
                        listener.onPayButtonClick(money, Constant.PayType.TYPE_ALIPAY);
                    }
                }

                break;
        }
    }



    /**
     * Receives the chosen amount string and a Constant.PayType value.
     */
    public interface RechargeButtonClickListener{
        void onPayButtonClick(String money, int payType);
    }




}
