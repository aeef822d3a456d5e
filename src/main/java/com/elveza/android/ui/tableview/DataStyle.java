/*
 * A CellStyle with an extra data color, which TextCell uses as the background when the cell's
 * useDataBackground flag is set.
 */
package com.elveza.android.ui.tableview;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;

public class DataStyle extends CellStyle {

    public static final DataStyle DATA_BACKGROUND = new DataStyle(CellStyle.DEFAULT_STYLE, ResourceUtil.getColor(R.color.tableview_data_background_color));

    private final int dataColor;

    /**
     * Copies the size and colors from the given style but not its selected color, which comes from
     * the default resource.
     */
    DataStyle(CellStyle style, int dataColor) {
        this(style.textSize, style.textColor, style.backgroundColor, dataColor);
    }

    private DataStyle(int textSize, int textColor, int backgroundColor, int dataColor) {
        super(textSize, textColor, backgroundColor);
        this.dataColor = dataColor;
    }

    int getDataColor() {
        return dataColor;
    }
}
