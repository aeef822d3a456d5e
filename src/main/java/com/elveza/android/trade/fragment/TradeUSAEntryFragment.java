/*
 * US trade entry page: it uses the same base as the HK page, but its list and grid entries come
 * from the US section of the config, mapped with the default mapper. Entry actions are started
 * through a US action launcher that has event logging added.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;

import com.elveza.android.trade.entry.DefaultEntryMapper;
import com.elveza.android.trade.entry.action.launcher.ActionLauncher;
import com.elveza.android.trade.entry.action.launcher.UsaActionLauncher;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 美股首页
 */
public class TradeUSAEntryFragment extends TradeBaseHKEntryFragment{

    @Override
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configMapper = new DefaultEntryMapper();
    }

    @Override
    protected List<List<TradeEntryListItem>> getListEntries() {
        return TradeHkUsaConfigManager.getInstance().getUsmContentItemList();
    }

    @Override
    protected List<TradeEntryGridItem> getGridEntries() {
        return TradeHkUsaConfigManager.getInstance().getUsmTradeMenuList();
    }

    @Override
    public void onDestroy() {
        // Like the HK page, this clears all sticky events on the default bus when destroyed.
        EventBus.getDefault().removeAllStickyEvents();
        super.onDestroy();
    }

    @Override
    protected ActionLauncher createLauncher(TradeEntryCommonItem item) {
        return new UsaActionLauncher(item).withLogEvent().build();
    }

}
