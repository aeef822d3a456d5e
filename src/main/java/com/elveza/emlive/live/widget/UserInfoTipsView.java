/*
 * Shows short animated tips over a profile: a distance label with an icon, and location, age and
 * college tags taken from a User. Each tip gets its text at once but is revealed later through the
 * shared handler. It then drops in from above, stays for two seconds and fades out. closeHandle
 * cancels reveals that have not run yet.
 */
package com.elveza.emlive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.ui.DistanceDrawableFactory;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elribex.android.util.BirthdayUtil;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.MoneyUtil;
import com.elveza.live.ui.AnimatorEndListener;

public class UserInfoTipsView extends RelativeLayout {

    private TextView mTvDistance;
    private MsgView mLocation;
    private MsgView mAge;
    private MsgView mCollege;

    private boolean isShowDis;

    /**
     * Holds every delayed reveal, so closeHandle can cancel them all at once.
     */
    private Handler handler = new Handler();


    public UserInfoTipsView(Context context) {
        super(context);
        init(context);
    }

    public UserInfoTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_user_info_tips, this, true);
        mTvDistance = view.findViewById(R.id.tv_info_tips_diatance);
        mLocation = view.findViewById(R.id.mv_location);
        mAge = view.findViewById(R.id.mv_age);
        mCollege = view.findViewById(R.id.mv_college);

    }

    /**
     * Removes only pending reveals; a tip whose animation has already started still runs through
     * to its fade.
     */
    public void closeHandle() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The label stays hidden when the distance is empty, when show is false, or when userId is the
     * signed-in user's id.
     */
    public void showDistance(boolean show, String userId, String distance) {
        if (TextUtils.isEmpty(distance) || !show || UserManager.getUserId().equals(userId)) {
            isShowDis = false;
            mTvDistance.setVisibility(GONE);
            return;
        }
        isShowDis = true;
        mTvDistance.setText(distance);
        // Drops the last two characters; for example "3.25km" gives "3.25", which selects the icon
        // from DistanceDrawableFactory. If what remains is not a number, the text is set but no
        // icon or reveal follows.
        String mDis = distance.substring(0, distance.length() - 2);

        if (!MoneyUtil.isNumber(mDis)) {
            return;
        }

        double value = Double.valueOf(mDis);

        Drawable startSrc = DistanceDrawableFactory.getDistanceDrawable(getContext(), value);

        // Puts a 4 dp gap between the icon and the text.
        int padding = DensityUtil.dp2px(4f);
        mTvDistance.setCompoundDrawablePadding(padding);

        mTvDistance.setCompoundDrawablesWithIntrinsicBounds(startSrc, null, null, null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAnchorDistanceTip();
            }
        }, 1000);
    }

    /**
     * Timeline: at 0 ms the label appears at half alpha, 100 px above its place. It moves to 10 px
     * above with overshoot and reaches full alpha by 500 ms. It waits 2000 ms, then fades to alpha
     * 0 by 3000 ms while staying VISIBLE.
     */
    private void showAnchorDistanceTip() {
        mTvDistance.setVisibility(VISIBLE);
        // Built first so that the drop-in's end listener can start it.
        final ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mTvDistance, "alpha", 1.0f, 0f);
        animatorAlpha.setDuration(500);
        ObjectAnimator animatorInAlpha = ObjectAnimator.ofFloat(mTvDistance, "alpha", 0.5f, 1.0f);
        ObjectAnimator animatorInTranslationY = ObjectAnimator.ofFloat(mTvDistance, "translationY", -100f, -10f);
        animatorInTranslationY.setInterpolator(new OvershootInterpolator());
        AnimatorSet inAnimatorSet = new AnimatorSet();
        inAnimatorSet.play(animatorInAlpha).with(animatorInTranslationY);
        inAnimatorSet.setDuration(500);
        inAnimatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorAlpha.setStartDelay(2000);
                animatorAlpha.start();
            }
        });
        inAnimatorSet.start();

    }


    /**
     * Each non-empty field gets its text and is revealed 1000, 1500 or 2000 ms later, so the tags
     * appear one after another. An empty field is hidden and never revealed.
     */
    public void showForMeet(User user) {
        if (!TextUtils.isEmpty(user.getPosition())) {
            mLocation.setText(user.getPosition() + " " + MoneyUtil.formatDistance(user.getDistance()));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTipsAnim(mLocation);
                }
            }, 1000);
        } else {
            mLocation.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(user.getBirthday())) {
            // Age and constellation are both derived from the same birthday string, separated by a
            // space.
            mAge.setText(BirthdayUtil.getAge(user.getBirthday()) + " " + BirthdayUtil.getConstellation(user.getBirthday()));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTipsAnim(mAge);
                }
            }, 1500);
        } else {
            mAge.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(user.getCollege())) {
            mCollege.setText(user.getCollege());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTipsAnim(mCollege);
                }
            }, 2000);
        } else {
            mCollege.setVisibility(GONE);
        }

    }


    /**
     * Applies to one tag the same 3000 ms sequence of drop-in, hold and fade-out that the distance
     * label uses.
     */
    private void showTipsAnim(final MsgView view) {
        view.setVisibility(VISIBLE);
        final ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f);
        animatorAlpha.setDuration(500);
        ObjectAnimator animatorInAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1.0f);
        ObjectAnimator animatorInTranslationY = ObjectAnimator.ofFloat(view, "translationY", -100f, -10f);
        animatorInTranslationY.setInterpolator(new OvershootInterpolator());
        AnimatorSet inAnimatorSet = new AnimatorSet();
        inAnimatorSet.play(animatorInAlpha).with(animatorInTranslationY);
        inAnimatorSet.setDuration(500);
        inAnimatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorAlpha.setStartDelay(2000);
                animatorAlpha.start();
            }
        });
        inAnimatorSet.start();
    }
}
