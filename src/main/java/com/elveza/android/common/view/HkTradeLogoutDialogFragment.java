package com.elveza.android.common.view;

import android.os.Bundle;

import com.elveza.android.trade.ui.TradeLogoutDialogFragment;

/**
 * 港美股交易的退出/提示对话框：把类型、标题与提示内容放进参数，交给 {@link TradeLogoutDialogFragment} 显示，
 * 点击确认时回调退出监听。
 */
public class HkTradeLogoutDialogFragment extends TradeLogoutDialogFragment {

    public static HkTradeLogoutDialogFragment newInstance(String type, String title, String content,
                                                          OnLogoutListener listener) {
        HkTradeLogoutDialogFragment fragment = new HkTradeLogoutDialogFragment();
        // The argument keys are the ones TradeLogoutDialogFragment reads back (blank in this source).
        Bundle args = new Bundle();
        args.putString("", type);
        args.putString("", title);
        args.putString("", content);
        fragment.setArguments(args);
        fragment.setLogoutListener(listener);
        return fragment;
    }
}
