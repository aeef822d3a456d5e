/*
 * Builds the bottom sheets and centred dialogs of the account-opening pages. Every factory creates
 * the dialog through the private constructor, sets its content, shows it at once and returns it so
 * the caller can dismiss it later. show with items and showBankPicker share one single-choice
 * list, and the bank picker only turns banks into names. The two layout-based factories share
 * inflate for cancel rules and let a listener bind views before showing; showBankList is
 * read-only.
 */
package com.elveza.android.kaihu.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.Bank;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 开户流程的底部弹窗：单选列表（学历、职业、省份、营业部、银行）、支持银行的说明列表，
 * 以及显示调用方布局的弹窗。
 */
public class BankPickerDialog extends Dialog {

    private BankPickerDialog(Context context, boolean bottom) {
        super(context, R.style.KaihuPopDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Anchors the window to the bottom only when asked; showCustom passes false and keeps the
        // style's default placement.
        if (bottom && getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * 单选列表：标题、选项和当前值（高亮），选中后回调 listener.onSelected 并关闭。
     */
    public static BankPickerDialog show(Context context, String title, final String[] items, String selected,
                                        final BankSelectListener listener) {
        final BankPickerDialog dialog = new BankPickerDialog(context, true);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            int padding = DensityUtil.dpToPx(context, 12.0F);
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(title);
            root.addView(titleView);
        }
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Null items show an empty list instead of failing.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice,
                items == null ? new String[0] : items));
        // The current value is matched with equals; with items {"A", "B", "C"} and selected "B",
        // row 1 is checked and scrolled to, while a missing or null value checks nothing.
        int index = items == null ? -1 : Arrays.asList(items).indexOf(selected);
        if (index >= 0) {
            listView.setItemChecked(index, true);
            listView.setSelection(index);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first, then the listener gets items[position], the exact
                // string shown on that row.
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelected(items[position]);
                }
            }
        });
        // The list is a fixed 250dp high whatever the number of items.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 250.0F)));
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    /**
     * 银行选择：按银行简称单选，选中后回调 listener.onSelected(银行简称)。
     */
    public static BankPickerDialog showBankPicker(Context context, List<Bank> banks, String selected,
                                                  BankSelectListener listener) {
        // An empty title hides the title row, and the listener receives the bank name, not the
        // Bank object.
        return show(context, "", bankNames(banks), selected, listener);
    }

    /**
     * 支持的银行及其说明，只供查看。
     */
    public static BankPickerDialog showBankList(Context context, List<Bank> banks) {
        List<String> lines = new ArrayList<>();
        if (banks != null) {
            for (Bank bank : banks) {
                String bref = bank.getBref();
                // A short description is appended after two spaces: name "X" with bref "Y" shows
                // "X  Y"; without one only the name is shown.
                lines.add(TextUtils.isEmpty(bref) ? bank.getBankName() : bank.getBankName() + "  " + bref);
            }
        }
        final BankPickerDialog dialog = new BankPickerDialog(context, true);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, lines));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are informational, so a tap only closes the list.
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 300.0F)));
        dialog.show();
        return dialog;
    }

    /**
     * 底部弹出调用方的布局，由 listener 绑定其中的视图。
     */
    public static BankPickerDialog show(Context context, int layoutId, boolean cancelable, OnBindListener listener) {
        BankPickerDialog dialog = new BankPickerDialog(context, true);
        View view = inflate(dialog, context, layoutId, cancelable);
        if (listener != null) {
            listener.onBind(view, dialog);
        }
        dialog.show();
        return dialog;
    }

    /**
     * 居中显示调用方的布局，由 listener 绑定其中的视图。
     */
    public static BankPickerDialog showCustom(Context context, int layoutId, boolean cancelable,
                                              ContentViewListener listener) {
        BankPickerDialog dialog = new BankPickerDialog(context, false);
        View view = inflate(dialog, context, layoutId, cancelable);
        if (listener != null) {
            listener.onContentView(view, dialog);
        }
        dialog.show();
        return dialog;
    }

    private static View inflate(BankPickerDialog dialog, Context context, int layoutId, boolean cancelable) {
        // Inflated without a parent, so the layout root's own size attributes are not applied.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // One flag controls both the back key and taps outside the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setContentView(view);
        return view;
    }

    private static String[] bankNames(List<Bank> banks) {
        if (banks == null) {
            return new String[0];
        }
        String[] names = new String[banks.size()];
        for (int i = 0; i < banks.size(); i++) {
            // Order is kept, so row i names banks.get(i).
            names[i] = banks.get(i).getBankName();
        }
        return names;
    }

    /**
     * 选择结果。重写 onBankSelected 或 onSelected 之一即可：onSelected 默认转给 onBankSelected。
     */
    public abstract static class BankSelectListener {
        /**
         * Forwards to onBankSelected by default, so a subclass overrides whichever method it
         * prefers.
         */
        public void onSelected(String value) {
            onBankSelected(value);
        }

        /**
         * Empty by default, so a listener that overrides neither method ignores the choice.
         */
        public void onBankSelected(String bankName) {
        }
    }

    public interface ContentViewListener {
        /**
         * Called after inflation and before show, so views can be bound while the dialog is still
         * hidden.
         */
        void onContentView(View contentView, BankPickerDialog dialog);
    }

    public interface OnBindListener {
        void onBind(View view, BankPickerDialog dialog);
    }
}
