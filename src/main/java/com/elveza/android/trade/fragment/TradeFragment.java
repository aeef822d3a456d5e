/*
 * Hosts the trade tab: a title bar with a corner tab switcher sits above a container that holds
 * either a no-account child fragment or the HK/US entry child fragment. In onCustomResumed it
 * checks the account map and the local fund-account flag and picks one of the two, restyling the
 * title bar to match. Tab taps store subTabPosition and re-show the entry fragment under a tag for
 * that sub-tab; when native international trading is off they also log out every account and open
 * a separate trade activity. A locale listener only raises a flag, which the next account refresh
 * reads once to hide the user-interest tips. Arguments read in onCreate set the tab positions
 * before onCreateView applies them to the tab view.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTabPage;
import com.elveza.android.trade.index.fragment.TradeIndexNoAccountFragment;
import com.elveza.android.trade.widget.EMTitleBarWithSwitch;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.CornerTabView;
import com.elveza.emis.lib.ui.titlebar.TitleBarHelper;
import com.elveza.holder.ValueHolder;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.intl.LocaleManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 交易页Fragment，使用标题栏上的Tab切换子页面
 */
public class TradeFragment extends TradeBaseFragment implements TradePopupAccountViewV3.BaseCallback {

    /**
     * Set in onCreateView; initTitleBar and setContainerBelow dereference it, so they must only
     * run after inflation.
     */
    private View rootView;
    /**
     * Captured in onAttach and used as the Intent context in logoutAndOpenHkTrade.
     */
    private Activity activity;
    private EMTitleBarWithSwitch titleBar;
    private CornerTabView cornerTabView;
    /** tab */
    private int tabPosition = 1;
    /**
     * Selected title-bar tab, 0 to 2. It is also part of the entry fragment's tag and is written
     * into that fragment's arguments.
     */
    private int subTabPosition = 0;

    /**
     * Stays null until showTradeContent first runs, which is why setHkUsaEntryEnabled and
     * selectTabPosition check it.
     */
    private TradeHKUSAEntryFragment hkUsaEntryFragment;

    private TradeIndexNoAccountFragment noAccountFragment;
    /**
     * Set only through newInstance, so it can be null; both title-bar state methods check it
     * before calling setHidden.
     */
    private TradeTabPage callback;
    private TitleBarHelper titleBarHelper;

    /**
     * Raised by the listener below and cleared in showAccountState, so a locale change suppresses
     * the user-interest tips for one refresh only.
     */
    private final AtomicBoolean localeChanged = new AtomicBoolean(false);
    private final LocaleManager.LocaleChangeListener localeListener = new LocaleManager.LocaleChangeListener() {
        @Override
        public void onLocaleChanged() {
            localeChanged.set(true);
        }
    };

    /**
     * 外部使用此方法创建一个新的Fragment
     */
    public static TradeFragment newInstance(TradeTabPage tab) {
        TradeFragment fragment = new TradeFragment();
        fragment.setCallback(tab);
        return fragment;
    }

    private void setCallback(TradeTabPage callback) {
        this.callback = callback;
    }

    /**
     * Missing keys fall back to 1 for tab_position and 0 for sub_tab_position; with no arguments
     * at all, the field initializers stay in place.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tabPosition = args.getInt("tab_position", 1);
            subTabPosition = args.getInt("sub_tab_position");
        }
    }

    /**
     * 选择Tab
     * 
     * @param tabPosition tab的位置
     * @param subTabPosition 子tab的位置，在tab为1时生效
     */
    public void selectTab(int tabPosition, int subTabPosition) {
        this.tabPosition = tabPosition;
        this.subTabPosition = subTabPosition;
        if (this.tabPosition == 1) {
            if (cornerTabView != null) {
                if (subTabPosition == 0) {
                    cornerTabView.setTabSelected(0);
                } else if (subTabPosition == 1) {
                    cornerTabView.setTabSelected(1);
                }
            }
        }
    }

    private boolean isNativeTradeEnabled() {
        return TradeHkUsaGlobalConfigManager.getInstance().isInternationalNativeTrade();
    }

