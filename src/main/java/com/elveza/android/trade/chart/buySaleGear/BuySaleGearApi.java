/*
 * Defines how the depth view talks to its data and listeners: a GearProvider builds the arranged
 * rows and the click text for a row index, takes quote sources and resets, and OnGearClickListener
 * receives a tapped row's text.
 */
package com.elveza.android.trade.chart.buySaleGear;

import android.view.View;

import com.elveza.android.trade.chart.buySaleGear.model.GearEntry;
import com.elveza.android.trade.controller.MinuteLineController;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

import java.util.List;

public interface BuySaleGearApi {

    interface GearProvider {

        String getDisplayText(int position);

        List<GearEntry> getEntries(int position);

        void setDataSource(MinuteLineController controller, StockGroupPriceData dataSource);

        void reset();
    }

    interface OnGearClickListener {
        void onGearClick(View v, String text);
    }

}
