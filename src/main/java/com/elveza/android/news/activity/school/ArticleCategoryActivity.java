/*
 * Shows a tree of article categories as one flat list and opens the article list for a clicked
 * category. onCreate registers with EventBus and calls loadCategories. That method shows the
 * repository's cached menu if there is one; otherwise it starts a repository load and records its
 * request id in pendingRequestId. The answer arrives in onEvent, which ignores other request ids,
 * caches a successful menu on a background thread and shows it. showMenu flattens the tree
 * depth-first, hands it to the adapter and moves the loading and pull-to-refresh views to the
 * matching state on the UI thread. Pull-to-refresh and the loading view's reload both skip the
 * cache.
 */
package com.elveza.android.news.activity.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.adapter.BaseListAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.gmxx.bean.GmxxMenu;
import com.elveza.service.gmxx.event.GmxxEvent;
import com.elveza.service.gmxx.repository.GmxxRepository;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * 新闻中心的股票学校
 */
public class ArticleCategoryActivity extends BaseActivity {
    private final String logTag = "StockSchool";

    /**
     * Id of the latest menu load. onEvent drops every event whose requestId differs, so only the
     * newest load's answer reaches the list.
     */
    private int pendingRequestId;
    private BaseListAdapter<GmxxMenu.GmxxMenuItem> adapter;
    private LoadingView loadingView;
    private EMPtrLayout ptrLayout;
    private ListView listView;


