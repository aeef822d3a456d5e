/*
 * Shows one of three states inside a scroll view that fills its viewport: loading, hint, or a
 * caller-supplied custom view. Loading is a shimmering logo when the loading image is enabled,
 * otherwise a progress bar; load(), the hint overloads and showCustomView() switch between the
 * states. They do this by toggling child visibility inside one shared container and by starting or
 * stopping the shimmer. isLoading() reads that state back, so a tap on the enabled container calls
 * the reload listener only when nothing is loading. While attached, the view registers with a
 * skinning activity so reSkin() can reapply the hint colour and the logo drawable for the current
 * state.
 */
package com.elveza.emis.lib.ui.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.widget.NestedScrollView;

import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.core.intl.ui.EmTextView;
import com.elveza.emis.lib.ui.R;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinChangeListener;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/*
 * Placeholder view that shows a loading state (shimmering logo or progress bar),
 * a hint text with an optional image, an optional custom guide and an optional custom view.
 * */
public class LoadingView extends NestedScrollView implements ReloadCallbacks, SkinChangeListener {
    /**
     * The sole child of the scroll view and parent of every other child; its enabled flag decides
     * whether taps reach the reload listener.
     */
    private LinearLayout container;
    /**
     * Set only in the inflated layout used when the loading image is shown, so every shimmer call
     * checks it for null.
     */
    private ShimmerFrameLayout shimmerLayout;
    private ImageView loadingLogo;
    /**
     * Created only when the loading image is disabled; null in the inflated layout.
     */
    private ProgressBar progressBar;
    private TextView hintText;
    /**
     * Inflated lazily by setCustomGuideTV and reused after that.
     */
    private EmTextView customGuideView;
    private View customView;

    private OnReloadListener reloadListener;

    /**
     * One shimmer config, attached on each start and detached on each stop.
     */
    private Shimmer shimmer = new Shimmer.AlphaHighlightBuilder().build();
    /**
     * Fixed at construction; it picks the layout and whether hint states may show the logo.
     */
    private boolean showLoadingImage = true;
    private int loadingImage;
    /**
     * The image from the last hint call that took one, kept so reSkin() can reload it; 0 means
     * none.
     */
    private int hintImageRes;
    /**
     * A colour resource id, resolved through SkinManager on each use so that skin changes take
     * effect.
     */
    private int hintTextColor;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Default size in pixels, used when the hintTextSize attribute is absent.
        int textSize = DensityUtil.dpToPx(14);
        boolean alignTop = false;

