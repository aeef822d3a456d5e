/*
 * Holds data relayed into a post from another service and decides, from a relay type string the
 * caller passes in, whether it is a portfolio (types 1 and 2) or an order (type 3). parseData
 * fills the private fields through ParseJSONUtil, which matches JSON keys to field names, so the
 * snake_case field names are the wire keys. The relay type is not stored, so callers pass it again
 * to the three type-checked portfolio getters. The remaining getters return whatever was parsed,
 * whatever the type.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Data relayed into a post from another service: a portfolio (relay types 1 and 2) or a trade
 * order (relay type 3). The portfolio getters answer only for a portfolio relay type.
 */
public class SourceRelayData implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TYPE_PORTFOLIO = "1";
    public static final String TYPE_PORTFOLIO_SIMULATE = "2";
    public static final String TYPE_ORDER = "3";

    /**
     * Each field name doubles as its JSON key for ParseJSONUtil, so renaming a field stops that
     * value from being filled.
     */
    private String portfolio_id;
    private String portfolio_name;
    private int portfolio_flag;
    private String portfolio_label;
    private String portfolio_user_id;
    private String portfolio_user_nickname;
    private long portfolio_follow_count;
    private String portfolio_rate;
    private String order_flag;
    private String order_stock_name;
    private String order_stock_code;
    private String order_price;
    private String order_time;

    public static boolean isPortfolioData(String relayType) {
        return TYPE_PORTFOLIO.equals(relayType) || TYPE_PORTFOLIO_SIMULATE.equals(relayType);
    }

    public static boolean isOrderData(String relayType) {
        return TYPE_ORDER.equals(relayType);
    }

    /**
     * Null for a null object or a relay type that is neither a portfolio nor an order.
     */
    public static SourceRelayData parseData(JSONObject json, String relayType) {
        // Example: relay type "4" or null returns null here even for a well-formed object, because
        // neither type check matches.
        if (json == null || !(isPortfolioData(relayType) || isOrderData(relayType))) {
            return null;
        }
        SourceRelayData data = new SourceRelayData();
        try {
            // The bean is filled in place, so if parsing throws partway, the returned object keeps
            // the fields set before the failure rather than becoming null.
            data = ParseJSONUtil.parseString(json, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getPortfolioId(String relayType) {
        return isPortfolioData(relayType) ? portfolio_id : null;
    }

    public String getPortfolioName(String relayType) {
        return isPortfolioData(relayType) ? portfolio_name : null;
    }

    /**
     * Returns 0 both for a non-portfolio relay type and for a portfolio whose flag key was absent,
     * so 0 alone cannot tell these apart.
     */
    public int getPortfolioFlag(String relayType) {
        return isPortfolioData(relayType) ? portfolio_flag : 0;
    }

    public CharSequence getPortfolioLabel() {
        return portfolio_label;
    }

    public String getPortfolioUserId() {
        return portfolio_user_id;
    }

    public String getPortfolioUserNickname() {
        return portfolio_user_nickname;
    }

    public long getPortfolioFollowCount() {
        return portfolio_follow_count;
    }

    public String getPortfolioRate() {
        return portfolio_rate;
    }

    public String getOrderFlag() {
        return order_flag;
    }

    public String getOrderStockName() {
        return order_stock_name;
    }

    public String getOrderStockCode() {
        return order_stock_code;
    }

    public String getOrderPrice() {
        return order_price;
    }

    public String getOrderTime() {
        return order_time;
    }
}