    /**
     * Application context for the error toast, read when the activity object is constructed.
     */
    Context appContext = AppContextHolder.getContext();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_article_category);

        // Registered before the first load so that the answer to that request is received.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        initViews();
        loadCategories(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING runs this on the thread that posted the event, which is why showItems and
     * updateUiState post their view work through runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GmxxEvent event) {
        if (event.requestId != pendingRequestId) {
            return;
        }

        // 907: 菜单数据的返回
        if (event.code == 907) {
            if (event.success) {
                GmxxMenu menu = (GmxxMenu) event.data;
                saveMenuToCache(menu);
                showMenu(menu);
            } else {
                showError(LocaleResources.getString(""));
            }
        }
    }

    /**
     * Normal follows a shown menu; Fail follows a failed load or a missing network.
     */
    private enum UIState {
        Normal, Fail, NoData
    }

    /**
     * 更新ListView和Loading这两个View的UI状态
     */
    private void updateUiState(final UIState state) {
        // Callers may be on the event thread, so the view changes are always posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case Normal:
                        loadingView.hide();
                        ptrLayout.refreshComplete();
                        break;
                    case Fail:
                        listView.setVisibility(View.VISIBLE);
                        // A failed refresh over a list that already has items keeps those items
                        // and hides the loading view. Only an empty list leaves the loading view
                        // in its hint state, where its reload listener can retry.
                        if (adapter != null && adapter.getCount() > 0) {
                            loadingView.hide();
                        } else {
                            loadingView.hint();
                        }
                        ptrLayout.refreshComplete(false);
                        break;
                    case NoData:
                        listView.setVisibility(View.VISIBLE);
                        loadingView.hide();
                        ptrLayout.refreshComplete();
                        break;
                    default:
                        // do nothing
                }
            }
        });
    }

    private void initViews() {
        ptrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        listView = (ListView) findViewById(R.id.list_view);

        // 设置Titlebar
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText(LocaleResources.getString(""));

        // 设置Loading
        loadingView = (LoadingView) findViewById(R.id.news_loading_layout);
        // The loading view stays in its loading state until the first updateUiState call.
        loadingView.load();
        loadingView.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {
            @Override
            public void onReload() {
                // Retrying from the loading view forces a network load instead of reading the
                // cache.
                loadingView.load();
                loadCategories(true);
            }
        });

        // 设置ListView
        adapter = new BaseListAdapter<GmxxMenu.GmxxMenuItem>(R.layout.item_school_article_list) {
            // One listener is shared by all rows. The clicked row's item is read back from the
            // view tag that bindView sets.
            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategoryClicked(v, (GmxxMenu.GmxxMenuItem) v.getTag());
                }
            };

            @Override
            public void bindView(View v, GmxxMenu.GmxxMenuItem item) {
                LinearLayout rootLayout = findView(v, R.id.root_layout);
                View view = findView(v, R.id.line);
                ImageView imageView = findView(v, R.id.icon);
                TextView textView = findView(v, R.id.title);
                ImageView moreIm = findView(v, R.id.right_arrow);

                v.setTag(item);

                rootLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.news_list_selector));
                textView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));

                // 设置分隔线
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Top-level items get a 10dp group divider and nested items get a 1px line. For
                // example, a root at level 0 with two children at level 1 gives one thick divider
                // on the root's row and thin ones on each child's row.
                if (item.getUiTreeLevel() == 0) {
                    layoutParams.height = DensityUtil.dpToPx(10.0F);
                    view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
                } else {
                    layoutParams.height = 1;
                    view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
                }

                // 设置icon
                if (!TextUtils.isEmpty(item.getIconUrl())) {
                    int default_resid = LocaleResources.getResourceId(R.drawable.school_list_img_default);
                    ImageLoader.into(item.getIconUrl(), imageView, default_resid, default_resid);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }

                // 设置标题文字
                textView.setText(item.getName());

                // 设置箭头
                moreIm.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_setting_arrow));

                // 根据是否有文章列表决定是否显示向右箭头，并设置相应的点击事件
                if (!item.isHasArticleList()) {
                    moreIm.setVisibility(View.GONE);
                    v.setOnClickListener(null);
                } else {
                    moreIm.setVisibility(View.VISIBLE);
                    v.setOnClickListener(clickListener);
                }
            }
        };
        listView.setAdapter(adapter);

        // 设置ptrFrameLayout
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh always skips the cache.
                loadCategories(true);
            }
        });
    }

    private void onCategoryClicked(View v, GmxxMenu.GmxxMenuItem item) {
        // A row whose tag is missing yields null here, and the click is then ignored.
        if (item == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, ArticleListActivity.class);
        intent.putExtra("ARTICLE_CATEGORY_DATA", item);
        // The event key joins level and id with an underscore. For example, level 2 and id 15 give
        // "2_15".
        EMLogEvent.logEvent(v, item.getLevel() + "_" + item.getId());
        startActivity(intent);
    }

    private GmxxMenu getCachedMenu() {
        return GmxxRepository.getInstance().getMenu();
    }

    /**
     * When forceRefresh is false and a cached menu exists, that menu is shown and no request is
     * made. Otherwise the network is checked and a repository load is started, whose result later
     * comes through onEvent.
     */
    private void loadCategories(boolean forceRefresh) {
        if (!forceRefresh) {
            GmxxMenu menu = getCachedMenu();
            if (menu != null) {
                Logger.info(logTag, "load article category from cache...");
                showMenu(menu);
                return;
            }
        }

        // Without a network the user gets a toast and the UI moves to Fail. pendingRequestId stays
        // unchanged, so a late answer to an earlier request can still be shown.
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_LONG).show();
            updateUiState(UIState.Fail);
            return;
        }

        // The request id is returned at once. Only the event that carries this same id will be
        // handled.
        pendingRequestId = GmxxRepository.getInstance().loadMenu().requestId;
    }

    private void saveMenuToCache(final GmxxMenu menu) {
        // Saving runs on a new thread so the storage work stays off the thread that delivered the
        // event.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                GmxxRepository.getInstance().saveMenu(menu);
                Logger.info(logTag, "save article category to cache...");
            }
        });
    }

    // listView中显示分类信息
    private void showMenu(GmxxMenu menu) {
        // The top-level entries start at tree level 0.
        List<GmxxMenu.GmxxMenuItem> items = flattenMenu(menu.getData(), 0);
        showItems(items);
        updateUiState(UIState.Normal);
    }

    // 将menu按树的形式展开显示
    private List<GmxxMenu.GmxxMenuItem> flattenMenu(List<GmxxMenu.GmxxMenuItem> origin, int level) {
        // The items come back in depth-first pre-order, each root followed by all of its
        // descendants, and each item's level is set along the way. For example, roots A (children
        // A1, A2) and B give [A, A1, A2, B] with levels 0, 1, 1, 0. A null list gives an empty
        // list.
        List<GmxxMenu.GmxxMenuItem> items = new ArrayList<GmxxMenu.GmxxMenuItem>();

        if (origin == null) {
            return items;
        }

        for (int i = 0; i < origin.size(); i++) {
            GmxxMenu.GmxxMenuItem item = origin.get(i);
            item.setUiTreeLevel(level);

            addItemRecursively(items, item);
        }
        return items;
    }

    // 递归添加列表元素
    private void addItemRecursively(List<GmxxMenu.GmxxMenuItem> category
            , GmxxMenu.GmxxMenuItem categoryItem) {
        // A null item is skipped, and so is its whole subtree.
        if (category == null || categoryItem == null) {
            return;
        }
        category.add(categoryItem);
        // Each child gets its parent's level plus one and the parent's id as a string. It is
        // added, followed by its own subtree, before the next sibling, which keeps the flat order
        // the same as the on-screen indentation.
        if (categoryItem.getSubMenu() != null && categoryItem.getSubMenu().size() != 0) {
            int level = categoryItem.getUiTreeLevel() + 1;
            int parentId = categoryItem.getId();
            for (GmxxMenu.GmxxMenuItem categoryItemChild : categoryItem.getSubMenu()) {
                categoryItemChild.setParentCategoryId("" + parentId);
                categoryItemChild.setUiTreeLevel(level);

                addItemRecursively(category, categoryItemChild);
            }
        }
    }

    /**
     * The toast uses the application context saved in appContext.
     */
    private void showError(final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUiState(UIState.Fail);
                Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The adapter is changed only on the UI thread, because showMenu can be reached from onEvent
     * on the posting thread.
     */
    private void showItems(final List<GmxxMenu.GmxxMenuItem> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(items);
            }
        });
    }
}
