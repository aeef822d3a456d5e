/*
 * Mutable holder for one list row: author details, post text and images, counts, portfolio and
 * order details, plus attached topic, selected-post, ad, banner and PostArticle objects. Each
 * field has a plain getter and setter that store and return the reference with no checks or
 * copies. The only derived accessor parses fromSource as HTML. Many plain fields have a separately
 * stored *Source twin, and nothing here keeps the two sides, or sourceData, in step.
 */
package com.elveza.android.gubainfo.list;

import android.text.Html;
import android.text.Spanned;

import com.elveza.android.gubainfo.network.bean.Banner;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.service.guba.bean.SelectTopic;

import java.util.ArrayList;

/**
 * No constructor is declared, so the default one leaves every reference null, every number 0 and
 * every boolean false until the setters fill them.
 */
public class GInfoData {
    private String userName;
    private String profileImageUrl;
    /**
     * Held as text rather than a number, so any level comparison is left to the caller.
     */
    private String userLevel;
    private String sourceId;
    // 作者是否为马甲
    private boolean user_is_majia;
    // 作者是否被加入上传头条黑名单（即作者所发帖子是否被屏蔽）
    private String user_black_type;
    // 帖子作者UID
    private String user_id;
    // 是不是置顶
    private int isTop;
    private int articleType;
    /**
     * Both time values are kept as Strings as given; no parsing or formatting happens here.
     */
    private String lastReplyTime;
    /**
     * Two separate String slots with no checks; either may be null.
     */
    private String vUser1;
    private String vUser2;
    /**
     * The only float field, 0.0f until set.
     */
    private float influLevel;
    /**
     * An int id, so an unset value reads as 0.
     */
    private int mainPostId;//被关联的文章id
    /**
     * from is a plain String, while fromSource below also has an HTML-parsing accessor; from has
     * none.
     */
    private String from;
    private String userAge;
    private int status;


    /**
     * The *Source counts are raw ints, while clcikCount, commentCount and fowardCount below are
     * CharSequence; nothing here converts one side into the other.
     */
    private int fowardCountSource;
    private int clcikCountSource;
    private int commentCountSource;
    private String publishTimeSource;
    /**
     * Optional attachments; each stays null until set, and no accessor depends on another.
     */
    private SelectTopic selectTopic;
    private SelectPost selectPost;//精华帖子
    private GubaComplexAd.ItemAd itemAd;//帖子中的广告

    public String getUser_black_type() {
        return user_black_type;
    }

