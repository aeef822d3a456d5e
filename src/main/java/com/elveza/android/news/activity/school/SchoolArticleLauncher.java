package com.elveza.android.news.activity.school;

import android.content.Context;
import android.content.Intent;

import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Opens a school article by its menu and article ids: builds the category and article entries that
 * {@link ArticleContentActivity} reads, as the article list does when an article is tapped.
 */
public final class SchoolArticleLauncher {

    private SchoolArticleLauncher() {
    }

    /**
     * @param mainMenuId the top category
     * @param subMenuId  the category the article belongs to
     */
    public static void openArticleContent(Context context, int mainMenuId, int subMenuId, int articleId, String title) {
        Gson gson = new Gson();
        JsonObject menuJson = new JsonObject();
        menuJson.addProperty("id", subMenuId);
        GmxxMenu.GmxxMenuItem menuItem = gson.fromJson(menuJson, GmxxMenu.GmxxMenuItem.class);
        menuItem.setParentCategoryId(String.valueOf(mainMenuId));

        JsonObject articleJson = new JsonObject();
        articleJson.addProperty("id", articleId);
        articleJson.addProperty("title", title);
        GmxxArticleList.GmxxArticleItem articleItem = gson.fromJson(articleJson, GmxxArticleList.GmxxArticleItem.class);

        Intent intent = new Intent(context, ArticleContentActivity.class);
        intent.putExtra("ARTICLE_CATEGORY_DATA", menuItem);
        intent.putExtra("ARTICLE_LIST_DATA", articleItem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
