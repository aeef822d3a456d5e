package com.elveza.emlive.svod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detail header of a short-video post; the video itself plays in the page's auto-play header.
 * A tap on the header counts as a tap on the video cover.
 */
public class SVodSocialDetailHeader extends BaseSocialDetailHeader {

    private OnVodCoverClickListener coverClickListener;
    private OnVodDetailCloseListener closeListener;

    public SVodSocialDetailHeader(Context context) {
        super(context);
    }

    public SVodSocialDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isBaseHeader() {
        return false;
    }

    @Override
    public void setOnVodCoverClickedListener(OnVodCoverClickListener listener) {
        this.coverClickListener = listener;
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                coverClickListener.onClick(v);
            }
        });
    }

    @Override
    public void setOnVodDetailCloseListener(OnVodDetailCloseListener onVodDetailCloseListener) {
        this.closeListener = onVodDetailCloseListener;
    }

    /** A deleted post closes its page when a close listener is set. */
    @Override
    public void setDeletedView() {
        if (closeListener != null) {
            closeListener.onVodDetailClose();
        }
    }
}
