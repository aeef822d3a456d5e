/*
 * Entry fragment for the AGT menu: it feeds list and grid entries from TradeHkUsaConfigManager
 * into the parent HK entry fragment, registers with the default EventBus, and builds each item's
 * launcher through ListItemEntry.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;

import com.elveza.android.trade.entry.MenuEntryMapper;
import com.elveza.android.entry.menu.action.builder.ActionLauncher;
import com.elveza.android.entry.menu.action.builder.ListItemEntry;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TradeAGTEntryFragment extends TradeBaseHKEntryFragment {

    @Override
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a MenuEntryMapper as this fragment's config mapper once the parent's onCreate
        // has run.
        configMapper = new MenuEntryMapper();
    }

    @Override
    protected List<List<TradeEntryListItem>> getListEntries() {
        return TradeHkUsaConfigManager.getInstance().getAgtContentItemList();
    }

    @Override
    protected List<TradeEntryGridItem> getGridEntries() {
        return TradeHkUsaConfigManager.getInstance().getAgtTradeMenuList();
    }

    @Override
    public void onDestroy() {
        // Removes every sticky event from the default bus, not only ones related to this fragment,
        // before the parent teardown.
        EventBus.getDefault().removeAllStickyEvents();
        super.onDestroy();
    }

    /**
     *  创建元素对应的行为
     *
     * @param item 元素对应的bean
     *
     * @return 行为
     */
    @Override
    protected ActionLauncher createLauncher(TradeEntryCommonItem item) {
        // Each call wraps the item in a new ListItemEntry and converts it to a launcher.
        return new ListItemEntry(item).create().toLauncher();
    }
}
