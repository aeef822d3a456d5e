package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.elveza.emlive.user.presenter.ReportUserPresenter;

/**
 * The column of gift banners of a room, with the room data that a tap on a sender needs (its
 * channel, anchor, the page's fragment manager and report presenter) and the layout where the
 * big gift effects show. In landscape the banners take less height.
 */
public class BaseGiftView extends LinearLayout {

    private ViewGroup commonShowView;
    private int channelId;
    private String anchorId;
    private ReportUserPresenter reportUserPresenter;
    private boolean atPersonForbid;
    private boolean manager;
    private FragmentManager fragmentManager;

    public BaseGiftView(Context context) {
        this(context, null);
    }

    public BaseGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCommonShowView(ViewGroup commonShowView) {
        this.commonShowView = commonShowView;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setReportUserPresenter(ReportUserPresenter reportUserPresenter) {
        this.reportUserPresenter = reportUserPresenter;
    }

    public void isAtPersonForbid(boolean forbid) {
        this.atPersonForbid = forbid;
    }

    public void setIsManager(boolean manager) {
        this.manager = manager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Removes every banner and every effect that is showing. */
    public void clear() {
        removeAllViews();
        if (commonShowView != null) {
            commonShowView.removeAllViews();
        }
    }

    /** Banners are half as high in landscape. */
    public void setLandscape(boolean landscape) {
        setScaleX(landscape ? 0.5f : 1f);
        setScaleY(landscape ? 0.5f : 1f);
        setPivotX(0);
        setPivotY(getHeight());
    }
}
