/*
 * A dialog whose entire content is one padded, centered text view filled by setTipText; tapping
 * the text dismisses it and tapping outside cancels it.
 */
package com.elveza.android.kaihu.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.kaihu.R;

/**
 * 开户流程的提示窗：显示一段提示文字，点击文字或窗外关闭。
 */
public class KaihuTipDialog extends Dialog {

    private final TextView tipView;

    public KaihuTipDialog(Context context) {
        super(context, R.style.KaihuCommonDialog);
        tipView = new TextView(context);
        int padding = DensityUtil.dpToPx(context, 20.0F);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(15.0F);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Because the text view is the whole content view, a tap anywhere inside the dialog
        // reaches its click listener and closes it.
        setContentView(tipView);
        setCanceledOnTouchOutside(true);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }
}
