/*
 * Reads and writes three kinds of investor-school entry in the cache group gmxx through one shared
 * instance. The menu uses a fixed key, while lists and articles use a fixed prefix followed by the
 * caller's key.
 */
package com.elveza.service.gmxx.storage;

import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;

/**
 * Keeps the investor school's menu, article lists and articles in the app's object cache, so the
 * screens show the last ones at once and when offline.
 */
public class GmxxStorage {

    private static final String GROUP = "gmxx";

    /**
     * Created when the class loads; it holds no state of its own, so every call goes straight to
     * CacheDatabase.
     */
    private static final GmxxStorage INSTANCE = new GmxxStorage();

    private GmxxStorage() {
    }

    public static GmxxStorage getInstance() {
        return INSTANCE;
    }

    public GmxxMenu getMenu() {
        return CacheDatabase.with(GROUP).key("menu").version(1).get(GmxxMenu.class);
    }

    public void saveMenu(GmxxMenu menu) {
        CacheDatabase.with(GROUP).key("menu").version(1).put(menu);
    }

    /**
     * The key is appended with no separator: key 12 reads the entry article_list12, and a null key
     * gives article_listnull.
     */
    public GmxxArticleList getArticleList(String key) {
        return CacheDatabase.with(GROUP).key("article_list" + key).version(1).get(GmxxArticleList.class);
    }

    public void saveArticleList(String key, GmxxArticleList list) {
        CacheDatabase.with(GROUP).key("article_list" + key).version(1).put(list);
    }

    public GmxxArticle getArticle(String key) {
        return CacheDatabase.with(GROUP).key("article" + key).version(1).get(GmxxArticle.class);
    }

    public void saveArticle(String key, GmxxArticle article) {
        CacheDatabase.with(GROUP).key("article" + key).version(1).put(article);
    }
}
