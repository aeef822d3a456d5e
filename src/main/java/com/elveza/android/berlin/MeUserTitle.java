/*
 * A header view for the "me" page that inflates its own layout and switches between a logged-out
 * layout and a logged-in layout. toLoginStatus and toUnLoginStatus set the header height, the user
 * name text, the avatar and the visibility of the stats row. Both read isTranslucentSupport, so
 * setTranslucentSupport has to run first. toLoginStatus takes the sign-button listener at the
 * moment it runs, so setOnSignClickListener has to come before it. setRealNameTipVisible decides
 * what a tap on the user detail area does: it opens the account module when the real-name tip
 * shows, and the score page otherwise.
 */
package com.elveza.android.berlin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.AccountConfig;
import com.elveza.config.MeConfig;
import com.elveza.core.intl.text.LocaleResources;

import skin.lib.SkinManager;

public class MeUserTitle extends LinearLayout {

    /**
     * View.inflate with this as the root attaches the layout to this view and returns the root, so
     * mRootView is this view itself.
     */
    public View mRootView;

    /**
     * toLoginStatus handles UNLOGIN and LOGIN_UNSIGNED the same way, with the unsigned button.
     * Only LOGON_SIGNED gives the signed look.
     */
    public enum Status {
        UNLOGIN, LOGIN_UNSIGNED, LOGON_SIGNED
    }

    public RelativeLayout accountLayout;
    private RelativeLayout userDetailLayout;
    private LinearLayout userNameLayout;
    public ImageView userIcon;
    public ImageView userVIcon;
    public TextView userName;
    public TextView realNameTip;
    public LinearLayout score_ll;
    public TextView totalScore;
    public View scoreClickRegion;
    public ImageView arrow;
    public TextView login;
    public TextView signed;

    private FrameLayout meGroup;
    public LinearLayout userInfo;

    public LinearLayout selfStockLayout;
    public TextView selfStockCount;
    public LinearLayout portfolioLayout;
    public TextView portfolioCount;
    public LinearLayout guyouLayout;
    public TextView guyouCount;
    public LinearLayout fansLayout;
    public TextView fansCount;
    private View.OnClickListener signClickListener;

    public int mCurHeadHeight;
    public boolean isTranslucentSupport;

    public MeUserTitle(Context context) {
        super(context);
        initViews(context);
    }

    public MeUserTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Runs after super() and after the field initializers, so integralClickListener is already set
     * when it is attached at the end of this method.
     */
    private void initViews(Context context) {
        mRootView = View.inflate(context, R.layout.layout_me_user_title, this);
        accountLayout = (RelativeLayout) mRootView.findViewById(R.id.account_ll);

        userDetailLayout = (RelativeLayout) mRootView.findViewById(R.id.user_detail_rl);
        userNameLayout = (LinearLayout) mRootView.findViewById(R.id.user_name_ll);
        userIcon = (ImageView) mRootView.findViewById(R.id.user_icon);
        userVIcon = (ImageView) mRootView.findViewById(R.id.user_v_icon);
        userName = (TextView) mRootView.findViewById(R.id.user_name);
        realNameTip = (TextView) mRootView.findViewById(R.id.real_name);

        score_ll = (LinearLayout) mRootView.findViewById(R.id.score_ll);
        totalScore = (TextView) mRootView.findViewById(R.id.total_score);
        scoreClickRegion = mRootView.findViewById(R.id.score_click_region);

        arrow = (ImageView) mRootView.findViewById(R.id.arrow);
        login = (TextView) mRootView.findViewById(R.id.login);
        signed = (TextView) mRootView.findViewById(R.id.signed);

        meGroup = (FrameLayout) mRootView.findViewById(R.id.me_group);
        userInfo = (LinearLayout) mRootView.findViewById(R.id.user_info);

        selfStockLayout = (LinearLayout) mRootView.findViewById(R.id.self_stock_ll);
        selfStockCount = (TextView) mRootView.findViewById(R.id.self_stock_count);

        portfolioLayout = (LinearLayout) mRootView.findViewById(R.id.portfolio_ll);
        portfolioCount = (TextView) mRootView.findViewById(R.id.portfolio_count);
        guyouLayout = (LinearLayout) mRootView.findViewById(R.id.guyou_ll);
        guyouCount = (TextView) mRootView.findViewById(R.id.guyou_count);

        fansLayout = (LinearLayout) mRootView.findViewById(R.id.fans_ll);
        fansCount = (TextView) mRootView.findViewById(R.id.fans_count);

        userDetailLayout.setOnClickListener(integralClickListener);
        score_ll.setOnClickListener(integralClickListener);
        scoreClickRegion.setOnClickListener(integralClickListener);
    }

