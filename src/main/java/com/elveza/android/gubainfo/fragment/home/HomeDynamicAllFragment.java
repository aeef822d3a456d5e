/*
 * Shows the all-items home dynamic list below a collapsing app bar that holds a card segment, and
 * keeps pull-to-refresh in step with where the app bar and list are. The app bar offset listener
 * and the list scroll listener both call setPtrEnabled. Pull is allowed only with the bar fully
 * expanded and, in the offset listener, only while no refresh is running. onRefresh raises
 * isParentPtrRefreshing and arms a 5 second timeout that finishes the refresh. Each list callback
 * replaces that timeout with an immediate finish, sets the toolbar scroll flags, and posts
 * postRunnable when the flags differ from lastScrollFlags.
 */
package com.elveza.android.gubainfo.fragment.home;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.gubainfo.adapter.home.HomeDynamicAdapter;
import com.elveza.android.gubainfo.fragment.home.card.HomeDynamicCardSegment;
import com.elveza.android.gubainfo.model.home.HomeDynamicListReqModel;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppInfo;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.behavior.AppBarFlingBehavior;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class HomeDynamicAllFragment extends HomeDynamicPageFragment
    implements EmptyHintHost<HomeDynamicListReqModel, HomeDynamicAdapter> {

  private AppBarLayout mAppBarLayout;

  private CollapsingToolbarLayout mCollapsingToolbarLayout;

  /**
   * Last offset reported by the app bar: 0 when fully expanded, negative while collapsing.
   */
  private int mAppBarVerticalOffset;

  private HomeDynamicCardSegment mHomeDynamicCardSegment;

  private AppBarFlingBehavior mAppBarBehavior;

  /**
   * True from onRefresh until cancelRefreshRunnable calls resetRefreshingStatus; while true, the
   * offset listener keeps pull-to-refresh off.
   */
  private boolean isParentPtrRefreshing;

  /**
   * Main-looper handler, so the refresh timeout runs on the UI thread and can be removed by
   * runnable identity.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  @Override
  public int getLayoutId() {
    return R.layout.guba_fragment_home_dynamic_all;
  }

  @Override
  protected void initViewAndPresenter() {
    super.initViewAndPresenter();

    mAppBarLayout = rootView.findViewById(R.id.dynamic_appbar);
    mCollapsingToolbarLayout = rootView.findViewById(R.id.collapsingToolbarLayout);
    // The layout must attach an AppBarFlingBehavior to the app bar; any other behavior class makes
    // this cast throw.
    mAppBarBehavior = (AppBarFlingBehavior) ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
    mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
        mAppBarVerticalOffset = verticalOffset;
        // Example: the bar collapsed by 120 px reports -120, so pull stays off even at the list
        // top; back at 0, with no refresh running, it turns on again.
        setPtrEnabled(!isParentPtrRefreshing && !mAppBarBehavior.canScrollUp() && mAppBarVerticalOffset == 0);
      }
    });

    pagePresenter.getLoadingView().setCustomGuideTV("", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        StartActivityUtils.startRecommendSelfStockAc(getContext());
      }
    });
    pagePresenter.getLoadingView().setNestedScrollingEnabled(true);
    // The segment is bound to the top_ad_segment view and registered as a lifecycle observer, so
    // it follows this fragment's custom lifecycle.
    mHomeDynamicCardSegment = new HomeDynamicCardSegment(this, rootView.findViewById(R.id.top_ad_segment));
    getCustomLifecycle().addObserver(mHomeDynamicCardSegment);
  }

  @Override
  public void onCustomizeRecyclerView(RecyclerView recyclerView) {
    super.onCustomizeRecyclerView(recyclerView);
    pagePresenter.getRecyclerView().setNestedScrollingEnabled(true);
    pagePresenter.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Checked only when scrolling stops at the very top of the list; this path looks at the
        // bar offset alone, not at the refresh flag or the behavior.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
          setPtrEnabled(mAppBarVerticalOffset == 0);
        }
      }
    });
  }

  @Override
  public HomeDynamicListReqModel onCreateAndRegisterModel(final DataListener dataListener) {
    HomeDynamicListReqModel model = new HomeDynamicListReqModel(true, dataListener);
    model.setRequestType("");
    getReqModelManager().register(model);
    return model;
  }

  @Override
  public String onGetNoDateHint() {
    return LocaleResources.getString("");
  }

  @Override
  public void onRefresh() {
    // Set before the segment refresh, so offset changes during the refresh cannot re-enable the
    // pull.
    isParentPtrRefreshing = true;
    if (mHomeDynamicCardSegment != null) {
      mHomeDynamicCardSegment.refresh();
    }
    // Makes sure the pull indicator is finished within 5000 ms even if no list callback arrives.
    checkRefresh();
  }

  @Override
  public void onListRequestSuccess(final boolean first, final boolean toTop, final boolean hasNext) {
    AppBarLayout.LayoutParams layoutParams = ((AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams());
    // On success the header scrolls away with the list and exits until collapsed.
    layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    mCollapsingToolbarLayout.setLayoutParams(layoutParams);

    cancelRefreshRunnable();
    // postRunnable is posted only for a first page whose flags differ from the last ones applied,
    // such as a success after an error that set them to 0.
    if (first && lastScrollFlags != (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED)) {
      AppInfo.postToMainThread(postRunnable);
      lastScrollFlags = (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    }
  }

  /**
   * Starts at the success flags, so the first successful load does not post postRunnable.
   */
  private int lastScrollFlags = (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);

  @Override
  public void onListRequestNoData() {
    AppBarLayout.LayoutParams layoutParams = ((AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams());
    // Flags of 0 stop the toolbar from scrolling, so the header stays expanded above the empty or
    // error view.
    layoutParams.setScrollFlags(0);
    mCollapsingToolbarLayout.setLayoutParams(layoutParams);

    cancelRefreshRunnable();
    if (lastScrollFlags != 0) {
      AppInfo.postToMainThread(postRunnable);
      lastScrollFlags = 0;
    }
  }

  @Override
  public void onListRequestError(final int statusCode, final String msg, final boolean isFirst) {
    AppBarLayout.LayoutParams layoutParams = ((AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams());
    layoutParams.setScrollFlags(0);
    mCollapsingToolbarLayout.setLayoutParams(layoutParams);

    cancelRefreshRunnable();
    if (lastScrollFlags != 0) {
      AppInfo.postToMainThread(postRunnable);
      lastScrollFlags = 0;
    }
  }

  /**
   * When disabled, the layout and its ancestors are also asked not to intercept touches, so the
   * list and app bar receive the drags.
   */
  private void setPtrEnabled(boolean enable) {
    pagePresenter.getPtrLayout().setEnabled(enable);
    pagePresenter.getPtrLayout().requestDisallowInterceptTouchEvent(!enable);
  }

  private void resetRefreshingStatus() {
    isParentPtrRefreshing = false;
    // Recomputes the pull state with the refresh flag now cleared.
    setPtrEnabled(!mAppBarBehavior.canScrollUp() && mAppBarVerticalOffset == 0);
  }

  private void checkRefresh() {
    // Removing first leaves at most one pending timeout, so a second refresh restarts the 5 second
    // window.
    mHandler.removeCallbacks(cancelRefreshRunnable);
    mHandler.postDelayed(cancelRefreshRunnable, 5000);
  }

  private void cancelRefreshRunnable() {
    // Swaps any pending timeout for an immediate post, so the refresh finishes on the next loop
    // turn instead of after 5 s.
    mHandler.removeCallbacks(cancelRefreshRunnable);
    mHandler.post(cancelRefreshRunnable);
  }

  private final Runnable cancelRefreshRunnable = new Runnable() {
    @Override
    public void run() {
      pagePresenter.getPtrLayout().refreshComplete(true);
      resetRefreshingStatus();
    }
  };

  /**
   * Advances the card segment, finishes a pull still marked as refreshing, and asks the pull
   * layout to lay out again after the scroll flags change.
   */
  private final Runnable postRunnable = new Runnable() {
    @Override
    public void run() {
      if (mHomeDynamicCardSegment != null) {
        mHomeDynamicCardSegment.toNextPage();
      }
      if (isParentPtrRefreshing) {
        pagePresenter.getPtrLayout().refreshComplete(true);
      }

      pagePresenter.getPtrLayout().requestLayout();
    }
  };
}
