/*
 * Shows a compact trade-account banner: a masked account number with a drop-down popup of saved
 * accounts, plus total-asset and day-profit figures that an eye toggle can hide and a refresh icon
 * can reload. Asset figures arrive asynchronously: requestAssetData stores the id of the request
 * it starts, and the EventBus subscriber onEvent accepts only the matching successful response,
 * parses it and redraws through updateAssetDisplay. The view registers with EventBus on attach and
 * unregisters on detach. The refreshEnabled flag is shared by click handling, delayed main-thread
 * runnables and focus changes to throttle refreshes. Popup actions go through an
 * AccountActionListener that forwards them to a TradeUserCallback presenter when one is set, and
 * LoginView callbacks report login progress to an optional AccountStateListener.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.common.hktrade.TradeUserCallback;
import com.elveza.android.common.trade.SkinColors;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.util.CommonUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.api.TradeRequestManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.request.TradeRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 简化版账户资产信息
 */
public class TradeBriefBannerAssetView extends FrameLayout implements View.OnClickListener, LoginView {

    /**
     * Assigned in initViews from the inflated layout and used afterwards without null checks; they
     * hold the masked account id, total asset and day profit.
     */
    private TextView accountText, totalAssetText, profitText;
    private ListView accountListView;
    private TextView addUserView;
    private TextView loginOutAllView;
    private ImageView arrowView;
    private ImageView refreshView;
    private ImageView eyeView;
    /**
     * When true, showPopup tells the adapter to hide per-account delete controls; the constructor
     * and initViews both set it true.
     */
    private boolean hideDeleteView;
    private PopupWindow popupWindow;
    /**
     * Created in initPopupViews during construction, so it already exists when init installs the
     * account provider.
     */
    private AccountListAdapter accountAdapter;
    /**
     * Set in init to an AccountActionForwarder; popup callbacks check it for null before calling
     * it.
     */
    private AccountActionListener actionListener;
    /**
     * 资产眼睛是否开启
     */
    private boolean eyeOpen;
    /**
     * 总资产
     */
    private String assetValue;
    /**
     * 当日盈亏
     */
    private String profitValue;
    /**
     * Created lazily on the first matching asset response; it stops the refresh icon's spin and
     * re-enables refresh.
     */
    private Runnable refreshResetRunnable;
    /**
     * Built once, on the first startRotateAnimation call, capturing that call's view, reverse and
     * linear arguments; later calls post the same runnable again.
     */
    private Runnable rotateRunnable;
    /**
     * Built on the first accepted refresh tap and posted 800 ms later to set refreshEnabled back
     * to true.
     */
    private Runnable enableRefreshRunnable;
    /**
     * 切换账户窗口展开状态图标
     */
    private int arrowDownRes = R.drawable.arrow_down_trade_brief_banner_asset_view;
    private int arrowUpRes = R.drawable.arrow_up_trade_brief_banner_asset_view;
    private AccountStateListener accountStateListener;
    /**
     * Id of the latest asset request; stays -1 until requestAssetData sends one, and onEvent
     * ignores responses carrying any other id.
     */
    private int requestId = -1;
    private static final String TAG = TradeBriefBannerAssetView.class.getSimpleName();
    /**
     * Bound to the main looper, so the delayed runnables touch views on the UI thread.
     */
    private Handler mainHandler;
    private TradeUserCallback presenter;
    /**
     * Throttle flag for the refresh icon: a tap clears it, and it is set again by either delayed
     * runnable, by init, on attach and on regaining window focus.
     */
    private boolean refreshEnabled = true;

    public TradeBriefBannerAssetView(Context context) {
        this(context, null);
    }

