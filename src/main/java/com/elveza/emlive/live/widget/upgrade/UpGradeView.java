/*
 * Shows a level-up banner inside a given RelativeLayout. The inflated view is attached once, at
 * construction. Each show call fills in the level text and icon, restarts a three-second timer,
 * drops the banner in from above, spins a light image and starts two star animator sets that hand
 * off to each other in a loop. When the timer fires, a confetti burst goes off over the activity's
 * content view and the layout is made invisible. A new show before the timer fires cancels the
 * pending burst and the star loop, so the three seconds count from the latest call.
 */
package com.elveza.emlive.live.widget.upgrade;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.anim.DampingInterpolator;
import com.elveza.emlive.common.util.LevelUtil;
import com.elveza.emlive.live.widget.confetto.CommonConfetti;
import com.elveza.live.ui.AnimatorEndListener;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.DensityUtil;

public class UpGradeView {

    /**
     * Milliseconds between a show call and the confetti burst that hides the banner.
     */
    private final static Long SHOWTIME = 3000L;

    /**
     * Passed with DAMPING_COUNT to the DampingInterpolator of the drop-in animation.
     */
    private final static float DAMPING_OVERSHOOT = 0.3f;

    private final static int DAMPING_COUNT = 2;

    private Activity mParaActivity;

    private TextView mLevel;

    private ImageView mLight;

    private ImageView mStart1;

    private ImageView mStart2;

    private ImageView mStart3;

    private ImageView mStart4;

    private ImageView mLevelDrawable;

    private RelativeLayout mRelativeLayout;

    private View mRootView;

    private Handler mUpGradeHandler;

    private Runnable mUpGradeRunnable;

    private ObjectAnimator lightRotation;

    private AnimatorSet startAnimatorSetOne;

    private AnimatorSet startAnimatorSetTwo;

    /**
     * True only while dismissUpGrade cancels the star sets; cancel() also delivers onAnimationEnd,
     * and this flag keeps those end callbacks from starting the other set again.
     */
    private boolean mStarCancelling;

    /**
     * Inflates the banner and adds it to relativeLayout right away; the layout's visibility is
     * left as it is until show.
     */
    public UpGradeView(Activity activity, RelativeLayout relativeLayout) {
        mParaActivity = activity;
        mRelativeLayout = relativeLayout;
        initViews();
    }

    /**
     * Order matters: text and icon are set first, then the old timer and star loop are stopped and
     * a new timer is posted, and only then do the animations start.
     */
    public void show(final int level) {
        setData(level);
        dismissUpGrade();
        showUpGrade();
    }

    private void initViews() {
        mUpGradeHandler = new Handler();

        // Inflated with a null parent, so addView below gives the root the layout's default
        // params.
        mRootView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.partial_up_grade_view, null, false);
        mLevel = (TextView) mRootView.findViewById(R.id.up_grade_level);
        mLight = (ImageView) mRootView.findViewById(R.id.up_grade_light);

        mStart1 = (ImageView) mRootView.findViewById(R.id.up_grade_star1);
        mStart2 = (ImageView) mRootView.findViewById(R.id.up_grade_star2);
        mStart3 = (ImageView) mRootView.findViewById(R.id.up_grade_star3);
        mStart4 = (ImageView) mRootView.findViewById(R.id.up_grade_star4);

        mLevelDrawable = (ImageView) mRootView.findViewById(R.id.up_grade);

