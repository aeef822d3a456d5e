package com.elveza.emlive.svod;

import android.content.Context;
import android.util.AttributeSet;

import com.elribex.android.util.haitunutil.DensityUtil;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * The wrapping row of a post's labels, one LabelMsgView each; hidden when the post has none.
 */
public class LabelFlexBoxView extends FlexboxLayout {

    public LabelFlexBoxView(Context context) {
        this(context, null);
    }

    public LabelFlexBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    /**
     * @param clickable whether a tap on a label opens the label's page
     */
    public void setLableView(boolean clickable, List<String> labels) {
        removeAllViews();
        if (labels == null || labels.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int margin = DensityUtil.dp2px(4.0F);
        for (String label : labels) {
            LabelMsgView view = new LabelMsgView(getContext());
            if (clickable) {
                view.setKeyWords(label);
            } else {
                view.setText(label);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, margin, margin);
            addView(view, params);
        }
    }
}
