/*
 * Filter options for US ETFs (lever, direction, type), each a list of id/name items that may nest
 * further items. getFromConfig reads the locale-specific index config, takes its us_etf_condition
 * field as a JSON string and deserializes it with JsonUtil. It returns null when the config is
 * missing or when any exception is thrown.
 */
package com.elveza.home.bean;

import com.elveza.android.util.JsonUtil;
import com.elveza.config.AllAppConfig;
import com.elveza.intl.config.LocaleItemHelper;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class UsEtfFilterConfigInfo implements Serializable {
    private List<Item> lever;
    private List<Item> direction;
    private List<Item> type;

    /**
     * Private, so code outside this class gets an instance through getFromConfig.
     */
    private UsEtfFilterConfigInfo() {}

    public static UsEtfFilterConfigInfo getFromConfig() {
        try {
            String config = LocaleItemHelper.getLocaleString(AllAppConfig.indexConfig.get());
            if (config != null) {
                JSONObject jsonObject = new JSONObject(config);
                String usEtfCondition = jsonObject.optString("us_etf_condition");
                if (usEtfCondition != null) {
                    return JsonUtil.fromJson(usEtfCondition, UsEtfFilterConfigInfo.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public List<Item> getLever() {
        return lever;
    }

    public void setLever(List<Item> lever) {
        this.lever = lever;
    }

    public List<Item> getDirection() {
        return direction;
    }

    public void setDirection(List<Item> direction) {
        this.direction = direction;
    }

    public List<Item> getType() {
        return type;
    }

    public void setType(List<Item> type) {
        this.type = type;
    }

    /**
     * One option entry; sub_type holds child options of the same shape, so the option tree can
     * nest to any depth.
     */
    public static class Item implements Serializable {
        private String id;
        private String name;
        private List<Item> sub_type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Item> getSub_type() {
            return sub_type;
        }

        public void setSub_type(List<Item> sub_type) {
            this.sub_type = sub_type;
        }
    }
}
