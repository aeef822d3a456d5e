/*
 * Maps a numeric content-type string to a page launch. routeByType picks one of the open methods,
 * and each one packs the id and flags into a Bundle under that page's own keys. It then hands the
 * Bundle to ModuleRouter with a module name and a page name. The open methods can also be called
 * directly, and each does nothing when the context is null.
 */
package com.elveza.android.berlin.util;

import android.content.Context;
import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;

/**
 * Description: Router cotent by specifc type
 * Function:
 *    根据内容分类跳转相关的页面
 * 内容类型：
 *  10-普通资讯
 *  11-自选话题
 *  20-评论
 *  30-问答
 *  40-帖子
 */

public class ContentRouter {

    /**
     * 根据不同的内容类型进行相关路由至内容页
     * @param context 传递的上下文
     * @param articleId 内入对应的文章ID
     * @param articleType 内容分类类型
     * @param replyFlag 是否显示回复
     */
    public static void routeByType(Context context, String articleId, String articleType, boolean replyFlag){
        // The constant is on the left of each comparison, so a null articleType fails every branch
        // and reaches the final else instead of throwing.
        if ("10".equals(articleType)) { //Article Type: 10-普通新闻
            openNewsDetail(context, articleId, "1", replyFlag);
        }else if ("11".equals(articleType)) {//Article Type: 11-自选话题
            openTopicPage(context, articleId);
        }else if ("20".equals(articleType)) {//Article Type: 20-回复评论
            openCfhDetail(context, articleId, replyFlag);
        }else if ("30".equals(articleType)) {//Article Type: 30-问答
            // Types 30 and 40 open the same post page and differ only in posttype: "3" for type 30
            // and "2" for type 40.
            openPostPage(context, articleId, "3");
        }else if ("40".equals(articleType)) {//Article Type: 40-帖子
            openPostPage(context, articleId, "2");
        }else{
            // Any other value, including null or an empty string, opens news detail just as type
            // 10 does.
            openNewsDetail(context, articleId, "1", replyFlag);
        }
    }

    /** 打开话题页 */
    public static void openTopicPage(Context context, String topicName){
        // A null context returns silently, so the caller gets no signal that nothing opened.
        if (context == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("topicName", topicName);
        ModuleRouter.open(context, ModuleNames.newsModule, "topic", bundle);
    }

    /** 打开内容页 */
    public static void openPostPage(Context context, String mainPostId, String postType){
        if (context == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("mainpostid", mainPostId);
        bundle.putString("posttype", postType);
        ModuleRouter.open(context, ModuleNames.gubaModule, "content", bundle);
    }

    /** 打开评论详情页 */
    public static void openCfhDetail(Context context, String articleId, boolean replyFlag){
        if (context == null) return;
        Bundle bundle = new Bundle();
        // This page reads the id under artcode and takes replyFlag as a boolean, unlike news
        // detail, which gets it as the int jump_flag.
        bundle.putString("artcode", articleId);
        bundle.putBoolean("to_reply", replyFlag);
        ModuleRouter.open(context, ModuleNames.newsModule, "cfhDetail", bundle);
    }

    /** 新闻详情页 */
    public static void openNewsDetail(Context context, String articleId, String articleType, boolean replyFlag) {
        if (context == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("news_id", articleId);
        bundle.putString("news_type", articleType);
        // The flag is sent as an int: true becomes 1 and false becomes 0.
        bundle.putInt("jump_flag", (replyFlag) ? 1 : 0);
        ModuleRouter.open(context, ModuleNames.newsModule, "detail", bundle);
    }

}
