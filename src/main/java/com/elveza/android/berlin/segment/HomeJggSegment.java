/*
 * Shows a paged grid of home-screen function shortcuts, ten per page in five columns, with a dot
 * indicator when there is more than one page. The constructor reads the top functions, appends a
 * "more" entry, splits the list into pages and hands them to a ViewPager whose pages are
 * RecyclerView grids. Later changes arrive as HomeEvent code 752 on the EventBus. They are posted
 * by reloadFunctions when the account observer fires and by a grid click that clears an unread
 * badge. The handler rebuilds the pages, and updatePagerState sizes the section again from a
 * measured grid after the next layout pass.
 */
package com.elveza.android.berlin.segment;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeDataManager;
import com.elveza.android.berlin.ui.home.LabelBackgroundHelper;
import com.elveza.android.berlin.util.BadgeManager;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.home.event.HomeEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.observer.Observer;
import com.elveza.android.ui.PointTips;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomePageConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

public class HomeJggSegment extends ModelSegment implements Observer {
    public static final String TAG = "HomeJggSegment";

    /**
     * Five dp in pixels, added twice to the section height as top and bottom spacing around the
     * grid.
     */
    private final int itemSpacing = DensityUtil.dpToPx(5);
    private JggPagerAdapter pagerAdapter;
    private ViewPager pager;
    private PointTips pointTips;
    /**
     * True once the pager has been moved to the middle of its looping range. updatePagerState uses
     * it to re-center only when the page count grows from one to several, and clears it when the
     * count drops back to one.
     */
    private boolean hasMultiplePages;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Pager positions map to pages by position % 2 in instantiateItem, so the same
            // reduction keeps the indicator dot on the page being shown.
            pointTips.setCurrent(position % 2);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Function list shared by the constructor, addMoreEntry and the event handler; after each
     * rebuild it ends with the "more" entry. It stays null when the segment hides itself in the
     * constructor.
     */
    private List<HomePageData> functions;
    private View rootView;

    public HomeJggSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        FunctionConfigure configure = HomePageConfigManager.getInstance().getFunctionConfigure();
        // With no configure or isShow false, the segment hides and returns before any view,
        // adapter or listener is set up. It never registers with AccountManager or EventBus, so no
        // update event reaches the null fields.
        if (configure == null || !configure.isShow()) {
            hide();
            return;
        }

        functions = HomeDataManager.getInstance().getTopFunctions(null, null);
        this.rootView = view;
        // addMoreEntry appends to functions, so it must run before paginate for the entry to land
        // on the last page.
        addMoreEntry();
        List<List<HomePageData>> pages = paginate(functions);

