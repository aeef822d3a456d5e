/*
 * Defines the US stock permission items: a phone URI, a questionnaire deep link, and dialog and
 * guide texts. Default and test values match for every item except the questionnaire link, whose
 * test value points at an internal host. getQuestionStatusUrl builds its endpoint from an item in
 * HKIPOConfig rather than from this class.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("美股权限相关配置")
public class USPermissionConfig {

    public static ConfigurableItem<String> customerService = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "美股权限-拨打客服电话";
            defaultConfig = "tel:4000000000";
            testConfig = "tel:4000000000";
        }
    };

    public static ConfigurableItem<String> usUTPQuestionnaire = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "美股权限-问卷";
            // The page address rides unencoded as the url query parameter of the scheme link, so
            // an & inside it would split into a separate parameter.
            defaultConfig = "dfcft://hktrade?tradeflag=webh5&islogin=1&url=https://hk-trade.example/V65Hybrid/more/USQuestionnaire";
            testConfig = "dfcft://hktrade?tradeflag=webh5&islogin=1&url=http://10.10.82.215/v65hybrid/more/USQuestionnaire";
        }
    };

    public static ConfigurableItem<String> uSUTPDialog1 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "美股权限-弹窗正文";
            defaultConfig = "您已开通美股LV1权限，请完成行情用途调查问卷，鉴定为个人用户后即可激活权限，查看全美综合数据和最佳买卖一档。";
            testConfig = "您已开通美股LV1权限，请完成行情用途调查问卷，鉴定为个人用户后即可激活权限，查看全美综合数据和最佳买卖一档。";
        }
    };

    public static ConfigurableItem<String> uSUTPDialog2 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "美股权限-弹窗备注";
            // Empty in both environments, as with uSUTPGuide2.
            defaultConfig = "";
            testConfig = "";
        }
    };

    public static ConfigurableItem<String> uSUTPGuide1 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "美股权限-引导窗备注-1";
            defaultConfig = "*领取条件：近2个月内有美股成交记录的个人用户，可在活动期内升级LV1高级行情。";
            testConfig = "*领取条件：近2个月内有美股成交记录的个人用户，可在活动期内升级LV1高级行情。";
        }
    };

    public static ConfigurableItem<String> uSUTPGuide2 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "美股权限-引导窗备注-2";
            defaultConfig = "";
            testConfig = "";
        }
    };

    /**
     * Appends a fixed path to the current value of HKIPOConfig.emisDataServer on each call, so the
     * result follows any change to that item. A trailing slash on that value gives a double slash.
     */
    public static String getQuestionStatusUrl() {
        return HKIPOConfig.emisDataServer.get() + "/questionnaire/determine";
    }
}