        mRelativeLayout.addView(mRootView);
    }

    private void setData(int level) {
        // standard_level is used as a format string with the level number as its argument.
        mLevel.setText(String.format(AppContext.getContext().getString(R.string.standard_level), level));
        mLevelDrawable.setImageResource(LevelUtil.getLevelIconRes(level));
    }

    private void showUpGrade() {
        showAnim();
        lightRotate();
        starOneSideShow();
    }

    private void showAnim() {
        // Visibility and alpha are reset because explode leaves the layout INVISIBLE after the
        // previous show.
        mRelativeLayout.setVisibility(View.VISIBLE);
        mRelativeLayout.setAlpha(1.0f);
        // Starts the layout above its resting spot by its own height plus 120dp and slides it to
        // 0; e.g. a 300px layout at 3x density (120dp = 360px) starts at -660px.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mRelativeLayout, "translationY", -(mRelativeLayout.getHeight() + DensityUtil.dp2px(120)), 0);
        objectAnimator.setDuration(400);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.setInterpolator(new DampingInterpolator(DAMPING_COUNT,DAMPING_OVERSHOOT));
        objectAnimator.start();
    }

    private void lightRotate() {
        // One 6-second turn from 0 to 360 degrees; a new animator is created on every show.
        lightRotation = ObjectAnimator.ofFloat(mLight, "rotation", 0f, 360f);
        lightRotation.setDuration(6000);
        lightRotation.start();
    }

    /**
     * The first call builds set one (stars 1 and 3 fade up to full alpha while 2 and 4 fade to 0.2
     * over 600 ms) and attaches an end listener that runs starAnotherSideShow; later calls only
     * restart the cached set, whose listener stays attached.
     */
    private void starOneSideShow() {
        // 缓存起来的可复用的AnimatorSet，则直接复用
        // 第一次初始化startAnimatorSetOne，&&调用starAnotherSideShow()
        if (startAnimatorSetOne != null) {
            startAnimatorSetOne.start();
        } else {
            startAnimatorSetOne = new AnimatorSet();
            ObjectAnimator active1 = ObjectAnimator.ofFloat(mStart1, "alpha", 0.2f, 1f);
            ObjectAnimator active2 = ObjectAnimator.ofFloat(mStart3, "alpha", 0.2f, 1f);
            ObjectAnimator inactive1 = ObjectAnimator.ofFloat(mStart2, "alpha", 1f, 0.2f);
            ObjectAnimator inactive2 = ObjectAnimator.ofFloat(mStart4, "alpha", 1f, 0.2f);

            startAnimatorSetOne.playTogether(active1,active2, inactive1, inactive2);
            startAnimatorSetOne.setDuration(600);

            startAnimatorSetOne.start();
            startAnimatorSetOne.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!mStarCancelling) {
                        starAnotherSideShow();
                    }
                }
            });
        }
    }

    /**
     * Mirror of starOneSideShow with stars 2 and 4 lit and 1 and 3 dimmed; its end listener starts
     * set one, so the two sets alternate every 600 ms until mStarCancelling or onDestroy breaks
     * the chain.
     */
    private void starAnotherSideShow() {
        // 缓存起来的可复用的AnimatorSet，则直接复用
        // 第一次初始化startAnimatorSetTwo，&&调用starOneSideShow()
        if (startAnimatorSetTwo != null) {
            startAnimatorSetTwo.start();
        } else {
            startAnimatorSetTwo = new AnimatorSet();
            ObjectAnimator active1 = ObjectAnimator.ofFloat(mStart2, "alpha", 0.2f, 1f);
            ObjectAnimator active2 = ObjectAnimator.ofFloat(mStart4, "alpha", 0.2f, 1f);
            ObjectAnimator inactive1 = ObjectAnimator.ofFloat(mStart1, "alpha", 1f, 0.2f);
            ObjectAnimator inactive2 = ObjectAnimator.ofFloat(mStart3, "alpha", 1f, 0.2f);

            startAnimatorSetTwo.playTogether(active1, active2, inactive1, inactive2);
            startAnimatorSetTwo.setDuration(600);

            startAnimatorSetTwo.start();
            startAnimatorSetTwo.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!mStarCancelling) {
                        starOneSideShow();
                    }
                }
            });
        }
    }

    /**
     * Stops any previous cycle and schedules the next dismissal: when a runnable is still pending,
     * it is removed and both star sets are cancelled with mStarCancelling held true, then a new
     * explode runnable is posted SHOWTIME ms later.
     */
    private void dismissUpGrade() {
        mRelativeLayout.setAlpha(1.0f);
        // 用来做任务重启判定
        if (mUpGradeRunnable != null) {
            mUpGradeHandler.removeCallbacks(mUpGradeRunnable);
            mUpGradeRunnable = null;
            // 停动画
            mStarCancelling = true;
            if (startAnimatorSetOne != null) {
                startAnimatorSetOne.cancel();
            }
            if (startAnimatorSetTwo != null) {
                startAnimatorSetTwo.cancel();
            }
            // Cleared right after the cancels so the loop that showUpGrade starts next is not
            // blocked.
            mStarCancelling = false;
        }
        // 启动定时任务移除升级动画
        mUpGradeRunnable = new Runnable() {
            @Override
            public void run() {
                explode();
            }
        };
        mUpGradeHandler.postDelayed(mUpGradeRunnable, SHOWTIME);
    }

    /**
     * Runs from the posted runnable once SHOWTIME has passed; it only hides the layout, so the
     * next show must make it visible again.
     */
    private void explode() {
        getCommonConfetti().oneShot();
        mRelativeLayout.setVisibility(View.INVISIBLE);
    }

    private CommonConfetti getCommonConfetti() {
        // The burst is centred on the content view at half its width and height, e.g. 540,960 for
        // a 1080x1920 area; gold appears three times among the five colours passed.
        ViewGroup viewGroup = (ViewGroup) mParaActivity.findViewById(android.R.id.content);
        int viewWidth = viewGroup.getWidth() / 2;
        int viewHeight = viewGroup.getHeight() / 2;
        Resources resources = AppContext.getContext().getResources();
        int goldColor = resources.getColor(R.color.gold);
        CommonConfetti commonConfetti = CommonConfetti.explosion(viewGroup, viewWidth, viewHeight,
                new int[]{resources.getColor(R.color.haitun_red),resources.getColor(R.color.white),
                        goldColor, goldColor, goldColor});
        return commonConfetti;
    }

    /**
     * Removing every pending message drops an unfired explode; removing the listeners lets the
     * running star set end without starting the other; nulling the sets makes a later show build
     * them again.
     */
    public void onDestroy() {
        if (mUpGradeHandler != null) {
            mUpGradeHandler.removeCallbacksAndMessages(null);
        }
        if (startAnimatorSetOne != null) {
            startAnimatorSetOne.removeAllListeners();
            startAnimatorSetOne = null;
        }
        if (startAnimatorSetTwo != null) {
            startAnimatorSetTwo.removeAllListeners();
            startAnimatorSetTwo = null;
        }
    }
}
