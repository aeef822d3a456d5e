package com.elveza.emis.lib.ui.ptrlayout.indicator;

/**
 * The header offset of a pull-to-refresh layout: where it is now, where it was before the last
 * move, and how far it must be pulled to refresh.
 */
public class PtrIndicator {

    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;

    private int currentPos;
    private int lastPos;
    private int headerHeight;

    public int getCurrentPos() {
        return currentPos;
    }

    public int getLastPos() {
        return lastPos;
    }

    public void setCurrentPos(int pos) {
        lastPos = currentPos;
        currentPos = pos;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public int getOffsetToRefresh() {
        return (int) (headerHeight * RATIO_OF_HEADER_HEIGHT_TO_REFRESH);
    }

    public boolean isInStartPosition() {
        return currentPos == 0;
    }
}