        pager = view.findViewById(R.id.vp_jgg);
        pointTips = view.findViewById(R.id.pt_jgg);
        pagerAdapter = new JggPagerAdapter(getViewContext(), pages);
        pointTips.setResPointSelected(SkinManager.getInstance().getId(R.drawable.point_home_jgg_select));
        pagerAdapter.bindIndicator(pointTips);
        pager.setAdapter(pagerAdapter);
        // With several pages the adapter reports pages.size() * 40 positions, and starting in the
        // middle lets the user swipe either way. For 2 pages the count is 80 and the pager starts
        // at 40, an even position, which shows the first page and matches the indicator set to 0
        // by bindIndicator.
        if (pages.size() > 1) {
            pointTips.setVisibility(View.VISIBLE);
            int num = pages.size() * 40;
            int position = num / 2;
            if (position % 2 != 0) {
                position -= (position % 2);
            }
            pager.setCurrentItem(position);
            hasMultiplePages = true;
        }
        pager.addOnPageChangeListener(pageListener);
        // The height can only be computed after the pager has laid out its first page; this
        // listener runs once and then removes itself.
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pager.getChildCount() > 0) {
                    View child = pager.getChildAt(0);
                    if (child != null && child instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView) child;
                        // measure(0, 0) measures with unspecified width and height, giving the
                        // grid's natural height. Example: a 300 px grid, 15 px spacing (5 dp at
                        // density 3) and a visible indicator give 300 + 30 + 30 = 360 px for the
                        // section.
                        recyclerView.measure(0, 0);
                        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                        layoutParams.height = recyclerView.getMeasuredHeight() + itemSpacing * 2 + (pointTips.getVisibility() == View.VISIBLE ? DensityUtil.dpToPx(5) * 2 : 0);
                        rootView.setLayoutParams(layoutParams);
                    }
                }

                pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Registered last, after all views exist, so account callbacks and 752 events only touch a
        // fully built segment.
        AccountManager.getInstance().addObserver(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart2(Object o) {
        // The User cast throws ClassCastException if the observer is notified with another type;
        // reloadFunctions does not use the user.
        reloadFunctions((User) o);
    }

    @Override
    public void onEnd(Object o) {
        onUserUpdated((User) o);
    }

    /**
     * Splits data into consecutive chunks of ten, two rows of the five-column grid. Example: 23
     * items give pages of 10, 10 and 3. Null or empty input gives an empty list, which leaves the
     * adapter with zero pages.
     */
    private List<List<HomePageData>> paginate(List<HomePageData> data) {
        List<List<HomePageData>> pages = new ArrayList<>();
        if (data != null && data.size() > 0) {
            List<HomePageData> tmp = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (i != 0 && i % 10 == 0) {
                    pages.add(tmp);
                    tmp = new ArrayList<>();
                }
                tmp.add(data.get(i));
            }

            if (tmp.size() > 0) {
                pages.add(tmp);
            }
        }

        return pages;
    }

    private void addMoreEntry() {
        // Uses the configured "more" icon when the data manager has one; otherwise it builds a
        // default entry keyed "more" with a fixed jump URL.
        HomePageData more = HomeDataManager.getInstance().getIconByKey("more");
        if (more == null) {
            more = new HomePageData();
            more.setTitle(LocaleResources.getString(""));
            more.setLabel("");
            more.setJumpAppUrl("dfcft://homefeature");
            more.setShowId("more"); // more已算是特殊code，这里手动配置key
        }
        // The subtitle is what bindHolder shows as the badge, so clearing it hides the badge when
        // the function it points to is already on the grid. A null related code leaves the
        // subtitle as it is.
        for (HomePageData d : functions) {
            if (more.getRelatedunicode() != null && more.getRelatedunicode().equals(d.getShowId())) {
                // 关联的功能已在列表中时，不再显示角标
                more.setSubtitle(null);
                break;
            }
        }
        functions.add(more);
    }

    public void reloadFunctions(User user) {
        // Reloads the user index first so getTopFunctions reflects the current account. The list
        // is then delivered through the event bus rather than directly, and onEventMainThread in
        // this class receives it on the main thread.
        HomeDataManager.getInstance().loadUserIndex();
        List<HomePageData> list = HomeDataManager.getInstance().getTopFunctions(null, null);
        EventBus.getDefault().post(new HomeEvent().setCode(752).setData(list));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made at the end of the constructor.
        AccountManager.getInstance().removeObserver(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns the list of pages into ViewPager pages, each a fresh RecyclerView grid. The page list
     * is replaced through setPages, and that call must be followed by notifyDataSetChanged.
     */
    class JggPagerAdapter extends PagerAdapter {
        private List<List<HomePageData>> pages;
        private final Context context;
        private PointTips indicator;

        private void setPages(List<List<HomePageData>> pages) {
            this.pages = pages;
        }

        JggPagerAdapter(Context context, List<List<HomePageData>> pages) {
            this.context = context;
            this.pages = pages;
        }

        @Override
        public int getCount() {
            // Multiplies by 40 only when there is more than one page, so a single page does not
            // loop; zero pages give a count of zero.
            return pages.size() > 1 ? pages.size() * 40 : pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView view = new RecyclerView(context);
            GridLayoutManager manager = new GridLayoutManager(context, 5);
            view.setLayoutManager(manager);
            // The grid has five columns per row. position % 2 picks the page list, so even
            // positions get the first page and odd ones the second.
            JggGridAdapter adapter = new JggGridAdapter(context, pages.get(position % 2));
            view.setAdapter(adapter);
            // The grid is sized to its content and must not scroll or show overscroll glow on its
            // own inside the pager.
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            view.setNestedScrollingEnabled(false);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }
        }

        void bindIndicator(PointTips indicator) {
            this.indicator = indicator;
            // The indicator is hidden for zero or one page; otherwise it gets one dot per page
            // with the first one selected.
            if (pages.size() < 2) {
                this.indicator.setVisibility(View.GONE);
            } else {
                this.indicator.setVisibility(View.VISIBLE);
                this.indicator.setPointSize(pages.size());
                this.indicator.setCurrent(0);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and recreate every page on
            // notifyDataSetChanged. This is how new page lists reach the screen, since each grid
            // is built once in instantiateItem.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeEvent event) {
        // Only code 752 is handled, and a null payload leaves the grid unchanged.
        if (event.code == 752) {
            if (event.data == null) {
                return;
            }

            functions.clear();
            // The payload must be a list of HomePageData. It is copied into functions in place, so
            // the same list object stays shared.
            functions.addAll((List<HomePageData>) event.data);
            Logger.log(TAG, "home function changed size : " + functions.size());
            // Each rebuild re-appends the "more" entry, since the posted list comes straight from
            // getTopFunctions.
            addMoreEntry();
            List<List<HomePageData>> pages = paginate(functions);
            pointTips.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
            pagerAdapter.setPages(pages);
            pagerAdapter.notifyDataSetChanged();
            updatePagerState(pages);
        }
    }

    /**
     * Keeps the current pager position while the page count stays above one, and re-centers only
     * on the change from one page to several. Afterwards the section height is measured again from
     * the first child grid, because its row count may have changed.
     */
    private void updatePagerState(List<List<HomePageData>> pages) {
        if (pages.size() <= 1) {
            hasMultiplePages = false;
        } else if (!hasMultiplePages) {
            hasMultiplePages = true;
            int num = pages.size() * 40;
            int position = num / 2;
            if (position % 2 != 0) {
                position -= (position % 2);
            }
            pager.setCurrentItem(position);
        }
        pager.addOnPageChangeListener(pageListener);
        this.pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pager.getChildCount() > 0) {
                    View child = pager.getChildAt(0);
                    if (child != null && child instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView) child;
                        recyclerView.measure(0, 0);
                        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                        layoutParams.height = recyclerView.getMeasuredHeight() + itemSpacing * 2 + (pointTips.getVisibility() == View.VISIBLE ? DensityUtil.dpToPx(5) * 2 : 0);
                        rootView.setLayoutParams(layoutParams);
                    }
                }
                pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Binds one page's items into grid cells, each with an icon, a name and an optional badge
     * label.
     */
    private class JggGridAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final List<HomePageData> items;

        JggGridAdapter(Context context, List<HomePageData> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((JggItemHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public JggItemHolder createHolder(ViewGroup parent, int itemType) {
            View view = View.inflate(context, R.layout.item_home_recycler_jgg, null);
            return new JggItemHolder(view);
        }

        public void bindHolder(JggItemHolder holder, int position) {
            final HomePageData data = items.get(position);
            final String badge = data.getSubtitle();
            // The default icon is resolved through locale resources and the active skin, and is
            // passed to ImageLoader as the fallback for the remote icon.
            int defaultIconId = SkinManager.getInstance().getId(LocaleResources.getResourceId(R.drawable.ic_jgg_default));
            ImageLoader.load(data.getIconUrl(), holder.icon, defaultIconId);
            holder.name.setText(data.getTitle());
            // The badge shows only when the item has a subtitle and BadgeManager still counts it
            // unread. Its width is limited to a fifth of the screen, the width of one of the five
            // columns.
            if (!StringUtils.isEmpty(badge) && BadgeManager.getInstance().isBadgeUnread(data)) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setText(badge);
                LabelBackgroundHelper.setLabelWithWidth(context, holder.label, data.getSubbackcolor(), 0, DensityUtil.getScreenWidth(getViewContext()) / 5);
            } else {
                holder.label.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Prefers the web URL and falls back to the app URL when the web one is empty.
                    BrowserUtil.openUrl(context, StringUtils.isNotEmpty(data.getJumpWebUrl())? data.getJumpWebUrl() : data.getJumpAppUrl());
                    // The badge state is checked before it is marked read. Only a click on a
                    // still-unread badge hides it and posts a 752 event that rebuilds the whole
                    // grid with fresh data.
                    if (StringUtils.isNotEmpty(badge) && BadgeManager.getInstance().isBadgeUnread(data)) {
                        holder.label.setVisibility(View.GONE);
                        BadgeManager.getInstance().markBadgeRead(data);
                        List<HomePageData> list = HomeDataManager.getInstance().getTopFunctions(null, null);
                        EventBus.getDefault().post(new HomeEvent().setCode(752).setData(list));
                    }
                    // A click event is logged only for items with a label.
                    if (StringUtils.isNotEmpty(data.getLabel())) {
                        EMLogEvent.w("page.shouye", data.getLabel());
                    }
                }
            });
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Darkens the icon while pressed and clears the tint on release or cancel.
                    // Every branch returns false, so the click listener still fires.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ClickFeedback.tint(holder.icon, -80);
                            return false;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            holder.icon.clearColorFilter();
                            break;
                    }
                    return false;
                }
            });
        }

        class JggItemHolder extends RecyclerView.ViewHolder {
            private final TextView name;
            private final ImageView icon;
            private final TextView label;

            JggItemHolder(View itemView) {
                super(itemView);
                this.icon = itemView.findViewById(R.id.item_icon);
                this.label = itemView.findViewById(R.id.item_label);
                this.name = itemView.findViewById(R.id.item_name);
            }
        }
    }

    public void onUserUpdated(User user) {
    }
}
