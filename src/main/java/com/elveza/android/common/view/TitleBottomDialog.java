/*
 * Bottom pop-up dialog on its own layout with an optional title row and a bottom button. When the
 * base dialog inflates its content, the title, divider and button views are looked up. The button
 * calls the inherited listener, if one is set, and then dismisses the dialog.
 */
package com.elveza.android.common.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.BottomPopDialog;
import com.elveza.android.util.StringUtils;

/**
 * desc ：带标题的底部弹框
 */
public class TitleBottomDialog extends BottomPopDialog {
    private TextView titleView;
    private View dividerView;
    private TextView bottomButton;

    public TitleBottomDialog(Context context, String[] contents1, int resId) {
        super(context, contents1, resId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_setting_bottom_dialog;
    }

    @Override
    protected void onContentInflated(LinearLayout contentLayout) {
        titleView = contentLayout.findViewById(R.id.top_title);
        dividerView = contentLayout.findViewById(R.id.top_divider);
        bottomButton = contentLayout.findViewById(R.id.bottom_btn);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(v);
                }
                // Dismisses on every bottom-button click, whether or not a listener is set.
                TitleBottomDialog.this.dismiss();
            }
        });
    }

    /**
     * Needs onContentInflated to have run first, since titleView is only assigned there; an empty
     * title hides the title and the divider together.
     */
    public void setTitle(String title){
        if(StringUtils.isNotEmpty(title)){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }else {
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }
}
