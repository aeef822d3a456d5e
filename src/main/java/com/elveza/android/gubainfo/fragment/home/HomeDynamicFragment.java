/*
 * Builds the home dynamic screen: a title bar with an avatar and a post button, a five-tab
 * ViewPager of page fragments, and a login prompt bar. initView sets up the title bar, then the
 * pager and tabs, then the login bar. The inner adapter maps positions to page fragments held as
 * fields, and tabTextKeys sets the tab count. Each custom resume refreshes the avatar and the
 * login bar's visibility. reSkin re-applies skin colors and drawables to the title bar.
 */
package com.elveza.android.gubainfo.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.display.fragment.DsyBaseFragment;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.ui.titlebar.EMTitleBarWithAvatar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;
import com.elveza.home.config.AppConfigManager;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 首页动态
 */
public class HomeDynamicFragment extends DsyBaseFragment {

  /**
   * Its length is both the tab count and the adapter count, so adding a key also needs a matching
   * case in getItem.
   */
  final String[] tabTextKeys =
      {"", "", "", "", ""};

  private AppCompatCheckedTextView mTvTitleRight;

  private EMTitleBarWithAvatar mTitleBar;

  /**
   * Held as fields, so the adapter returns the same instances and the reselect handler reaches the
   * live page.
   */
  private final HomeDynamicAllFragment mHomeDynamicAllFragment = new HomeDynamicAllFragment();
  private final HomeDynamicCFHFragment mHomeDynamicCFHFragment = new HomeDynamicCFHFragment();
  private final HomeDynamicNewsFragment mHomeDynamicNewsFragment = new HomeDynamicNewsFragment();
  private final HomeDynamicNoticeFragment mHomeDynamicNoticeFragment = new HomeDynamicNoticeFragment();
  private final HomeDynamicReportFragment mHomeDynamicReportFragment = new HomeDynamicReportFragment();

  /**
   * Needs mTitleBar and mTvTitleRight, so it must not run before initTitleBar has set them.
   */
  @Override
  public void onLocaleChanged() {
    mTitleBar.setTitleText(LocaleResources.getString(""));
    mTitleBar.setTitleTextBold();
    mTvTitleRight.setText(LocaleResources.getString(""));
  }