    public void setUser_black_type(String user_black_type) {
        this.user_black_type = user_black_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean isUser_is_majia() {
        return user_is_majia;
    }

    public void setUser_is_majia(boolean user_is_majia) {
        this.user_is_majia = user_is_majia;
    }

    public float getInfluLevel() {
        return influLevel;
    }

    /**
     * Any float is stored as given, NaN included.
     */
    public void setInfluLevel(float influLevel) {
        this.influLevel = influLevel;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    /**
     * userNameSource and publishTimeSource are Strings, while titleSource and textSource are
     * CharSequence and so can carry spans.
     */
    private String userNameSource;
    private CharSequence titleSource;
    private CharSequence textSource;
    /**
     * Pairs with hasPic below, which is likewise an int; the thumbnail lists hold the addresses
     * themselves.
     */
    private int hasPicSource;
    private String thumbnailPicSource;
    private String publishTime;
    private String fromSource;
    private String originalPicSource;
    /**
     * title is a String, so unlike titleSource or text it cannot keep spans.
     */
    private String title;
    private CharSequence text; // 帖子的内容
    private int hasPic;// 有几张图片
    /**
     * Single picture addresses kept beside thumbnailPicList; setting one does not update the
     * other.
     */
    private String thumbnailPic;
    private String originalPic;
    /**
     * Display counts as CharSequence, so formatted or styled text can stand in for the number.
     */
    private CharSequence clcikCount;
    private CharSequence commentCount;
    private CharSequence fowardCount;

    /**
     * Like, liked and read state exist only on the plain side, with no *Source twin.
     */
    private CharSequence likeCount;
    private boolean isLiked;
    private CharSequence readCount;

    /**
     * A flag only; no accessor in this class acts on it.
     */
    private boolean isFackData;
    private boolean isStockNameGray;//股吧是否在列表灰显

    /**
     * Null until set.
     */
    private Banner banner;

    // 存放多个图片地址
    private ArrayList<String> thumbnailPicList;
    /**
     * Both list setters keep the caller's ArrayList itself, so later changes to it show through
     * the getters; either may be null.
     */
    private ArrayList<String> thumbnailPicListSource;

    // 精选组合
    private String portfolioId;
    private String portfolioName;
    private int portfolioType;// 组合类型
    /**
     * Rate, label and follow count are CharSequence, so styled text fits; id, name, image URL and
     * nickname are Strings.
     */
    private CharSequence portfolioRate;
    private CharSequence portfolioLabel;
    private String portfolioUserImageUrl;
    private String portfolioUserNickname;
    private CharSequence portfolioFollowCount;

    // 精选实时交易组合的交易信息
    private int portfolioFlag;// 是否为组合的交易组合
    /**
     * These fields start with a capital letter, which is why their setters can assign without
     * this.: the lower-case parameter names do not shadow them.
     */
    private String OrderFlag;// 买卖标记
    private String OrderStockName;// 买卖股票名称
    private String OrderStockCode;// 买卖股票code
    private CharSequence OrderPrice;// 买卖价格
    private CharSequence OrderTime;// 买卖时间

    /**
     * Held beside the flattened fields; setting it does not update them, and setting them does not
     * touch it.
     */
    private PostArticle sourceData;

    public String getUserNameSource() {
        return userNameSource;
    }

    public void setUserNameSource(String userNameSource) {
        this.userNameSource = userNameSource;
    }

    public CharSequence getTitleSource() {
        return titleSource;
    }

    public void setTitleSource(CharSequence titleSource) {
        this.titleSource = titleSource;
    }

    public CharSequence getTextSource() {
        return textSource;
    }

    public void setTextSource(CharSequence textSource) {
        this.textSource = textSource;
    }

    public int getHasPicSource() {
        return hasPicSource;
    }

    public void setHasPicSource(int hasPicSource) {
        this.hasPicSource = hasPicSource;
    }

    public String getThumbnailPicSource() {
        return thumbnailPicSource;
    }

    public void setThumbnailPicSource(String thumbnailPicSource) {
        this.thumbnailPicSource = thumbnailPicSource;
    }

    public String getPublishTimeSource() {
        return publishTimeSource;
    }

    public void setPublishTimeSource(String publishTimeSource) {
        this.publishTimeSource = publishTimeSource;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * Parses fromSource on every call and returns a new Spanned each time; for example "<b>x</b>"
     * gives the text "x" with a bold span, and a null fromSource gives null rather than empty
     * text.
     */
    public Spanned getFromSourceHtml() {
        if (fromSource != null) {
            return Html.fromHtml(fromSource);
        } else {
            return null;
        }
    }

    public int getClcikCountSource() {
        return clcikCountSource;
    }

    public void setClcikCountSource(int clcikCountSource) {
        this.clcikCountSource = clcikCountSource;
    }

    public int getCommentCountSource() {
        return commentCountSource;
    }

    public void setCommentCountSource(int commentCountSource) {
        this.commentCountSource = commentCountSource;
    }

    public int getFowardCountSource() {
        return fowardCountSource;
    }

    public void setFowardCountSource(int fowardCountSource) {
        this.fowardCountSource = fowardCountSource;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the CharSequence as stored, so a Spanned set by the caller comes back with its
     * spans.
     */
    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public int getHasPic() {
        return hasPic;
    }

    /**
     * Any int is accepted, negatives included; nothing checks it against the thumbnail list size.
     */
    public void setHasPic(int hasPic) {
        this.hasPic = hasPic;
    }

    public String getThumbnailPic() {
        return thumbnailPic;
    }

    public void setThumbnailPic(String thumbnailPic) {
        this.thumbnailPic = thumbnailPic;
    }

    public String getOriginalPic() {
        return originalPic;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public CharSequence getClcikCount() {
        return clcikCount;
    }

    public void setClcikCount(CharSequence clcikCount) {
        this.clcikCount = clcikCount;
    }

    public CharSequence getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(CharSequence commentCount) {
        this.commentCount = commentCount;
    }

    public CharSequence getFowardCount() {
        return fowardCount;
    }

    public void setFowardCount(CharSequence fowardCount) {
        this.fowardCount = fowardCount;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getOriginalPicSource() {
        return originalPicSource;
    }

    public void setOriginalPicSource(String originalPicSource) {
        this.originalPicSource = originalPicSource;
    }

    public int getIsTop() {
        return isTop;
    }

    /**
     * Stores any int as given; no value is treated specially here.
     */
    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public String getvUser1() {
        return vUser1;
    }

    public void setvUser1(String vUser1) {
        this.vUser1 = vUser1;
    }

    public String getvUser2() {
        return vUser2;
    }

    public void setvUser2(String vUser2) {
        this.vUser2 = vUser2;
    }

    public int getMainPostId() {
        return mainPostId;
    }

    public void setMainPostId(int mainPostId) {
        this.mainPostId = mainPostId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public CharSequence getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(CharSequence likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public CharSequence getReadCount() {
        return readCount;
    }

    public void setReadCount(CharSequence readCount) {
        this.readCount = readCount;
    }

    public boolean isFackData() {
        return isFackData;
    }

    public void setFackData(boolean isFackData) {
        this.isFackData = isFackData;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public boolean isStockNameGray() {
        return isStockNameGray;
    }

    /**
     * The setter is named setIsStockNameGray while the getter is isStockNameGray, so the two names
     * do not form a standard bean pair.
     */
    public void setIsStockNameGray(boolean stockNameIsGray) {
        this.isStockNameGray = stockNameIsGray;
    }


    /**
     * Returns the stored list itself, not a copy; null until set.
     */
    public ArrayList<String> getThumbnailPicList() {
        return thumbnailPicList;
    }

    public void setThumbnailPicList(ArrayList<String> thumbnailPicList) {
        this.thumbnailPicList = thumbnailPicList;
    }

    public ArrayList<String> getThumbnailPicListSource() {
        return thumbnailPicListSource;
    }

    public void setThumbnailPicListSource(ArrayList<String> thumbnailPicListSource) {
        this.thumbnailPicListSource = thumbnailPicListSource;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public void setPortfolioName(String portfolioName) {
        this.portfolioName = portfolioName;
    }

    public int getPortfolioType() {
        return portfolioType;
    }

    public void setPortfolioType(int portfolioType) {
        this.portfolioType = portfolioType;
    }

    public CharSequence getPortfolioRate() {
        return portfolioRate;
    }

    public void setPortfolioRate(CharSequence portfolioRate) {
        this.portfolioRate = portfolioRate;
    }

    public CharSequence getPortfolioLabel() {
        return portfolioLabel;
    }

    public void setPortfolioLabel(CharSequence portfolioLabel) {
        this.portfolioLabel = portfolioLabel;
    }

    public String getPortfolioUserImageUrl() {
        return portfolioUserImageUrl;
    }

    public void setPortfolioUserImageUrl(String portfolioUserImageUrl) {
        this.portfolioUserImageUrl = portfolioUserImageUrl;
    }

    public String getPortfolioUserNickname() {
        return portfolioUserNickname;
    }

    public void setPortfolioUserNickname(String portfolioUserNickname) {
        this.portfolioUserNickname = portfolioUserNickname;
    }

    public CharSequence getPortfolioFollowCount() {
        return portfolioFollowCount;
    }

    public void setPortfolioFollowCount(CharSequence portfolioFollowCount) {
        this.portfolioFollowCount = portfolioFollowCount;
    }

    public String getOrderFlag() {
        return OrderFlag;
    }

    public void setOrderFlag(String orderFlag) {
        OrderFlag = orderFlag;
    }

    public String getOrderStockName() {
        return OrderStockName;
    }

    public void setOrderStockName(String orderStockName) {
        OrderStockName = orderStockName;
    }

    public String getOrderStockCode() {
        return OrderStockCode;
    }

    public void setOrderStockCode(String orderStockCode) {
        OrderStockCode = orderStockCode;
    }

    public CharSequence getOrderPrice() {
        return OrderPrice;
    }

    public void setOrderPrice(CharSequence orderPrice) {
        OrderPrice = orderPrice;
    }

    public CharSequence getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(CharSequence orderTime) {
        OrderTime = orderTime;
    }

    public int getPortfolioFlag() {
        return portfolioFlag;
    }

    public void setPortfolioFlag(int portfolioFlag) {
        this.portfolioFlag = portfolioFlag;
    }


    public SelectTopic getSelectTopic() {
        return selectTopic;
    }

    public void setSelectTopic(SelectTopic selectTopic) {
        this.selectTopic = selectTopic;
    }

    public SelectPost getSelectPost() {
        return selectPost;
    }

    public void setSelectPost(SelectPost selectPost) {
        this.selectPost = selectPost;
    }

    public GubaComplexAd.ItemAd getItemAd() {
        return itemAd;
    }

    /**
     * Stores the nested GubaComplexAd.ItemAd reference; passing null clears it.
     */
    public void setItemAd(GubaComplexAd.ItemAd itemAd) {
        this.itemAd = itemAd;
    }

    /**
     * Returns the PostArticle reference as set, or null; its contents are not reflected in the
     * other getters.
     */
    public PostArticle getSourceData() {
        return sourceData;
    }

    public void setSourceData(PostArticle sourceData) {
        this.sourceData = sourceData;
    }
}
