/*
 * Builds a topic header in code: a full-width banner image above padded guide text. The callers
 * fill both views through the getters. The text colour is read from the skin once, in the
 * constructor.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

/**
 * The header of a news topic page: the topic's banner image and its guide text.
 */
public class NewsTopicHeadView extends LinearLayout {

    private final ImageView topicImg;
    private final TextView topicGuide;

    public NewsTopicHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        topicImg = new ImageView(context);
        topicImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With WRAP_CONTENT height, adjustViewBounds lets the height follow the image's aspect
        // ratio at full width.
        topicImg.setAdjustViewBounds(true);
        addView(topicImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        topicGuide = new TextView(context);
        int padding = DensityUtil.dpToPx(12);
        topicGuide.setPadding(padding, padding, padding, padding);
        topicGuide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Line height is 1.3 times the normal height, with no extra fixed spacing.
        topicGuide.setLineSpacing(0, 1.3f);
        topicGuide.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
        addView(topicGuide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The views are exposed so callers can load the banner and set the guide text.
     */
    public ImageView getTopicImg() {
        return topicImg;
    }

    public TextView getTopicGuide() {
        return topicGuide;
    }
}
