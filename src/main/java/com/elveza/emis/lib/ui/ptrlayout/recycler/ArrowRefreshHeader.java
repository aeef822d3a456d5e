/*
 * Runs a four-state machine (normal, release to refresh, refreshing, done) driven by onMove,
 * onRelease, onRefreshing and refreshComplete. The visible height is not kept in a field but in
 * the height of the view's own layout params. A container calls onMove for each drag step and
 * onRelease when the drag ends. Every height change, from a finger or from the 300 ms animator,
 * goes through setVisibleHeight, and a new drag cancels any running animation. startRefreshing
 * tells the OnScrollListener that a refresh has begun.
 */
package com.elveza.emis.lib.ui.ptrlayout.recycler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emis.lib.ui.R;
import com.elveza.emis.lib.ui.ptrlayout.EMRefreshIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import skin.lib.SkinManager;

/**
 * A pull-down refresh header whose visible height follows the finger. Released below its full
 * height it closes; released past it, it stays open and refreshes until
 * {@link #refreshComplete(boolean)}. It shows the refresh indicator and the time of the last
 * update kept under {@link #setLastUpdateTimeKey(String)}.
 */
public class ArrowRefreshHeader extends LinearLayout {

    /**
     * NORMAL while the header is shorter than its full height, RELEASE_TO_REFRESH while taller,
     * REFRESHING while held open, DONE between refreshComplete and the delayed close.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    /**
     * Name of the private preferences file; it holds one millisecond time per key set through
     * setLastUpdateTimeKey.
     */
    private static final String PREFS = "ptr_last_update";
    /**
     * Milliseconds the header stays open after refreshComplete before it starts closing.
     */
    private static final int DONE_DELAY = 200;

    private final EMRefreshIndicator indicator;
    private final TextView lastUpdateText;
    private final int headerHeight;
    private int state = STATE_NORMAL;
    private String lastUpdateTimeKey;
    private OnScrollListener onScrollListener;
    private ValueAnimator animator;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // 60 dp in pixels, e.g. 180 px at density 3. This is both the refresh threshold and the
        // height the header opens to while refreshing.
        headerHeight = Math.round(60 * getResources().getDisplayMetrics().density);
        indicator = new EMRefreshIndicator(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        lastUpdateText = new TextView(context);
        lastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        lastUpdateText.setTextColor(SkinManager.getInstance().getColor(R.color.refresh_indicator));
        lastUpdateText.setVisibility(GONE);
        addView(lastUpdateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A height of 0 keeps the header collapsed until a drag. setVisibleHeight edits these
        // params in place, so they must exist.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setLastUpdateTimeKey(String key) {
        lastUpdateTimeKey = key;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : lp.height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Clamped so that pushing up past closed never gives a negative height.
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    /** Follows the finger by {@code delta} pixels. */
    public void onMove(float delta) {
        // Upward moves on a closed header are ignored, so ordinary scrolling does not touch it.
        if (getVisibleHeight() <= 0 && delta <= 0) {
            return;
        }
        cancelAnimation();
        setVisibleHeight(getVisibleHeight() + Math.round(delta));
        // While REFRESHING or DONE the header still follows the finger, but the state and the
        // progress stay as they are.
        if (state == STATE_NORMAL || state == STATE_RELEASE_TO_REFRESH) {
            if (state == STATE_NORMAL) {
                // Reads the preferences on each move made in NORMAL, so a time stored meanwhile
                // shows at once.
                showLastUpdateTime();
            }
            // With headerHeight 180, a visible height of 200 gives RELEASE_TO_REFRESH and 150
            // gives NORMAL.
            state = getVisibleHeight() > headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL;
            // A percentage of the full height capped at 100: 90 of 180 gives 50, and 270 gives
            // 150, which becomes 100.
            indicator.updateProgress(Math.min(100, getVisibleHeight() * 100 / headerHeight));
        }
    }

    /** Ends a drag: refreshes when pulled past the full height, else closes. */
    public boolean onRelease() {
        if (state == STATE_RELEASE_TO_REFRESH) {
            startRefreshing();
            return true;
        }
        // A release during a refresh snaps back to full height. In NORMAL or DONE it closes to 0.
        // Returns true only when this release started a refresh.
        smoothScrollTo(state == STATE_REFRESHING ? headerHeight : 0);
        return false;
    }

    /** Opens the header and refreshes without a drag. */
    public void onRefreshing() {
        if (state != STATE_REFRESHING) {
            startRefreshing();
        }
    }

    private void startRefreshing() {
        // The state is set before the listener runs, so a refreshComplete made synchronously
        // inside onRefresh still finds REFRESHING.
        state = STATE_REFRESHING;
        indicator.setState(EMRefreshIndicator.STATE_LOOP);
        smoothScrollTo(headerHeight);
        if (onScrollListener != null) {
            onScrollListener.onRefresh();
        }
    }

    /** Ends the refresh; a successful one is stored as the last update time. */
    public void refreshComplete(boolean success) {
        // Calls made when no refresh is running, such as a second completion, do nothing.
        if (state != STATE_REFRESHING) {
            return;
        }
        state = STATE_DONE;
        indicator.setState(EMRefreshIndicator.STATE_LOAD);
        if (success && !TextUtils.isEmpty(lastUpdateTimeKey)) {
            prefs().edit().putLong(lastUpdateTimeKey, System.currentTimeMillis()).apply();
        }
        postDelayed(() -> {
            // Skips the close if the state left DONE within the delay, for example because
            // onRefreshing started a new refresh.
            if (state != STATE_DONE) {
                return;
            }
            smoothScrollTo(0);
            state = STATE_NORMAL;
        }, DONE_DELAY);
    }

    private void showLastUpdateTime() {
        // -1 stands for no stored time, and any time of 0 or less hides the label.
        long time = TextUtils.isEmpty(lastUpdateTimeKey) ? -1 : prefs().getLong(lastUpdateTimeKey, -1);
        if (time <= 0) {
            lastUpdateText.setVisibility(GONE);
        } else {
            lastUpdateText.setVisibility(VISIBLE);
            lastUpdateText.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void smoothScrollTo(int height) {
        cancelAnimation();
        // Animates from the current height to the target over 300 ms, feeding each frame to
        // setVisibleHeight.
        animator = ValueAnimator.ofInt(getVisibleHeight(), height);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> setVisibleHeight((Integer) animation.getAnimatedValue()));
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public interface OnScrollListener {

        void onRefresh();
    }
}
