/*
 * Single-line caption view for special-topic pages, styled entirely in code: 9dp centred text in a
 * skin colour, cut with an ellipsis at the end. bindData hides the view for empty content and
 * otherwise shows it with the given text.
 */
package com.elveza.android.berlin.fragment.special;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.StringUtils;

import skin.lib.SkinManager;

public class HomeSpecialContentTextView extends AppCompatTextView {


    public HomeSpecialContentTextView(Context context) {
        this(context, null);
    }

    public HomeSpecialContentTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public void bindData(String content) {
        if(StringUtils.isEmpty(content)){
            setVisibility(View.GONE);
        }else {
            setVisibility(View.VISIBLE);
            setText(content);
        }
    }

    private void initStyle() {
        // COMPLEX_UNIT_DIP makes the 9 scale with screen density but not with the user's font-size
        // setting.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
        setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_129));
        setGravity(Gravity.CENTER);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
