/*
 * Loads a news column from NewsService, keeps the items whose summary is between 1 and 250
 * characters long, and shows up to five of them in a flipping marquee. Loading runs on create and
 * on refresh. A failed request, a response without a result or an empty filtered list hides the
 * section and, when the host is GjbHomeFragment, its news divider. Tapping the section stops the
 * marquee and builds a share poster for the item on screen. Flipping restarts when the share
 * dialog closes or when no bitmap could be made.
 */
package com.elveza.android.berlin.segment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.GjbHomeFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.share.ShareCard;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.ui.MarqueeLayout;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.TimeUtil;
import com.elveza.core.format.TimeFormat;
import com.elveza.emis.lib.rx.result.ResultErrorDispatcher;
import com.elveza.emis.lib.rx.scheduler.RxDisposables;
import com.elveza.emis.lib.rx.scheduler.RxSchedulers;
import com.elveza.intl.LocaleManager;
import com.elveza.service.news.NewsService;
import com.elveza.service.news.bean.NewsListItem;
import com.elveza.service.news.bean.TabColumnNewsReq;
import com.elveza.service.news.bean.TabColumnNewsResp;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.lib.Reskinnable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class NewsExpressSegment extends Segment implements View.OnClickListener, Reskinnable {

    private final List<NewsListItem> items = new ArrayList<>();

    private NewsExpressAdapter adapter;

    /**
     * The running fetch. It is disposed before each new load and in onDestroy, so a late response
     * cannot update the views.
     */
    private Disposable request;

    /**
     * Inclusive upper bound on summary length, used by isWithinLength.
     */
    private final int maxLength = 250;

    /**
     * Number of items requested per load; at most five of them reach the marquee.
     */
    private final int pageSize = 20;

    private MarqueeLayout marquee;

    private final int[] shareIds = new int[]{};
    private final Fragment fragment;
    private final View view;

    public NewsExpressSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bindView(view);

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empty items means the section was hidden or nothing has loaded, so there is nothing to
        // flip.
        if (!CollectionUtils.isEmpty(items)) {
            marquee.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!CollectionUtils.isEmpty(items)) {
            marquee.stopFlipping();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxDisposables.dispose(request);
    }

    @Override
    public void onClick(View v) {

        // The displayed child index also indexes items, because the marquee shows a prefix of
        // items. The check returns early when the index is past the end of the list.
        final int currentPosition = marquee.getDisplayedChild();
        if (currentPosition >= items.size()) {
            return;
        }

        final NewsListItem data = items.get(currentPosition);
        if (data == null) {
            return;
        }

        // Flipping stays stopped until the bitmap fails or the share dialog is dismissed.
        marquee.stopFlipping();
        EMLogEvent.w("page.shouye", "");// 新闻快报点击

        final ShareCard card = new ShareCard();
        card.addHeader(buildDateLine(data), SkinManager.getInstance().getColor(R.color.em_skin_color_60), 13);
        final String[] texts = NewsExpressAdapter.splitTitle(data);
        card.addTitle(texts[0], SkinManager.getInstance().getColor(R.color.em_skin_color_66_1), 16, 15);
        card.addDigest(texts[1], SkinManager.getInstance().getColor(R.color.em_skin_color_66_1), 14, 13);

        ShareHelper.loadAndShareBitmap(new ShareHelper.BitmapProvider() {
            @Override
            public Bitmap createBitmap() {
                return ShareHelper.buildNewsPoster(card);
            }

            @Override
            public void onBitmapReady(Bitmap result) {
                if (result == null) {
                    marquee.start();
                    return;
                }
                // Casting the context to Activity throws ClassCastException if the view was not
                // inflated with an Activity context.
                Activity fragmentActivity = (Activity) view.getContext();
                ShareHelper.showBitmapShareDialog(shareIds, fragmentActivity, result, true,
                        new ShareHelper.ItemSharedListener() {
                            @Override
                            public void onItemShared(int shareIndex) {

                            }
                        }, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                marquee.start();
                            }
                        });
            }
        });
    }

    public void refresh() {
        loadData();
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Redraws the rows so buildSpannable reads the colors of the new skin.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showItems(List<NewsListItem> data) {
        marquee.reset();

        if (CollectionUtils.isEmpty(data)) {
            hideSection();
            return;
        }

        show();
        if (fragment instanceof GjbHomeFragment) {
            ((GjbHomeFragment) fragment).setNewsDividerVisible(true);
        }

        // 5行数据
        final List<NewsListItem> show = data.size() > 5 ? new ArrayList<>(data.subList(0, 5)) : data;

        // The sublist above is copied because data is the items list itself, which handleResponse
        // clears on the next load, and a subList view would fail after that change. With five or
        // fewer items the adapter receives the list unchanged. The adapter is created once and
        // afterwards only given new items.
        if (adapter == null) {
            adapter = new NewsExpressAdapter(show);
            marquee.setAdapter(adapter);
        } else {
            adapter.updateItems(show);
        }

        marquee.start();
    }

    private void showFallback() {
        hideSection();
    }

    private void bindView(View root) {
        marquee = (MarqueeLayout) findViewById(R.id.marquee_layout);
        // The whole section root is clickable and is handled by onClick.
        root.setOnClickListener(this);
    }

    private void hideSection() {
        hide();
        if (fragment instanceof GjbHomeFragment) {
            ((GjbHomeFragment) fragment).setNewsDividerVisible(false);
        }
    }

    private void loadData() {
        // Disposing first means only the latest request can deliver results.
        RxDisposables.dispose(request);

        if (view == null) {
            return;
        }

        // Fetches on the IO scheduler and delivers on the main thread. The true flag passed to
        // observeOn delays an error until items already emitted are delivered. Success goes to
        // handleResponse and failure to handleError.
        request = NewsService.getInstance()
                .fetchTabColumnNews(buildRequest())
                .subscribeOn(RxSchedulers.getIoScheduler())
                .observeOn(RxSchedulers.getMainScheduler(), true)
                .subscribe(new Consumer<TabColumnNewsResp>() {
                    @Override
                    public void accept(TabColumnNewsResp resp) {
                        handleResponse(resp);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        handleError(throwable);
                    }
                });
    }

    private void handleError(Throwable throwable) {
        if (view == null) {
            return;
        }

        // Business errors and all other errors end the same way, by hiding the section.
        ResultErrorDispatcher.dispatchError(throwable, new ResultErrorDispatcher.ResultErrorCallback() {
            @Override
            public void onBusinessError(Object errorData, int errorCode, String errorMessage) {
                showFallback();
            }

            @Override
            public void onError(Throwable e) {
                showFallback();
            }
        });
    }

    private void handleResponse(TabColumnNewsResp resp) {
        if (view == null) {
            return;
        }

        // A response without a result hides the section. Otherwise items is replaced in full, so
        // stale entries from an earlier load do not remain, and is then filtered and shown.
        if (resp.getResult() != null) {
            TabColumnNewsResp.DataBean dataBean = resp.getResult();

            items.clear();
            List<NewsListItem> data = dataBean.getItems();
            if (data != null && !data.isEmpty()) {
                items.addAll(data);
            }
            removeInvalidItems(items);
            showItems(items);
        } else {
            showFallback();
        }
    }

    private TabColumnNewsReq.ArgsBean buildRequest() {
        TabColumnNewsReq.ArgsBean bean = new TabColumnNewsReq.ArgsBean();
        bean.setCondition("");
        bean.setFirstCondition("");
        // The request carries the current locale code and the page size of 20.
        bean.setLanguage(LocaleManager.currentLocaleCode());
        bean.setPageSize(pageSize);
        return bean;
    }

    private String buildDateLine(NewsListItem item) {
        // Converts the show time from the date-time pattern to the date pattern, then joins the
        // date, its weekday and the formatted time with single spaces.
        String dateStr = TimeUtil.convert(item.getShowDateTime(), TimeUtil.PATTERN_DATE_TIME, TimeUtil.PATTERN_DATE);
        return dateStr + " " + TimeFormat.formatWeekday(dateStr) + " " + TimeUtil.formatTime(item.getShowDateTime());
    }


    private void removeInvalidItems(List<NewsListItem> data) {
        // Removes through the iterator, which allows deleting from the list while looping over it
        // without ConcurrentModificationException.
        final Iterator<NewsListItem> iterator = data.iterator();
        while (iterator.hasNext()) {
            NewsListItem item = iterator.next();
            if (!isWithinLength(item)) {
                iterator.remove();
            }
        }
    }

    private boolean isWithinLength(NewsListItem item) {
        // Keeps items whose summary from splitTitle is 1 to 250 characters long: a length of 0 or
        // 251 is dropped, and 250 is kept.
        final String body = NewsExpressAdapter.splitTitle(item)[1];
        final int length = body.length();
        return length <= maxLength && length > 0;
    }
}
