package com.elveza.android.stockpick.hkpage;

import android.view.View;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.stockpick.list.HkDkDecisionList;

/**
 * Hong Kong stock-pick page of category 4 (link /dkdecision): the top/bottom decision list with
 * its decision point column, sortable by its columns, whose rows open the stock detail.
 */
public class FourthStylePage extends FirstStylePage<HkDkDecisionList> {

    public FourthStylePage(View contentView, EventDispatcher displayConfig) {
        super(contentView, displayConfig);
    }
}
