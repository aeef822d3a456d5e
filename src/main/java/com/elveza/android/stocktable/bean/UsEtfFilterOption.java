package com.elveza.android.stocktable.bean;

import com.elveza.android.stocktable.adapter.UsEtfFilterTabAdapter;
import com.elveza.home.bean.UsEtfFilterConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One option of the US ETF filter popups, made from a configured filter item: its id, name and the
 * options of its second level.
 */
public class UsEtfFilterOption implements UsEtfFilterTabAdapter.FilterOption {
    private String id;
    private String name;
    private List<UsEtfFilterTabAdapter.FilterOption> subList;

    /** The option for a configured item; its sub types become the second level. */
    public static UsEtfFilterOption from(UsEtfFilterConfigInfo.Item item) {
        UsEtfFilterOption option = new UsEtfFilterOption();
        option.id = item.getId();
        option.name = item.getName();
        List<UsEtfFilterConfigInfo.Item> subTypes = item.getSub_type();
        if (subTypes != null && !subTypes.isEmpty()) {
            option.subList = new ArrayList<>();
            for (UsEtfFilterConfigInfo.Item subType : subTypes) {
                option.subList.add(from(subType));
            }
        }
        return option;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The second-level options, or null when the option has none. */
    public List<UsEtfFilterTabAdapter.FilterOption> getSubList() {
        return subList;
    }
}
