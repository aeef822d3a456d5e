/*
 * Configures the related stock and bond lookup: its address, a stored md5Version that starts
 * empty, and the Gson-mapped Response and RelatedStockBond types for its reply. Response holds a
 * two-dimensional array of entries, and each entry's type is compared against the TYPE_ constants.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 相关股债后台数据配置
 */
@ConfigDomain("相关股债")
public class RelatedStockBondConfig {
    public static ConfigurableItem<String> url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "相关股债获取接口URL";
            testConfig = "http://203.0.113.3:8024/api/Stock/Relation";
            defaultConfig = "https://emdcmiddleware.securities.stockapp.example/api/Stock/Relation";
        }
    };

    public static ConfigurableItem<String> md5Version = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "数据版本md5Version";
            defaultConfig = "";
        }
    };

    public static class Response implements Serializable {
        /**
         * SerializedName maps the capitalised JSON keys Status, Data, Message and Version onto the
         * lower-case fields.
         */
        @SerializedName("Status")
        public int status;
        @SerializedName("Data")
        public RelatedStockBond[][] data;
        @SerializedName("Message")
        public String message;
        @SerializedName("Version")
        public String version;
    }

    public static class RelatedStockBond implements Serializable {
        /**
         * The values expected in type. Nothing here checks the field, so any other number from the
         * reply is kept as is.
         */
        public static final int TYPE_A = 1;
        public static final int TYPE_B = 2;
        public static final int TYPE_H = 3;
        public static final int TYPE_KE_ZHUAN_ZAI = 4;
        @SerializedName("Type")
        public int type;
        @SerializedName("Name")
        public String name;
        @SerializedName("Code")
        public String code;
    }
}
