package com.elveza.android.gubainfo.h5;

import com.elveza.android.lib.h5.H5Bridge;

/**
 * The calls that guba H5 pages make into the app: open a user's home page, a post or a stock bar.
 */
@H5Bridge
public interface IWebGuBaH5Methods {

    /**
     * Opens the guba home page of the user uid.
     */
    @H5Bridge
    void openGubaUserHome(String uid);

    /**
     * Opens the post postId.
     */
    @H5Bridge
    void openGubaPost(String postId);

    /**
     * Opens a stock bar; gubaInfo is the bar as JSON (code, name, market...).
     */
    @H5Bridge
    void openGubaStockHome(String gubaInfo);
}
