/*
 * Builds the tab list for the self-stock group bar and maps between tab codes, stored selection
 * ids and display labels. buildGroupTabs and getGroupBeans assemble entries in the same order: the
 * all tab, then each market tab whose SelfStockSettings check passes, then the user's non-default
 * groups. buildGroupTabs also adds a trailing create tab and marks the selected tab.
 * setSelectedGroup stores a code, turning built-in codes into numeric ids. getSelectedGroupName
 * turns the current group and SelfStockConfig.currentMode back into the label that buildGroupTabs
 * matches against.
 */
package com.elveza.android.stocktable.category;

import com.elveza.android.stocktable.ui.view.SelfStockSlidingTabView;
import com.elveza.android.util.StringUtils;
import com.elveza.stock.bean.Bean;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.display.SelfStockSettings;
import com.elveza.core.intl.text.LocaleResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股-种类
 */

public class SelfStockTabs {

    public static final String labelAll = LocaleResources.getString("");
    public static final String labelHz = LocaleResources.getString("");
    public static final String labelHk = LocaleResources.getString("");
    public static final String labelUsa = LocaleResources.getString("");
    public static final String labelThirdBoard = LocaleResources.getString("");
    public static final String labelFund = LocaleResources.getString("");
    public static final String labelSp = LocaleResources.getString("");
    public static final String labelCreate = LocaleResources.getString("");

    /**
     * buildGroupTabs compares against this field in its final filter. It is not final, so
     * reassigning it changes which tab may stay checked there, while the all tab's code stays the
     * literal.
     */
    public static String defaultGroupKey = "DEFAULT_GROUP_ALL";

    public static List<SelfStockSlidingTabView.TabItemBean> buildGroupTabs(String selectedLabel) {

        // A null or empty label falls back to the stored selection, so a caller can pass nothing
        // to rebuild with the current choice.
        if(StringUtils.isEmpty(selectedLabel)){
            selectedLabel = getSelectedGroupName();
        }

        List<SelfStockSlidingTabView.TabItemBean> tabs = new ArrayList<>();

        SelfStockSlidingTabView.TabItemBean newTab01 = new SelfStockSlidingTabView.TabItemBean("DEFAULT_GROUP_ALL", labelAll);
        if(labelAll.equals(selectedLabel)) newTab01.checked = true;
        tabs.add(newTab01);

        // Each market tab is added only while its SelfStockSettings check returns true. If the
        // stored selection's market is off, no tab matches, and the fallback below checks the
        // first tab.
        if(SelfStockSettings.isHkMarketOpen()){
            SelfStockSlidingTabView.TabItemBean newTab02 = new SelfStockSlidingTabView.TabItemBean("DEFAULT_GROUP_HK", labelHk);
            if(labelHk.equals(selectedLabel)) newTab02.checked = true;
            tabs.add(newTab02);
        }

        if(SelfStockSettings.isUsaMarketOpen()){
            SelfStockSlidingTabView.TabItemBean newTab03 = new SelfStockSlidingTabView.TabItemBean("DEFAULT_GROUP_USA", labelUsa);
            if(labelUsa.equals(selectedLabel)) newTab03.checked = true;
            tabs.add(newTab03);
        }

        if(SelfStockSettings.isHzMarketOpen()){
            SelfStockSlidingTabView.TabItemBean newTab04 = new SelfStockSlidingTabView.TabItemBean("DEFAULT_GROUP_HZ", labelHz);
            if(labelHz.equals(selectedLabel)) newTab04.checked = true;
            tabs.add(newTab04);
        }

        if(SelfStockSettings.isThirdBoardMarketOpen()){
            SelfStockSlidingTabView.TabItemBean newTab05 = new SelfStockSlidingTabView.TabItemBean("DEFAULT_GROUP_THIRD_BORAD", labelThirdBoard);
            if(labelThirdBoard.equals(selectedLabel)) newTab05.checked = true;
            tabs.add(newTab05);
        }

        if(SelfStockSettings.isFundMarketOpen()){
            SelfStockSlidingTabView.TabItemBean newTab06 = new SelfStockSlidingTabView.TabItemBean("DEFAULT_GROUP_JIJIN", labelFund);
            if(labelFund.equals(selectedLabel)) newTab06.checked = true;
            tabs.add(newTab06);
        }

        if(SelfStockSettings.isSpMarketOpen()){
            SelfStockSlidingTabView.TabItemBean newTab07 = new SelfStockSlidingTabView.TabItemBean("DEFAULT_GROUP_SP", labelSp);
            if(labelSp.equals(selectedLabel)) newTab07.checked = true;
            tabs.add(newTab07);
        }

        // Null entries and default groups are skipped. A user group whose name equals
        // selectedLabel is also checked, so more than one tab can end up checked.
        List<SelfStockGroupPo> groups = SelfStockManager.getInstance().getGroups(false);
        for(int i=0, len=groups.size(); i < len; i++) {
            SelfStockGroupPo g = groups.get(i);
            if(g != null && !g.isDefaultGroup()) {
                SelfStockSlidingTabView.TabItemBean newTab = new SelfStockSlidingTabView.TabItemBean(g.getGroupId(), g.getGroupName());
                if(g.getGroupName().equals(selectedLabel)) newTab.checked = true;
                tabs.add(newTab);
            }
        }

        // This tab is always last and is never checked by label matching.
        SelfStockSlidingTabView.TabItemBean newTab08 = new SelfStockSlidingTabView.TabItemBean("DEFAULT_GROUP_CREATE", labelCreate);
        tabs.add(newTab08);

        // the market labels are blank hidden strings and all match a blank one: of those, only the tab last selected stays checked
        for (SelfStockSlidingTabView.TabItemBean tab : tabs) tab.checked = tab.checked && (StringUtils.isNotEmpty(tab.label) || tab.code.equals(defaultGroupKey));

        // 保证必有一个选中的
        boolean hasChecked = false;
        // Guarantees at least one checked tab, not exactly one: if nothing matched, the all tab at
        // index 0 is checked.
        for(int i=0, count=tabs.size(); i<count; i++){
            if(tabs.get(i).checked){
                hasChecked = true;
                break;
            }
        }
        if(!hasChecked){
            tabs.get(0).checked = true;
        }

        return tabs;
    }

