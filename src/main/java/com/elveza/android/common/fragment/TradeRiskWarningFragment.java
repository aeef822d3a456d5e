/*
 * Adds a confirm button below the protocol text built by ProtocolContentFragment; pressing it ends
 * the host activity with RESULT_OK.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.elveza.core.intl.text.LocaleResources;

/**
 * 交易风险提示页：显示风险揭示内容，用户确认已知晓后返回 RESULT_OK。
 */
public class TradeRiskWarningFragment extends ProtocolContentFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent builds the content layout and the scrolling HTML text first.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Button confirm = new Button(getContext());
        confirm.setText(LocaleResources.getString("trade_risk_confirm", "我已知晓"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        // Appended after the weighted scroll area, so the button stays at the bottom while the
        // text scrolls.
        content.addView(confirm);
        return view;
    }
}
