/*
 * Holds one titled group of settings entries, each a SettingItem with display strings, string
 * flags and a row type. The "1"-string flags become booleans only through SettingItem's is/has
 * methods. The group exposes its name and item list only through getters.
 */
package com.elveza.android.bean;

import androidx.annotation.Nullable;

import java.util.List;

public class SystemSettingGroup {
    String groupname;
    List<SettingItem> modulelist;

    public String getGroupname() {
        return groupname;
    }

    @Nullable
    public List<SettingItem> getModulelist() {
        return modulelist;
    }

    /**
     * One settings row. Its type picks among the four TYPE_ constants, and redpoint and needLogin
     * stay raw strings until read through hasRedPoint and isNeedLogin.
     */
    public static class SettingItem {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_GROUP = 1;
        public static final int TYPE_GROUP_DIVIDER = 2;
        public static final int TYPE_ACCOUNT= 3;

        String title;
        String subtitle;
        String label;
        String jumpurl;
        String redpoint;
        String buriedpoint;
        String needLogin;
        /**
         * New items count as plain entries until setType changes them.
         */
        int type = TYPE_ITEM;
        boolean isChanged;
        /**
         * Kept apart from redpoint, so it can ask for a red dot without changing what hasRedPoint
         * reports.
         */
        boolean isShowRedAlways = false;


        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public boolean isShowRedAlways()
        {
            return isShowRedAlways;
        }

        public void setShowRedAlways(boolean show)
        {
            isShowRedAlways = show;
        }

        public String getLabel() {
            return label;
        }

        public String getJumpurl() {
            return jumpurl;
        }

        public String getRedpoint() {
            return redpoint;
        }


        /**
         * Only the exact string "1" counts. A null, "0" or "true" all give false.
         */
        public boolean isNeedLogin() {
            return "1".equals(needLogin);
        }

        /**
         * Same rule as isNeedLogin: only an exact "1" means the dot shows.
         */
        public boolean hasRedPoint() {
            return "1".equals(redpoint);
        }

        public String getBuriedpoint() {
            return buriedpoint;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setLabel(String label)
        {
            this.label = label;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isChanged() {
            return isChanged;
        }

        public void setChanged(boolean changed) {
            isChanged = changed;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        /**
         * Pass "1" to make hasRedPoint return true. Any other value, or null, clears it.
         */
        public void setRedpoint(String redpoint) {
            this.redpoint = redpoint;
        }
    }
}
