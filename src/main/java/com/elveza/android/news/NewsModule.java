/*
 * Registers the news feature with the module framework when the application is created. It
 * registers three things: a handler for big-news push messages, a service factory whose create()
 * returns a NewsFragmentFactory as the NewsService, and a navigator under the news module name.
 * The navigator maps path strings to news screens, copying the needed Bundle values into the
 * Intent extras or passing them to launcher helpers.
 */
package com.elveza.android.news;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.navigator.Navigator;
import com.elveza.android.lib.modules.service.ServiceFactory;
import com.elveza.android.news.activity.NewsCFHTopicActivity;
import com.elveza.android.news.activity.NewsDataActivity;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.activity.NewsLiveTopicActivity;
import com.elveza.android.news.activity.NewsSettingActivity;
import com.elveza.android.news.activity.NewsTopicActivity;
import com.elveza.android.news.activity.push.BigNewsPushHandler;
import com.elveza.android.news.activity.school.SchoolArticleLauncher;
import com.elveza.android.news.api.NewsService;
import com.elveza.android.news.tabs.NewsFragmentFactory;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.push.messages.BigNewsMessage;

/**
 * 新闻模块.
 */
public class NewsModule extends Module {

    @Override
    protected void onCreate(Application app) {
        // Big-news push messages are routed to this handler from this point on.
        PushRegistry.register(BigNewsMessage.class, new BigNewsPushHandler());
        registerService(NewsService.class, new ServiceFactory() {
            @Override
            protected Object create() {
                return createNewsService();
            }

            // The NewsService implementation is a NewsFragmentFactory, created by the framework
            // through create().
            protected NewsService createNewsService() {
                return new NewsFragmentFactory();
            }
        });

        // Paths routed to the news module name arrive at NewsNavigator.onStart.
        registerNavigator(ModuleNames.newsModule, new NewsNavigator());
    }

    /**
     * onStart returns true when the path is recognised and a screen was launched. It returns false
     * for unknown paths so that the caller can handle them.
     */
    private static class NewsNavigator implements Navigator {
        @Override
        public boolean onStart(Context context, String path, Bundle args) {
            // A String switch throws NullPointerException on a null path. Every case except "data"
            // and "newsSetting" also reads args, so args must be non-null for them.
            switch (path) {
                // 新闻数据
                case "data":
                    Intent newsDataIntent = new Intent(context, NewsDataActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and
                    // Android requires the flag when starting an activity from such a context.
                    newsDataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newsDataIntent);
                    return true;

                // 新闻话题
                case "topic":
                    Intent newsTopicIntent = new Intent(context, NewsTopicActivity.class);
                    // A missing key yields a null extra rather than an error.
                    newsTopicIntent.putExtra("topicName", args.getString("topicName"));
                    newsTopicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newsTopicIntent);
                    return true;

                // 新闻详情
                case "detail":
                    Intent newsDetailIntent = new Intent(context, NewsDetailActivity.class);
                    newsDetailIntent.putExtra("news_id", args.getString("news_id"));
                    newsDetailIntent.putExtra("news_type", args.getString("news_type"));
                    // A missing jump_flag is passed as 0.
                    newsDetailIntent.putExtra("jump_flag", args.getInt("jump_flag"));
                    newsDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newsDetailIntent);
                    return true;

                // 直播话题
                case "liveTopic":
                    Intent newsLiveTopicIntent = new Intent(context, NewsLiveTopicActivity.class);
                    newsLiveTopicIntent.putExtra("title", args.getString("title"));
                    newsLiveTopicIntent.putExtra("topic_name", args.getString("topic_name"));
                    newsLiveTopicIntent.putExtra("share_url", args.getString("share_url"));
                    newsLiveTopicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newsLiveTopicIntent);
                    return true;

                // 财富号话题
                case "cfhTopic":
                    Intent newsCFHTopicIntent = new Intent(context, NewsCFHTopicActivity.class);
                    newsCFHTopicIntent.putExtra("url", args.getString("url"));
                    newsCFHTopicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newsCFHTopicIntent);
                    return true;

                // 财富号详情
                case "cfhDetail":
                    // Fully qualified to tell it apart from this nested class, which has the same
                    // simple name.
                    com.elveza.android.news.content.NewsNavigator.openCFHDetail(context,
                            args.getString("artcode"),
                            args.getBoolean("to_reply", false));
                    return true;

                // 新闻设置
                case "newsSetting":
                    Intent setIntent = new Intent(context, NewsSettingActivity.class);
                    setIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(setIntent);
                    return true;

                // 文章内容
                case "articleContentEntry":
                    // A missing id key is passed as 0, and a missing title as "" rather than null.
                    SchoolArticleLauncher.openArticleContent(context,
                            args.getInt("mainMenuId"),
                            args.getInt("subMenuId"),
                            args.getInt("articleId"),
                            args.getString("title", ""));
                    return true;

                default:
                    // Unknown paths launch nothing.
                    return false;
            }
        }
    }

}
