/*
 * Lays out two equal-width entries side by side, each an optional icon followed by a title, built
 * once in init. By default they open search and portfolio creation through PfNavigator. resetLeft
 * and resetRight swap an entry's icon, title and click action, loading any icon through Glide.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elveza.android.porfolio.helper.PfNavigator;

/**
 * Two entries over the user's own portfolio list: find portfolios (left) and create one (right).
 * Pages may put other entries, with an icon from the web, in their place.
 */
public class PfFindOrCreateView extends LinearLayout {
    private LinearLayout left;
    private LinearLayout right;

    public PfFindOrCreateView(Context context) {
        super(context);
        init(context);
    }

    public PfFindOrCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // left is created first, so it sits at the left of the horizontal row.
        left = entry(context);
        right = entry(context);
        // No image is given, so the default entries keep their icon hidden.
        resetLeft(null, "发现组合", new OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openSearch(v.getContext());
            }
        });
        resetRight(null, "创建组合", new OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openCreatePf(v.getContext());
            }
        });
    }

    private LinearLayout entry(Context context) {
        LinearLayout entry = new LinearLayout(context);
        entry.setOrientation(HORIZONTAL);
        entry.setGravity(Gravity.CENTER);
        entry.setPadding(0, 24, 0, 24);
        ImageView icon = new ImageView(context);
        icon.setVisibility(GONE);
        // The icon must be child 0 and the title child 1, because reset reads them by position.
        entry.addView(icon, new LayoutParams(48, 48));
        entry.addView(new TextView(context));
        // Each entry adds itself to this view with zero width and weight 1, so the two split the
        // row in half.
        addView(entry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return entry;
    }

    private static void reset(LinearLayout entry, String imageUrl, String title, OnClickListener listener) {
        ImageView icon = (ImageView) entry.getChildAt(0);
        // A null or empty URL hides the icon, so an entry that had one loses it when it is reset
        // without one.
        if (imageUrl == null || imageUrl.isEmpty()) {
            icon.setVisibility(GONE);
        } else {
            icon.setVisibility(VISIBLE);
            Glide.with(icon).load(imageUrl).into(icon);
        }
        ((TextView) entry.getChildAt(1)).setText(title);
        // The new listener replaces the previous action; passing null leaves the entry with none.
        entry.setOnClickListener(listener);
    }

    public void resetLeft(String imageUrl, String title, OnClickListener listener) {
        reset(left, imageUrl, title, listener);
    }

    public void resetRight(String imageUrl, String title, OnClickListener listener) {
        reset(right, imageUrl, title, listener);
    }

    public void hide() {
        // GONE also gives up the space the row took in the layout.
        setVisibility(GONE);
    }
}
