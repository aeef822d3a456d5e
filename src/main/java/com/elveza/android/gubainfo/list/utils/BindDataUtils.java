package com.elveza.android.gubainfo.list.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Binding helpers of list rows.
 */
public class BindDataUtils {

    /**
     * Shows the text, or hides the view when there is none.
     */
    public static void setTextWithShowHide(TextView view, CharSequence text) {
        setTextWithShowHide(view, text, 0);
    }

    /**
     * As above, with the first line indented by firstLineIndent pixels (room for a label drawn
     * over the start of the line).
     */
    public static void setTextWithShowHide(TextView view, CharSequence text, int firstLineIndent) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (firstLineIndent > 0) {
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new LeadingMarginSpan.Standard(firstLineIndent, 0), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            view.setText(ss);
        } else {
            view.setText(text);
        }
    }
}
