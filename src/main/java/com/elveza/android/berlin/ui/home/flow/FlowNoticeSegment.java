/*
 * Shows a scrolling marquee of home-page text notices taken from market-ad responses on EventBus,
 * skipping notices whose key is already recorded in HomeKeyCache. onCreate wires the marquee to an
 * adapter built over the noticeItems list itself, so later events refill that same list and notify
 * the adapter rather than replacing it. Taps on the bar open the notice currently on screen, the
 * close button hides the bar, and onResume and onPause start and stop flipping. EventBus
 * registration happens in onCreate, after the views that onEvent touches are found, and ends in
 * onDestroy.
 */
package com.elveza.android.berlin.ui.home.flow;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeKeyCache;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.MarqueeLayout;
import com.elveza.android.ui.SimpleListAdapter;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.service.MarketAdService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowNoticeSegment extends ModelSegment {


    private MarqueeLayout marqueeLayout;
    private NoticeAdapter noticeAdapter;
    /**
     * Shared with NoticeAdapter by reference; assigning a new list here would detach the adapter
     * from the data.
     */
    private List<MarketAdResponse.AdItem> noticeItems = new ArrayList<>();

    public FlowNoticeSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        marqueeLayout = (MarqueeLayout) findView(R.id.marquee_layout);
        noticeAdapter = new NoticeAdapter(noticeItems);
        marqueeLayout.setAdapter(noticeAdapter);
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The displayed child index is used as an index into noticeItems, and the guard
                // covers a marquee showing a child past the end of the current list.
                int pos = marqueeLayout.getDisplayedChild();
                if (pos >= noticeItems.size()) {
                    return;
                }
                MarketAdResponse.AdItem item = noticeItems.get(pos);
                EMLogEvent.w(v.getContext(), "jgg.pmd", item.getTitle());
                BrowserUtil.openUrl(v.getContext(), item.getJumpurl());
            }
        });
        EventBus.getDefault().register(this);
        getView().setVisibility(View.GONE);
        findView(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the bar; a later event that still has notices makes it
                // visible again.
                getView().setVisibility(View.GONE);
                int index = marqueeLayout.getDisplayedChild();
                if (index >= noticeItems.size()) {
                    return;
                }
                // Drops the cache key of the notice on screen, built as home_notice_ plus its eid,
                // the same form filterReadNotices checks.
                HomeKeyCache.removeKey("home_notice_" + noticeItems.get(index).getEid());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flipping starts only when there is something to show.
        if (!CollectionUtils.isEmpty(noticeItems)) {
            marqueeLayout.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!CollectionUtils.isEmpty(noticeItems)) {
            marqueeLayout.stopFlipping();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeHttpClient event) {
        if (event.type == MarketAdService.TYPE_MARKET_AD && "gjb_homepage".equals(event.tag)) {
            if (event.success && event.data != null) {
                MarketAdResponse res = (MarketAdResponse) event.data;
                MarketAdResponse.AdPosition adPosition = res.getAdPosition("nhp_text_ad");
                // A response without the nhp_text_ad position leaves the current notices and
                // visibility as they are.
                if (adPosition == null) {
                    return;
                }
                List<MarketAdResponse.AdItem> filterItems = adPosition.getAdlist();
                // Filtering removes entries from the list getAdlist returned, before it is copied
                // into noticeItems.
                filterReadNotices(filterItems);
                this.noticeItems.clear();
                if (!CollectionUtils.isEmpty(filterItems)) {
                    getView().setVisibility(View.VISIBLE);
                    // All remaining notices are added. The loop below caps the list at 5.
                    noticeItems.addAll(filterItems);
                    // Trimming from the tail keeps the earliest notices: seven filtered notices
                    // leave indices 0 to 4.
                    while (noticeItems.size() > 5) {
                        noticeItems.remove(noticeItems.size() - 1);
                    }
                } else {
                    getView().setVisibility(View.GONE);
                }
                marqueeLayout.reset();
                noticeAdapter.notifyDataSetChanged();
            } else {
                // Failed or empty responses hide the bar, and on failure noticeItems keeps its
                // last contents.
                getView().setVisibility(View.GONE);
            }
        }
    }

    private void filterReadNotices(
            List<MarketAdResponse.AdItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // Keys are loaded once per filtering pass, before the isKnownKey checks below.
        HomeKeyCache.loadKeys();
        // Matches are gathered first and removed afterwards, which avoids changing the list while
        // iterating over it.
        List<MarketAdResponse.AdItem> remove = new ArrayList<>();
        for (MarketAdResponse.AdItem item: items) {
            if (HomeKeyCache.isKnownKey("home_notice_" + item.getEid())) {
                remove.add(item);
            }
        }
        if (remove.size() > 0) {
            items.removeAll(remove);
        }
    }

    private static class NoticeAdapter extends SimpleListAdapter<MarketAdResponse.AdItem> {
        public NoticeAdapter(List<MarketAdResponse.AdItem> objects) {
            super(objects);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_notice_board;
        }

        @Override
        protected void bindView(View view, int position, MarketAdResponse.AdItem item) {
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText(item.getTitle());
            titleView.setSelected(true);
        }
    }
}
