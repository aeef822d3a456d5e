/*
 * Base for the stock-pick list pages, pairing a refreshable title bar and a sortable column header
 * with a paged list. The constructor sets up both bars, registers the page as its own list host,
 * then initializes the list over the rl_content view. Request callbacks feed back into the bars:
 * every outcome resumes the title bar. Success re-applies the header's current sort indicator,
 * while an error or an empty result puts the header back on the last successful sort.
 */
package com.elveza.android.stockpick.hkpage;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.display.list.ListController;
import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;

import java.util.List;

public abstract class BaseStkPickPage<M extends PagedListModel, A extends DataBaseRecyclerAdapter> extends ListController<M, A> implements EmptyHintHost<M, A> {
    /**
     * Stays null until setBackClickListener is called; until then the back button does nothing.
     */
    protected BackClickListener backClickListener;
    protected SortableTitleBar sortableTitleBar;
    protected List<SortableTitleBar.TabItem> sortItems;
    private final RefreshableTitleBar titleBar;
    /**
     * Held for subclasses, which register their request models with it through getDisplayConfig.
     */
    private EventDispatcher displayConfig;

    /**
     * Overrides of initTitleBar and initSortableTitleBar run inside this constructor, before any
     * subclass field initializers.
     */
    public BaseStkPickPage(final View contentView, EventDispatcher displayConfig) {
        this.displayConfig = displayConfig;
        titleBar = contentView.findViewById(R.id.title_bar);
        initTitleBar(titleBar);

        // Both bars are assigned before the list is initialized, because subclass adapters are
        // built around sortableTitleBar.
        sortableTitleBar = contentView.findViewById(R.id.tb_sortable);
        initSortableTitleBar(sortableTitleBar);

        // The page registers itself as host before initialize, so the hint callbacks such as
        // onGetNoDateHint are in place when the list starts.
        setListHost(this);
        super.initialize((View) contentView.findViewById(R.id.rl_content));
    }

    /**
     * Subclasses override this to set a title and must call super to keep the back and refresh
     * handling.
     */
    protected void initTitleBar(RefreshableTitleBar refreshTitleBar) {
        refreshTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
            }
        });
        refreshTitleBar.setOnRefreshListener(new RefreshableTitleBar.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh from the title bar reloads the list with the model's current sort
                // settings.
                loadData();
            }
        });
    }

    protected abstract void initSortableTitleBar(SortableTitleBar sortableTitleBar);

    /**
     * The divider is drawn after every row, including the last, but not above the first.
     */
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        final LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerColor(R.color.em_skin_color_10_1);
        itemDecoration.setShowFirstDivider(false);
        itemDecoration.setShowLastDivider(true);
        recyclerView.addItemDecoration(itemDecoration);

        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    protected EventDispatcher getDisplayConfig() {
        return displayConfig;
    }

    /**
     * Gives no page-specific empty-list hint and returns null.
     */
    @Override
    public String onGetNoDateHint() {
        return null;
    }

    /**
     * Only scrolls when the adapter has rows, so an empty list is left alone.
     */
    protected void scrollListToTop() {
        if (!mAdapter.isEmpty()) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Re-applies the indicator for whichever tab and state the header currently holds.
     */
    @Override
    public void onListRequestSuccess(boolean isFromCache, boolean isFirstPage, boolean isEnd) {
        titleBar.resumeState();
        sortableTitleBar.setIndicatorState(sortableTitleBar.getCurrentItem(), sortableTitleBar.getCurrentState());
    }

    /**
     * Returns the header to the sort recorded as last successful, rather than the one whose
     * request failed.
     */
    @Override
    public void onListRequestError(int errorCode, String errorMessage, boolean isFromCache) {
        titleBar.resumeState();
        restoreLastSortState();
    }

    /**
     * An empty result is handled like an error: the header reverts to the last successful sort.
     */
    @Override
    public void onListRequestNoData() {
        titleBar.resumeState();
        restoreLastSortState();
    }

    private void restoreLastSortState() {
        sortableTitleBar.setSpecifyItemSelected(sortableTitleBar.getLastSuccessItem(), sortableTitleBar.getLastSuccessIndicatorState());
    }

    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public interface BackClickListener {
        void onBackClick();
    }
}
