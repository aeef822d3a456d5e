/*
 * Fills a portfolio card from a GInfoData post. The constructor appends three TextViews to the
 * layout. setData hides the card when the post has no portfolio id; otherwise it sets the name,
 * the return and one info line. The package-private addText and setText helpers are also used by
 * OrderViewHolder, and they cope with a layout that is not a ViewGroup by returning null views and
 * then skipping them.
 */
package com.elveza.android.gubainfo.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.list.GInfoData;

/**
 * The portfolio card inside a post row: name, return, label, owner and follower count of the
 * portfolio the post is about; hidden when the post names no portfolio.
 */
public class PortfolioViewHolder {

    private final View mLayout;
    private final TextView mTxtName;
    private final TextView mTxtRate;
    private final TextView mTxtInfo;

    public PortfolioViewHolder(View layout) {
        mLayout = layout;
        mTxtName = addText(layout);
        mTxtRate = addText(layout);
        mTxtInfo = addText(layout);
    }

    /**
     * Returns null when the layout cannot hold children, such as a plain View. Otherwise each new
     * wrap-content TextView is appended after the layout's existing children.
     */
    static TextView addText(View layout) {
        if (!(layout instanceof ViewGroup)) {
            return null;
        }
        TextView textView = new TextView(layout.getContext());
        ((ViewGroup) layout).addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Skips the null views that addText returns for a layout that is not a ViewGroup.
     */
    static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setData(GInfoData data) {
        // With a null layout, setData does nothing, and visibility is never touched.
        if (mLayout == null) {
            return;
        }
        if (data == null || TextUtils.isEmpty(data.getPortfolioId())) {
            mLayout.setVisibility(View.GONE);
            return;
        }
        mLayout.setVisibility(View.VISIBLE);
        setText(mTxtName, data.getPortfolioName());
        setText(mTxtRate, data.getPortfolioRate());
        // Joins label, nickname and follower count with two spaces each and skips empty parts.
        // trim drops the trailing spaces when later parts are empty; for example, label "Growth"
        // and nickname "nick" give "Growth  nick".
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(data.getPortfolioLabel())) {
            info.append(data.getPortfolioLabel()).append("  ");
        }
        if (!TextUtils.isEmpty(data.getPortfolioUserNickname())) {
            info.append(data.getPortfolioUserNickname()).append("  ");
        }
        if (!TextUtils.isEmpty(data.getPortfolioFollowCount())) {
            info.append(data.getPortfolioFollowCount());
        }
        setText(mTxtInfo, info.toString().trim());
    }
}
