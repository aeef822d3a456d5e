/*
 * A header bar for trade screens that shows the current account's name, an unread-message badge,
 * an asset-visibility eye toggle and an exit button, and that opens a dropdown popup listing saved
 * accounts. Both constructors build the header and the popup through initViews, call the onInit
 * hook, and then install a ForwardingListener as the default AccountListener. Clicks in the header
 * and the popup go to that listener, which passes them on to dataHandler when one is set. The
 * account rows come from AccountListAdapter, whose provider is given through
 * setmDataSourceListener, and the resume methods update the header text and the adapter's selected
 * key. The LoginView callbacks report login progress to the AccountCallback set through
 * setAccountListener, and the dialogs cast the context to Activity, so the view needs an Activity
 * context.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.hktrade.TradeUserCallback;
import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.navigation.link.entry.action.ActionLauncher;
import com.elveza.android.navigation.link.entry.action.EntryBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.util.TextSource;
import com.elveza.android.util.DialogHelper;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;

import skin.lib.SkinManager;

/**
 * 交易头部账号弹窗
 */
public class TradePopupAccountViewV3 extends LinearLayout implements LoginView {
    private static final String TAG = "TradePopupAccountViewV3";

    /**
     * Receives the loading state from the login callbacks: loginStart calls showLoading,
     * loginSuccess and loginFail call hideLoading, and notifyAccountStateChanged calls the
     * inherited onStateChanged.
     */
    public interface AccountCallback extends BaseCallback {
        void showLoading(String message);

        void hideLoading();
    }

    /**
     * Parent of AccountCallback; its single method is reached only through
     * notifyAccountStateChanged.
     */
    public interface BaseCallback {
        void onStateChanged();
    }

    /**
     * Stored from the constructor and used for inflation and routing; every dialog here casts it
     * to Activity, which throws ClassCastException for any other kind of context.
     */
    private Context context;
    /**
     * 头部LOGO
     */
    private ImageView logoImage;
    /**
     * 头部用户名
     */
    private TextView userNameView;
    /**
     * Extra text beside the user name; setCenterExtraBtnShow(boolean) chooses its text and width
     * from the room left before the arrow.
     */
    private TextView centerExtraView;
    /**
     * 开通港股通
     */
    private TextView openAgtView;
    /**
     * 退出按钮
     */
    private Button exitButton;
    /**
     * 眼睛
     */
    private ImageView seeAssetsView;
    /**
     * 头部布局
     */
    private ViewGroup headView;
    /**
     * 点击收缩
     */
    private ImageView arrowImage;

    /**
     * Built once in initViews and reused for every showPopup; its content holds the account list,
     * the add-user row and the log-out-all row.
     */
    private PopupWindow popupWindow;
    /**
     * 账号列表
     */
    private ListView accountListView;
    /**
     * Created in initAccountList during construction, so the setters and resume methods that use
     * it work only after a constructor has finished; it holds the selected key that
     * isCurrentUserShow compares against.
     */
    private AccountListAdapter accountAdapter;
    /**
     * 添加账户
     */
    private TextView addUserView;
    /**
     * 注销所有账户
     */
    private TextView loginOutAllView;

    /**
     * Tapping it opens the popup through onTopAreaClick; disablePopAccountShow removes this click
     * listener.
     */
    private RelativeLayout topClickArea;
    /**
     * Passed to the adapter only while true, inside showPopup, so setting it back to false does
     * not call setDeleteHidden again.
     */
    private boolean hideDeleteView;//是否隐藏删除按钮
    private MessageIconView messageIconView;
    /**
     * Read by initViews during construction, so the count constructor assigns it first and the
     * badge appears at once; the attribute constructor leaves it 0, so the badge starts hidden.
     */
    private int messageCount;//未读数

    /**
     * Length in milliseconds of each arrow rotation in rotateArrow.
     */
    private final int animDuration = 300;

