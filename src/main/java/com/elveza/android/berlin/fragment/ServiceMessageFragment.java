/*
 * Lists service messages in pages of 20, with pull-to-refresh, load-more, a reload button on the
 * loading view and a retry tap on the empty tip. requestMessages starts each request through
 * HomeApi and records its request id. Replies arrive as EventBus events on the main thread, and
 * onEvent applies only the one whose id matches: it appends items, advances page and nextToken,
 * and picks the footer state. The inflated root view is kept across onCreateView calls, and a
 * sticky date header follows the list as it scrolls.
 */
package com.elveza.android.berlin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.adapter.MessageAdapter;
import com.elveza.android.berlin.ui.home.HomeKeyCache;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.api.HomeApi;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceMessageFragment extends BaseFragment {

    private ListView listView;
    private EMPtrLayout refreshLayout;
    private TextView dateHeader;
    private LoadingView loadingView;
    private TextView noMessageTip;
    private MessageAdapter adapter;

    private View rootView;
    /**
     * Id of the most recent request; replies carrying any other id are ignored, so a slower
     * earlier reply cannot overwrite newer data.
     */
    private int requestId;
    /**
     * Given to the adapter at creation; the code changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<ServiceMessageReply.Item> messages = new ArrayList<>();
    /**
     * Next page number to request; while it is 1, the next successful reply replaces the list
     * instead of appending to it.
     */
    private int page = 1;
    /**
     * Paging token from the last non-empty reply, sent with the next load-more request and reset
     * on refresh.
     */
    private String nextToken = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so replies are received for the
        // fragment's whole lifetime, including while its view is torn down.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only once; on later calls the kept view is reused and the list is scrolled back
        // to its first item.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_service_message, container, false);
            initViews();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }
        // A reused root may still be attached to the container of the earlier view, and a view
        // that has a parent cannot be added again.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view starts with a full loading-view request for page 1, even when the root
        // was reused.
        requestMessages(true, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keys are reloaded on each resume and the list is redrawn when they arrive, since item
        // clicks remove keys from the same cache.
        HomeKeyCache.loadKeysAsync(new HomeKeyCache.OnLoadedListener() {
            @Override
            public void onLoaded() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        listView = rootView.findViewById(R.id.list_view);
        refreshLayout = rootView.findViewById(R.id.ptr_frame_layout);
        dateHeader = rootView.findViewById(R.id.message_date);
        loadingView = rootView.findViewById(R.id.loading_layout);
        noMessageTip = rootView.findViewById(R.id.no_message_tip);
        refreshLayout.setLastUpdateTimeRelateObject(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logs the click, opens the item's link, then removes its key from HomeKeyCache.
                ServiceMessageReply.Item item = messages.get(position);
                EMLogEvent.w(null, item.getClickAction(), "", item.getThirdMsgID());
                BrowserUtil.openUrl(getContext(), messages.get(position).getLink());
                HomeKeyCache.removeKey(item.getThirdMsgID());
            }
        });

        loadingView.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {
            @Override
            public void onReload() {
                requestMessages(true, false);
            }
        });

        // Pull-to-refresh restarts from page 1 without the full loading view; load-more below
        // continues from the current page and token.
        refreshLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestMessages(true, true);
            }
        });

        refreshLayout.setLoadMoreHandler(new AbstractLoadMoreChecker() {
            @Override
            public void onLoadMoreBegin() {
                requestMessages(false, true);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback so the header's text and offset follow the rows on
                // screen.
                updateStickyHeader(view);
            }
        });

        adapter = new MessageAdapter(getContext(), messages);
        listView.setAdapter(adapter);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeHttpClient event) {
        // Only events of this one type are handled here; others are left to other subscribers.
        if (event.type != 605) {
            return;
        }

        if (requestId != event.requestId) {
            return;
        }
        loadingView.hide();

        if (event.success && event.data != null) {
            ServiceMessageReply reply = (ServiceMessageReply) event.data;
            if (reply.isOk()) {
                refreshLayout.refreshComplete();
                ServiceMessageReply.Data result = reply.getData();
                // A non-empty list clears an earlier empty state; while page is still 1, the old
                // messages are dropped before the new ones are added.
                if (result != null && !CollectionUtils.isEmpty(result.getMsgList())) {
                    hideEmptyState();
                    if (isFirstPage()) {
                        messages.clear();
                    }
                    messages.addAll(result.getMsgList());
                    adapter.notifyDataSetChanged();
                    // Page and token advance only after a non-empty reply, so an empty or failed
                    // reply leaves the next request unchanged.
                    nextToken = result.getNextToken();
                    page++;
                    // Example with 45 messages in total. Page 1 brings 20; that is neither 0 new
                    // items nor all 45, so load-more is enabled. The third reply brings the count
                    // to 45, equal to the total, so the no-more footer is shown. A first reply of
                    // 7 items stays below 20 and turns load-more off.
                    if (messages.size() == 0 && isFirstPage()) {
                        refreshLayout.setLoadMoreEnabled(false);
                        showEmptyState();
                    } else if (messages.size() >= 20 && (result.getMsgList().size() == 0 || messages.size() == result.getTotalNumber())) {
                        refreshLayout.showNoMoreFooter(LocaleResources.getString(""));
                    } else if (messages.size() > 0 && messages.size() < 20) {
                        refreshLayout.setLoadMoreEnabled(false);
                    } else if (messages.size() >= 20) {
                        refreshLayout.setLoadMoreEnabled(true);
                    }
                } else {
                    // An empty reply shows the empty tip on page 1; on later pages it means the
                    // end of the list.
                    if (isFirstPage()) {
                        showEmptyState();
                    } else {
                        refreshLayout.showNoMoreFooter(LocaleResources.getString(""));
                    }
                }
                return;
            }
        }

        // Reached when the event failed, carried no data, or held a reply that was not ok. A
        // failed refresh shows the loading view's hint when nothing is listed yet, or only a toast
        // while keeping the current messages. A failed load-more reports through the footer.
        if (isFirstPage()) {
            refreshLayout.refreshComplete(false);
            if (messages.size() == 0) {
                loadingView.hint();
            } else {
                Toast.makeText(getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
            }
        } else {
            refreshLayout.loadMoreFailed(LocaleResources.getString(""));
        }
    }

    private void requestMessages(boolean isRefresh, boolean ptr) {
        if (!ptr) {
            loadingView.load();
        }
        // A refresh resets page and token; load-more reuses the values saved from the last
        // successful reply.
        page = isRefresh ? 1 : page;
        nextToken = isRefresh ? "" : nextToken;
        String uid = AccountManager.currentUser.getUID();
        String productVersion = "" + AppInfo.getProductVersion(AppContextHolder.getContext());
        String appVersion = AppInfo.getVersionName();
        // The page size of 20 matches the 20-item thresholds in onEvent.
        requestId = HomeApi.getInstance().getServiceMessages(uid, productVersion, appVersion, page, 20, nextToken).requestId;
    }

    private void showEmptyState() {
        // Does nothing while any messages are listed, so an empty reply never hides existing
        // items.
        if (messages.size() != 0) {
            return;
        }
        loadingView.hide();
        dateHeader.setVisibility(View.GONE);
        refreshLayout.refreshComplete();
        showRetry();
        noMessageTip.setVisibility(View.VISIBLE);
    }

    private void hideEmptyState() {
        if (noMessageTip.getVisibility() == View.VISIBLE) {
            loadingView.hide();
            dateHeader.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            noMessageTip.setVisibility(View.GONE);
        }
    }

    private void showRetry() {
        // The pull gesture is disabled while the empty tip is shown; tapping the tip starts a
        // refresh instead.
        refreshLayout.setEnabled(false);
        noMessageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout.autoRefresh();
            }
        });
        noMessageTip.setBackgroundDrawable(null);
        noMessageTip.setText(LocaleResources.getString(""));
    }

    private boolean isFirstPage() {
        return page == 1;
    }

    protected void updateStickyHeader(AbsListView listView) {
        // Child 1 is the second visible row. When it shows a group time and its top has moved
        // inside the header's height, the header is shifted up by the overlap. Example: with a
        // 60px header and the row's top at 40px, topMargin becomes -20.
        View groupHeader = listView.getChildAt(1);
        if (groupHeader != null) {
            int firstHeight = dateHeader.getBottom() - dateHeader.getTop();
            View sub1 = groupHeader.findViewById(R.id.tv_time_group);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dateHeader.getLayoutParams();
            if (sub1 != null && sub1.getVisibility() == View.VISIBLE && groupHeader.getTop() < firstHeight) {
                layoutParams.topMargin = groupHeader.getTop() - firstHeight;
            } else {
                layoutParams.topMargin = 0;
            }
            dateHeader.setLayoutParams(layoutParams);
        }

        // The header text comes from the String tag on the first visible row's time view. The
        // header is hidden when that view is missing or the list cannot scroll further up, which
        // is at its very top.
        View firstView = listView.getChildAt(0);
        if (firstView != null) {
            View sub1 = firstView.findViewById(R.id.msg_time);
            if (sub1 != null && listView.canScrollVertically(-1)) {
                Object tag = sub1.getTag();
                if (tag != null && tag instanceof String) {
                    dateHeader.setText((String) tag);

                    if (dateHeader.getVisibility() == View.GONE) {
                        dateHeader.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (dateHeader.getVisibility() == View.VISIBLE) {
                    dateHeader.setVisibility(View.GONE);
                }
            }
        }
    }
}
