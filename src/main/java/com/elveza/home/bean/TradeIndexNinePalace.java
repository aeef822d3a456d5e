/*
 * Model of the trade page's nine-grid section: a title plus a list of PalaceItem tiles, each with
 * a name, code, icon, link, sort order, type, enable flag, corner badge and a login-required flag.
 */
package com.elveza.home.bean;

import java.util.List;

/**
 * 交易页面九宫格
 */
public class TradeIndexNinePalace {
    /**
     * Key for the Hong Kong new-share subscription tile; nothing in this class compares against
     * it.
     */
    public static final String HK_NEW_STOCKS = "hk_newstocks";//港股申购

    private String title;
    private List<PalaceItem> data;

    public String getTitle() {
        return title;
    }

    public List<PalaceItem> getData() {
        return data;
    }

    public static class PalaceItem extends ThemeConfig<String>{
        private String name;
        private String code;
        private String iconUrl;
        private String link;
        private String eid;
        private int sort;
        private String type;
        /**
         * enable and isNeedAccountLogin are ints rather than booleans, so callers test them
         * against numeric values from the config.
         */
        private int enable;//是否启用
        private String subScript;//角标

        private int isNeedAccountLogin;//是否需要登录账号后才展示
        private String buriedPoint;

        public String getEid() {
            return eid;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getLink() {
            return link;
        }

        public int getSort() {
            return sort;
        }
        public String getType(){
            return type;
        }

        public int getEnable() {
            return enable;
        }

        public String getSubScript() {
            return subScript;
        }

        public int getIsNeedAccountLogin() {
            return isNeedAccountLogin;
        }

        public String getBuriedPoint() {
            return buriedPoint;
        }

        /**
         * The ThemeConfig default value of a tile is its icon URL.
         */
        @Override
        public String getDefault() {
            return iconUrl;
        }
    }
}
