/*
 * Styles a span of text as a tappable nickname and forwards its taps to a listener.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.ResourceUtil;

public class NickNameClickableSpan extends ClickableSpan {

    private View.OnClickListener mListener;

    public NickNameClickableSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // A null listener makes the tap a no-op, and any exception the listener throws is caught
        // and dropped.
        try {
            if(mListener != null){
                mListener.onClick(view);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (null == ds) {
            return;
        }
        try {
            // Sets the nickname colour resource and removes the default underline.
            ds.setColor(ResourceUtil.getColor(R.color.gb_qa_text_nick_name));
            ds.setUnderlineText(false);
        } catch (Exception e) {
        }
    }
}