    /**
     * Cached pixel widths of the short and long center texts, each with 20sp of padding added;
     * they are measured only while either one is still zero.
     */
    private float textWidthShort;
    private float textWidthLong;

    /**
     * The text of this source is logged through EMLogEvent each time showPopup runs.
     */
    public void setmClickSwitchUserLogEvent(TextSource source) {
        switchUserLogEvent = source;
    }

    /**
     * Eye toggle state; it starts true, so the first tap switches to the hidden icon and calls
     * onAssetsHide.
     */
    private boolean assetsVisible = true;
    /**
     * Raw drawable ids; getArrowResId and getArrowUpResId map them through SkinManager each time
     * they are used.
     */
    private int arrowResId = R.drawable.ic_login_assets_arrow;
    private int arrowUpResId = R.drawable.ic_login_assets_arrow_up;
    /**
     * Default log source used by showPopup until setmClickSwitchUserLogEvent replaces it.
     */
    private TextSource switchUserLogEvent = new TextSource("");
    /**
     * initViews reads it to choose the popup layout and the name color, so only the attribute
     * constructor, which reads it before calling initViews, can turn it on.
     */
    protected boolean thunderStyle = false;

    /**
     * Constructor for views built in code; thunderStyle stays false here.
     */
    public TradePopupAccountViewV3(Context context, int messageCount) {
        super(context);
        this.context = context;
        this.messageCount = messageCount;
        initViews(null);
        // onInit runs before the default listener is assigned, so a listener set inside onInit is
        // replaced by the next line; install a custom listener after construction.
        onInit();
        listener = new ForwardingListener();
        setmListener(listener);
    }

    public TradePopupAccountViewV3(Context paramContext, AttributeSet attrs) {
        super(paramContext, attrs);
        this.context = paramContext;

        // The style attribute must be read before initViews, because initViews uses thunderStyle
        // to pick the layout; recycle returns the TypedArray once the value is read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PopAccountView);
        thunderStyle = ta.getBoolean(R.styleable.PopAccountView_thunderStyle, false);
        ta.recycle();

        initViews(null);
        onInit();
        listener = new ForwardingListener();
        setmListener(listener);
    }

    /**
     * Empty hook for subclasses, called after all views exist and before the default listener is
     * installed.
     */
    protected void onInit() {

    }

    /**
     * Events raised by the header and the popup; each call site checks the field for null, so the
     * listener can be cleared with setmListener(null).
     */
    public interface AccountListener {
        void onLogoClick();

        void onDeleteUser(User user);

        void onLoginOutAll();

        void onSelectUser(User user);

        void onExit();

        void onAddUser();

        void onAssetsShow();

        void onAssetsHide();
    }

    protected AccountListener listener;

    public void setmListener(AccountListener listener) {
        this.listener = listener;
    }

    protected AccountCallback accountListener;

    public void setAccountListener(final AccountCallback listener) {
        this.accountListener = listener;
    }

    /**
     * While it is null, the ForwardingListener events do nothing beyond onActionStart, and
     * onDestroy does nothing.
     */
    protected TradeUserCallback dataHandler;

    /**
     * Hands the provider to the adapter; showPopup calls reload on the adapter before each
     * display, so the list is read from this provider every time.
     */
    public void setmDataSourceListener(AccountListAdapter.AccountProvider instance) {
        this.accountAdapter.setProvider(instance);
    }

    /**
     * 点击逻辑 触发 登录和退出逻辑处理
     */
    public class ForwardingListener implements AccountListener {

        /**
         * Each forwarded event first calls onActionStart and then maps to one dataHandler call:
         * log out all goes to onLogout, exit to onSessionTimeout, add to onLoadStart, delete to
         * onUserRemoved and select to onUserLoaded.
         */
        @Override
        public void onLoginOutAll() {
            onActionStart();
            if (dataHandler != null) {
                dataHandler.onLogout();
            }
        }

        @Override
        public void onExit() {
            onActionStart();
            if (dataHandler != null) {
                dataHandler.onSessionTimeout();
            }
        }