        // Stretches the MATCH_PARENT container to the viewport height so that gravity can centre
        // the content vertically.
        setFillViewport(true);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
            hintTextColor = ta.getResourceId(R.styleable.LoadingView_hintTextColor, R.color.em_skin_color_62_1);
            textSize = ta.getDimensionPixelSize(R.styleable.LoadingView_hintTextSize, textSize);
            loadingImage = ta.getResourceId(R.styleable.LoadingView_loadingImage, LocaleResources.getResourceId(R.drawable.page_loading_logo));
            showLoadingImage = ta.getBoolean(R.styleable.LoadingView_showLoadingImage, true);
            alignTop = ta.getBoolean(R.styleable.LoadingView_alignTopLoading, false);
            ta.recycle();
        }

        if (showLoadingImage) {
            container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.loading_view_layout, this, false);
            shimmerLayout = (ShimmerFrameLayout) container.findViewById(R.id.sfl);
            hintText = (TextView) container.findViewById(R.id.tv_hint);
            loadingLogo = (ImageView) container.findViewById(R.id.iv_loading_logo);
            // The logo id goes through the locale lookup and then the skin lookup; load() and
            // reSkin() repeat the same sequence.
            int skinId = SkinManager.getInstance().getId(LocaleResources.getResourceId(loadingImage));
            loadingLogo.setImageResource(skinId);
            addView(container);
        } else {
            // Builds in code a vertical container holding the progress bar, logo and hint text in
            // that order, with the progress bar and hint text starting hidden.
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar.setVisibility(GONE);

            loadingLogo = new ImageView(context);
            LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            logoLp.setMargins(0, 0, 0, DensityUtil.dpToPx(8));
            loadingLogo.setLayoutParams(logoLp);

            hintText = new TextView(context);
            hintText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            hintText.setVisibility(GONE);

            container.addView(progressBar);
            container.addView(loadingLogo);
            container.addView(hintText);

            addView(container);
        }

        if (alignTop) {
            container.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // The default 20dp top gap applies only when no top padding was already set.
            if (getPaddingTop() == 0) {
                setPadding(0, DensityUtil.dpToPx(20), 0, 0);
            }
        } else {
            container.setGravity(Gravity.CENTER);
        }

        // textSize is already in pixels, so the PX unit avoids scaling it a second time.
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        hintText.setTextColor(SkinManager.getInstance().getColor(hintTextColor));

        //单独处理整个container的点击
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when no listener is set or while loading, so a tap during a
                // request cannot start a second reload.
                if (reloadListener != null) {
                    if (isLoading()) {
                        return;
                    }
                    reloadListener.onReload();
                }
            }
        });
    }

    /**
     * Same as hint(String), but with a string looked up from LocaleResources in place of caller
     * text.
     */
    public void hint() {
        hint(LocaleResources.getString(""));
    }

    /**
     * Returns false whenever the view is not VISIBLE, including INVISIBLE. Otherwise it is true if
     * the shimmer is running or the progress bar is visible; for example, after hide() it is
     * false.
     */
    public boolean isLoading() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        return (shimmerLayout != null && shimmerLayout.isShimmerStarted()) || (progressBar != null && progressBar.getVisibility() == VISIBLE);
    }

    /**
     * Only GONE counts as hidden; INVISIBLE returns false.
     */
    public boolean isHidden() {
        return getVisibility() == GONE;
    }

    /**
     * Each call resets the guide to GONE and replaces its click listener, so it appears only when
     * a hint overload is later called with isCustomGuideVisible true.
     */
    public void setCustomGuideTV(final String guideTVTextKey, OnClickListener listener) {
        if (customGuideView == null) {
            customGuideView = (EmTextView) LayoutInflater.from(getContext()).inflate(R.layout.loading_custom_guide_layout, container, false);
            container.addView(customGuideView);
        }
        customGuideView.setVisibility(GONE);
        customGuideView.setTextKey(guideTVTextKey);
        customGuideView.setOnClickListener(listener);
    }

    /**
     * Null is ignored. Each call adds the view to the container hidden, and only the latest one is
     * tracked for show and hide.
     */
    public void setCustomView(View view, LinearLayout.LayoutParams lp) {
        if (view == null) {
            return;
        }
        customView = view;
        customView.setVisibility(GONE);
        container.addView(customView, lp);
    }

    private void hideCustomView() {
        if (customView != null) {
            customView.setVisibility(GONE);
        }
    }

    /**
     * Afterwards isLoading() is false and clicks are enabled, so a tap on the container outside
     * the custom view calls the reload listener.
     */
    public void showCustomView() {
        //更改外层布局为可见
        setVisibility(VISIBLE);
        setClickEnabled(true);
        //更改内层布局
        if (customView != null) {
            customView.setVisibility(VISIBLE);
        }
        hideCustomGuide();
        loadingLogo.setVisibility(GONE);
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        hintText.setVisibility(GONE);
        stopLoadingShimmer();
    }

    /**
     * Resets the logo to the loading image because a hint call may have replaced it with a hint
     * image. The click-enabled flag is left as is, but isLoading() now makes taps no-ops.
     */
    public void load() {
        /**
         * 1: show container
         * 2: startShimmer anim
         * 3: hide hintText
         * 4: show loadingImage
         * 5: dismiss custom guide
         * 6: dismiss custom
         */
        startLoadingShimmer();
        //容器显现
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        //隐藏自定义view
        hideCustomView();
        //隐藏自定义引导
        hideCustomGuide();
        if (showLoadingImage) {
            loadingLogo.setVisibility(VISIBLE);
            int skinId = SkinManager.getInstance().getId(LocaleResources.getResourceId(loadingImage));
            loadingLogo.setImageResource(skinId);
        } else {
            loadingLogo.setVisibility(GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        hintText.setVisibility(GONE);
    }

    /**
     * Stopping the shimmer keeps the animation from running behind a GONE view.
     */
    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        stopLoadingShimmer();
    }

    private void showContainer() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * A no-op when setCustomGuideTV was never called.
     */
    private void hideCustomGuide() {
        if (customGuideView == null || customGuideView.getVisibility() == GONE) {
            return;
        }
        customGuideView.setVisibility(GONE);
    }

    private void setCustomGuideTextViewVisibility(boolean isVisible) {
        if (customGuideView == null) {
            return;
        }
        customGuideView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * With the loading image disabled, hint states without an image never show the logo; the
     * image-taking hint overloads show it anyway through showHintImage.
     */
    private void updateLogoVisibility() {
        if (!showLoadingImage) {
            loadingLogo.setVisibility(GONE);
            return;
        }

        showLogo();
    }

    private void showLogo() {
        if (loadingLogo.getVisibility() != VISIBLE) {
            loadingLogo.setVisibility(VISIBLE);
        }
    }

    /**
     * Hiding the progress bar ends the loading state in the progress-bar layout. Text that
     * StringUtils judges empty is replaced by a LocaleResources default.
     */
    private void showHintText(String text) {
        //显示提示文字
        if (progressBar != null && progressBar.getVisibility() != GONE) {
            progressBar.setVisibility(GONE);
        }
        if (hintText.getVisibility() != VISIBLE) {
            hintText.setVisibility(VISIBLE);
        }
        hintText.setText(StringUtils.isEmpty(text) ? LocaleResources.getString("") : text);
    }

    /**
     * Unlike the loading image, this id is passed to the skin lookup without a LocaleResources
     * lookup first.
     */
    private void showHintImage(@DrawableRes int imgRes) {
        hintImageRes = imgRes;
        showLogo();
        loadingLogo.setImageResource(SkinManager.getInstance().getId(imgRes));
    }

    /**
     * A no-op in the progress-bar layout. The shimmer is set again here because
     * stopLoadingShimmer() detaches it.
     */
    private void startLoadingShimmer() {
        if (shimmerLayout != null) {
            shimmerLayout.setShimmer(shimmer);
            shimmerLayout.startShimmer();
        }
    }

    private void stopLoadingShimmer() {
        if (shimmerLayout != null) {
            shimmerLayout.setShimmer(null);
            shimmerLayout.stopShimmer();
        }
    }

    /*
     * enableReload: 是否打开容器点击事件
     * text:         提示文字
     */
    public void hint(boolean enableReload, String text) {
        /**
         * 1: show container
         * 2: stopShimmer anim
         * 3: dismiss custom guide
         * 4: add click event listener or not
         * 5: show logo Or not
         * 6: show hint/loading text
         */
        showContainer();
        // Unlike every other hint overload, this one leaves the custom view's visibility
        // unchanged.
        setClickEnabled(enableReload);
        hideCustomGuide();
        updateLogoVisibility();
        showHintText(text);
        stopLoadingShimmer();
    }

    public void hint(boolean enableReload, String text, boolean isCustomGuideVisible) {
        /**
         * 1: show container
         * 2: stopShimmer anim
         * 3: add click event listener or not
         * 4: show logo Or not
         * 5: show custom guide or not
         * 6: hide custom view
         * 7: show hint/loading text
         */
        showContainer();
        setClickEnabled(enableReload);
        updateLogoVisibility();
        // The guide can only show if setCustomGuideTV created it first.
        setCustomGuideTextViewVisibility(isCustomGuideVisible);
        hideCustomView();
        showHintText(text);
        stopLoadingShimmer();
    }

    /**
     * A disabled container does not deliver clicks, so the reload listener is skipped. load() does
     * not touch this flag, so it persists across states.
     */
    public void setClickEnabled(boolean enableReload) {
        //处理点击事件
        container.setEnabled(enableReload);
    }

    public void hint(String text) {
        //容器点击继续请求
        /**
         * 1: show container
         * 2: stopShimmer anim
         * 3: enableClick
         * 4: dismiss custom guide
         * 5: dismiss Custom
         * 6: update loading image visibility
         * 7: showText
         */

        showContainer();
        // This overload and hint() always allow tap-to-reload.
        setClickEnabled(true);
        hideCustomGuide();
        hideCustomView();
        updateLogoVisibility();
        showHintText(text);
        stopLoadingShimmer();
    }

    public void hint(boolean enableReload, @DrawableRes int imgRes, String text) {
        //容器点击继续请求
        /**
         * 1: showLogo
         * 2: stopShimmer anim
         * 3: showContainer
         * 4: setImgAndText
         * 5: dismiss custom guide
         * 6: dismiss Custom
         * 7: showText
         */
        showContainer();
        setClickEnabled(enableReload);
        // Shows the logo even when showLoadingImage is false.
        showHintImage(imgRes);
        hideCustomGuide();
        hideCustomView();
        showHintText(text);
        stopLoadingShimmer();
    }

    public void hint(boolean enableReload, @DrawableRes int imgRes, String text, boolean isCustomGuideVisible) {
        //容器点击继续请求
        /**
         * 1: show container
         * 2: stopShimmer anim
         * 3: add clickEvent or not
         * 4: show hint image
         * 5: show custom guide or not
         * 6: dismiss Custom
         * 7: show hint/loading text
         */
        showContainer();
        setClickEnabled(enableReload);
        showHintImage(imgRes);
        setCustomGuideTextViewVisibility(isCustomGuideVisible);
        hideCustomView();
        showHintText(text);
        stopLoadingShimmer();
    }

    public void hint(@DrawableRes int imgRes, String text) {
        /**
         * 1: show container
         * 2: stopShimmer anim
         * 3: enable click
         * 4: show hint image
         * 5: dismiss customGuide
         * 6: dismiss Custom
         * 7: show hint/loading text
         */
        showContainer();
        // Always allows tap-to-reload, the same as hint(String).
        setClickEnabled(true);
        showHintImage(imgRes);
        hideCustomGuide();
        hideCustomView();
        showHintText(text);
        stopLoadingShimmer();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering with the skinning activity lets it call reSkin() on theme changes. The
        // matching removal on detach stops it from notifying a detached view.
        if (getContext() instanceof BaseSkinActivity) {
            final BaseSkinActivity baseSkinActivity = (BaseSkinActivity) getContext();
            baseSkinActivity.addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            final BaseSkinActivity baseSkinActivity = (BaseSkinActivity) getContext();
            baseSkinActivity.removeCustomView(this);
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Runs on every skin change.
        hintText.setTextColor(SkinManager.getInstance().getColor(hintTextColor));
        // The drawable is refreshed only while the logo is visible.
        if (loadingLogo.getVisibility() == VISIBLE) {
            boolean isLoading;
            // Unlike isLoading(), this check ignores the view's own visibility.
            if (progressBar != null && progressBar.getVisibility() == VISIBLE) {
                isLoading = true;
            } else if (shimmerLayout != null && shimmerLayout.isShimmerStarted()) {
                isLoading = true;
            } else {
                isLoading = false;
            }
            if (isLoading) {
                int skinId = SkinManager.getInstance().getId(LocaleResources.getResourceId(loadingImage));
                loadingLogo.setImageResource(skinId);
            } else if (hintText.getVisibility() == VISIBLE && hintImageRes != 0) {
                int skinId = SkinManager.getInstance().getId(hintImageRes);
                loadingLogo.setImageResource(skinId);
            }
        }
    }

    /**
     * Replaces any earlier listener; null makes taps no-ops.
     */
    public void setOnReloadListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }
}
