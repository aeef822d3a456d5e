/*
 * Abstract base for full-screen quote table lists. It inflates the table layout and keeps the
 * screen awake while the view exists. It builds a title bar with back, search and a spinning
 * refresh button, and attaches an HK notice segment. Subclasses supply initContentViews, loadData
 * and refreshData. The base calls initContentViews from initTitleBar and loadData once in
 * onActivityCreated. It calls refreshData on activation, on refresh taps, and on HK permission
 * events while isActiveTab is set. EventBus registration spans onCreate to onDestroy.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.Nullable;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.data.DataBundle;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HkBmpNoticeSegment;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

public abstract class AbsQuoteListFragment extends QuoteTabBaseFragment {
    /**
     * Simple name of the concrete subclass.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Shown as the title only when non-empty.
     */
    protected String defaultTitle = PriceFormatter.PLACEHOLDER;
    protected EMTitleBar titleBar;
    protected TableView tableView;
    protected TableAdapter tableAdapter;
    protected HkBmpNoticeSegment noticeSegment;

    /**
     * The shown code only reads this flag: it gates the permission-event refresh and is handed to
     * the notice segment when the segment is created.
     */
    protected boolean isActiveTab = false;
    /**
     * Rows per page: 30 by default and 45 on large screens. It is set in onActivityCreated before
     * loadData, so subclasses see the final value.
     */
    protected int rowCount = 30;
    /**
     * Rebuilt on reSkin so table styles pick up the new skin colours.
     */
    protected TableStyles tableModel = new TableStyles();
    protected HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
    protected int pageIndex = 0;
    protected final DataBundle dataLoader = new DataBundle();
    /**
     * Lets the spin animation be started or stopped from background threads.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just the view's, so events can arrive
        // while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tableview1, container, false);
        // Paired with releaseView in onDestroyView.
        ScreenKeeper.getInstance().keepViewAwake(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScreenKeeper.getInstance().releaseView(getView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = getView();
        if (view == null) {
            return;
        }

        // Must run before loadData so the first page request uses the enlarged row count.
        if (isLargeScreen()) {
            rowCount = 45;
        }
        initTitleBar(view);
        loadData();
    }

    @Override
    public void reSkin(SkinTheme newSkinTheme) {
        super.reSkin(newSkinTheme);
        tableModel = new TableStyles();
        if (tableAdapter != null) {
            // Redraws existing rows with the new styles.
            tableAdapter.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reactivates on resume when the tab is active and visible, which triggers refreshData
        // through setActive.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);
        // isAdded prevents a refresh while the fragment is detached.
        if (isActive && isAdded()) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PermissionManager2.PermissionChangedEvent e) {
        //港交所权限改变，要对港股显示做出调整
        if (e == null) {
            return;
        }
        // Refreshes only the tab marked active, so hidden tabs ignore permission changes.
        if (isActiveTab) {
            refreshData();
        }
    }

    protected void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.TitleBar);
        if (!TextUtils.isEmpty(defaultTitle)) {
            titleBar.setTitleText(defaultTitle);
        }
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onBackPressed throws, finish is tried instead; a failure there is swallowed.
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    try {
                        getActivity().finish();
                    } catch (Exception ignore) {
                    }
                }
            }
        });
        titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search)).setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                        startActivity(intent);
                    }
                })
                .setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh))
                .getRightSecondaryCtv()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the spin before refreshing; stopping it is left to
                        // stopRefreshAnimation.
                        startRefreshAnimation();
                        refreshData();
                    }
                });

        initContentViews(view);

        initNoticeSegment(view);
    }

    protected abstract void initContentViews(View view);

    protected abstract void loadData();

    protected abstract void refreshData();

    protected void startRefreshAnimation() {
        if (titleBar == null) {
            return;
        }
        // Animations must start on the UI thread, so calls from other threads are posted through
        // mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startSpin(titleBar.getRightSecondaryCtv());
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startSpin(titleBar.getRightSecondaryCtv());
                }
            });
        }
    }

    protected void stopRefreshAnimation() {
        if (titleBar == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stopSpin(titleBar.getRightSecondaryCtv());
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopSpin(titleBar.getRightSecondaryCtv());
                }
            });
        }
    }

    /**
     * Counts the 48dp rows that fit below the status bar, the 45dp title bar and 27dp more. At
     * density 2 with a 2400px screen and a 48px status bar: (2400-48-90-54)/96 = 23, which is at
     * least 15, so the result is true. The local rowCount does not touch the field.
     */
    public static boolean isLargeScreen() {
        int screenHeight = AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
        int titleBarHeight = DensityUtil.dpToPx(45f);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        int rowHeight = DensityUtil.dpToPx(48f);
        int rowCount = (screenHeight - statusBarHeight - titleBarHeight - DensityUtil.dpToPx(27f)) / rowHeight;
        return rowCount >= 15;
    }

    protected void startSpin(View view) {
        if (view != null) {
            Animation anim = view.getAnimation();
            // An existing animation is restarted. Otherwise a new one spins around the view
            // centre, repeating endlessly at a linear 700ms per turn.
            if (anim != null) {
                anim.startNow();
            } else {
                anim = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.RESTART);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(700);
                view.startAnimation(anim);
            }
        }
    }

    protected void stopSpin(View view) {
        if (view != null) {
            Animation anim = view.getAnimation();
            if (anim != null) {
                // cancel stops the animation but leaves it attached, so the next startSpin
                // restarts the same object.
                anim.cancel();
            }
        }
    }

    protected void initNoticeSegment(View view) {
        // Created once per fragment instance and added as a lifecycle observer so it follows the
        // fragment's custom lifecycle; it gets the tab state only at creation.
        if (noticeSegment == null) {
            noticeSegment = new HkBmpNoticeSegment(this, view.findViewById(R.id.hk_bmp_notice_segment));
            noticeSegment.setTabActive(isActiveTab);
            getCustomLifecycle().addObserver(noticeSegment);
        }
    }

}