    /**
     * Type 1 re-runs showTradeContent on the UI thread because it touches child fragments; every
     * other type is ignored.
     */
    public void onEvent(ValueHolder event) {
        switch (event.getType()) {
            case 1: {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showTradeContent();
                    }
                });
                break;
            }

            default:
                break;
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more, null);
        // Must follow the inflate call, because it looks up views in rootView.
        initTitleBar();
		return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Added here and removed in onDestroy, so a locale change is recorded at any time while
        // the fragment exists, including while it is paused.
        LocaleManager.getInstance().addListenerAt(localeListener, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        MessageRegistry.register(this);
        if (titleBar != null) {
            titleBar.setUserAvatar();
        }
        // Login state can change while the fragment is away, so the container and title bar are
        // re-chosen on every resume.
        refreshAccountState();
    }

    @Override
    protected void onCustomPaused() {
        super.onCustomPaused();
        // Tips are hidden when paused and shown again on resume only if showAccountState runs.
        setUserInterestVisible(false);
    }

    @Override
    public void onDestroy() {
        LocaleManager.getInstance().removeSecondaryListener(localeListener);
        setUserInterestVisible(false);
        super.onDestroy();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.TitleBar);
        titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The search screen is started by class name rather than by a class
                        // reference.
                        intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                        startActivity(intent);
                    }
                });
        titleBar.getAvatarImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleRouter.open(getContext(), ModuleNames.launcherModule, "", null);
            }
        });
        cornerTabView = titleBar.getCornerTabView();
        // Both changed and reselected go to selectTabPosition, so tapping the current tab again
        // also re-shows content and, with native trade off, logs out and opens the trade activity
        // again.
        cornerTabView.setOnTabSelectedListener(new CornerTabView.OnTabSelectedListener() {
            @Override
            public void onTabChanged(View v, int position) {
                selectTabPosition(position);
            }

            @Override
            public void onTabReselected(View v, int position) {
                selectTabPosition(position);
            }
        });

        // Any value other than 0 or 1 selects tab 2; for example, a sub_tab_position of 5 read
        // from the arguments ends up on tab 2.
        if (subTabPosition == 0) {
            cornerTabView.setTabSelected(0);
        } else if (subTabPosition == 1) {
            cornerTabView.setTabSelected(1);
        } else {
            cornerTabView.setTabSelected(2);
        }

        // Built only here; showNoAccountState and showAccountState call apply on it, so
        // refreshAccountState must not run before initTitleBar.
        titleBarHelper = new TitleBarHelper()
                .setTitleBar(titleBar)
                .setStatusBarHolder(rootView.findViewById(R.id.status_bar_holder))
                .setTitleStyle(1);
        // 透明状态栏
        if(getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isTranslucentSupport()){
            // 透明状态栏，单独调整 status bar holder 的高度
            rootView.findViewById(R.id.status_bar_holder).getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
            titleBarHelper.setTranslucent(true);
        }
    }

    /**
     * 退出所有账户并跳转到HkTradeFrameActivity
     */
    private void logoutAndOpenHkTrade() {
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        Intent intent = new Intent();
        intent.setClass(activity, HkTradeFrameActivity.class);
        startActivity(intent);
    }

    /**
     * 打开交易模块
     */
    private void showTradeContent() {
        // With native trade on, the fragment's own arguments bundle (or a new one) is modified in
        // place to carry the current sub-tab. With it off, the entry fragment gets no arguments.
        if (isNativeTradeEnabled()) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("sub_tab_position", subTabPosition);
            showEntryFragment(bundle);
        } else {
            showEntryFragment((Bundle) null);
        }

    }

    private void showEntryFragment(Bundle bundle) {
        // The tag holds the sub-tab, so sub-tab 2 asks for "TradeHKUSAEntryFragment_2", which is a
        // different tagged instance from sub-tab 0.
        hkUsaEntryFragment = (TradeHKUSAEntryFragment) showOrCreateFragment(getChildFragmentManager(), R.id.container,
                TradeHKUSAEntryFragment.class, "TradeHKUSAEntryFragment_" + subTabPosition,
                -1, -1, false, bundle);
    }

    /**
     * 根据登录状态刷新界面
     */
    private void refreshAccountState() {
        LinkedHashMap<String, HkUser> userHashMap = HkTradeAccountManager.getInstance().getUserHashMap();
        boolean isCDSLogin = HkTradeLocalManager.haveTradeFundAccount(getContext());
        // The no-account view appears only when both sources are empty: a null or empty user map
        // and no local fund account. Either source alone is enough to show trade content.
        if ((userHashMap == null || userHashMap.isEmpty()) && !isCDSLogin) {
            showNoAccountFragment();
            showNoAccountState();
        } else {
            showTradeContent();
            showAccountState();
        }
    }

    /**
     * 显示未登录账户状态的标题栏
     */
    private void showNoAccountState() {
        titleBar.getCornerTabView().setVisibility(View.GONE);
        titleBar.getAvatarImageView().setVisibility(View.GONE);
        titleBar.getRightCtv().setVisibility(View.GONE);
        titleBar.hiddenRightSecondaryCtv();
        titleBar.hideUserInterestTipsWithOutStatus();
        titleBar.setTitleText(LocaleResources.getString("", ""));
        titleBar.getTitleCtv().setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_67_5));
        // An anchor of 0 clears the BELOW rule, so the container starts at the top of the parent,
        // under the title bar.
        setContainerBelow(0);
        titleBarHelper.setStatusStyle(0)
                .setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_122))
                .apply();

        if (callback != null) {
            callback.setHidden(true);
        }
    }

    /**
     * 显示已登录账户状态的标题栏
     */
    private void showAccountState() {
        titleBar.getCornerTabView().setVisibility(View.VISIBLE);
        titleBar.getAvatarImageView().setVisibility(View.VISIBLE);
        titleBar.getRightCtv().setVisibility(View.VISIBLE);
        titleBar.setTitleText("");
        // Tips are shown unless the locale changed since the last refresh. Clearing the flag
        // straight after lets the next refresh show them again.
        setUserInterestVisible(!localeChanged.get());
        localeChanged.set(false);
        titleBar.getTitleCtv().setTextColor(SkinManager.getInstance().getColor(R.color.title_bar_text));
        setContainerBelow(R.id.TitleBar);
        titleBarHelper.setStatusStyle(1)
                .setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg))
                .apply();

        if (callback != null) {
            callback.setHidden(false);
        }
    }

    /**
     * 设置container在标题栏底部还是顶部
     */
    public void setContainerBelow(int viewId) {
        // The cast assumes the container's parent is a RelativeLayout. The rule is changed on the
        // existing params object, so it takes effect when the view is next laid out.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.container)
                .getLayoutParams();
        params.addRule(RelativeLayout.BELOW, viewId);
    }

    /**
     * 未登录交易账户时，显示无交易账户的Fragment
     */
    private void showNoAccountFragment() {
        // Uses a fixed class-name tag, unlike the entry fragment's tag for each sub-tab.
        noAccountFragment = (TradeIndexNoAccountFragment) showOrCreateFragment(getChildFragmentManager(),
                R.id.container, TradeIndexNoAccountFragment.class, TradeIndexNoAccountFragment.class.getName(), -1, -1,
                false, null);
        // Hands over the shared title bar helper so the child can style the title bar.
        noAccountFragment.setTitleBar(titleBarHelper);
    }

    @Override
    public boolean onBackPressed() {
        // Tips are hidden on every back press. It returns true only when a child back-stack entry
        // was popped; false leaves back handling to the caller.
        setUserInterestVisible(false);
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        if (titleBar != null) {
            titleBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_501));
            titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search));
            titleBar.setUserAvatar();
        }
    }

    @Override
    public void onStateChanged() {
        // Uses the same rule as showAccountState but leaves the flag set, so repeated state
        // changes keep the tips hidden until the next account refresh.
        setUserInterestVisible(!localeChanged.get());
    }

    /**
     * 通知港美股入口页面状态变化
     */
    public void setHkUsaEntryEnabled(boolean enabled) {
        if (hkUsaEntryFragment != null) {
            hkUsaEntryFragment.onActiveChanged(enabled);
        }
    }

    /**
     * 主动改变Tab的时候，刷新
     */
    private void selectTabPosition(final int position) {
        // Positions outside 0 to 2 are ignored; for example, 3 returns without changing any state.
        if (position < 0 || position > 2) {
            return;
        }
        subTabPosition = position;
        // Content is shown and the sub-tab passed on before the native check, so with native trade
        // off the entry fragment is still updated before the logout and the activity launch.
        showTradeContent();
        if (hkUsaEntryFragment != null) {
            hkUsaEntryFragment.setSubTabPosition(subTabPosition);
        }
        if (!isNativeTradeEnabled()) {
            logoutAndOpenHkTrade();
        }
    }

    /**
     * 设置标题栏的用户兴趣是否显示
     */
    public void setUserInterestVisible(boolean visible) {
        // titleBar is null before onCreateView, so calls made earlier, such as the one in
        // onDestroy, do nothing.
        if (titleBar != null) {
            if (visible) {
                titleBar.setUserInterest();
            } else {
                titleBar.hideUserInterestTipsWithOutStatus();
            }
        }
    }
}
