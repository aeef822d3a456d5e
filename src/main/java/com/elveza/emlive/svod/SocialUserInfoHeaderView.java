package com.elveza.emlive.svod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.user.manager.UserNameFormatter;

/**
 * The top line of a social post in a list: the author's name, the publish time and a "more"
 * button for the post's actions.
 */
public class SocialUserInfoHeaderView extends LinearLayout {

    /** Told when the "more" button of a post is tapped. */
    public interface MoreClickListener {

        void onBindItem(RecordEntity record, int position);
    }

    private final TextView nameText;
    private final TextView timeText;
    private final TextView moreButton;
    private RecordEntity record;
    private boolean fromSocialList;
    private boolean recommend;
    private boolean showMore;
    private MoreClickListener moreClickListener;

    public SocialUserInfoHeaderView(Context context) {
        this(context, null);
    }

    public SocialUserInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        nameText = new TextView(context);
        timeText = new TextView(context);
        moreButton = new TextView(context);
        moreButton.setText("…");
        addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(timeText);
        addView(moreButton);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null && record != null) {
                    moreClickListener.onBindItem(record, -1);
                }
            }
        });
    }

    /**
     * @param showMore whether the "more" button shows even outside the social list
     */
    public void setData(RecordEntity record, boolean showMore) {
        this.record = record;
        Anchor anchor = record.getAnchor();
        nameText.setText(anchor == null ? "" : UserNameFormatter.getInstance().getDisplayName(anchor.getId(),
                anchor.getNickname()));
        timeText.setText(record.getPublishTimeStamp());
        this.showMore = showMore;
        updateMoreButton();
    }

    public void setIsFromSocialList(boolean fromSocialList) {
        this.fromSocialList = fromSocialList;
        updateMoreButton();
    }

    public void setIsRecommend(boolean recommend) {
        this.recommend = recommend;
        updateMoreButton();
    }

    /** The button shows when asked for, or on the poster's own social list outside recommendations. */
    private void updateMoreButton() {
        moreButton.setVisibility(showMore || (fromSocialList && !recommend) ? VISIBLE : GONE);
    }

    public void setOnMoreClickListener(MoreClickListener listener) {
        this.moreClickListener = listener;
    }

    /** @param visibility a View visibility for the publish time */
    public void setTimeVisible(int visibility) {
        timeText.setVisibility(visibility);
    }
}