    /**
     * Returns the same entries in the same order as buildGroupTabs, without the create tab or any
     * checked state, so the two methods must list markets alike.
     */
    public static List<Bean> getGroupBeans(){

        List<Bean> tabs = new ArrayList<>();

        tabs.add(new Bean("DEFAULT_GROUP_ALL", labelAll));

        if(SelfStockSettings.isHkMarketOpen()){
            tabs.add(new Bean("DEFAULT_GROUP_HK", labelHk));
        }

        if(SelfStockSettings.isUsaMarketOpen()){
            tabs.add(new Bean("DEFAULT_GROUP_USA", labelUsa));
        }

        if(SelfStockSettings.isHzMarketOpen()){
            tabs.add(new Bean("DEFAULT_GROUP_HZ", labelHz));
        }

        if(SelfStockSettings.isThirdBoardMarketOpen()){
            tabs.add(new Bean("DEFAULT_GROUP_THIRD_BORAD", labelThirdBoard));
        }

        if(SelfStockSettings.isFundMarketOpen()){
            tabs.add(new Bean("DEFAULT_GROUP_JIJIN", labelFund));
        }

        if(SelfStockSettings.isSpMarketOpen()){
            tabs.add(new Bean("DEFAULT_GROUP_SP", labelSp));
        }

        List<SelfStockGroupPo> groups = SelfStockManager.getInstance().getGroups(false);
        for(int i=0, len=groups.size(); i < len; i++) {
            SelfStockGroupPo g = groups.get(i);
            if(g != null && !g.isDefaultGroup()) {
                tabs.add(new Bean(g.getGroupId(), g.getGroupName()));
            }
        }

        return tabs;
    }

    public static void setSelectedGroup(String groupName){
        // Null or empty input leaves the stored selection unchanged.
        if(StringUtils.isEmpty(groupName)) return;
        // Built-in tab codes become numeric ids; for example, DEFAULT_GROUP_JIJIN becomes
        // "900005". Any other string, such as a user group id, is stored as given.
        switch (groupName){
            case "DEFAULT_GROUP_ALL":
                groupName = String.valueOf(900001);
                break;
            case "DEFAULT_GROUP_HZ":
                groupName = String.valueOf(900002);
                break;
            case "DEFAULT_GROUP_HK":
                groupName = String.valueOf(900003);
                break;
            case "DEFAULT_GROUP_USA":
                groupName = String.valueOf(900004);
                break;
            case "DEFAULT_GROUP_THIRD_BORAD":
                groupName = String.valueOf(900007);
                break;
            case "DEFAULT_GROUP_JIJIN":
                groupName = String.valueOf(900005);
                break;
            case "DEFAULT_GROUP_SP":
                groupName = String.valueOf(900006);
                break;
        }

        SelfStockSettings.setSelectedBeanId(groupName);
    }

    public static String getSelectedGroupName() {
        SelfStockGroupPo group = SelfStockManager.getInstance().getGroup(false);
        // No current group gives the all label.
        if(group == null){
            return labelAll;
        }
        else {
            String name = labelAll;
            if(group.isDefaultGroup()) {
                // Reads the same numbers that setSelectedGroup writes, in reverse: 900002 gives
                // labelHz and 900007 gives labelThirdBoard, while 900001 or any unlisted mode
                // keeps labelAll.
                if(SelfStockConfig.currentMode == 900002) {
                    name = labelHz;
                } else if(SelfStockConfig.currentMode == 900003) {
                    name = labelHk;
                } else if(SelfStockConfig.currentMode == 900004) {
                    name = labelUsa;
                } else if(SelfStockConfig.currentMode == 900007) {
                    name = labelThirdBoard;
                } else if(SelfStockConfig.currentMode == 900005) {
                    name = labelFund;
                } else if(SelfStockConfig.currentMode == 900006) {
                    name = labelSp;
                }
            } else {
                // A user group is shown under its own name, which matches how buildGroupTabs
                // labels user group tabs.
                name = group.getGroupName();
            }
            return name;
        }


    }

}