        @Override
        public void onAddUser() {
            onActionStart();
            if (dataHandler != null) {
                dataHandler.onLoadStart();
            }
        }

        @Override
        public void onDeleteUser(User user) {
            onActionStart();

            if (dataHandler != null) {
                dataHandler.onUserRemoved(user);
            }
        }

        @Override
        public void onSelectUser(User user) {
            onActionStart();
            if (dataHandler != null) {
                dataHandler.onUserLoaded(user);
            }
        }

        /**
         * The logo and asset events have no default action; a replacement listener or a subclass
         * supplies one.
         */
        @Override
        public void onLogoClick() {
        }

        @Override
        public void onAssetsShow() {
        }

        @Override
        public void onAssetsHide() {
        }

        /**
         * Hook run before every forwarded event; a subclass of ForwardingListener can override it.
         */
        public void onActionStart() {
        }
    }

    /**
     * @param view 替换头部视图
     */
    public void changeHeadView(View view) {
        // This removes headView too, but the field keeps its reference, so resetHeadView can add
        // it back and the other view fields stay valid.
        this.removeAllViews();
        this.addView(view);
    }

    /**
     * @see #changeHeadView
     */
    public void resetHeadView() {
        this.removeAllViews();
        // Added without params, so the head view keeps the MATCH_PARENT params it got on its first
        // add in initViews.
        this.addView(headView);
    }

    /**
     * @param resid 设置logo
     */
    public void setAvaterImage(int resid) {
        if (this.logoImage != null) {
            this.logoImage.setImageResource(resid);
        }
    }

