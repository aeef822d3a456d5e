/*
 * Drives the scrolling notice bar, which stays hidden until an event bus ad event with the
 * matching type and tag arrives and then shows up to five ad titles in a MarqueeLayout. onCreate
 * wires the adapter, the click handler and the bus registration, and onDestroy unregisters.
 * onEvent refills the ads list given to the adapter, and a click opens the link of the item on
 * display and logs its title. Flipping starts on resume and stops on pause, and only when there
 * are ads.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.ui.MarqueeLayout;
import com.elveza.android.ui.SimpleListAdapter;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.MarketAdEvent;
import com.elveza.sdk.home.service.MarketAdService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 滚动的行情公告栏
 */
public class QuoteNoticeSegment extends ModelSegment {
    /**
     * The ads on display, replaced on each successful event and capped at five.
     */
    private List<MarketAdResponse.AdItem> ads = new ArrayList<>();
    private MarqueeLayout marqueeLayout;
    private NoticeAdapter adapter;

    public QuoteNoticeSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        marqueeLayout = (MarqueeLayout) findView(R.id.marquee_layout);

        adapter = new NoticeAdapter(ads);
        marqueeLayout.setAdapter(adapter);
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marquee's displayed child can point past the end after the list shrinks, so
                // such clicks are ignored.
                int pos = marqueeLayout.getDisplayedChild();
                if (pos >= ads.size())
                    return;
                MarketAdResponse.AdItem adItem = ads.get(pos);
                EMLogEvent.w(v.getContext(), "", adItem.getTitle());
                BrowserUtil.openUrl(v.getContext(), adItem.getJumpurl());
            }
        });

        // Registration here is balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        //设置默认的视图
        getView().setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The marquee runs only while resumed and with ads to show; onPause stops it under the
        // same condition.
        if (!CollectionUtils.isEmpty(ads))
            marqueeLayout.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!CollectionUtils.isEmpty(ads))
            marqueeLayout.stopFlipping();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so views can be changed directly; events of any other type or tag
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarketAdEvent event) {
        if (event.code != MarketAdService.TYPE_MARKET_AD || !"gjb_hqpage".equals(event.tag))
            return;

        if (event.success && event.data != null) {
            MarketAdResponse response = (MarketAdResponse) event.data;
            MarketAdResponse.AdPosition adPosition = response.getAdPosition("");
            // The list is cleared before the check, so an empty ad list leaves nothing in the
            // marquee. Example: eight ads are trimmed from the end down to the first five.
            ads.clear();
            if (adPosition != null && !CollectionUtils.isEmpty(adPosition.getAdlist())) {
                getView().setVisibility(View.VISIBLE);
                ads.addAll(adPosition.getAdlist());
                while (ads.size() > 5) {
                    ads.remove(ads.size() - 1);
                }
            } else {
                getView().setVisibility(View.GONE);
            }
            // The marquee is reset and the adapter notified after every successful event, even
            // when the list is now empty.
            marqueeLayout.reset();
            adapter.notifyDataSetChanged();
        } else {
            // On failure the old ads stay in the list, but the bar is hidden.
            getView().setVisibility(View.GONE);
        }
    }

    /**
     * Binds each ad's title into one notice row.
     */
    private static class NoticeAdapter extends SimpleListAdapter<MarketAdResponse.AdItem> {
        public NoticeAdapter(List<MarketAdResponse.AdItem> dataList) {
            super(dataList);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_notice_board;
        }

        @Override
        protected void bindView(View view, int position, MarketAdResponse.AdItem item) {
            ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        }
    }
}
