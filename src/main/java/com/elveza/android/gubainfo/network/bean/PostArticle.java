/*
 * Holds one forum post parsed from a server JSON object, together with the post it reposts, if
 * any, and helpers that turn its raw string fields into display values. parseData is the entry
 * point: it fills the plain fields through ParseJSONUtil, then builds the nested user, guba,
 * picture, video, relay and reply objects by hand. Counts, types and flags stay as strings with
 * defaults such as "0" and "false", and the Format and is getters parse or compare them on demand,
 * with fixed fallbacks for null or unparseable values. Getters for the source post mirror those of
 * the post, and the portfolio and order getters delegate to source_relay_data, keyed by
 * source_relay_type.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.Html;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.service.guba.bean.SelectTopic;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances are plain mutable holders with no locking, and parseData builds a fresh one on each
 * call.
 */
public class PostArticle implements Serializable {
    
    /**
     * Fixed version for Java serialization; changing it makes previously serialized PostArticle
     * data fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private Banner banner;
    /**
     * Kept as a string and set to "0" by default, so an instance built from parseData(null) still
     * has an id value.
     */
    private String post_id = "0";
    private User post_user;// 发帖用户
    private Guba post_guba;// 帖子所在吧
    private String post_title;// 帖子标题
    private String post_content;// 帖子内容
    private String post_publish_time;// 帖子发表时间
    private String post_last_time;// 帖子最新更新时间
    private String post_ip;// 帖子发表者IP
    private String post_ip_address;// 帖子发表者IP地址
    private String post_state = "0";// 帖子状态
    private String post_click_count = "0";// 帖子阅读数
    private String post_forward_count = "0";// 帖子转发数
    private String post_comment_count = "0";// 帖子评论数
    private String post_like_count = "0";// 帖子点赞数
    /**
     * Boolean flags are stored as the strings "true" or "false"; getIsLikedFormat compares exactly
     * against "true", so "TRUE" or "1" reads as not liked.
     */
    private String post_is_like = "false";// 帖子是否被用户点赞,true false
    private String post_is_collected = "false";// 帖子是否被用户收藏,true false
    /**
     * post_type, post_top_status and post_status are numeric strings; getPostTypeFormat,
     * getPostTopStatusFormat, getPostStatusFormat and isTopic parse them and turn null or
     * non-numeric text into 0.
     */
    private String post_type = "0";// 帖子属性
    private String post_top_status = "0";// 帖子是否置顶
    private String post_status = "0";// 帖子的活跃状态
    private String post_from;// 帖子来源
    private String post_pdf_url;// pdf路径
    /**
     * Stored with whatever size segment the server sent; getPost_pic_url rewrites that segment on
     * the way out, while getPicUrl returns the stored value unchanged.
     */
    private ArrayList<String> post_pic_url;// 配图url
    private ArrayList<VideoInfo> post_video_url;
    private String post_has_pic = "false";// 是否有配图,true false
    /**
     * A value other than empty or "0" marks the post as a repost, which makes getPostTitleFormat
     * hide the title.
     */
    private String source_post_id = "0"; // 原贴ID
    private String source_post_state = "0";// 原贴的状态
    private String source_post_user_id = "0";// 原贴用户ID
    private String source_post_user_type = "0";// 原贴用户的身份类型
    private String source_post_user_is_majia = "false";// 原贴用户的马甲标志
    private String source_post_user_nickname;// 原贴的昵称
    private ArrayList<String> source_post_pic_url;// 原贴的配图地址
    private ArrayList<VideoInfo> source_post_video_url;// 原贴的视频地址
    private String source_post_title;// 原贴的标题
    private String source_post_content;// 原贴的内容
    private Guba source_post_guba;// 原贴所在吧
    private String source_post_ip;// 源帖子发表者IP
    private String source_post_ip_address;// 源帖子发表者IP地址
    private String post_checkState; // 帖子的风控状态，2为假数据
    /**
     * Read according to source_relay_type; the portfolio getters below pass that type back into
     * the SourceRelayData accessors.
     */
    private SourceRelayData source_relay_data;
    private String source_relay_type;

    public String getSource_relay_type() {
        return source_relay_type;
    }

