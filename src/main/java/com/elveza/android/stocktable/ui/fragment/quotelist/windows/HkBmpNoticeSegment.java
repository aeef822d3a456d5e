/*
 * Shows or hides its view from four inputs: tabActive, enabled, the visible override and closed.
 * updateVisibility recomputes the result after each setter, on creation, and on each
 * permission-change event received between onCreate and onDestroy. The constructor builds the text
 * and close button only when the given view is an empty ViewGroup.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.manager.StockSocketHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The notice above the Hong Kong lists that their quotes are delayed: shown while the list's tab
 * is active and the user has no real-time permission (and no real-time socket), unless a page sets
 * it shown or hidden itself. Its close button hides it for the segment's life.
 */
public class HkBmpNoticeSegment extends ModelSegment {
    private boolean tabActive = true;
    private boolean enabled = true;
    /**
     * Null means no override. Once setVisible runs, the permission check is bypassed for good,
     * since setVisible cannot set it back to null.
     */
    private Boolean visible;
    /**
     * Set only by the close button when no listener is set, and never cleared, so a closed notice
     * stays hidden.
     */
    private boolean closed;
    private OnCloseClickListener closeClickListener;

    public HkBmpNoticeSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        // A view that already has children, or is not a ViewGroup, is used as it is, with no
        // content added.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0) {
            buildContent((ViewGroup) view);
        }
        updateVisibility();
    }

    private void buildContent(ViewGroup parent) {
        TextView notice = new TextView(parent.getContext());
        notice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        notice.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_12));
        notice.setText(LocaleResources.getString(""));
        TextView close = new TextView(parent.getContext());
        close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        close.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_13));
        close.setText("\u00d7");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the tap goes only to it: closed stays false and the notice
                // stays shown unless the listener hides it through setVisible or setEnabled.
                if (closeClickListener != null) {
                    closeClickListener.onCloseClick(v);
                } else {
                    closed = true;
                    updateVisibility();
                }
            }
        });
        // Zero width with weight 1 lets the text take the room left after the close button. These
        // params assume a LinearLayout parent.
        parent.addView(notice, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        parent.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus throws on registering a subscriber twice, so a repeated onCreate is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PermissionManager2.PermissionChangedEvent event) {
        updateVisibility();
    }

    public void setTabActive(boolean tabActive) {
        this.tabActive = tabActive;
        updateVisibility();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateVisibility();
    }

    /** Shows or hides the notice regardless of the permission. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        updateVisibility();
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.closeClickListener = listener;
    }

    private void updateVisibility() {
        boolean show;
        if (visible != null) {
            show = visible;
        } else {
            // For example, an active tab, no permission and the socket off give show = true. Any
            // one of those three flipping hides the notice.
            show = tabActive && !PermissionManager2.hasHKOrLandIPPermission() && !StockSocketHelper.enabled;
        }
        // enabled and closed win over everything, so setVisible(true) after a close still gives
        // GONE.
        getView().setVisibility(enabled && show && !closed ? View.VISIBLE : View.GONE);
    }

    /** Callback for a tap on the notice's close button. */
    public interface OnCloseClickListener {
        void onCloseClick(View v);
    }
}
