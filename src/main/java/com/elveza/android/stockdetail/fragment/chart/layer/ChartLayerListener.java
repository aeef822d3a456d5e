/*
 * Contract for a chart layer that its host shows, hides and updates with a display type, timestamp
 * and period.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import com.elveza.android.stockdetail.bean.PriceBoardData;

public interface ChartLayerListener {

    void show();

    void hide();

    void setDisplayType(PriceBoardData.DisplayType displayType);

    void setTimestamp(long time);

    void setPeriod(int period);

}
