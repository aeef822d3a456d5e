/*
 * Builds an order-change dialog from string arguments only. newInstance packs the order fields
 * into a bundle, and onCreateDialog lays out a summary line and two prefilled inputs. The positive
 * button hands the trimmed price and count to the listener set through setOnOrderChangeListener.
 * That listener is a plain field kept outside the arguments, so it has to be set again after the
 * fragment is recreated.
 */
package com.elveza.android.hk.trade.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 改单对话框：显示委托的股票、方向与属性，可修改委托价格和数量，确认后把新价格、新数量交给监听。
 */
public class HkCancelOrderDialogFragment extends DialogFragment {

    /** 确认改单 */
    public interface OrderChangeListener {
        void onOrderChanged(String price, String count);
    }

    /**
     * These are the bundle keys. newInstance pairs them with its parameters by index, so this
     * order must match the values array.
     */
    private static final String[] KEYS = {"code", "name", "property", "price", "time", "count",
            "directionKey", "direction", "market"};

    private OrderChangeListener listener;

    public static HkCancelOrderDialogFragment newInstance(String code, String name, String property, String price,
                                                          String time, String count, String directionKey,
                                                          String direction, String market) {
        String[] values = {code, name, property, price, time, count, directionKey, direction, market};
        Bundle args = new Bundle();
        for (int i = 0; i < KEYS.length; i++) {
            args.putString(KEYS[i], values[i]);
        }
        HkCancelOrderDialogFragment fragment = new HkCancelOrderDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnOrderChangeListener(OrderChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was not built through newInstance or otherwise
        // given arguments.
        Bundle args = requireArguments();
        int padding = DensityUtil.dpToPx(requireContext(), 16.0f);
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // Padding is 16 dp on the sides, half of that on top and none at the bottom.
        content.setPadding(padding, padding / 2, padding, 0);

        TextView info = new TextView(requireContext());
        // The summary line joins direction, property and time with two spaces; a missing key shows
        // as the text null.
        info.setText(args.getString("direction") + "  " + args.getString("property") + "  " + args.getString("time"));
        content.addView(info);
        // The price input accepts decimals, while the count input accepts whole numbers only.
        final EditText priceEdit = addInput(content, LocaleResources.getString("hk_change_price", "委托价格"),
                args.getString("price"), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final EditText countEdit = addInput(content, LocaleResources.getString("hk_change_count", "委托数量"),
                args.getString("count"), InputType.TYPE_CLASS_NUMBER);

        // The title reads name(code), and the negative button only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("name") + "(" + args.getString("code") + ")")
                .setView(content)
                .setNegativeButton(LocaleResources.getString("hk_cancel", "取消"), null)
                .setPositiveButton(LocaleResources.getString("hk_change_confirm", "确认改单"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String price = priceEdit.getText().toString().trim();
                        String count = countEdit.getText().toString().trim();
                        // Nothing is reported when either field is blank after trimming or no
                        // listener is set; the dialog still closes in every case.
                        if (listener != null && !TextUtils.isEmpty(price) && !TextUtils.isEmpty(count)) {
                            listener.onOrderChanged(price, count);
                        }
                    }
                })
                .create();
    }

    /**
     * Adds a label and its input below the existing views, and returns the input so the confirm
     * handler can read it.
     */
    private EditText addInput(LinearLayout content, String label, String value, int inputType) {
        TextView labelView = new TextView(requireContext());
        labelView.setText(label);
        content.addView(labelView);
        EditText edit = new EditText(requireContext());
        edit.setInputType(inputType);
        edit.setText(value);
        content.addView(edit);
        return edit;
    }
}
