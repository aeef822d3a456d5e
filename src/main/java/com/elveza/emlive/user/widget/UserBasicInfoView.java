/*
 * Shows a user's introduction as one ellipsized line and collapses the whole row when there is no
 * text to show.
 */
package com.elveza.emlive.user.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.sdk.user.model.UserSimple;

/**
 * The one-line basic info of a user row: the introduction, hidden when the user has none.
 */
public class UserBasicInfoView extends LinearLayout {

    private final TextView infoText;

    public UserBasicInfoView(Context context) {
        this(context, null);
    }

    public UserBasicInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text view is built in code, and both constructors end here, so it exists before
        // initView is ever called.
        infoText = new TextView(context);
        infoText.setSingleLine(true);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        addView(infoText);
    }

    public void initView(UserSimple user) {
        // A null user counts as an empty introduction, so the row hides instead of failing.
        String intro = user == null ? null : user.getIntroduce();
        infoText.setText(intro);
        // GONE rather than INVISIBLE, so an empty row takes no space; isEmpty covers both null and
        // "".
        setVisibility(TextUtils.isEmpty(intro) ? GONE : VISIBLE);
    }
}
