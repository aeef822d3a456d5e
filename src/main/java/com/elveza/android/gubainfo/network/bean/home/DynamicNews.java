/*
 * Holds one HomeDynamicResp.Item for a news entry, including the security and the special topics
 * it is tagged with. Apart from imgUrlList and formatUpdateTime, the fields have only getters, so
 * their values come in through reflection, such as a JSON mapper, and otherwise stay null or 0.
 * The nested SimpleSpecial pairs a code with a name and is returned as an array.
 */
package com.elveza.android.gubainfo.network.bean.home;

/**
 * 资讯数据
 */

public class DynamicNews extends HomeDynamicResp.Item {
    /**
     * Public constant that nothing in this class reads.
     */
    public static final int TYPE_CODE = 2201;

    private String code;

    /**
     * Null, not empty, when nothing was filled in, so callers must check before iterating.
     */
    private SimpleSpecial[] simpleSpecial;

    private String source;

    private String[] imgUrlList;

    private String tagType;

    private String portrait;

    private String articleTagMarket;

    private String securityCode;

    private String infoCode;

    private String securityName;

    private int market;

    private String title;

    private long updateTime;

    private String summary;

    private int commentCount;

    private int likeCount;

    /**
     * Set by callers and never derived from updateTime in this class.
     */
    private String formatUpdateTime;

    public String[] getImgUrlList() {
        return imgUrlList;
    }

    /**
     * Stores the caller's array reference as given; no copy is made.
     */
    public void setImgUrlList(String[] imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public String getSummary() {
        return summary;
    }

    public String getSecurityName() {
        return securityName;
    }


    public String getCode() {
        return code;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getMarket() {
        return market;
    }

    public SimpleSpecial[] getSimpleSpecial() {
        return simpleSpecial;
    }

    public String getTagType() {
        return tagType;
    }

    public String getArticleTagMarket() {
        return articleTagMarket;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setFormatUpdateTime(String formatUpdateTime) {
        this.formatUpdateTime = formatUpdateTime;
    }

    public String getFormatUpdateTime() {
        return formatUpdateTime;
    }

    /**
     * Static, so instances exist without an enclosing DynamicNews; both of its fields are plain
     * settable strings.
     */
    public static class SimpleSpecial {
        private String code;

        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
