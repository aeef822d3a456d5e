/*
 * Shows the customer-service phone number from the global trade config as centered blue text that
 * opens the dialler for that number when tapped, and hides itself when the number is null or
 * empty.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.kaihu.R;

/**
 * 页面底部的客服入口：显示客服电话，点击后打开拨号。没有配置电话时不显示。
 */
public class KaihuCustomerHelpView extends TextView {

    public KaihuCustomerHelpView(Context context) {
        super(context);
        // The number is read only once, here; a later config change is reflected in neither the
        // text nor the number dialled.
        final String telNum = TradeGlobalConfigManager.getInstance().TEL_NUM;
        int padding = DensityUtil.dpToPx(context, 15.0F);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(context.getResources().getColor(R.color.color_blue_kaihu));
        setText(telNum);
        setVisibility(TextUtils.isEmpty(telNum) ? GONE : VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KaihuCommonUtils.dialPhone(getContext(), telNum);
            }
        });
    }
}
