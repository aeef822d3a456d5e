package com.elveza.emlive.base;

/**
 * The state of a list that loads its data: loading, showing data, empty, or failed. The list's
 * adapter keeps one and asks it what to show.
 */
public class ListStateHandler {

    public static final int STATE_LOADING = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;

    private int state = STATE_LOADING;

    /** Sets the state from a load result: data, an empty answer, or a failure. */
    public void onLoaded(int itemCount, boolean failed) {
        if (failed) {
            state = itemCount > 0 ? STATE_CONTENT : STATE_ERROR;
        } else {
            state = itemCount > 0 ? STATE_CONTENT : STATE_EMPTY;
        }
    }

    public void onLoading() {
        state = STATE_LOADING;
    }

    public int getState() {
        return state;
    }

    public boolean showsEmptyView() {
        return state == STATE_EMPTY || state == STATE_ERROR;
    }
}