    public TradeBriefBannerAssetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets defaults and then calls init, which inflates the layout; init overwrites eyeOpen with
     * the saved preference.
     */
    public TradeBriefBannerAssetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hideDeleteView = true;
        eyeOpen = false;
        mainHandler = new Handler(AppContextHolder.getContext().getMainLooper());
        init();
    }

    /**
     * initViews must run first because it creates accountAdapter, which setmDataSourceListener
     * writes to right after.
     */
    public void init() {

        initViews();

        actionListener = new AccountActionForwarder();

        // The provider supplies the accounts the adapter lists, taken from UserInfo's popup cache
        // whenever the adapter asks.
        setmDataSourceListener(new AccountListAdapter.AccountProvider() {
            @Override
            public ArrayList<? extends User> getAccounts() {
                return UserInfo.getInstance().fetchCacheDataForPopWin();
            }
        });

        // Restores the saved eye state, so the masking choice carries over between instances.
        eyeOpen = TradeLocalManager.isTradeBriefBannerAssetEyeOpen(getContext());
        refreshEnabled = true;
    }

    public void setAccountListener(AccountStateListener listener) {
        this.accountStateListener = listener;
    }

    public void setmDataSourceListener(AccountListAdapter.AccountProvider listener) {
        accountAdapter.setProvider(listener);
    }

    /**
     * Returns true only when both keys are non-null and equal; a null key or no selection gives
     * false.
     */
    public boolean isCurrentUserShow(String userkey) {
        if (userkey != null && accountAdapter != null && accountAdapter.getSelectedKey() != null) {
            return accountAdapter.getSelectedKey().equals(userkey);
        }
        return false;
    }

    /**
     * The argument is stored unchanged; true means the next showPopup hides the delete controls.
     */
    public void setHideDeleteView(boolean visible) {
        this.hideDeleteView = visible;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.zzc_eye_iv) {
            //切换总资产数据和****
            eyeOpen = !TradeLocalManager.isTradeBriefBannerAssetEyeOpen(getContext());
            TradeLocalManager.saveTradeBriefBannerAssetEyeOpen(getContext(), eyeOpen);
            updateAssetDisplay(eyeOpen);
        } else if (id == R.id.account_layout) {
            //展开账户列表
            showPopup();
        } else if (id == R.id.asset_layout) {
            //跳转至快速交易
            if (CustomURL.canHandle("dfcft://quicktrade?tab_position=4")) {
                CustomURL.handle("dfcft://quicktrade?tab_position=4");
            }
        } else if (id == R.id.dryk_refresh_iv) {
            //刷新总资产
            if (refreshEnabled) {
                requestAssetData();
                startRotateAnimation(refreshView, false, true);
                refreshEnabled = false;
                if (enableRefreshRunnable == null) {
                    enableRefreshRunnable = new Runnable() {
                        @Override
                        public void run() {
                            refreshEnabled = true;
                        }
                    };
                }
                mainHandler.postDelayed(enableRefreshRunnable, 800);
            }
        }
    }


    /**
     * Spins the view without end about its centre at 800 ms per turn; the pivot is read when the
     * posted runnable runs, so the view's laid-out size is used, e.g. a 48×48 icon pivots at (24,
     * 24).
     */
    private void startRotateAnimation(final View view,
                                      final boolean reverse, final boolean linear) {
        if (view != null) {
            if (rotateRunnable == null) {
                rotateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        float width = view.getWidth() / 2.0F;
                        float height = view.getHeight() / 2.0F;
                        // 旋转动画时长 800ms
                        RotateAnimation ra;
                        if (reverse) {
                            ra = new RotateAnimation(360F, 0F, width, height);
                        } else {
                            ra = new RotateAnimation(0F, 360F, width, height);
                        }
                        ra.setDuration(800);
                        // With INFINITE repeats the spin stops only when clearAnimation is called,
                        // as refreshResetRunnable and loss of window focus do.
                        ra.setRepeatCount(RotateAnimation.INFINITE);
                        ra.setFillAfter(false);
                        if (linear) {
                            ra.setInterpolator(new LinearInterpolator());
                        }
                        // Clearing first replaces a spin already running instead of leaving the
                        // old animation attached.
                        view.clearAnimation();
                        view.startAnimation(ra);
                    }
                };
            }
            AppInfo.postToMainThread(rotateRunnable);
        }
    }

    /**
     * A null user is ignored; otherwise the account line and the figures are redrawn with the
     * current eye state, without requesting new data.
     */
    public void refresh(User user) {
        if (user != null) {
            //刷新账户信息
            updateAccountInfo(user);
            //刷新账户资产信息
            updateAssetDisplay(eyeOpen);
        }
    }

    private void updateAccountInfo(User user) {
        // The label shows TradeRule's hidden form, while the adapter keeps the raw id as its
        // selected key, which is what isCurrentUserShow compares.
        accountText.setText(TradeRule.getHiddenAccount(user.getUserId()));
        accountAdapter.setSelectedKey(user.getUserId());
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * With the eye open, empty or "null" values are turned into "" and stored back into the
     * fields; closed, both figures show four asterisks in gray. Example: a dayProfit of "null"
     * becomes "", so the profit text is blank and gray.
     */
    private void updateAssetDisplay(boolean eyeOpen) {
        if (eyeOpen) {
            if (TextUtils.isEmpty(assetValue) || assetValue.equalsIgnoreCase("null")) {
                assetValue = "";
            }
            if (TextUtils.isEmpty(profitValue) || profitValue.equalsIgnoreCase("null")) {
                profitValue = "";
            }
            eyeView.setImageResource(R.drawable.eye_open_trade_brief_banner_asset_view);
            // An empty profit is drawn in the neutral gray.
            if (profitValue.equalsIgnoreCase("")) {
                profitText.setTextColor(getResources().getColor(R.color.general_gray0));
            } else if (profitValue.startsWith("")) {
                profitText.setTextColor(SkinColors.assetBannerColors.getAlternateColor());
            } else {
                if (CommonUtils.isNumber(profitValue)) {
                    double earningTD = Math.abs(Double.valueOf(profitValue));
                    if (earningTD < 0.000001) {
                        profitText.setTextColor(getResources().getColor(R.color.general_gray0));
                    } else {
                        profitText.setTextColor(SkinColors.assetBannerColors.getDefaultColor());
                    }
                } else {
                    profitText.setTextColor(SkinColors.assetBannerColors.getDefaultColor());
                }
            }
            totalAssetText.setText(assetValue);
            profitText.setText(profitValue);
        } else {
            // Masking leaves assetValue and profitValue untouched, so opening the eye again shows
            // the last received figures without a new request.
            eyeView.setImageResource(R.drawable.eye_close_trade_brief_banner_asset_view);
            totalAssetText.setText("****");
            profitText.setText("****");
            profitText.setTextColor(getResources().getColor(R.color.general_gray0));
        }
    }

    public void requestAssetData() {
        // Nothing is sent unless UserInfo reports an available user; in that case requestId keeps
        // its previous value.
        if (UserInfo.getInstance().isUserAvailable()) {
            requestId = TradeRequestManager.getInstance().requestAsset(
                    TradeGlobalConfigManager.getInstance().TRADE_QRQM_ASSET_URL, TradeUtils.buildUserParamMap()).requestId;
        }
    }

    /**
     * ThreadMode.POSTING delivers on whichever thread posted the TradeRequest; the spinner reset
     * goes through mainHandler.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TradeRequest request) {
        // Accepts only the response to this view's latest request, with type 131 and code 0; any
        // other response, including a failed one, leaves figures and spinner as they are.
        if (request != null && requestId == request.requestId
                && request.type == 131
                && request.code == 0) {
            if (refreshResetRunnable == null) {
                refreshResetRunnable = new Runnable() {
                    @Override
                    public void run() {
                        refreshView.clearAnimation();
                        refreshEnabled = true;
                    }
                };
            }
            // Removing before posting keeps a single pending reset, so back-to-back responses
            // restart the 800 ms wait rather than queue several resets.
            mainHandler.removeCallbacks(refreshResetRunnable);
            mainHandler.postDelayed(refreshResetRunnable, 800);
            String requestResult = request.content;
            // Empty content keeps the previous figures; otherwise the parsed fundAll and dayProfit
            // replace both fields before the redraw.
            if (!TextUtils.isEmpty(requestResult)) {
                TradeQrqmAdController.AssetInfo assetInfo = TradeQrqmAdController.parseAssetInfo(requestResult);
                assetValue = assetInfo.fundAll;
                profitValue = assetInfo.dayProfit;
                updateAssetDisplay(eyeOpen);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering before requesting ensures the subscriber is in place when the response event
        // is posted; each attach also starts a fresh load.
        EventBus.getDefault().register(this);
        requestAssetData();
        refreshEnabled = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After unregistering, later responses no longer reach a detached view, and the pending
        // re-enable runnables are dropped.
        EventBus.getDefault().unregister(this);
        mainHandler.removeCallbacks(refreshResetRunnable);
        mainHandler.removeCallbacks(enableRefreshRunnable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus only re-enables refresh; losing focus stops the spin, and it is not
        // restarted later.
        if (hasWindowFocus) {
            refreshEnabled = true;
        } else {
            refreshView.clearAnimation();
        }
    }

    /**
     * Inflates the banner into this view, routes its clicks to onClick, and builds the account
     * popup once for reuse.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.layout_trade_brief_asset_view, this);
        accountText = (TextView) findViewById(R.id.account_tv);
        totalAssetText = (TextView) findViewById(R.id.zzc_tv);
        profitText = (TextView) findViewById(R.id.dryk_tv);
        arrowView = (ImageView) findViewById(R.id.account_arrow_iv);
        refreshView = (ImageView) findViewById(R.id.dryk_refresh_iv);
        eyeView = (ImageView) findViewById(R.id.zzc_eye_iv);

        findViewById(R.id.account_layout).setOnClickListener(this);
        findViewById(R.id.asset_layout).setOnClickListener(this);
        eyeView.setOnClickListener(this);
        refreshView.setOnClickListener(this);

        LinearLayout view = (LinearLayout) View.inflate(getContext(), R.layout.layout_popup_account_v3, null);

        // A tap on the popup's blank area closes it.
        view.findViewById(R.id.blank).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != popupWindow)
                    popupWindow.dismiss();
            }
        });

        // Focusable popup with a background and outside touch enabled, so touches outside it or
        // the back key dismiss it.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        initPopupViews(view);

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // Runs on every dismissal, however it was triggered, turning the arrow back down.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateArrow(false);
                backgroundAlpha(1f);
            }
        });

        setHideDeleteView(true);
    }


    /**
     * Turns the arrow up, reloads accounts through the provider, then shows the popup just below
     * this banner.
     */
    public void showPopup() {
        rotateArrow(true);
        if (hideDeleteView) {
            accountAdapter.setDeleteHidden(true);
        }

        accountAdapter.reload();

        showPopupAnchored(TradeBriefBannerAssetView.this);
        backgroundAlpha(0.4f);
    }

    private void showPopupAnchored(View anchor) {
        if (popupWindow != null && anchor != null) {
            // From API 24 the position is computed by hand in window coordinates and shown on the
            // Activity decor view; e.g. an anchor at (0, 300) with height 120 places the popup at
            // (0, 420). The context must be an Activity for the cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上的版本特殊处理
                int[] loc = new int[2];
                anchor.getLocationInWindow(loc);
                popupWindow.showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity.NO_GRAVITY, loc[0], loc[1] + anchor.getHeight());
            } else {
                popupWindow.showAsDropDown(anchor);
            }
        }
    }

    /**
     * Half-turn over 300 ms about a pivot at 52% of the width and 50% of the height: +180° when
     * opening, −180° when closing.
     */
    private void rotateArrow(final boolean popUp) {
        int endDegree = 0;
        if (popUp) {
            endDegree = 180;
        } else {
            endDegree = -180;
        }
        RotateAnimation arrowAnimation = new RotateAnimation(0, endDegree, Animation.RELATIVE_TO_SELF, 0.52f, Animation.RELATIVE_TO_SELF, 0.5f);

        arrowAnimation.setDuration(300);

        arrowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared and the up or down drawable set, so the resting state
                // comes from the image, not a lingering transform.
                arrowView.clearAnimation();
                arrowView.setImageResource(popUp ? arrowUpRes : arrowDownRes);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Keeps the rotated frame until onAnimationEnd swaps the drawable, so the arrow does not
        // jump back first.
        arrowAnimation.setFillAfter(true);

        arrowView.startAnimation(arrowAnimation);
    }


    /**
     * Does nothing when the popup is missing or not showing; each popup handler calls it before
     * acting.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void backgroundAlpha(float bgAlpha) {
    }

    private void initPopupViews(ViewGroup rootView) {
        accountListView = (ListView) rootView.findViewById(R.id.list_account_saved);
        // The adapter's select and delete callbacks close the popup first and then reach
        // actionListener.
        accountAdapter = new AccountListAdapter(getContext(), new AccountListAdapter.AccountActionListener() {
            @Override
            public void onSelect(final User user) {
                Logger.info(TAG, "selectUser " + user.getKey());
                dismiss();

                if (actionListener != null) {
                    // The arrow image is reset directly here, alongside the dismissal listener's
                    // rotation.
                    arrowView.setImageResource(arrowDownRes);
                    actionListener.onSelectUser(user);
                }
            }

            @Override
            public void onDelete(final User user) {
                Logger.info(TAG, "delUser " + user.getKey());
                dismiss();

                // Confirmation text is formatted from user.getKhmc() and the masked key, followed
                // by a localized tail.
                String msg = String.format(LocaleResources.getString("", ""),
                        user.getKhmc(), TradeRule.getHiddenAccount(user.getKey()));
                String tail = LocaleResources.getString("", "");

                DialogUtil.createDialog((Activity) getContext(), LocaleResources.getString("", ""), msg + "" + tail,
                        LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The adapter drops the entry before the listener hears of the
                                // deletion; the negative button only closes the dialog.
                                accountAdapter.removeAccount(user);
                                dialog.dismiss();

                                if (actionListener != null) {
                                    actionListener.onDeleteUser(user);
                                }
                            }
                        }, LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        accountListView.setAdapter(accountAdapter);

        addUserView = (TextView) rootView.findViewById(R.id.adduser_layout);
        addUserView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

                // Adding is allowed only while the adapter holds fewer than 5 accounts: with 4 it
                // proceeds, with 5 a one-button dialog appears instead.
                if (accountAdapter.getCount() < 5) {
                    if (actionListener != null) {
                        arrowView.setImageResource(arrowDownRes);
                        actionListener.onAddUser();
                    }
                } else {
                    DialogUtil.createDialog((Activity) getContext(), "",
                            LocaleResources.getString("", ""),
                            LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });

        loginOutAllView = (TextView) rootView.findViewById(R.id.login_out_all_user);
        loginOutAllView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Logging out all accounts needs confirmation; only the positive button forwards
                // onLoginOutAll.
                DialogUtil.createDialog((Activity) getContext(), "",
                        LocaleResources.getString("", ""),
                        LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (null != actionListener) {
                                    actionListener.onLoginOutAll();
                                }
                            }
                        }, LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * Replaces both the label and the click handler, so the supplied listener takes the place of
     * the confirmation dialog set up in initPopupViews.
     */
    public void setLoginOutAllView(final String change, final OnClickListener listener) {
        if (loginOutAllView != null) {
            loginOutAllView.setText(change);
            loginOutAllView.setOnClickListener(listener);
        }
    }

    public interface AccountActionListener {
        public void onLoginOutAll();

        public void onDeleteUser(User user);

        public void onAddUser();

        public void onSelectUser(User user);
    }

    /**
     * Maps each popup action to a presenter call (log out all to onLogout, add to onLoadStart,
     * delete to onUserRemoved, select to onUserLoaded), skipping it when presenter is null.
     */
    class AccountActionForwarder implements AccountActionListener {

        @Override
        public void onLoginOutAll() {
            dismissPopup();
            if (presenter != null) {
                presenter.onLogout();
            }
        }

        @Override
        public void onAddUser() {
            dismissPopup();

            if (presenter != null) {
                presenter.onLoadStart();
            }
        }

        @Override
        public void onDeleteUser(User user) {
            dismissPopup();
            if (presenter != null) {
                presenter.onUserRemoved(user);
            }
        }

        @Override
        public void onSelectUser(User user) {
            dismissPopup();
            if (presenter != null) {
                presenter.onUserLoaded(user);
            }
        }

        public void dismissPopup() {
        }
    }

    @Override
    public void jumpToLoginPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromTradeAccount", true);
        bundle.putBoolean("FORCE_NORMAL_LOGIN", true);
        ModuleRouter.open(getContext(), ModuleNames.tradeModule, "", bundle);
    }

    @Override
    public void jumpToLoginStreamlinePage(String enterType) {
        Bundle bundle = new Bundle();
        bundle.putString("login_funcid", enterType);
        bundle.putBoolean("isForced", true);
        ModuleRouter.open(getContext(), ModuleNames.tradeModule, "", bundle);
    }

    @Override
    public void notifyAccountStateChanged() {
        if (accountStateListener != null) {
            accountStateListener.onAccountChanged();
        }
    }

    @Override
    public void loginStart() {
        // Progress is shown only when a host AccountStateListener has been set.
        if (accountStateListener != null) {
            accountStateListener.showLoading("loading......");
        }
    }

    @Override
    public void loginFail(String message) {
        if (accountStateListener != null) {
            accountStateListener.hideLoading();
        }
        jumpToLoginPage();
    }

    @Override
    public void loginSuccess() {
        if (accountStateListener != null) {
            accountStateListener.hideLoading();
        }
    }

    @Override
    public void networkException() {
        // A network error is handled as a login failure, so it also ends on the login page.
        loginFail(LocaleResources.getString("", ""));
    }

    @Override
    public String getVerCodeText() {
        return null;
    }

    @Override
    public void showVerCode() {

    }

    /**
     * Callbacks a host registers through setAccountListener; every call site checks for null, so
     * the listener is optional.
     */
    public interface AccountStateListener {
        /**
         * 账户状态变化时回调
         */
        void onAccountChanged();

        /**
         * 显示加载效果
         */
        void showLoading(String loadingTitle);

        /**
         * 隐藏加载效果
         */
        void hideLoading();
    }

    /**
     * Nothing in this view calls it, so the host must; it forwards onRefresh to the presenter when
     * one is set.
     */
    public void onDestroy() {
        if(presenter!=null){
            presenter.onRefresh();
        }
    }
}