  @Nullable
  @Override
  public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
      @Nullable final Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.guba_fragment_home_dynamic, container, false);
    initView(rootView);
    return rootView;
  }

  @Override
  public boolean onBackPressed() {
    // Pops child back-stack entries first and returns true to consume back; false leaves it to the
    // host.
    if (getChildFragmentManager().getBackStackEntryCount() > 0) {
      //第一步子类返回

      getChildFragmentManager().popBackStack();

      return true;
    }

    return false;
  }

  private void initView(View rootView) {

    initTitleBar(rootView);

    ViewPager viewPager = rootView.findViewById(R.id.view_pager);
    // With five pages, a limit of 4 keeps every page alive once it has been created.
    viewPager.setOffscreenPageLimit(4);
    final HomeDynamicAdapter homeDynamicAdapter = new HomeDynamicAdapter(getChildFragmentManager());
    viewPager.setAdapter(homeDynamicAdapter);

    FixedTabLayout tabLayout = rootView.findViewById(R.id.layout_tab);
    for (String key : tabTextKeys) {
      FixedTabLayout.TabItem tab = tabLayout.newTab();
      tab.setText(key);
      tab.setTabMode(1);
      tab.setSelectable(true);
      tabLayout.addTab(tab);
    }
    // Called after the tabs are added, so the pager is bound to the full tab set.
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setSelectedPosition(0);
    // Every page that getItem returns must extend HomeDynamicPageFragment, or this cast throws on
    // reselect.
    tabLayout.setOnTabReselectedListener(new FixedTabLayout.OnTabReselectedListener() {
      @Override
      public void onTabReselected(final FixedTabLayout.TabItem tab) {
        ((HomeDynamicPageFragment) homeDynamicAdapter.getItem(tab.getPosition())).onReselected();
      }
    });

    // syn login
    initSyncLogin(rootView);
  }

  /**
   * Null until initSyncLogin runs; checkLogin tolerates that.
   */
  private View syncLoginView;

  private void initSyncLogin(final View rootView) {
    syncLoginView = rootView.findViewById(R.id.synchronize_login_rl);
    final TextView textView = syncLoginView.findViewById(R.id.synchronize_login_hint_tv);
    // The hint is read once, when the view is created.
    textView.setText(getSynLoginHint());
    syncLoginView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Hands a fixed login URL with a back flag to CustomURL.
        CustomURL.handle("dfcft://login?back_flag=1");
      }
    });
  }

  /**
   * 初始化标题栏
   *
   */
  private void initTitleBar(View rootView) {

    mTitleBar = rootView.findViewById(R.id.title_bar);

    mTitleBar.hiddenLeftCtv();
    mTitleBar.getAvatarImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        ModuleRouter.open(getActivity(), ModuleNames.launcherModule, "");
      }
    });

    mTvTitleRight = mTitleBar.getRightCtv();
    mTvTitleRight.setVisibility(View.VISIBLE);
    // The size is given in pixels converted from 14 dp, so the user's font scale does not change
    // it.
    mTvTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(14));

    mTvTitleRight.setCompoundDrawablePadding(DensityUtil.dpToPx(5));
    mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(
        SkinManager.getInstance().getDrawable(R.drawable.gb_selector_dynamic_post), null, null, null);
    mTvTitleRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getContext(), GubaInfoProjPostActivity.class);
        // Opens the post activity with intent_post_only set to true.
        intent.putExtra("intent_post_only", true);
        startActivity(intent);
      }
    });

    if (getActivity() instanceof BaseActivity) {
      if (((BaseActivity) getActivity()).isTranslucentSupport()) {
        // On translucent-status activities, the holder is given the status bar height so the
        // content starts below the status bar.
        final View statusBarHolder = rootView.findViewById(R.id.status_bar_holder);
        final ViewGroup.LayoutParams lp = statusBarHolder.getLayoutParams();
        lp.height = StatusBarUtil.getStatusBarHeight(getContext());
      }
    }

    // Applies the initial localized title texts.
    onLocaleChanged();
  }

  @Override
  protected void onCustomResumed() {
    super.onCustomResumed();
    if (mTitleBar != null) {
      mTitleBar.setUserAvatar();
    }

    // Runs on every resume, so the login bar hides after the user returns from logging in.
    checkLogin();
  }

  @Override
  public void reSkin(final SkinTheme theme) {
    super.reSkin(theme);
    if (mTitleBar != null) {
      mTitleBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg));
      mTitleBar.setUserAvatar();

      // Re-fetches the post icon from the skin manager so it matches the new theme.
      mTitleBar.getRightCtv().setCompoundDrawablesWithIntrinsicBounds(
          SkinManager.getInstance().getDrawable(R.drawable.gb_selector_dynamic_post), null, null, null);
    }
  }

  private void checkLogin() {
    if (syncLoginView != null) {
      if (AccountManager.isLoggedIn()) {
        syncLoginView.setVisibility(View.GONE);
      } else {
        syncLoginView.setVisibility(View.VISIBLE);
      }
    }
  }

  public String getSynLoginHint() {
    // The configured remind text wins unless it is blank; otherwise a localized string is used.
    String prompt = AppConfigManager.getInstance().getStockRemindText();
    if (!StringUtils.isBlank(prompt)) {
      return prompt;
    }
    return LocaleResources.getString("", "");
  }

  class HomeDynamicAdapter extends FragmentPagerAdapter {

    public HomeDynamicAdapter(final FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
      switch (position) {
        case 0:
          return mHomeDynamicAllFragment;
        case 1:
          return mHomeDynamicCFHFragment;
        case 2:
          return mHomeDynamicNewsFragment;
        case 3:
          return mHomeDynamicNoticeFragment;
        case 4:
          return mHomeDynamicReportFragment;
        // Positions beyond 4 fall back to the all-items page, though getCount keeps positions
        // within the tab count.
        default:
          return mHomeDynamicAllFragment;
      }
    }

    @Override
    public int getCount() {
      return tabTextKeys.length;
    }
  }
}
