/*
 * Collects home-page modules into one list by reflection. AllModules declares one HomeModuleData
 * field per module. BaseModules.getModuleList scans those fields once, tags each module with its
 * field name as key and keeps the visible ones. addModuleData appends further modules to the same
 * list.
 */
package com.elveza.home.bean;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeModules {

    public static class BaseModules {
        /**
         * Set after the first scan, so later getModuleList calls return the cached list without
         * scanning again.
         */
        protected boolean init;
        List<HomeModuleData> moduleList = new ArrayList<>();

        public List<HomeModuleData> getModuleList() {
            if (!init) {
                Class cls = getClass();
                // getDeclaredFields covers only fields declared on the runtime class itself, such
                // as AllModules, not inherited ones. The JDK does not fix their order, so the list
                // order need not match declaration order.
                Field[] fields = cls.getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    // Matches on the type's text, so raw and parameterized HomeModuleData fields
                    // both qualify.
                    if (field.getGenericType().toString().contains("com.elveza.home.bean.HomeModuleData")) { // 只处理 HomeModuleData 类型的字段
                        try {
                            Object object = field.get(this);
                            if (object != null) {
                                HomeModuleData module = (HomeModuleData) object;
                                String key = field.getName(); // 获取属性的名字
                                module.setKey(key);
                                // Null fields and modules whose show is not "1" are skipped, but
                                // the key is set before this check.
                                if (module.isShow()) {
                                    moduleList.add(module);
                                }
                            }
                        } catch (Exception ignore) { ignore.printStackTrace();}
                    }
                }
                init = true;
            }
            return moduleList;
        }

        /**
         * Modules added before the first getModuleList call stay at the front, ahead of those the
         * scan adds; null is ignored.
         */
        public void addModuleData(HomeModuleData module) {
            if (module != null) {
                moduleList.add(module);
            }
        }
    }

    public static class AllModules extends BaseModules {
        @Nullable HomeModuleData<HomeModuleContent.ActivityAreaData> activityArea;
        @Nullable HomeModuleData hotniucaopan;
        @Nullable HomeModuleData hotguyou;
        @Nullable HomeModuleData livewealth;
        @Nullable HomeModuleData<HomeModuleContent.HomeAnalyticData> hotjiepan;
        HomeModuleData<HomeModuleContent.HomeOpinionData> hotviews;
        @Nullable HomeModuleData<HomeModuleContent.HomeStockGameData> shipandasai;
        @Nullable HomeModuleData<HomePageData> indextextlink;
        @Nullable HomeModuleData hotvideo;
        @Nullable HomeModuleData qa;
        @Nullable HomeModuleData<HomeModuleContent.HomeHelpData> help;
        @Nullable HomeModuleData<HomeModuleContent.HomeSchoolData> school;
        @Nullable HomeModuleData<HomeModuleContent.NoticeBoardData> marquee;
        @Nullable HomeModuleData financialnews;
        @Nullable HomeModuleData cfh;
        @Nullable HomeModuleData<HomeModuleContent.DataCenterData> datacentre;
        @Nullable HomeModuleData hotTopic;

        @Nullable
        public HomeModuleData getHotjiepan() {
            return hotjiepan;
        }
        @Nullable
        public HomeModuleData getHotniucaopan() {
            return hotniucaopan;
        }
        @Nullable
        public HomeModuleData getHotguyou() {
            return hotguyou;
        }
        @Nullable
        public HomeModuleData<HomeModuleContent.HomeStockGameData> getShipandasai() {
            return shipandasai;
        }
    }
}
