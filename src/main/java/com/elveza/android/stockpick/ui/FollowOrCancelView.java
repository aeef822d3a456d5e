/*
 * A follow/unfollow button made from an inflated label and a progress bar. When a listener is set
 * and the user is logged in, a tap on the label shows the spinner and asks the listener for the
 * opposite of the current state. When not logged in, the tap opens login instead. The tap never
 * changes `followed` itself: the caller must report the outcome through `setIsFollowed`, which
 * stores the state and restores the label in the matching style. The label text size and the
 * spinner size come from attributes, with 12dp and 18dp defaults.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.core.intl.text.LocaleResources;

import skin.lib.SkinManager;

/**
 * 关注组件
 */

public class FollowOrCancelView extends FrameLayout {

    /**
     * Changed only by setIsFollowed; a click requests a change but leaves this value as it was.
     */
    private boolean followed = false;       //当前是否处于已关注状态(false:未关注  true:已关注)
    private TextView label;
    private ProgressBar loadingBar;
    private FollowOrCancelListener followListener;

    public FollowOrCancelView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public FollowOrCancelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FollowOrCancelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        // Inflated with attachToRoot true, and the cast further down expects the progress bar's
        // layout params to be FrameLayout.LayoutParams.
        LayoutInflater.from(context).inflate(R.layout.invest_follow_or_cancel, this, true);
        loadingBar = findViewById(R.id.pb_loading);
        label = findViewById(R.id.tv_follow_or_cancel);

        float defaultTextSize = getResources().getDimension(R.dimen.dimen_12dp);
        float defaultProgressWidth = getResources().getDimension(R.dimen.dimen_18dp);
        // Without attrs, as in the one-argument constructor, the dimension defaults are kept.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.invest_follow_or_cancel_view);
            defaultProgressWidth = typedArray.getDimension(R.styleable.invest_follow_or_cancel_view_progress_width, getResources().getDimension(R.dimen.dimen_18dp));
            defaultTextSize = typedArray.getDimension(R.styleable.invest_follow_or_cancel_view_text_size, getResources().getDimension(R.dimen.dimen_12dp));
            typedArray.recycle();
        }

        // 固定进度条形状
        {
            FrameLayout.LayoutParams params = (LayoutParams) loadingBar.getLayoutParams();
            // The spinner is forced square, using the same value for width and height.
            params.width = params.height = (int) defaultProgressWidth;
            loadingBar.setLayoutParams(params);
        }
        // 固定文字大小
        {
            // getDimension already returns pixels, so the size is applied in PX to avoid scaling
            // it a second time.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        }

        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing at all, not even the login redirect.
                if (followListener == null) return;
                EMLogEvent.w(v, "");
                if (!AccountManager.isLoggedIn()) {
                    StockPickNavigator.openLogin(v.getContext());
                    return;
                }

                // 当处于已关注状态时,执行取消关注(即传参 isFollowed=false)
                // 当处于未关注状态时,执行已关注(即传参 isFollowed=true)
                setToLoadingState();
                // The state is not flipped here; unless the listener later calls setIsFollowed,
                // the label stays hidden behind the spinner.
                followListener.onFollowChanged(FollowOrCancelView.this, !isFollowed());
            }
        });
    }

    /**
     * 设置为已关注状态
     */
    public void setToFollowedState() {
        label.setVisibility(VISIBLE);
        label.setText(LocaleResources.getString(""));
        // Colour and background are resolved through SkinManager so they follow the active skin.
        label.setTextColor(SkinManager.getInstance().getColor(R.color.invest_followed));
        label.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.invest_selector_followed));
        loadingBar.setVisibility(GONE);
    }

    /**
     * 设置为未关注状态
     */
    public void setToFollowState() {
        label.setVisibility(VISIBLE);
        label.setText(LocaleResources.getString(""));
        label.setTextColor(SkinManager.getInstance().getColor(R.color.invest_follow));
        label.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.invest_selector_follow));
        loadingBar.setVisibility(GONE);
    }

    /**
     * 设置为加载进度条状态
     */
    public void setToLoadingState() {
        // INVISIBLE rather than GONE keeps the label's space, so the view does not change size
        // while the spinner shows.
        label.setVisibility(INVISIBLE);
        loadingBar.setVisibility(VISIBLE);
    }

    /**
     * 设置是否已关注
     */
    public void setIsFollowed(boolean isFollowed) {
        // The field is stored before the UI is switched, so isFollowed already reports the new
        // state to code that runs afterwards.
        this.followed = isFollowed;
        if (this.followed) {
            setToFollowedState();
        } else {
            setToFollowState();
        }
    }

    /**
     * 获取是否已关注,即当前是否处于已关注状态
     */
    public boolean isFollowed() {
        return followed;
    }

    /**
     * 添加关注状态变更监听器
     */
    public void setOnFollowOrCancelListener(FollowOrCancelListener followListener) {
        // Only one listener is held; a new one replaces the old, and null disables tap handling.
        this.followListener = followListener;
    }

    /**
     * 关注状态变更监听器
     */
    public interface FollowOrCancelListener {

        /**
         * 关注状态发生变化的回调
         *
         * @param view
         * @param isFollowed true 表示请求关注  false 表示请求取消关注
         */
        void onFollowChanged(View view, boolean isFollowed);
    }
}