    /**
     * 设置logo是否可见
     */
    public void setAvaterImageVisible(boolean showLogo) {
        if (this.logoImage != null) {
            this.logoImage.setVisibility(showLogo ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 自定义箭头资源
     */
    public void customArrowRes(int arrowRes, int arrowUpRes) {
        // Only the raw ids are stored; getArrowResId applies the skin mapping when the image is
        // set.
        arrowResId = arrowRes;
        arrowUpResId = arrowUpRes;
        if (arrowImage != null) {
            arrowImage.setImageResource(getArrowResId());
        }
    }

    /**
     * 未点击状态的箭头资源
     */

    private int getArrowResId() {
        // Maps the id through SkinManager so the current skin's version of the down arrow is
        // shown.
        return SkinManager.getInstance().getId(arrowResId);
    }

    /**
     * 点击状态的箭头资源
     *
     */
    private int getArrowUpResId() {
        return SkinManager.getInstance().getId(arrowUpResId);
    }

    /**
     * 用户名文字颜色
     */
    public void setFuncUserNameColor(int col) {
        if (userNameView != null) {
            userNameView.setTextColor(col);
        }
    }

    /**
     * A count above zero shows the badge with that number; zero or a negative count hides it.
     */
    public void updateMessageIconView(int c) {
        messageCount = c;
        if (messageCount > 0) {
            messageIconView.setMessageCount(messageCount);
            messageIconView.setVisibility(View.VISIBLE);
        } else {
            messageIconView.setVisibility(View.GONE);
        }
    }

    /**
     * The header shows getKhmc(), a space, then the user id masked by TradeRule.getHiddenAccount,
     * and the adapter marks that id as selected; a null user leaves everything unchanged.
     */
    public void resumeView(User user) {
        if (user != null) {
            String ustr = user.getKhmc() + " "
                    + TradeRule.getHiddenAccount(user.getUserId());
            userNameView.setText(ustr);
            accountAdapter.setSelectedKey(user.getUserId());
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示头部信息 (港股通的情况)
     *
     */
    public void resumeCenterView(HkUser hkUser, String loginMarket) {
        // A null user hides both the open view and the extra view. When the market is an AGT code
        // and getAgktzt() equals the fixed string checked here, only the open view shows. In every
        // other case the open view is hidden and the extra view shows only if the account is not
        // an Rz account and getSfzbmdn() is true.
        if (hkUser == null) {
            setOpenAgtViewShow(false);
            setCenterExtraBtnShow(false);
            return;
        }

        if (isAGT(loginMarket) && "".equals(hkUser.getAgktzt())) {
            setOpenAgtViewShow(true);
            setCenterExtraBtnShow(false);
        } else {
            setOpenAgtViewShow(false);
            if (isRzAccount(hkUser, loginMarket)) {
                setCenterExtraBtnShow(false);
            } else {
                // The boolean overload runs first to size the text, then the listener overload
                // makes the view visible again and attaches the upgrade action.
                setCenterExtraBtnShow(hkUser.getSfzbmdn());
                if (hkUser.getSfzbmdn()) {
                    setCenterExtraBtnShow(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upgradeRzAccount();
                        }
                    });
                }
            }
        }
    }

    /**
     * @return 是否是当前使用的用户
     */
    public boolean isCurrentUserShow(String key) {
        // A null key returns false, and so does an adapter with no selected key; otherwise the key
        // is compared with equals.
        if (key == null) {
            return false;
        }
        if (accountAdapter != null && accountAdapter.getSelectedKey() != null) {
            return accountAdapter.getSelectedKey().equals(key);
        }
        return false;
    }

    /**
     * Same as resumeView except the header shows only getKhmc(), without the masked account id.
     */
    public void resumeNameView(User user) {
        if (user != null) {
            String ustr = user.getKhmc();
            userNameView.setText(ustr);
            accountAdapter.setSelectedKey(user.getUserId());
            accountAdapter.notifyDataSetChanged();
        }
    }

    public void resumeAccountView(HkUser user) {
        if (user != null) {
            String zjzh;
            String zjm;

            if (!HkTradeAccountManager.getInstance().isHkRzrqAccount()
                    && !HkTradeAccountManager.getInstance().isUSARzrqAccount()
                    && !HkTradeAccountManager.getInstance().isAGTRzrqAccount()) {
                zjzh = "";
                zjm = "";
            } else {
                zjzh = "";
                zjm = "";
            }

            // The header text is the localized string looked up with zjzh and zjm, two spaces,
            // then the account's getKhmc().
            String value = LocaleResources.getString(zjzh, zjm) + "  " + user.getKhmc();
            userNameView.setText(value);
            accountAdapter.setSelectedKey(user.getUserId());
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the arrow's params so it sits right of the view with id username, centered
     * vertically with a 5dp gap; the rule only resolves when that view is a sibling in the same
     * RelativeLayout.
     */
    public void changeImageArrowLayout() {
        if (arrowImage != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.username);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.leftMargin = DensityUtil.dpToPx(5.0f);
            arrowImage.setLayoutParams(lp);
            this.requestLayout();
        }
    }

    /**
     * Puts the name left of the view with id imagearrow2 with a 5dp right margin; like
     * changeImageArrowLayout, it replaces any params the layout file gave.
     */
    public void changeUserNameLayout() {
        if (userNameView != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.imagearrow2);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.rightMargin = DensityUtil.dpToPx(5.0f);
            userNameView.setLayoutParams(lp);
            this.requestLayout();
        }
    }

    /**
     * The width is reset to WRAP_CONTENT and both views' screen positions are read. An x of 0
     * means the view has not been laid out yet, so the method stops with the wrap width. The room
     * left is the arrow's x minus the extra view's x, or the screen width minus the extra view's x
     * when the arrow is hidden. Example: with the extra view at 300px, the arrow at 620px, the
     * long text at 340px and the short text at 200px, the room is 320, so the short text is used;
     * with 150px of room, the short text is kept and the width is cut to 150.
     */
    public void setCenterExtraBtnShow(boolean show) {
        if (centerExtraView != null) {
            centerExtraView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                ViewGroup.LayoutParams params = centerExtraView
                        .getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                centerExtraView.setLayoutParams(params);
                int[] location = new int[2];
                int[] arrow = new int[2];
                centerExtraView.getLocationOnScreen(location);
                arrowImage.getLocationOnScreen(arrow);
                if (location[0] == 0) {
                    // 还没有onMeasure
                    return;
                }
                String shortText = LocaleResources.getString("", "");
                String longText = LocaleResources.getString("", "");
                int allowWidth = arrow[0] - location[0];
                if (arrowImage.getVisibility() != View.VISIBLE) {
                    allowWidth = DensityUtil.getScreenWidth(getContext()) - location[0];
                }
                // Measured once for the life of the view, so a later change of text size keeps the
                // old widths.
                if (textWidthShort == 0 || textWidthLong == 0) {
                    TextPaint paint = centerExtraView.getPaint();
                    textWidthShort = paint.measureText(shortText)
                            + DensityUtil.sp2px(20f);
                    textWidthLong = paint.measureText(longText)
                            + DensityUtil.sp2px(20f);
                }
                if (allowWidth >= textWidthLong) {
                    centerExtraView.setText(longText);
                } else if (allowWidth < textWidthLong
                        && allowWidth >= textWidthShort) {
                    centerExtraView.setText(shortText);
                } else {
                    centerExtraView.setText(shortText);
                    params.width = allowWidth;
                    centerExtraView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * A null listener is ignored and the visibility is left as it was; otherwise this replaces the
     * empty click handler set in initViews.
     */
    public void setCenterExtraBtnShow(OnClickListener listener) {
        if (centerExtraView != null && listener != null) {
            centerExtraView.setVisibility(View.VISIBLE);
            centerExtraView.setOnClickListener(listener);
        }
    }

    public void setOpenAgtViewShow(boolean show) {
        if (openAgtView != null) {
            openAgtView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes effect at the next showPopup.
     */
    public void setHideDeleteView(boolean hide) {
        hideDeleteView = hide;
    }

    /**
     * colorResid is a color resource id that is resolved here; backgroundid is used directly as a
     * background resource.
     */
    public void setIconTextStyle(int colorResid, int backgroundid) {
        if (messageIconView != null) {
            messageIconView.setTextColor(getContext().getResources().getColor(
                    colorResid));
            messageIconView.setBackgroundResource(backgroundid);
        }
    }

    /**
     * Both constructors pass null, so on dismiss only the arrow reset and backgroundAlpha run.
     */
    private void initViews(final PopupWindow.OnDismissListener dismissListener) {

        // Inflated without a parent, so its root layout params come from lpView when it is added.
        this.headView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.ui_account_top_view_v3, null);
        LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(this.headView, lpView);

        messageIconView = (MessageIconView) headView
                .findViewById(R.id.text_extra);
        messageIconView.setTextColor(context.getResources().getColor(
                R.color.trade_white));
        // In dot mode the badge shows only a dot, even though updateMessageIconView still passes
        // the count.
        messageIconView.setOnlyShowDot(true);
        if (messageCount > 0) {
            messageIconView.setMessageCount(messageCount);
            messageIconView.setVisibility(View.VISIBLE);
        }

        logoImage = (ImageView) this.headView.findViewById(R.id.image_logo);
        // Returning true consumes every touch on the logo. onLogoClick fires only on ACTION_UP,
        // which the platform sends to the view that got ACTION_DOWN even when the finger has moved
        // off it.
        logoImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onLogoClick();
                    }
                }
                return true;
            }
        });

        userNameView = (TextView) this.headView.findViewById(R.id.username);
        centerExtraView = (TextView) this.headView
                .findViewById(R.id.center_extra);
        openAgtView = (TextView) this.headView.findViewById(R.id.open_agt);
        openAgtView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link comes from a global config constant; when build returns null, nothing
                // is launched.
                ActionLauncher actionLauncher = new EntryBuilder().withUrl(TradeHkUsaGlobalConfigManager.TR_HK_AGT_OPEN)
                        .withPrimaryFlag(true).withSecondaryFlag(false).prepare().build();
                if (actionLauncher != null) {
                    actionLauncher.launch(context);
                }
            }
        });