    public void setSource_relay_type(String source_relay_type) {
        this.source_relay_type = source_relay_type;
    }

    public SourceRelayData getSource_relay_data() {
        return source_relay_data;
    }

    public void setSource_relay_data(SourceRelayData source_relay_data) {
        this.source_relay_data = source_relay_data;
    }

    /**
     * Never returns null: a null input yields an instance with only the default values, and any
     * exception during parsing is printed and the partly filled object returned, so fields after
     * the failing step keep their defaults or stay null.
     */
    public static PostArticle parseData(JSONObject jsobj) {
        PostArticle pa = new PostArticle();
        if (jsobj == null) {
            return pa;
        }
        try {
            // Fills the plain fields first, and its return value replaces pa, so every later step
            // works on the object it gives back; the relay step below reads source_relay_type from
            // that object.
            pa = ParseJSONUtil.parseString(jsobj, pa);
            // optJSONObject yields null for a missing or non-object key, and that null is handed
            // to the nested parseData unchanged.
            pa.setPost_user(User.parseData(jsobj.optJSONObject("post_user")));
            pa.setPost_guba(Guba.parseData(jsobj.optJSONObject("post_guba")));
            pa.setSource_post_guba(Guba.parseData(jsobj.optJSONObject("source_post_guba")));

            // Each of the four lists is replaced with a new ArrayList, which is empty when the key
            // is absent, so after a successful parse none of these list fields is null; optString
            // reads each entry without throwing on a bad element.
            JSONArray post_pic_urls = jsobj.optJSONArray("post_pic_url");
            ArrayList<String> post_pic_urlList = new ArrayList<String>();
            if (post_pic_urls != null) {
                int l = post_pic_urls.length();
                for (int i = 0; i < l; i++) {
                    post_pic_urlList.add(post_pic_urls.optString(i));
                }
            }
            pa.setPost_pic_url(post_pic_urlList);

            JSONArray post_video = jsobj.optJSONArray("post_video_url");
            ArrayList<VideoInfo> post_videoList = new ArrayList<VideoInfo>();
            if (post_video != null) {
                int l = post_video.length();
                for (int i = 0; i < l; i++) {
                    // Every index is passed to VideoInfo.parseData, even when optJSONObject gives
                    // null for a non-object element, so the list has one entry per JSON array
                    // element.
                    post_videoList.add(VideoInfo.parseData(post_video.optJSONObject(i)));
                }
            }
            pa.setPost_video_url(post_videoList);

            JSONArray source_post_pic_urls = jsobj.optJSONArray("source_post_pic_url");
            ArrayList<String> source_post_pic_urlList = new ArrayList<String>();
            if (source_post_pic_urls != null) {
                int l = source_post_pic_urls.length();
                for (int i = 0; i < l; i++) {
                    source_post_pic_urlList.add(source_post_pic_urls.optString(i));
                }
            }
            pa.setSource_post_pic_url(source_post_pic_urlList);

            JSONArray source_post_video = jsobj.optJSONArray("source_post_video_url");
            ArrayList<VideoInfo> source_post_videoList = new ArrayList<VideoInfo>();
            if (source_post_video != null) {
                int l = source_post_video.length();
                for (int i = 0; i < l; i++) {
                    source_post_videoList.add(VideoInfo.parseData(source_post_video.optJSONObject(i)));
                }
            }
            pa.setSource_post_video_url(source_post_videoList);

            // Must run after parseString: the relay type is taken from pa, not from jsobj, and
            // tells SourceRelayData how to read the object.
            pa.setSource_relay_data(SourceRelayData.parseData(jsobj.optJSONObject("source_relay_data"), pa.getSource_relay_type()));

            JSONArray jsReplyList = jsobj.optJSONArray("reply_list");
            List<PostReply> replyList = new ArrayList<PostReply>();
            if (jsReplyList != null) {
                int l = jsReplyList.length();
                for (int i = 0; i < l; i++) {
                    // Unlike the video lists, non-object entries are skipped here, so replyList
                    // can be shorter than the JSON reply_list array.
                    if(jsReplyList.optJSONObject(i) != null) {
                        // Each reply object is turned back into text and mapped by
                        // JsonUtil.fromJson with a TypeToken for PostReply, instead of a
                        // hand-written field parser.
                        replyList.add(JsonUtil.fromJson(jsReplyList.optJSONObject(i).toString(),
                                new TypeToken<PostReply>() {
                                }));
                    }
                }
            }
            pa.setReplyList(replyList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pa;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public User getPost_user() {
        return post_user;
    }

    public void setPost_user(User post_user) {
        this.post_user = post_user;
    }

    public Guba getPost_guba() {
        return post_guba;
    }

    public void setPost_guba(Guba post_guba) {
        this.post_guba = post_guba;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getPost_publish_time() {
        return post_publish_time;
    }

    public void setPost_publish_time(String post_publish_time) {
        this.post_publish_time = post_publish_time;
    }

    public String getPost_ip() {
        return post_ip;
    }

    public void setPost_ip(String post_ip) {
        this.post_ip = post_ip;
    }

    public String getPost_click_count() {
        return post_click_count;
    }

    public void setPost_click_count(String post_click_count) {
        this.post_click_count = post_click_count;
    }

    public String getPost_comment_count() {
        return post_comment_count;
    }

    public void setPost_comment_count(String post_comment_count) {
        this.post_comment_count = post_comment_count;
    }

    public String getPost_like_count() {
        return post_like_count;
    }

    public void setPost_like_count(String post_like_count) {
        this.post_like_count = post_like_count;
    }

    public String getPost_is_like() {
        return post_is_like;
    }

    public void setPost_is_like(String post_is_like) {
        this.post_is_like = post_is_like;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getPost_top_status() {
        return post_top_status;
    }

    public void setPost_top_status(String post_top_status) {
        this.post_top_status = post_top_status;
    }

    public String getPost_status() {
        return post_status;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public String getPost_from() {
        return post_from;
    }

    public void setPost_from(String post_from) {
        this.post_from = post_from;
    }

    public String getPost_pdf_url() {
        return post_pdf_url;
    }

    public void setPost_pdf_url(String post_pdf_url) {
        this.post_pdf_url = post_pdf_url;
    }

    /**
     * Returns a new list on each call, with every /size<digits>/ path segment replaced by
     * /size500/; for example .../size100/a.jpg becomes .../size500/a.jpg. Edits to the returned
     * list do not reach the stored field, and null is returned when nothing was set.
     */
    public ArrayList<String> getPost_pic_url() {
        if (post_pic_url != null) {
            ArrayList<String> picUrlList = new ArrayList<String>();
            for (String url:post_pic_url) {
                picUrlList.add(url.replaceAll("/size[0-9]+/", "/size500/"));
            }

            return picUrlList;
        }
        return post_pic_url;
    }

    public void setPost_pic_url(ArrayList<String> post_pic_url) {
        this.post_pic_url = post_pic_url;
    }

    public String getSource_post_id() {
        return source_post_id;
    }

    public void setSource_post_id(String source_post_id) {
        this.source_post_id = source_post_id;
    }

    public String getSource_post_state() {
        return source_post_state;
    }

    public void setSource_post_state(String source_post_state) {
        this.source_post_state = source_post_state;
    }

    public String getSource_post_user_id() {
        return source_post_user_id;
    }

    public void setSource_post_user_id(String source_post_user_id) {
        this.source_post_user_id = source_post_user_id;
    }

    public String getSource_post_user_nickname() {
        return source_post_user_nickname;
    }

    public void setSource_post_user_nickname(String source_post_user_nickname) {
        this.source_post_user_nickname = source_post_user_nickname;
    }

    /**
     * Applies the same /size<digits>/ to /size500/ rewriting as getPost_pic_url, to the reposted
     * post's pictures, and also returns a new list on each call.
     */
    public ArrayList<String> getSource_post_pic_url() {
        if (source_post_pic_url != null) {
            ArrayList<String> picUrlList = new ArrayList<String>();
            for (String url:source_post_pic_url) {
                picUrlList.add(url.replaceAll("/size[0-9]+/", "/size500/"));
            }

            return picUrlList;
        }
        return source_post_pic_url;
    }

    public void setSource_post_pic_url(ArrayList<String> source_post_pic_url) {
        this.source_post_pic_url = source_post_pic_url;
    }

    public String getSource_post_title() {
        return source_post_title;
    }

    public void setSource_post_title(String source_post_title) {
        this.source_post_title = source_post_title;
    }

    public String getSource_post_content() {
        return source_post_content;
    }

    public void setSource_post_content(String source_post_content) {
        this.source_post_content = source_post_content;
    }

    public String getPost_forward_count() {
        return post_forward_count;
    }

    public void setPost_forward_count(String post_forward_count) {
        this.post_forward_count = post_forward_count;
    }

    public String getPost_last_time() {
        return post_last_time;
    }

    public void setPost_last_time(String post_last_time) {
        this.post_last_time = post_last_time;
    }

    public String getPost_ip_address() {
        return post_ip_address;
    }

    public void setPost_ip_address(String post_ip_address) {
        this.post_ip_address = post_ip_address;
    }

    public String getSource_post_ip() {
        return source_post_ip;
    }

    public void setSource_post_ip(String source_post_ip) {
        this.source_post_ip = source_post_ip;
    }

    public String getSource_post_ip_address() {
        return source_post_ip_address;
    }

    public void setSource_post_ip_address(String source_post_ip_address) {
        this.source_post_ip_address = source_post_ip_address;
    }

    public String getPost_has_pic() {
        return post_has_pic;
    }

    public void setPost_has_pic(String post_has_pic) {
        this.post_has_pic = post_has_pic;
    }

    public String getPost_state() {
        return post_state;
    }

    public void setPost_state(String post_state) {
        this.post_state = post_state;
    }

    public String getPost_is_collected() {
        return post_is_collected;
    }

    public void setPost_is_collected(String post_is_collected) {
        this.post_is_collected = post_is_collected;
    }

    public String getSource_post_user_type() {
        return source_post_user_type;
    }

    public void setSource_post_user_type(String source_post_user_type) {
        this.source_post_user_type = source_post_user_type;
    }

    public String getSource_post_user_is_majia() {
        return source_post_user_is_majia;
    }

    public void setSource_post_user_is_majia(String source_post_user_is_majia) {
        this.source_post_user_is_majia = source_post_user_is_majia;
    }

    public Guba getSource_post_guba() {
        return source_post_guba;
    }

    public void setSource_post_guba(Guba source_post_guba) {
        this.source_post_guba = source_post_guba;
    }

    public ArrayList<VideoInfo> getPost_video_url() {
        return post_video_url;
    }

    public void setPost_video_url(ArrayList<VideoInfo> post_video_url) {
        this.post_video_url = post_video_url;
    }

    public ArrayList<VideoInfo> getSource_post_video_url() {
        return source_post_video_url;
    }

    public void setSource_post_video_url(ArrayList<VideoInfo> source_post_video_url) {
        this.source_post_video_url = source_post_video_url;
    }

    /**
     * @return 帖子的风控状态, '2'表示假数据
     */
    public String getPost_checkState() {
        return post_checkState;
    }

    public void setPost_checkState(String post_checkState) {
        this.post_checkState = post_checkState;
    }

    /**
     * Prints the main post and source post fields for logging; video lists, relay data, replies,
     * banner and ad fields are left out.
     */
    @Override
    public String toString() {
        return "PostArticle [post_id=" + post_id + ", post_user=" + post_user + ", post_guba=" + post_guba + ", post_title="
                + post_title + ", post_content=" + post_content + ", post_publish_time=" + post_publish_time + ", post_ip="
                + post_ip + ", post_clcik_count=" + post_click_count + ", post_comment_count=" + post_comment_count
                + ", post_like_count=" + post_like_count + ", post_is_like=" + post_is_like + ", post_type=" + post_type
                + ", post_is_top=" + post_top_status + ", post_status=" + post_status + ", post_from=" + post_from
                + ", post_pdf_url=" + post_pdf_url + ", post_pic_url=" + post_pic_url + ", source_post_id=" + source_post_id
                + ", source_post_state=" + source_post_state + ", source_post_user_id=" + source_post_user_id
                + ", source_post_user_nickname=" + source_post_user_nickname + ", source_post_pic_url=" + source_post_pic_url
                + ", source_post_title=" + source_post_title + ", source_post_content=" + source_post_content + "]";
    }

    /**
     * Uses the stored URL, not the rewritten one from getPost_pic_url, so its size segment is
     * whatever the server sent; null when the list is null or empty.
     */
    public String getPicUrl() {
        if (post_pic_url != null && post_pic_url.size() > 0) {
            return post_pic_url.get(0);
        }
        return null;
    }

    /**
     * Only the literal text size100 is swapped, so .../size100/a.jpg becomes .../size500/a.jpg
     * while a .../size200/ URL comes back unchanged; null when there is no first picture or it is
     * empty.
     */
    public String getPicUrlOri() {
        String top = getPicUrl();
        if (StringUtils.isNotEmpty(top)) {
            return top.replace("size100", "size500");
        }
        return null;
    }



    /**
     * Source-post counterparts of getPicUrl and getPicUrlOri, following the same rules on
     * source_post_pic_url.
     */
    public String getPicUrlSource() {
        if (source_post_pic_url != null && source_post_pic_url.size() > 0) {
            return source_post_pic_url.get(0);
        }
        return null;
    }

    public String getPicUrlSourceOri() {
        String top = getPicUrlSource();
        if (StringUtils.isNotEmpty(top)) {
            return top.replace("size100", "size500");
        }
        return null;
    }

    public String getShareFormat() {
        return LocaleResources.getString("odillb", "分享");
    }

    /**
     * When post_guba reports isRefer and a source guba was parsed, the name comes from the source
     * post's guba; otherwise it comes from the post's own guba. Empty when post_guba is null, even
     * if a source guba exists.
     */
    public String getStockBarNameFormat() {
        if (post_guba == null) {
            return "";
        }
        String text = "";
        if (post_guba.isRefer() && source_post_guba != null) {
            text = source_post_guba.getStockBarNameFormat();
        } else {
            text = post_guba.getStockBarNameFormat();
        }
        return text;
    }

    /**
     * These user getters guard against a missing post_user with fixed fallbacks: an empty string,
     * 0f or false.
     */
    public String getUserLevelFormat() {
        if (post_user == null) {
            return "";
        }
        return post_user.getUserLevelFormat();
    }

    public String getUserAge() {
        if (post_user == null) {
            return "";
        }
        return post_user.getUser_age();
    }

    public float getUserInfluLevel() {
        if (post_user == null) {
            return 0f;
        }
        return post_user.getUserInfluLevel();
    }

    public String getUserId() {
        if (post_user == null) {
            return "";
        }
        return post_user.getUser_id();
    }

    public boolean getUserIsMaJia() {
        if (post_user == null) {
            return false;
        }
        return post_user.getUserIsMajia();
    }

    public String getUserBlackType() {
        if (post_user == null) {
            return "";
        }
        return  post_user.getUser_black_type();
    }

    /**
     * The time string is passed to AmountFormat.formatRecentTime as stored; the two getters below
     * put a localized label and a space before the same formatted time.
     */
    public String getPostPublishTimeFormat() {
        return AmountFormat.formatRecentTime(post_publish_time);
    }

    public String getLastTimeFormat() {
        return LocaleResources.getString("ihfgjj", "更新于") + " " + AmountFormat.formatRecentTime(post_last_time);
    }

    public String getPostPublishTimeFormat2() {
        return LocaleResources.getString("cusegc", "发表于") + " " + AmountFormat.formatRecentTime(post_publish_time);
    }

    /**
     * Example: source_post_id "0" (the default) or empty returns post_title, while "12345" returns
     * an empty string.
     */
    public String getPostTitleFormat() {
        // 转载贴不显示标题
        if (!StringUtils.isEmpty(source_post_id) && !source_post_id.equals("0")) {
            return "";
        }
        return post_title;
    }

    /**
     * Null-safe, because the comparison starts from the "true" literal.
     */
    public boolean getIsLikedFormat() {
        return "true".equals(post_is_like);
    }
    
    /**
     * True when the post is pinned (top status not 0) or its type is any non-zero value other than
     * 7, 11 or 13. On a parse failure the values not yet parsed stay 0: post_type "abc" also skips
     * parsing top, so the result is false. With top "0", post_type "3" gives true and post_type
     * "7" gives false.
     */
    public boolean isTopic() {
        int type = 0, top = 0;
        try {
            type = Integer.parseInt(getPost_type());
            top = Integer.parseInt(getPost_top_status());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return top != 0 || (type != 0 && type != 7 && type != 11 && type != 13);
    }

    /**
     * Returns "0", not an empty string, when post_user is null.
     */
    public String getVUserFormat() {
        if (post_user == null) {
            return "0";
        }
        return post_user.getUser_v();
    }

    /**
     * Null-safe; only the exact string "true" counts.
     */
    public boolean getSourcePostUserIsMajia() {
        if (source_post_user_is_majia != null && source_post_user_is_majia.equals("true")) {
            return true;
        }
        return false;
    }

    /**
     * Only a post_checkState of exactly "2" counts; null or any other value returns false.
     */
    public boolean isFackeData() {
        if (post_checkState != null && post_checkState.equals("2")) {
            return true;
        }
        return false;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }
    
    /**
     * This and the two parsers below return 0 for null or non-numeric text, printing the exception
     * instead of throwing it.
     */
    public int getPostTypeFormat() {
        try {
            return Integer.parseInt(post_type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getPostTopStatusFormat() {
        try {
            return Integer.parseInt(post_top_status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getPostStatusFormat() {
        try {
            return Integer.parseInt(post_status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Decides whether the stock bar name is shown greyed. Examples: no post_guba gives true; a
     * post guba that is not gray gives false; a gray guba with isRefer and a non-gray source guba
     * gives false; a gray guba with isRefer but no source guba gives true.
     */
    public boolean getStockNameGray() {
        if (post_guba == null) {
            return true;
        }
        if (!post_guba.isGray()) {
            return false;
        }
        if (post_guba.isRefer()) {
            if (source_post_guba != null && !source_post_guba.isGray()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first video stands for the whole post; the getters below read its fields and return
     * null, or 0 for the status, when there is no video.
     */
    public VideoInfo getVideoInfo() {
        if (post_video_url != null && post_video_url.size() > 0) {
            return post_video_url.get(0);
        }
        return null;
    }

    public String getVideoId() {
        String videoId = null;
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            videoId = videoInfo.getId();
        }
        return videoId;
    }

    public String getVideoThumUrl() {
        getVideoId();
        return null;
    }

    public String getVideoDuration() {
        String duration = null;
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            duration = videoInfo.getDuration();
        }
        return duration;
    }

    public String getVideoSize() {
        String size = null;
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            size = videoInfo.getSize();
        }
        return size;
    }

    /**
     * A missing video and an unparseable state both give 0, so a caller cannot tell them apart
     * from the result.
     */
    public int getVideoStatus() {
        int status = 0;
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            try {
                status = Integer.parseInt(videoInfo.getState());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Source-post counterparts of the video getters above, reading the first entry of
     * source_post_video_url with the same fallbacks.
     */
    public VideoInfo getVideoInfoSource() {
        if (source_post_video_url != null && source_post_video_url.size() > 0) {
            return source_post_video_url.get(0);
        }
        return null;
    }

    public String getVideoIdSource() {
        String videoIdSource = null;
        VideoInfo videoInfo = getVideoInfoSource();
        if (videoInfo != null) {
            videoIdSource = videoInfo.getId();
        }
        return videoIdSource;
    }

    public String getVideoThumUrlSource() {
        getVideoIdSource();
        return null;
    }

    public String getVideoDurationSource() {
        String durationSource = null;
        VideoInfo videoInfo = getVideoInfoSource();
        if (videoInfo != null) {
            durationSource = videoInfo.getDuration();
        }
        return durationSource;
    }

    public String getVideoSizeSource() {
        String sizeSource = null;
        VideoInfo videoInfo = getVideoInfoSource();
        if (videoInfo != null) {
            sizeSource = videoInfo.getSize();
        }
        return sizeSource;
    }

    public int getVideoStatusSource() {
        int statusSource = 0;
        VideoInfo videoInfo = getVideoInfoSource();
        if (videoInfo != null) {
            try {
                statusSource = Integer.parseInt(videoInfo.getState());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return statusSource;
    }
    
    /**
     * The portfolio and order getters return null, 0 or an empty nickname when no relay data was
     * parsed; id, name and flag pass source_relay_type so SourceRelayData can choose the field for
     * that type.
     */
    public String getPortfolioId() {
        if(source_relay_data != null) {
            return source_relay_data.getPortfolioId(source_relay_type);
        }
        return null;
    }
    
    public String getPortfolioName() {
        if(source_relay_data != null) {
            return source_relay_data.getPortfolioName(source_relay_type);
        }
        return null;
    }
    
    public int getPortfolioFlag() {
        if(source_relay_data != null) {
            return source_relay_data.getPortfolioFlag(source_relay_type);
        }
        return 0;
    }

    public CharSequence getPortfolioLabel() {
        if(source_relay_data != null) {
            return source_relay_data.getPortfolioLabel();
        }
        return null;
    }

    public String getPortfolioUserNickname() {
        if(source_relay_data != null) {
            return source_relay_data.getPortfolioUserNickname();
        }
        return "";
    }
    
    /**
     * Builds a Spanned from HTML: the count text from NumberFormatter.formatCount inside a #333333
     * font tag, followed directly by the localized follower suffix with no space between them.
     */
    public CharSequence getPortfolioFollowCount() {
        if(source_relay_data != null) {
            String follow = NumberFormatter.formatCount(source_relay_data.getPortfolioFollowCount());
            String followCountHtml="<font color=\"#333333\">" + follow + "</font>";
            return Html.fromHtml(followCountHtml + LocaleResources.getString("ufsgjg", "人关注"));
        }
        return null;
    }
    
    // 0: 组合, 1: 订单, -1: 其他
    public int getPortfolioType() {
        // Depends only on source_relay_type, so it can return 0 or 1 even when source_relay_data
        // is null.
        if(SourceRelayData.isPortfolioData(source_relay_type)) {
            return 0;
        }else if(SourceRelayData.isOrderData(source_relay_type)) {
            return 1;
        }
        return -1;
    }
    
    public String getOrderFlag() {
        if(source_relay_data != null) {
            return source_relay_data.getOrderFlag();
        }
        return null;
    }
    
    public String getOrderStockName() {
        if(source_relay_data != null) {
            return source_relay_data.getOrderStockName();
        }
        return null;
    }
    
    public String getOrderStockCode() {
        if(source_relay_data != null) {
            return source_relay_data.getOrderStockCode();
        }
        return null;
    }
    
    public String getOrderPrice() {
        if(source_relay_data != null) {
            // Appends the localized currency unit directly to the raw price string from the relay
            // data, without formatting the number.
            return source_relay_data.getOrderPrice() +  LocaleResources.getString("pjhuww", "元");
        }
        return null;
    }
    
    public String getOrderTime() {
        if(source_relay_data != null) {
            // The raw order time from the relay data is formatted by AmountFormat.formatDateLabel;
            // null only when there is no relay data.
            return AmountFormat.formatDateLabel(source_relay_data.getOrderTime());
        }
        return null;
    }

    private SelectTopic selectTopic;
    private SelectPost selectPost;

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

    private String ask_question;
    private String ask_answer;

    public String getAsk_question() {
        return ask_question;
    }

    public void setAsk_question(String ask_question) {
        this.ask_question = ask_question;
    }

    public String getAsk_answer() {
        return ask_answer;
    }

    public void setAsk_answer(String ask_answer) {
        this.ask_answer = ask_answer;
    }


    private GubaComplexAd.ItemAd itemAd;

    public GubaComplexAd.ItemAd getItemAd() {
        return itemAd;
    }

    public void setItemAd(GubaComplexAd.ItemAd itemAd) {
        this.itemAd = itemAd;
    }

    /**
     * The annotation maps this field to the reply_list key when Gson reads or writes PostArticle
     * directly; parseData fills it by hand instead.
     */
    @SerializedName(value = "reply_list")
    private List<PostReply> replyList;

    public List<PostReply> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<PostReply> replyList) {
        this.replyList = replyList;
    }
}
