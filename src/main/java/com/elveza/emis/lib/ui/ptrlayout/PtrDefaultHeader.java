/*
 * Pull-to-refresh header that responds to PtrFrameLayout callbacks by changing the title text,
 * switching the EMRefreshIndicator between progress and loop states, and showing when the last
 * refresh finished. onUIPositionChange turns the pull distance into indicator progress and swaps
 * the prepare and release text as the pull crosses the refresh offset. On completion, the time is
 * saved to SharedPreferences under lastUpdateTimeKey, cached in lastUpdateTimeMillis, and read
 * back lazily by getLastUpdateTime. Without a key, no time is stored or shown.
 */
package com.elveza.emis.lib.ui.ptrlayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.R;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrUIHandler;
import com.elveza.emis.lib.ui.ptrlayout.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PtrDefaultHeader extends FrameLayout implements PtrUIHandler
{
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("");
    /**
     * -1 means not yet loaded from preferences or never recorded.
     */
    private long lastUpdateTimeMillis = -1;

    private TextView titleText;
    private TextView lastUpdateText;
    private EMRefreshIndicator indicator;

    // 为true时才显示上次更新时间
    private boolean isPrepared;
    /**
     * Empty keys passed to setLastUpdateTimeKey are ignored, so the previous key stays in place.
     */
    private String lastUpdateTimeKey;

    public PtrDefaultHeader(Context context) {
        super(context);
        initView();
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.ptr_default_header, this);

        indicator = (EMRefreshIndicator)header.findViewById(R.id.ptr_classic_header_indicator);
        titleText = (TextView)header.findViewById(R.id.ptr_classic_header_title_text);
        lastUpdateText = (TextView)header.findViewById(R.id.ptr_classic_header_last_update_text);
        hideIndicator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setLastUpdateTimeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        lastUpdateTimeKey = key;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        // Uses the object's class name as the key, so all instances of that class share one stored
        // time.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    private void hideIndicator() {
        indicator.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        hideIndicator();
        // Setting isPrepared before updateLastUpdateText lets the last-update line show again
        // after a refresh.
        isPrepared = true;
        updateLastUpdateText();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        isPrepared = true;
        updateLastUpdateText();
        if (indicator.getVisibility() != VISIBLE) {
            indicator.setVisibility(VISIBLE);
        }
        indicator.setState(EMRefreshIndicator.STATE_LOAD);
        titleText.setVisibility(VISIBLE);
        if (frame.isPullToRefresh()) {
            titleText.setText(LocaleResources.getString("", ""));
        } else {
            titleText.setText(LocaleResources.getString("", ""));
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Clearing isPrepared hides the last-update line for the whole refresh.
        isPrepared = false;
        if (indicator.getVisibility() != VISIBLE) {
            indicator.setVisibility(VISIBLE);
        }
        indicator.setState(EMRefreshIndicator.STATE_LOOP);
        titleText.setVisibility(VISIBLE);
        titleText.setText(LocaleResources.getString("", ""));
        updateLastUpdateText();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean success) {
        // Switching back to STATE_LOAD cancels the loop animation before the indicator is hidden.
        indicator.setState(EMRefreshIndicator.STATE_LOAD);
        indicator.setVisibility(INVISIBLE);

        titleText.setVisibility(VISIBLE);
        if (success) {
            titleText.setText(LocaleResources.getString("", ""));
        } else {
            titleText.setText(LocaleResources.getString("", ""));
        }

        SharedPreferences sp =
            getContext().getSharedPreferences("", Context.MODE_PRIVATE);

        // The time is recorded only when a key is set, both in memory and through apply(), which
        // writes asynchronously.
        if (!TextUtils.isEmpty(lastUpdateTimeKey)) {
            lastUpdateTimeMillis = new Date().getTime();
            sp.edit().putLong(lastUpdateTimeKey, lastUpdateTimeMillis).apply();
        }
    }

    private void updateLastUpdateText() {
        // The line is hidden when there is no key, during a refresh, or when no valid time is
        // available.
        if (TextUtils.isEmpty(lastUpdateTimeKey) || !isPrepared) {
            lastUpdateText.setVisibility(GONE);
        } else {
            String time = getLastUpdateTime();
            if (TextUtils.isEmpty(time)) {
                lastUpdateText.setVisibility(GONE);
            } else {
                lastUpdateText.setVisibility(VISIBLE);
                lastUpdateText.setText(time);
            }
        }
    }

    private String getLastUpdateTime() {
        // Preferences are read only while the cache is -1. A missing entry also yields -1, so it
        // is read again on the next call.
        if (lastUpdateTimeMillis == -1 && !TextUtils.isEmpty(lastUpdateTimeKey)) {
            SharedPreferences sp =
                getContext().getSharedPreferences("", Context.MODE_PRIVATE);
            lastUpdateTimeMillis = sp.getLong(lastUpdateTimeKey, -1);
        }
        if (lastUpdateTimeMillis == -1) {
            return null;
        }
        long howMuchMilleseconds = new Date().getTime() - lastUpdateTimeMillis;
        int howMuchSeconds = (int) (howMuchMilleseconds / 1000);
        // A negative elapsed time, for example after the clock moves back, produces no text.
        if (howMuchMilleseconds < 0) {
            return null;
        } else if (howMuchSeconds < 0) {
            return null;
        } else {
            // A prefix string followed by the formatted time of the last refresh.
            String show = LocaleResources.getString("", "");
            Date date = new Date(lastUpdateTimeMillis);
            return show + dateFormat.format(date);
        }

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
        PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int mCurrentPos = ptrIndicator.getCurrentPos();
        final int mLastPos = ptrIndicator.getLastPos();

        // Dropping back below the refresh offset while touching shows the prepare text. These text
        // swaps only happen when status is 2.
        if (mCurrentPos < mOffsetToRefresh && mLastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showPrepareText(frame);
            }
        } else if (mCurrentPos > mOffsetToRefresh && mLastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showReleaseText(frame);
            }
        }
        // Progress starts at half the refresh offset and reaches 100 at the offset. For example,
        // with offset 200, position 150 gives (150-100)*200/200 = 50, and position 250 gives 150,
        // which is clamped to 100.
        if (mCurrentPos > mOffsetToRefresh / 2) {
            if (mOffsetToRefresh == 0) {
                //防止出现mOffsetToRefresh为0的的情况
                return;
            }
            int percent = (mCurrentPos - mOffsetToRefresh / 2) * 200 / mOffsetToRefresh;
            indicator.updateProgress(percent <= 100 ? percent : 100);
        }
    }

    private void showReleaseText(PtrFrameLayout frame) {
        // In pull-to-refresh mode, the title keeps its current text when the offset is crossed.
        if (!frame.isPullToRefresh()) {
            titleText.setVisibility(VISIBLE);
            titleText.setText(LocaleResources.getString("", ""));
        }
    }

    private void showPrepareText(PtrFrameLayout frame) {
        titleText.setVisibility(VISIBLE);
        if (frame.isPullToRefresh()) {
            titleText.setText(LocaleResources.getString("", ""));
        } else {
            titleText.setText(LocaleResources.getString("", ""));
        }
    }
}