        exitButton = (Button) this.headView.findViewById(R.id.exit);
        // A confirmation dialog comes first. Its first button closes the dialog and calls
        // listener.onExit, and its second button only closes it.
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.createDialog(((Activity) context), "",
                        LocaleResources.getString("", ""),
                        LocaleResources.getString("", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.onExit();
                                }
                            }
                        }, LocaleResources.getString("", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        seeAssetsView = (ImageView) this.headView
                .findViewById(R.id.see_assets);
        seeAssetsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and the callback are chosen from the state before the flip at the end.
                // Example: when the value is true, the refuse icon is shown and onAssetsHide is
                // called, then the value becomes false.
                if (assetsVisible) {
                    seeAssetsView.setImageResource(R.drawable.trade_refuse_see_assets);
                    if (listener != null) {
                        listener.onAssetsHide();
                    }
                } else {
                    seeAssetsView.setImageResource(R.drawable.trade_allow_see_assets);
                    if (listener != null) {
                        listener.onAssetsShow();
                    }
                }

                assetsVisible = !assetsVisible;
            }
        });
        topClickArea = (RelativeLayout) headView
                .findViewById(R.id.top_click_area);
        // setImageArrow can later replace this reference; rotateArrow, the arrow resource setters
        // and disablePopAccountShow then act on the new view.
        arrowImage = (ImageView) this.headView.findViewById(R.id.imagearrow2);
        topClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopAreaClick();
            }
        });

        LinearLayout gta;
        // Whichever layout is chosen must contain blank, list_account_saved, adduser_layout and
        // login_out_all_user, because those lookups are used without null checks.
        if (thunderStyle) {
            gta = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_popup_account_v3_thunder, null);
        } else {
            gta = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_popup_account_v3, null);
        }
        View blank = gta.findViewById(R.id.blank);
        // The blank part of the popup acts as a close area.
        blank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow = new PopupWindow(gta, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true) {
            @Override
            public void showAsDropDown(View anchor) {
                // From API level N, the height is set to the distance from the anchor's bottom to
                // the bottom of the visible window frame, so the popup fills the rest of the
                // screen. Example: a frame bottom of 1920 and an anchor bottom of 300 give a
                // height of 1620. On lower levels the height stays WRAP_CONTENT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   // for Android 7.0

                    Rect rect = new Rect();
                    anchor.getGlobalVisibleRect(rect);

                    Rect visiRec = new Rect();
                    anchor.getWindowVisibleDisplayFrame(visiRec);
                    setHeight(visiRec.bottom - rect.bottom);
                }
                super.showAsDropDown(anchor);
            }
        };

        initAccountList(gta);


        popupWindow.setFocusable(true);
        // A background together with setOutsideTouchable lets a tap outside the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // This runs on every kind of dismissal, whether from the blank area, an outside tap, or
        // the dismiss() calls in the row handlers: the arrow turns back down and backgroundAlpha
        // gets 1.0f.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                rotateArrow(false);
                backgroundAlpha(1.0f);
            }
        });

        if (thunderStyle) {
            // The thunder style uses the skin's color for the user name and re-applies the arrow
            // images through customArrowRes.
            setFuncUserNameColor(SkinManager.getInstance().getColor(R.color.em_skin_color_307));
            customArrowRes(SkinManager.getInstance().getId(arrowResId),SkinManager.getInstance().getId(arrowUpResId));
        }

        /**
         * 需要加点击事件，不然会点击会跳到accountview的点击事件中
         */
        if (centerExtraView.getVisibility() == View.VISIBLE) {
            // Checked only once, against the view's visibility in the inflated layout.
            centerExtraView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * The adapter is reloaded before the window opens, so the list reflects the provider's current
     * accounts; the arrow starts turning up at the same time.
     */
    public void showPopup(View v) {
        EMLogEvent.w(this, switchUserLogEvent.getText());
        rotateArrow(true);
        if (hideDeleteView) {
            accountAdapter.setDeleteHidden(hideDeleteView);
        }
        accountAdapter.reload();
        showPopupWindow(v);
    }

    private void onTopAreaClick() {
        // The anchor is this whole view, so the popup drops below the header.
        showPopup(this);
    }

    private void showPopupWindow(View v) {
        if (popupWindow != null && v != null) {
            popupWindow.showAsDropDown(v);
        }
    }

    private void rotateArrow(final boolean show) {

        // The arrow turns 180 degrees about a pivot at 52% of its width and 50% of its height;
        // opening turns it to 180 and closing turns it to -180.
        RotateAnimation rotate = new RotateAnimation(0f, show ? 180f : -180f,
                Animation.RELATIVE_TO_SELF, 0.52f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(animDuration);

        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // When the rotation ends, the animation is cleared and the static up or down drawable
            // is set, so the final look does not depend on setFillAfter holding the rotated frame.
            @Override
            public void onAnimationEnd(Animation animation) {
                arrowImage.clearAnimation();
                arrowImage.setImageResource(show ? getArrowUpResId() : getArrowResId());
            }
        });
        rotate.setFillAfter(true);
        arrowImage.startAnimation(rotate);
    }

    /**
     * Empty hook called with 1.0f on every dismiss; a subclass can override it to dim or restore
     * the window.
     */
    public void backgroundAlpha(float bgAlpha) {
    }

    public void dismiss() {
        // Calling it while the popup is closed does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initAccountList(ViewGroup view) {
        accountListView = (ListView) view
                .findViewById(R.id.list_account_saved);
        // Selecting a row first closes the popup, then sets the arrow back to the down image and
        // forwards the user to listener.onSelectUser.
        accountAdapter = new AccountListAdapter(context, new AccountListAdapter.AccountActionListener() {
            @Override
            public void onSelect(final User user) {

                Logger.info(TAG, "selectUser " + user.getKey());
                dismiss();
                if (listener != null) {
                    arrowImage.setImageResource(getArrowResId());
                    listener.onSelectUser(user);
                }
            }

            @Override
            public void onDelete(final User user) {
                Logger.info(TAG, "delUser " + user.getKey());
                dismiss();
                // The format string takes two arguments: the account name, and the key masked by
                // TradeRule.getHiddenAccount.
                String msg = String.format(LocaleResources.getString("", ""),
                        user.getKhmc(), TradeRule.getHiddenAccount(user.getKey()));
                String str = LocaleResources.getString("", "");
                DialogHelper.createDialog(((Activity) context),
                        LocaleResources.getString("", ""), msg + str, LocaleResources.getString("", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                accountAdapter.removeAccount(user);
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.onDeleteUser(user);
                                }
                            }
                        }, LocaleResources.getString("", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        }, thunderStyle);
        accountListView.setAdapter(accountAdapter);

        addUserView = (TextView) view.findViewById(R.id.adduser_layout);
        addUserView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // New accounts are allowed only while the adapter holds fewer than 5. Example:
                // with 4 saved, onAddUser is called; with 5, a one-button notice dialog opens
                // instead.
                if (accountAdapter.getCount() < 5) {
                    if (listener != null) {
                        arrowImage.setImageResource(getArrowResId());
                        listener.onAddUser();
                    }
                } else {
                    DialogHelper.createDialog(((Activity) context), "",
                            LocaleResources.getString("", ""),
                            LocaleResources.getString("", ""),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });

        loginOutAllView = (TextView) view.findViewById(R.id.login_out_all_user);
        // A confirmation dialog comes first. Only its first button calls listener.onLoginOutAll;
        // the second only closes it.
        loginOutAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                DialogHelper.createDialog(((Activity) context), "",
                        LocaleResources.getString("", ""),
                        LocaleResources.getString("", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.onLoginOutAll();
                                }
                            }
                        }, LocaleResources.getString("", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * 设置文字
     *
     */
    public void setLoginOutAllView(String text, View.OnClickListener listener) {
        // This replaces the text and the confirm-dialog handler together; passing null leaves the
        // row with no click handler.
        if (loginOutAllView != null) {
            loginOutAllView.setText(text);
            loginOutAllView.setOnClickListener(listener);
        }
    }

    public void showSeeAssetsView(boolean show) {
        // No null check is needed here, because initViews always assigns seeAssetsView during
        // construction.
        seeAssetsView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTopViewHidden() {
        this.setVisibility(View.GONE);
    }

    /**
     * This stops the header from opening the popup, but showPopup can still be called directly.
     */
    public void disablePopAccountShow() {
        arrowImage.setVisibility(View.GONE);
        topClickArea.setOnClickListener(null);
    }

    /**
     * Only the reference changes; the given view is not added to any layout here.
     */
    public void setImageArrow(ImageView imageArrow) {
        this.arrowImage = imageArrow;
    }

    @Override
    public void jumpToLoginPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromTradeAccount", true);
        bundle.putBoolean("FORCE_NORMAL_LOGIN", true);
        ModuleRouter.open(context, ModuleNames.tradeModule, "", bundle);
    }

    @Override
    public void jumpToLoginStreamlinePage(String enter) {
        Bundle bundle = new Bundle();
        bundle.putString("login_funcid", enter);
        bundle.putBoolean("isForced", true);
        ModuleRouter.open(context, ModuleNames.tradeModule, "", bundle);
    }

    @Override
    public void notifyAccountStateChanged() {
        if (accountListener != null) {
            accountListener.onStateChanged();
        }
    }

    @Override
    public void loginStart() {
        if (accountListener != null) {
            accountListener.showLoading("loading......");
        }
    }

    @Override
    public void loginFail(String msg) {
        if (accountListener != null) {
            accountListener.hideLoading();
        }
        jumpToLoginPage();
    }

    @Override
    public void loginSuccess() {
        if (accountListener != null) {
            accountListener.hideLoading();
        }
    }

    @Override
    public void networkException() {
        String msg = LocaleResources.getString("", "");
        loginFail(msg);
    }

    @Override
    public void showVerCode() {

    }

    @Override
    public String getVerCodeText() {
        return null;
    }

    /**
     * Calls onRefresh on dataHandler when one is set.
     */
    public void onDestroy() {
        if (dataHandler != null) {
            dataHandler.onRefresh();
        }
    }


//------------------------------------

    /**
     * 是否是港股通投资者
     *
     */
    public boolean isAGT(String loginMarket) {
        // True only for the two AGT market codes in TradeConstants; a null market gives false,
        // because equals is called on the constants.
        return TradeConstants.saCode.equals(loginMarket)
                || TradeConstants.haCode.equals(loginMarket);
    }

    /**
     * 是否是融资账户
     *
     */
    public boolean isRzAccount(HkUser hkUser, String loginMarket) {
        // The field checked depends on the market: getGgkrz for the HK code, getMgkrz for the USA
        // code, and getAgkrz for any other market, each compared with the same fixed string.
        if (hkUser == null) {
            return false;
        }
        if (TradeConstants.hkCode.equals(loginMarket)) {
            return "".equals(hkUser.getGgkrz());
        } else if (TradeConstants.usaCode.equals(loginMarket)) {
            return "".equals(hkUser.getMgkrz());
        }
        return "".equals(hkUser.getAgkrz());
    }

    //提升融资账户
    public void upgradeRzAccount() {
        // The URL is looked up under the key upgrade_margin_account; when the builder returns
        // null, nothing is launched.
        ActionLauncher actionLauncher = new EntryBuilder().withUrl(TradeHkUsaConfigManager.getInstance().lookUpLinkUrl("upgrade_margin_account"))
                .withPrimaryFlag(true).withSecondaryFlag(false).prepare().build();
        if (actionLauncher != null) {
            actionLauncher.launch(getContext());
        }
    }
}
