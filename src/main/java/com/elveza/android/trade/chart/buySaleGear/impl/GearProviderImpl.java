/*
 * Adapts GearModel to the GearProvider contract, passing each call straight through to one model
 * instance created with the provider, so row arrangement, data binding and click text all share
 * the model's state.
 */
package com.elveza.android.trade.chart.buySaleGear.impl;

import com.elveza.android.trade.chart.buySaleGear.BuySaleGearApi;
import com.elveza.android.trade.chart.buySaleGear.model.GearEntry;
import com.elveza.android.trade.chart.buySaleGear.model.GearModel;
import com.elveza.android.trade.controller.MinuteLineController;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

import java.util.List;

public class GearProviderImpl implements BuySaleGearApi.GearProvider {

    private final GearModel model = new GearModel();

    @Override
    public String getDisplayText(int rawIndex) {
        return model.getDisplayText(rawIndex);
    }

    @Override
    public List<GearEntry> getEntries(int gearCount) {
        return model.getEntries(gearCount);
    }

    @Override
    public void setDataSource(MinuteLineController controller, StockGroupPriceData dataSource) {
        model.setSource(controller, dataSource);
    }

    @Override
    public void reset() {
        model.reset();
    }
}
