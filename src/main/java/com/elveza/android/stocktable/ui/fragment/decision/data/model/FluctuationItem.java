package com.elveza.android.stocktable.ui.fragment.decision.data.model;

import com.elveza.android.stocktable.bean.Link;
import com.elveza.android.stocktable.bean.RelevantStock;

import java.util.ArrayList;
import java.util.List;

/**
 * One market fluctuation of a trading day: when it happened, its title and description, its chart
 * images, links and related stocks, and whether its details are folded in the timeline.
 */
public class FluctuationItem {
    private String time;
    private String title;
    private String desc;
    private String focusTag;
    private boolean foldDisabled;
    private List<String> images;
    private List<Link> links;
    private List<RelevantStock> relevantStocks;
    private transient boolean folded = true;

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /** Set on the item the timeline opens on. */
    public String getFocusTag() {
        return focusTag;
    }

    public boolean isFoldDisabled() {
        return foldDisabled;
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    public List<String> getImages() {
        return images == null ? new ArrayList<String>() : images;
    }

    public List<Link> getLinks() {
        return links == null ? new ArrayList<Link>() : links;
    }

    public List<RelevantStock> getRelevantStocks() {
        if (relevantStocks == null) {
            relevantStocks = new ArrayList<>();
        }
        return relevantStocks;
    }
}
