/*
 * Base header view for a social detail page; its listener and state setters do nothing unless a
 * subclass overrides them. setData creates a SocialHeaderHelper once, and bindTitleAndLabels uses
 * it to fill a title and label list, so setData must come first.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

public class BaseSocialDetailHeader extends RelativeLayout {

    private SocialHeaderHelper helper;

    public static BaseSocialDetailHeader newInstance(Context context, int type) {
        // Inflates the vod header layout without a parent, so the layout's root must be an
        // SVodSocialDetailHeader for the cast to pass.
        SVodSocialDetailHeader socialDetailHeader = (SVodSocialDetailHeader) LayoutInflater.from(context).inflate(R.layout.social_s_vod_detail_header, null);
        return socialDetailHeader;
    }

    public BaseSocialDetailHeader(Context context) {
        super(context);
    }

    public BaseSocialDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isBaseHeader() {
        return true;
    }

    public void setOnVodCoverClickedListener(OnVodCoverClickListener listener){
        //default do nothing
    }
    public void setOnVodDetailCloseListener(OnVodDetailCloseListener onVodDetailCloseListener){
        //default do nothing
    }
    public void setDeletedView() {
        //default do nothing
    }
    public void onCancelFollowSucceed(String userId) {
        //default do nothing
    }

    public void setData(RecordEntity recordEntity) {
        if (helper == null) {
            helper = new SocialHeaderHelper(getContext());
        }
    }

    protected void bindTitleAndLabels(RecordEntity recordEntity, TextView titleText, LabelFlexBoxView labelsLayout) {
        // Visibility is set in both branches, so a header reused for another record shows or hides
        // the title for that record.
        if (TextUtils.isEmpty(recordEntity.getTitle())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(recordEntity.getTitle());
            titleText.setVisibility(View.VISIBLE);
        }
        labelsLayout.setLableView(false, helper.getLabelText(recordEntity));
    }
}
