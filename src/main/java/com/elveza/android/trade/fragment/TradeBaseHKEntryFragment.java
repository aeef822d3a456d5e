/*
 * Builds an entry screen for trading: on view setup and on each ConfigUpdatedEvent it rebuilds
 * entry lists from the overridable getListEntries and getGridEntries through configMapper. It
 * removes the "list_hk_hstrade" item, pads the grid entries to full rows, and adds a skinnable
 * grid to addLayout. A click on a grid cell goes through createLauncher to an ActionLauncher
 * started on the activity. The cached isNativeTrade() result decides whether the grid is built,
 * whether account visibility is updated, and whether the ad config is destroyed. configMapper must
 * be set before initViewLastChance runs, because loadEntries dereferences it.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.EntryGridAdapter;
import com.elveza.android.trade.entry.action.launch.ActionLauncher;
import com.elveza.android.trade.entry.action.launch.EntryBuilder;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.IConfigDataMapper;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.home.config.TradeMiddleAdConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinAttr;
import skin.lib.SkinManager;

public class TradeBaseHKEntryFragment extends TradeBaseFragment {


    private LinearLayout accountLayout;
    private LinearLayout addLayout;

    private EntryGridAdapter adapter;
    /**
     * Grid column count; padGridItems fills the grid to a multiple of this number.
     */
    private int columnCount = 5;    // 列数
    private List<List<TradeEntryListItem>> listGroups = new ArrayList<>();
    private ArrayList<TradeEntryGridItem> gridItems = new ArrayList<>();

    /**
     * The isNativeTrade() value cached by the last reloadConfig call.
     */
    private boolean nativeTrade = false;
    protected IConfigDataMapper configMapper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_entry;
    }

    @Override
    protected void initViewLastChance() {
        // addLayout is looked up in mRootView, which exists because getLayoutId returns a real
        // layout here. This runs from onActivityCreated, before any deferred refresh.
        addLayout = (LinearLayout) mRootView.findViewById(R.id.addlayout);
        // false skips the account visibility update during the first build.
        reloadConfig(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When a transaction shows this fragment again, account visibility is updated.
        if (!hidden) {
            onVisible();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the flag cached by the last reloadConfig, not a fresh isNativeTrade() call.
        if (nativeTrade) {
            // 原生交易时释放广告配置
            TradeMiddleAdConfigManager.getInstance().destroy();
        }
    }

    public void reloadConfig(boolean visible) {
        Logger.info(TAG, "configChanged mIsNativeTrade=" + nativeTrade + "," + isNativeTrade());
        // The log shows the old cached value next to the new one before the cache is updated.
        nativeTrade = isNativeTrade();
        loadEntries();
        resetAddLayout();
        if (visible) {
            onVisible();
        }
    }

    private void updateAccountVisibility() {
        // Does nothing unless native trade is on and accountLayout is set. Otherwise visibility
        // follows HkTradeAccountManager's user availability.
        if (!nativeTrade) {
            return;
        }
        if (accountLayout != null) {
            if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                accountLayout.setVisibility(View.VISIBLE);
            } else {
                accountLayout.setVisibility(View.GONE);
            }
        }
    }

    private void loadEntries() {
        // Both lists are cleared before refilling, and a null converted result leaves a list
        // empty.
        listGroups.clear();
        List<List<TradeEntryListItem>> gs = convertGroups(getListEntries());
        if (gs != null) {
            listGroups.addAll(gs);
        }
        removeHkHstrade();
        gridItems.clear();
        List<TradeEntryGridItem> mi = padGridItems(getGridEntries());
        if (mi != null) {
            gridItems.addAll(mi);
        }
    }


    private void removeHkHstrade(){
        if(listGroups!=null){
            // For each group, removes the first item named "list_hk_hstrade" and stops scanning
            // that group. The break matters because l was fixed before the removal, and going on
            // would index past the shorter list.
            for(int i=0,j=listGroups.size();i<j;i++){
                for(int k=0,l=listGroups.get(i).size();k<l;k++){
                    TradeEntryListItem item = listGroups.get(i).get(k);
                    if(item!=null){
                        if(item.getmMenuName().equals("list_hk_hstrade")){
                            listGroups.get(i).remove(k);
                            Logger.error("TradeFragment",i+""+k);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 如果网格入口数不为列数倍数，则用 null 补齐
     */
    private List<TradeEntryGridItem> padGridItems(List<TradeEntryGridItem> list) {
        // For example, 7 items with 5 columns gives 7 % 5 = 2, so the loop adds 5 - 2 = 3 nulls
        // for a total of 10. With 10 items, no nulls are added.
        List<TradeEntryGridItem> gis = (List) configMapper.convertList(list, true);
        if (gis != null) {
            int s = gis.size();
            if ((s % columnCount) != 0) {
                for (int i = 0; i < (columnCount - (s % columnCount)); i++) {
                    gis.add(null);
                }
            }
        }
        return gis;
    }

    private List<List<TradeEntryListItem>> convertGroups(List<List<TradeEntryListItem>> groups) {
        return (List<List<TradeEntryListItem>>) (List) configMapper.convertGroup(groups, true);
    }

    private void resetAddLayout() {
        // Removes the previous grid so that a reload does not stack a second grid.
        addLayout.removeAllViews();
        showGridView();
    }

    /**
     * 动态生成GridView
     * <p>
     * GridView 需要支持换肤
     */
    private void showGridView() {
        if (!nativeTrade) {
            return;
        }
        // No grid view is created when there are no entries.
        if (gridItems.size() <= 0) {
            return;
        }
        NoScrollGridView gridView = new NoScrollGridView(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(lp);
        gridView.setNumColumns(columnCount);
        gridView.setPadding(0, 0, 0, DensityUtil.dpToPx(mActivity, 5.0F));
        gridView.setSelector(R.drawable.selector_item);
        // A new adapter is built on each reload, so the update helpers act on the latest grid.
        adapter = new EntryGridAdapter(mActivity, gridItems);
        adapter.setListener(new EntryGridAdapter.EntryClickListener() {

            @Override
            public void onItemClick(TradeEntryGridItem item) {
                launchEntry(item);
            }

        });
        gridView.setAdapter(adapter);
        // Sets the colour now and registers a background skin attribute, so a later skin change
        // recolours the grid.
        gridView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_501));

        SkinAttr backgroundSkin = new SkinAttr("background", R.color.em_skin_color_501);
        List<SkinAttr> listSkinViews = new ArrayList<SkinAttr>();
        listSkinViews.add(backgroundSkin);
        addSkinView(gridView, listSkinViews);

        addLayout.addView(gridView);
    }

    protected void updateAdapterItem(final int position, final int count) {
        // Runs on the UI thread, so it can be called from any thread. It does nothing while no
        // grid adapter exists.
        runOnUiThread(new Runnable() {

            public void run() {
                if (adapter != null) {
                    adapter.updateNewStockCount(position, count);
                }
            }
        });
    }

    public void refreshAdapterItem(final String name) {
        runOnUiThread(new Runnable() {

            public void run() {
                if (adapter != null) {
                    adapter.updateCompanyActionText(name);
                }
            }
        });
    }


    protected void onVisible() {
        updateAccountVisibility();
    }

    protected void launchEntry(TradeEntryCommonItem item) {
        ActionLauncher action = createLauncher(item);
        if (action != null) {
            action.launch(mActivity);
        }
    }

    protected ActionLauncher createLauncher(TradeEntryCommonItem item) {
        // Default launcher built from the item; subclasses can override it to change what a click
        // starts.
        return new EntryBuilder(item).prepare().build();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TradeHkUsaConfigManager.ConfigUpdatedEvent evnet) {
        if (evnet == null) {
            return;
        }
        // Reloads only while attached, and passes true so that account visibility is also updated.
        if (isAdded()) {
            reloadConfig(true);
        }
    }

    /**
     * Defaults to null, which leaves the lists empty and builds no grid.
     */
    protected List<List<TradeEntryListItem>> getListEntries() {
        return null;
    }

    protected List<TradeEntryGridItem> getGridEntries() {
        return null;
    }

    protected boolean isNativeTrade() {
        return true;
    }

}
