package com.elveza.android.h5.base;

/**
 * Counts the user's daily actions that earn points (adding stocks, reading news, sharing) for the
 * H5 points pages.
 */
public interface IH5IntegralManager {

    /**
     * The actions counted.
     */
    enum TYPE {
        ADD_STOCK, OPEN_NEWS, SHARE
    }

    void addIntegral(TYPE type);

    /**
     * Counts the action once per code a day (e.g. once per news item).
     */
    void addIntegralCode(TYPE type, String code);

    void register();

    void unregister();

}
