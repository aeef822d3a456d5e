/*
 * Adds pull-to-refresh and load-more to a ListView: a header view sits hidden above the first row
 * by a negative top padding equal to its own height, and a footer view with a progress bar and a
 * button is attached only on request. Touch moves, seen through onInterceptTouchEvent and
 * onTouchEvent, drive the header through the HeaderViewSate values, and updateHeaderState maps
 * each state to padding, texts and indicator state. Releasing a full pull, or calling initList,
 * moves the header to Refreshing and calls RefreshCallback.onRefresh; the caller ends it with
 * onRefreshComplete, which animates the header closed. Footer clicks and, when enabled, scrolling
 * to the last position call loadMore, which calls onLoadMore unless the footer is already Loading
 * or NoMoreData.
 */
package com.elveza.android.ui.pullablelist;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elveza.android.base.R;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.EMRefreshIndicator;

@Deprecated
public class PullToRefreshListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Used as the tag for every log call in loadMore and notifyRefresh.
     */
    private final String logTag = getClass().getSimpleName();
    private View headerView;
    private EMRefreshIndicator refreshIndicator;
    private TextView tipsTextView;
    private TextView lastUpdatedTextView;
    /**
     * Measured once in initHeaderView; every padding value for the header is computed from it,
     * with -headerHeight meaning fully hidden and 0 fully shown.
     */
    private int headerHeight;
    /**
     * Starts at -1 so a pull is not accepted until onScroll or setFirstVisibleItem reports that
     * position 0 is at the top.
     */
    private int firstVisibleItem = -1;
    private int lastVisibleItem = -1;
    private boolean headerRefreshEnabled = true;
    private int touchSlop;
    /**
     * Raw Y of the finger at the start of a gesture; reset when a pull begins so the header grows
     * from zero rather than jumping by the touch slop.
     */
    private float touchDownY;
    private HeaderViewSate headerState = HeaderViewSate.Normal;
    private FooterViewSate footerState = FooterViewSate.Normal;
    private View footerView;
    private ProgressBar footerProgress;
    private Button footerButton;
    private RefreshCallback refreshCallback;
    private boolean autoGetMoreEnabled;
    private boolean getMoreEnabled;
    /**
     * Created lazily on the first onRefreshComplete and reused afterwards; its end values are
     * fixed at creation from headerHeight.
     */
    private ValueAnimator resetAnimator;

    public PullToRefreshListView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Needs the scaled touch slop before any touch arrives, and builds the header before the
     * footer; over-scroll is turned off so the padding-driven header is the only pull feedback.
     */
    private void init() {
        ViewConfiguration mConfiguration = ViewConfiguration.get(this.getContext());
        touchSlop = mConfiguration.getScaledTouchSlop();
        initHeaderView();
        initFooterView();
        setOnScrollListener(this);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Posted to the main thread so the list can be called from any thread; it scrolls to the top,
     * pins the header open via the Refreshing state and fires onRefresh without any user gesture.
     */
    public void initList() {
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                setSelection(0);
                headerState = HeaderViewSate.Refreshing;
                updateHeaderState();
                notifyRefresh();
            }
        });
    }

    private void initHeaderView() {
        LayoutInflater mInflater = LayoutInflater.from(this.getContext());
        headerView = mInflater.inflate(R.layout.guba_item_refresh_header, PullToRefreshListView.this, false);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.findViewById(R.id.iv_ad_head).setVisibility(View.GONE);

        refreshIndicator = (EMRefreshIndicator) headerView.findViewById(R.id.head_refresh_indicator);
        refreshIndicator.setState(0);
        tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

        // The header has not been laid out yet, so it is measured by hand to learn its height
        // before it is hidden.
        measureView(headerView);
        String currenttime = TimeManager.getTimeNow();
        // Requires getTimeNow to return at least 15 characters, or substring throws; it joins the
        // ranges 4-6 and 6-8, a space, then 9-11, 11-13 and 13-15.
        String time = currenttime.substring(4, 6) + "" + currenttime.substring(6, 8) + " " + currenttime.substring(9, 11) + "" + currenttime.substring(11, 13) + "" + currenttime.substring(13, 15);
        lastUpdatedTextView.setText(LocaleResources.getString("") + time);
        headerHeight = headerView.getMeasuredHeight();
        // A top padding of minus the full height pushes the whole header above the visible list.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        addHeaderView(headerView);
    }

    private void initFooterView() {
        LayoutInflater mInflater = LayoutInflater.from(this.getContext());
        footerView = mInflater.inflate(R.layout.guba_pull_to_refresh_footer, PullToRefreshListView.this, false);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        // The footer is only inflated here; addFooter attaches it later, when load-more is enabled
        // or no-more-data is shown.
        footerButton = (Button) footerView.findViewById(R.id.button1);
        footerButton.setOnClickListener(this);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Offset and range are in the list's own scroll units; range is how far the content can
        // move, so a list that fits on screen reports no scrolling either way.
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            // Subtracting one treats the last unit as the end, so with a range of 500 an offset of
            // 499 already counts as unable to scroll down.
            return offset < range - 1;
        }
    }

    public void onRefreshComplete() {
        // A running collapse is cancelled first; its cancel listener calls resetHeader, which sets
        // the state to Normal, so the else branch then resets the header again instead of
        // restarting the animation.
        if (resetAnimator != null) {
            resetAnimator.cancel();
        }

        if (headerState == HeaderViewSate.Refreshing ||
                headerState == HeaderViewSate.Refreshed) {
            String currenttime = TimeManager.getTimeNow();
            String time = currenttime.substring(4, 6) + "" + currenttime.substring(6, 8) + " " + currenttime.substring(9, 11) + "" + currenttime.substring(11, 13) + "" + currenttime.substring(13, 15);
            lastUpdatedTextView.setText(LocaleResources.getString("") + time);
            headerState = HeaderViewSate.Refreshed;
            updateHeaderState();
            if (resetAnimator == null) {
                // Animates the top padding from 0, header fully shown, to -headerHeight, fully
                // hidden, over 300 ms, so with a height of 120 it sweeps 0 to -120.
                resetAnimator = ValueAnimator.ofInt(0, -headerHeight);
                resetAnimator.setTarget(headerView);
                resetAnimator.setDuration(300);
                resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        headerView.setPadding(0, (Integer) animation.getAnimatedValue(), 0, 0);
                    }
                });
                resetAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Both ending and cancelling finish in resetHeader, so the state always
                        // returns to Normal even when the collapse is cut short.
                        resetHeader();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        resetHeader();
                    }
                });
            }
            resetAnimator.start();
        } else {
            resetHeader();
        }
    }

    /**
     * Sets the timestamp text again and returns to Normal; updateHeaderState then hides the header
     * by padding.
     */
    private void resetHeader() {
        headerView.clearAnimation();
        String currenttime = TimeManager.getTimeNow();
        String time = currenttime.substring(4, 6) + "" + currenttime.substring(6, 8) + " " + currenttime.substring(9, 11) + "" + currenttime.substring(11, 13) + "" + currenttime.substring(13, 15);
        lastUpdatedTextView.setText(LocaleResources.getString("") + time);
        headerState = HeaderViewSate.Normal;
        updateHeaderState();
    }

    public void setHeaderRefreshEnabled(boolean enabled) {
        headerRefreshEnabled = enabled;
        // Disabling hides the header at once but leaves headerState unchanged; onTouchEvent
        // ignores moves while this flag is false.
        if (!headerRefreshEnabled) headerView.setPadding(0, headerHeight * -1, 0, 0);
    }

    public void setGetMoreEnabled(boolean enabled) {
        getMoreEnabled = enabled;
        if (getMoreEnabled) {
            addFooter();
            // Restores the click listener, which showNoMoreData(String) removes.
            footerButton.setOnClickListener(this);
        } else {
            removeFooter();
        }

        // 恢复初始状态
        setFooterViewState(FooterViewSate.Normal);
    }

    public boolean getMoreOpened() {
        return getMoreEnabled;
    }

    public void showNoMoreData() {
        addFooter();
        setFooterViewState(FooterViewSate.NoMoreData);
    }

    /**
     * Shows the given text on the button and removes its click listener, but leaves footerState as
     * it was.
     */
    public void showNoMoreData(String emptyText) {
        addFooter();
        footerProgress.setVisibility(View.GONE);
        footerButton.setVisibility(View.VISIBLE);
        footerButton.setText(LocaleResources.getString(""));
        footerButton.setText(emptyText);
        footerButton.setOnClickListener(null);
    }

    private void addFooter() {
        // The count check stops the same footer view from being added twice; it counts every
        // footer view in the list, not only this one.
        if (getFooterViewsCount() == 0) addFooterView(footerView);
    }

    private void removeFooter() {
        // Removes the footer only when exactly one footer view is attached.
        if (getFooterViewsCount() == 1) removeFooterView(footerView);
    }

    public void setAutoGetMoreEnabled(boolean enabled) {
        autoGetMoreEnabled = enabled;
        setFooterViewState(FooterViewSate.Normal);
    }

    public void showFailureBottom() {
        setFooterViewState(FooterViewSate.Failure);
    }

    /**
     * Loading shows only the progress bar; every other state hides it and shows the button with a
     * localized text, so the button label is the only visible difference between those states.
     */
    protected void setFooterViewState(FooterViewSate state) {
        footerState = state;
        switch (state) {
            case Normal:
                footerProgress.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText(LocaleResources.getString(""));
                break;
            case Loading:
                footerProgress.setVisibility(View.VISIBLE);
                footerButton.setVisibility(View.GONE);
                break;
            case Failure:
                footerProgress.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText(LocaleResources.getString(""));
                break;
            case NoMoreData:
                footerProgress.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText(LocaleResources.getString(""));
                break;
            default:
                footerProgress.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText(LocaleResources.getString(""));
                break;
        }
    }

    protected void setFooterText(String text) {
        footerButton.setText(text);
    }

    public void setFooterTextSize(float size) {
        // The size is taken in raw pixels, not scaled units.
        if (footerButton != null) footerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setOnRefreshListener(RefreshCallback callback) {
        refreshCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Every click handled by this listener, which is only ever set on the footer button,
        // starts a load.
        loadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // Runs only when the last visible position changes, so repeated scroll callbacks at the
        // bottom do not call loadMore again.
        if (lastVisibleItem == getLastVisiblePosition()) return;
        lastVisibleItem = getLastVisiblePosition();
        // getCount includes header and footer views, so with the footer attached this fires when
        // the footer itself becomes visible.
        if (lastVisibleItem == getCount() - 1 && getMoreEnabled && autoGetMoreEnabled) {
            loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Lets a caller set the top position directly when onScroll has not yet reported it, since a
     * pull only starts at position 0.
     */
    public void setFirstVisibleItem(int position) {
        this.firstVisibleItem = position;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recording the down position here catches it even when a child view later consumes the
        // gesture and onTouchEvent never sees the down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            // On release a partial pull collapses back to Normal, while a pull past the threshold
            // pins the header open and fires onRefresh; other states are left alone.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (headerState) {
                    case PullToRefresh:
                        headerState = HeaderViewSate.Normal;
                        updateHeaderState();
                        break;
                    case ReleaseToRefresh:
                        headerState = HeaderViewSate.Refreshing;
                        updateHeaderState();
                        notifyRefresh();
                        break;
                    case Normal:
                        break;
                    case Refreshing:
                        break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (headerRefreshEnabled) {
                    // Distance from the recorded down point; positive means the finger moved down.
                    float headerY = event.getRawY() - touchDownY;
                    switch (headerState) {
                        case Refreshing:
                        case Refreshed:
                            break;
                        case Normal:
                            if (resetAnimator != null) {
                                resetAnimator.cancel();
                            }
                            // A pull can start only when the list shows its first position and the
                            // finger has moved down more than the touch slop.
                            if (firstVisibleItem == 0) {
                                if (headerY > touchSlop) {
                                    touchDownY = event.getRawY();
                                    headerState = HeaderViewSate.PullToRefresh;
                                }
                            }
                            break;
                        case PullToRefresh:
                            // Keeps the list at the top while the header is being pulled.
                            setSelection(0);
                            // Halving the finger distance means the finger must travel twice the
                            // header height; with a header of 120, a 240-pixel drag brings the
                            // padding to 0.
                            float offsetY = headerY * 0.5f;
                            if (offsetY <= 0) {
                                headerView.setPadding(0, -headerHeight, 0, 0);
                            } else {
                                headerView.setPadding(0, (int) (-headerHeight + offsetY), 0, 0);
                                if ((int) offsetY > headerHeight / 2) {
                                    // Maps the second half of the pull to 0-100: with a header of
                                    // 100 and offsetY of 80, (80 - 50) * 200 / 100 gives 60, and
                                    // offsetY of 100 gives 100.
                                    int progress = ((int) offsetY - headerHeight / 2) * 200 / headerHeight;
                                    refreshIndicator.updateProgress(progress);
                                }
                            }
                            // Padding at or above zero means the header is fully shown, which is
                            // the point where releasing will refresh.
                            if (headerView.getPaddingTop() >= 0) {
                                headerState = HeaderViewSate.ReleaseToRefresh;
                                updateHeaderState();
                            }
                            break;
                        case ReleaseToRefresh:
                            setSelection(0);
                            // The padding read here is the one set by the previous move, so
                            // dropping back to PullToRefresh takes effect one move late.
                            if (headerView.getPaddingTop() < 0) {
                                headerState = HeaderViewSate.PullToRefresh;
                                updateHeaderState();
                            }
                            headerView.setPadding(0, (int) (-headerHeight + headerY * 0.5f), 0, 0);
                            refreshIndicator.updateProgress(100);
                            break;
                    }
                }
                break;
            default:
                break;
        }
        // Every event still goes to ListView so normal scrolling and clicks keep working during a
        // pull.
        return super.onTouchEvent(event);
    }

    private void notifyRefresh() {
        Logger.e(logTag, "");
        if (refreshCallback != null) refreshCallback.onRefresh();
    }

    /**
     * Synchronized and guarded so a click and an auto-load, or two quick clicks, cannot both call
     * onLoadMore; the caller must move the footer out of Loading before another load can start.
     */
    private synchronized void loadMore() {
        if (footerState == FooterViewSate.NoMoreData) {
            Logger.e(logTag, "");
            return;
        } else {
            Logger.e(logTag, "");
        }
        if (footerState == FooterViewSate.Loading) {
            Logger.e(logTag, "");
            return;
        }
        setFooterViewState(FooterViewSate.Loading);
        if (refreshCallback != null) refreshCallback.onLoadMore();
    }

    /**
     * Only Normal, Refreshing and Refreshed set the padding; during PullToRefresh and
     * ReleaseToRefresh the padding is left to onTouchEvent so it follows the finger.
     */
    private void updateHeaderState() {
        switch (headerState) {
            case Normal:
                refreshIndicator.setState(0);
                headerView.setPadding(0, headerHeight * -1, 0, 0);
                tipsTextView.setText(LocaleResources.getString(""));
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case PullToRefresh:
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                tipsTextView.setText(LocaleResources.getString(""));
                break;
            case ReleaseToRefresh:
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                tipsTextView.setText(LocaleResources.getString(""));
                break;
            case Refreshing:
                refreshIndicator.setState(1);
                headerView.setPadding(0, 0, 0, 0);
                tipsTextView.setText(LocaleResources.getString(""));
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case Refreshed:
                refreshIndicator.setState(1);
                headerView.setPadding(0, 0, 0, 0);
                tipsTextView.setText(LocaleResources.getString(""));
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 leaves the width unconstrained for the child.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // The header here has a wrap-content height, which is not positive, so it falls to the
        // unspecified spec and measures to its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Simulates a finger pull to show the refresh header and fire onRefresh; onPreExecute runs
     * before the gesture so the list is at the top, the position check passes and the state starts
     * from Normal.
     */
    public void simulationDownRefresh() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setSelection(0);
                firstVisibleItem = 0;
                headerState = HeaderViewSate.Normal;
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The down event goes through dispatchTouchEvent so onInterceptTouchEvent records
                // touchDownY at 100.
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 100, 0);
                dispatchTouchEvent(event);
                int y = 110;
                // Moves step by 100 pixels up to four header heights below the start; with a
                // header of 100 and a slop under 100, the move to 210 starts the pull, 310 gives
                // padding -50, 410 reaches 0 and ReleaseToRefresh.
                while (y < 100 + headerHeight * 4) {
                    event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100.0F, y, 0);
                    onTouchEvent(event);
                    y += 100;
                }
                // The release then turns ReleaseToRefresh into Refreshing and calls onRefresh.
                event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100.0F, 100 + headerHeight * 4, 0);
                onTouchEvent(event);
            }
        }.execute();
    }

    /**
     * Normal is hidden, PullToRefresh and ReleaseToRefresh follow the finger below and above the
     * full-height threshold, and Refreshing and Refreshed keep the header pinned open and ignore
     * moves.
     */
    private enum HeaderViewSate {
        Normal,
        PullToRefresh,
        ReleaseToRefresh,
        Refreshing,
        Refreshed
    }

    /**
     * Loading and NoMoreData block loadMore; Normal and Failure allow it.
     */
    public enum FooterViewSate {
        Normal,
        Loading,
        Failure,
        NoMoreData
    }

    /**
     * onRefresh comes from a released pull, initList or simulationDownRefresh; onLoadMore comes
     * from the footer button or from auto load-more on reaching the last position.
     */
    public interface RefreshCallback {
        void onRefresh();

        void onLoadMore();
    }
}
