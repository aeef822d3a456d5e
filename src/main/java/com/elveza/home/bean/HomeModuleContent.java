/*
 * Groups the content item types a home-page module can hold. Each nested class extends
 * BaseContentData, which adds an ordering position and a permission map on top of PermissionBean.
 * HomeModuleData sorts its items by that position, and HomeStockGameData can hold a link back to
 * the module that contains it. No constructor here assigns the fields, and most are exposed
 * read-only through getters. Ids and counts mostly stay as strings, but HomeSchoolData parses its
 * ids to ints when asked.
 */
package com.elveza.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.permission.PermissionBean;

import java.util.Map;

/**
 * @描   述 ：首页板块的 content 实体类
 */
public class HomeModuleContent {

    /**
     * Common base for every item type below: position drives the sort order in
     * HomeModuleData.getContent, and getPermission overrides the PermissionBean accessor.
     */
    public static class BaseContentData extends PermissionBean {
        @Nullable
        protected Map<String, String> permission;
        /**
         * Lower values sort earlier; Collections.sort is stable, so items with equal positions
         * keep their list order.
         */
        protected int position;

        public int getPosition() {
            return position;
        }

        @Override
        @Nullable
        public Map<String, String> getPermission() {
            // Prefers permissionDic, inherited from PermissionBean, and falls back to this class's
            // own permission map only when permissionDic is null. A non-null permissionDic
            // therefore hides permission entirely, and when both are null the result is null.
            return permissionDic != null ? permissionDic : permission;
        }

    }
    /**
     * Read-only item with separate app and web jump targets; it has no setters, so its values
     * can't be changed through this class.
     */
    public static class ActivityAreaData extends BaseContentData {
        String title, desc, imgbg, jumpappurl, jumpweburl, label;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getImgbg() {
            return imgbg;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }

        public String getLabel() {
            return label;
        }
    }

    public static class NoticeBoardData extends BaseContentData {
        /**
         * starttime and endtime are kept as raw strings, and nothing here parses them.
         */
        String text, label, jumpappurl, jumpweburl, starttime, endtime, id, visibleAfClose;

        public String getText() {
            return text;
        }

        public String getLabel() {
            return label;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getId() {
            return id;
        }

        public String getVisibleAfClose() {
            return visibleAfClose;
        }
    }

    /**
     * Unlike most items here, it has setters for most fields, so it can be built or edited in
     * code; showid has only a getter.
     */
    public static class DataCenterData extends BaseContentData {
        String iconUrl, jumpUrl, label, title, subtitle;
        int pid;
        String showid;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getShowid() {
            return showid;
        }
    }

    public static class HomeStockGameData extends BaseContentData {
        @Nullable String title, getdataurl, moreurl, label, remind;
        /**
         * Back-reference to the module that holds this item; it stays null until setParentData is
         * called.
         */
        @Nullable HomeModuleData parentData;

        /**
         * Never returns null: a missing title becomes the literal four-character string "null",
         * which callers receive as ordinary text.
         */
        @NonNull public String getTitle() {
            return title == null ? "null" : title;
        }

        @Nullable public String getGetdataurl() {
            return getdataurl;
        }

        @Nullable public String getMoreurl() {
            return moreurl;
        }

        @Nullable public HomeModuleData getParentData() {
            return parentData;
        }

        @Nullable
        public void setParentData(HomeModuleData parentData) {
            this.parentData = parentData;
        }

        @Nullable public String getLabel() {
            return label;
        }

        @Nullable public String getRemind() {return remind;}
    }

    public static class HomeAnalyticData extends BaseContentData {
        @Nullable String name, title, content, user_id, user_v;
        @Nullable String label_wz, label_gz, label_more;

        /**
         * Follow state that setFollowing can change after loading, independent of the other
         * fields.
         */
        boolean isFollowing;

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getContent() {
            return content;
        }

        @Nullable
        public String getUser_id() {
            return user_id;
        }

        @Nullable
        public String getUser_v() {
            return user_v;
        }

        @Nullable
        public String getLabel_wz() {
            return label_wz;
        }

        @Nullable
        public String getLabel_gz() {
            return label_gz;
        }

        @Nullable
        public String getLabel_more() {
            return label_more;
        }

        public boolean isFollowing() {
            return isFollowing;
        }

        public void setFollowing(boolean following) {
            isFollowing = following;
        }
    }

    public static class HomeHelpData extends BaseContentData {
        @Nullable String icon, jumpappurl, jumpweburl, title, label;

        @Nullable
        public String getIcon() {
            return icon;
        }

        @Nullable
        public String getJumpappurl() {
            return jumpappurl;
        }

        @Nullable
        public String getJumpweburl() {
            return jumpweburl;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getLabel() {
            return label;
        }

        /**
         * Only title and jumpappurl can be changed after creation; the other fields are read-only.
         */
        public void setTitle(@Nullable String title) {
            this.title = title;
        }

        public void setJumpappurl(@Nullable String jumpappurl) {
            this.jumpappurl = jumpappurl;
        }
    }

    public static class HomeSchoolData extends BaseContentData {
        @Nullable String title, lv1id, lv2id, lv3id, label;

        @Nullable
        public String getTitle() {
            return title;
        }

        /**
         * Parses lv1id on every call. A null or non-numeric value, or one with spaces such as "
         * 12", makes Integer.parseInt throw NumberFormatException, which is printed and turned
         * into -1. So "12" gives 12 and "abc" gives -1. The same rule holds for getLv2id and
         * getLv3id.
         */
        public int getLv1id() {
            try {
                return Integer.parseInt(lv1id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return -1;
        }

        public int getLv2id() {
            try {
                return Integer.parseInt(lv2id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return -1;
        }

        public int getLv3id() {
            try {
                return Integer.parseInt(lv3id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Nullable
        public String getLabel() {
            return label;
        }
    }

    public static class HomeOpinionData extends BaseContentData {
        /**
         * post_click_count is kept as a String, so setClickCount replaces it as text rather than
         * adding to a number.
         */
        @Nullable String user_id, user_v, title, content, post_click_count, post_id, label;

        @Nullable public String getUser_id() {
            return user_id;
        }

        @Nullable public String getUser_v() {
            return user_v;
        }

        @Nullable public String getTitle() {
            return title;
        }

        @Nullable public String getContent() {
            return content;
        }

        @Nullable public String getPost_click_count() {
            return post_click_count;
        }

        @Nullable public String getPost_id() {
            return post_id;
        }

        @Nullable public String getLabel() {
            return label;
        }

        public void setClickCount(String clickCount) {
            post_click_count = clickCount;
        }
    }
}
