package com.elveza.android.stockdetail.manager;

import com.elveza.android.stockdetail.chart.SectionTagManager;

/**
 * The order of the sections of the Hong Kong money-flow page, kept like
 * {@link SectionTagManager}'s.
 */
public class MoneyFlowSectionManager extends SectionTagManager {
    private static MoneyFlowSectionManager instance;

    private MoneyFlowSectionManager() {
        super("money_flow_hk_sections", "tag_mf", "tag_ggt", "tag_short", "tag_broker", "tag_bullbear");
    }

    public static synchronized MoneyFlowSectionManager getInstance() {
        if (instance == null) {
            instance = new MoneyFlowSectionManager();
        }
        return instance;
    }

}