    /**
     * Shows the signed style and replaces any sign listener with one that only shows a toast.
     * After this, a tap on the button no longer calls the listener from setOnSignClickListener.
     */
    public void setSigned() {
        showSignedText();
        signed.setText(LocaleResources.getString(""));
        signed.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.selector_me_signed));
        signed.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17_3));

        signed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Toast.makeText(context, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Opens the integral (score) page when the score row is shown
    View.OnClickListener integralClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The score page opens only while the score row is visible. toUnLoginStatus hides that
            // row, so taps in the logged-out state do nothing here.
            if (score_ll.getVisibility() == View.VISIBLE) {
                BrowserUtil.openUrl(view.getContext(), MeConfig.integralAddress.get());
                EMLogEvent.w(view, "");
            }
        }
    };

    /**
     * The header is 183dp. When the window is not translucent, the status bar height is taken off
     * because the header no longer sits under it. For example, with 3 px per dp and a 72 px status
     * bar, 549 px becomes 477 px. The new height is written straight into the existing layout
     * params and also kept in mCurHeadHeight.
     */
    public void toLoginStatus(Status status) {
        int height = DensityUtil.dpToPx(183.0F);
        ViewGroup.LayoutParams layoutParams = meGroup.getLayoutParams();
        if (!isTranslucentSupport) {
            height = height - StatusBarUtil.getStatusBarHeight();
        }
        layoutParams.height = height;

        mCurHeadHeight = height;

        userName.getPaint().setFakeBoldText(true);


        // Uses the nickname when it is not empty and falls back to the user name otherwise.
        String showName = !TextUtils.isEmpty(AccountManager.currentUser.getNickName()) ? AccountManager.currentUser.getNickName() : AccountManager.currentUser.getUserName();
        userName.setText(showName);
        showSignedText();
        setRealNameTipVisible(true);
        if (status == Status.UNLOGIN || status == Status.LOGIN_UNSIGNED) {
            signed.setText(LocaleResources.getString(""));
            signed.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.selector_me_unsigned));
            // Uses whatever listener is in the field right now. A listener set later does not
            // reach the button until this method runs again.
            signed.setOnClickListener(signClickListener);
        } else if (status == Status.LOGON_SIGNED) {
            setSigned();
        }
        // The avatar is loaded for the current user's UID, with me_default_icon as the fallback.
        AvatarLoader.loadAvatar(userIcon, 0, R.drawable.me_default_icon, AccountManager.currentUser.getUID(), 0, 0);
        userInfo.setVisibility(VISIBLE);
        scoreClickRegion.setVisibility(VISIBLE);
    }

    public void toUnLoginStatus() {
        // Same height rule as toLoginStatus, but with 119dp for the shorter logged-out header.
        int height = DensityUtil.dpToPx(119.0F);
        ViewGroup.LayoutParams layoutParams = meGroup.getLayoutParams();
        if (!isTranslucentSupport) {
            height = height - StatusBarUtil.getStatusBarHeight();
        }
        layoutParams.height = height;

        mCurHeadHeight = height;

        score_ll.setVisibility(GONE);
        userName.getPaint().setFakeBoldText(false);

        Spannable spannableString = new SpannableString(LocaleResources.getString(""));
        // setSpan throws IndexOutOfBoundsException if a range goes past the text, so styling
        // happens only when all nine characters exist. Characters 0 to 2 become bold at 15dp, and
        // characters 3 to 8 become 13dp in the skin color.
        if (spannableString.length() >= 9) { // the hidden prompt is blank in this slice: no characters to style
        spannableString.setSpan(new AbsoluteSizeSpan(AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_15dp)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_13dp)), 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_HK_14)), 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        userName.setText(spannableString);
        showLoginText();
        setRealNameTipVisible(false);
        login.setText(LocaleResources.getString(""));
        // Clears the login button's background so only its text shows.
        login.setBackgroundColor(getResources().getColor(R.color.transparent));
        userIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.me_default_icon));
        userVIcon.setVisibility(GONE);

        userInfo.setVisibility(GONE);
        scoreClickRegion.setVisibility(GONE);
    }

    /**
     * A true request is still narrowed: the tip shows only for a user who has not done real-name
     * verification and only while the reset switch is on. A false request always hides the tip.
     */
    public void setRealNameTipVisible(boolean show) {
        if (show) {
            show = AccountManager.currentUser.isNonRealNameUser() && AccountConfig.userResetSwitch.get();
        }
        realNameTip.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ((RelativeLayout.LayoutParams) scoreClickRegion.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, 0);
            // The measuring limit is the screen width minus 75, 65 and 92 dp, 232dp in all. On a
            // 1080 px screen at 3 px per dp that leaves 1080 − 696 = 384 px. The same AT_MOST spec
            // limits the height as well.
            int measureSpec = MeasureSpec.makeMeasureSpec(
                    DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(75.0F) - DensityUtil.dpToPx(65.0F) - DensityUtil.dpToPx(92.0F),
                    MeasureSpec.AT_MOST
            );
            userName.measure(measureSpec, measureSpec);
            score_ll.measure(measureSpec, measureSpec);
            // Gives the score row and its click region the width of the wider of the name and the
            // score row, so both line up under the name.
            int width = Math.max(userName.getMeasuredWidth(), score_ll.getMeasuredWidth());
            ViewGroup.LayoutParams params = scoreClickRegion.getLayoutParams();
            params.width = width;
            ViewGroup.LayoutParams scoreLayoutParams = score_ll.getLayoutParams();
            scoreLayoutParams.width = width;

            userDetailLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("", true);
                    // Casting to Activity needs the view to sit in an Activity context, or it
                    // throws ClassCastException. 0xc9 (201) is the request code passed to
                    // ModuleRouter.open.
                    ModuleRouter.open((Activity) v.getContext(), ModuleNames.accountModule, "", extras, 0xc9);
                }
            });
        } else {
            ((RelativeLayout.LayoutParams) scoreClickRegion.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, R.id.user_detail_rl);
            userDetailLayout.setOnClickListener(integralClickListener);
        }
    }

    /**
     * The login arrow and text pair is shown only when the signed button is hidden. showSignedText
     * below does the opposite.
     */
    public void showLoginText() {
        arrow.setVisibility(View.VISIBLE);
        login.setVisibility(View.VISIBLE);
        signed.setVisibility(View.GONE);
    }

    public void showSignedText() {
        arrow.setVisibility(View.GONE);
        login.setVisibility(View.GONE);
        signed.setVisibility(View.VISIBLE);
    }


    public void setTranslucentSupport(boolean isTranslucentSupport) {
        this.isTranslucentSupport = isTranslucentSupport;
    }

    public void setOnSignClickListener(OnClickListener signClickListener) {
        this.signClickListener = signClickListener;
    }
}
