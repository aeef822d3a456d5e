/*
 * Keeps a per-user local cache of home waterfall flow items in CacheDatabase and a decoded copy in
 * memory. The constructor starts a background load at once. loadCache answers from memory when it
 * can; otherwise it reads the stored CacheItem list on a new thread, parses each item's JSON with
 * FlowItemParser into BaseFlowItem objects, stores the result in flowItems and passes it to the
 * caller's callback. clearCache and invalidateOnInfoCodes delete the stored entry for the current
 * user.
 */
package com.elveza.android.berlin.support;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.log.LogUtil;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.sdk.home.FlowItemParser;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 为首页瀑布流提供本地缓存功能
 */
public class RecommendFlowCache {

  private static final String TAG = "";

  /**
   * Items added through addCache are kept only in this list; each has a positive rank and
   * non-empty JSON.
   */
  private List<CacheItem> items = new ArrayList<>();
  /**
   * The raw list from the last database read; access is guarded by this object's lock, which
   * clearCache also takes.
   */
  private List<CacheItem> cachedItems;
  private String cachePrefix;
  /**
   * The decoded result of the last load; it is null until a load finishes, and again if a load
   * finds nothing or fails.
   */
  private List<BaseFlowItem> flowItems;

  private static class InstanceHolder {

    public static RecommendFlowCache INSTANCE = new RecommendFlowCache("recommend_last_data");
  }

  private RecommendFlowCache(String cachePrefix) {
    this.cachePrefix = cachePrefix;
    // The first load has no callback and no row limit (-1), so it only fills the memory copy.
    loadCache(null, -1);
  }

  public static RecommendFlowCache getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public void addCache(int rank, String json, boolean head) {
    // Entries with rank 0 or below, or with empty JSON, are ignored.
    if (rank <= 0 || TextUtils.isEmpty(json)) {
      return;
    }
    CacheItem item = new CacheItem(rank, json);
    LogUtil.info(TAG, "add cache: "+ rank);
    if (head) {
      items.add(0, item);
    } else {
      items.add(item);
    }
  }

  public void loadCache(final Handler.Callback callback, final int rows) {
    // Memory is used only when a callback is given, and that callback runs at once on the caller's
    // thread; a call without a callback always rereads the database.
    if (flowItems != null && callback != null) {
      // 内存缓存存在
      Message message = Message.obtain();
      message.obj = flowItems;
      callback.handleMessage(message);
      return;
    }
    Callable<List<BaseFlowItem>> callable = new Callable<List<BaseFlowItem>>() {
      @Override
      public List<BaseFlowItem> call() throws Exception {
        try {
          // 从本地缓存中加载
          List<CacheItem> decodedCache = CacheDatabase.with(cacheKey())
              .get(new TypeToken<List<CacheItem>>() {
              });
          // An empty store returns null, and the completion handler then also resets flowItems to
          // null.
          if (CollectionUtils.isEmpty(decodedCache)) {
            return null;
          }
          // 获取最多rows条记录并转化为BaseFlowItem
          long start = System.currentTimeMillis();
          synchronized (RecommendFlowCache.this) {
            cachedItems = decodedCache;
          }
          List<BaseFlowItem> items = new ArrayList<BaseFlowItem>();
          // The rows limit counts flow items and is checked only before each entry, so it can be
          // exceeded: with rows 10 and 6 items per entry, two entries give 12 items before the
          // loop stops.
          for (CacheItem cacheItem : decodedCache) {
            // 读取有限的记录
            if (rows > 0 && items.size() >= rows) {
              break;
            }
            FlowResult flowData = FlowItemParser.getInstance()
                .parseResult(cacheItem.json);
            // Entries whose JSON fails to parse are skipped, so one bad entry does not discard the
            // rest.
            if (flowData == null) {
              continue;   // 忽略解析失败的缓存条目
            }
            List<BaseFlowItem> one = flowData.getData();
            if (!CollectionUtils.isEmpty(one)) {
              items.addAll(one);
            }
          }
          LogUtil.info(TAG,
              "load cache" + " finished count : " + items.size() + "  cost : " + (System.currentTimeMillis() - start));
          return items;
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
      }
    };
    // The completion handler stores the result in flowItems before the caller's callback sees it,
    // so later calls that pass a callback can answer from memory.
    EMThreadFactory.newThread().start(callable, new Handler.Callback() {
      @Override
      public boolean handleMessage(Message message) {
        flowItems = (List<BaseFlowItem>) message.obj;
        if (callback != null) {
          return callback.handleMessage(message);
        }
        return false;
      }
    });
  }

  public void clearCache() {
    synchronized (this) {
      if (cachedItems != null) {
        cachedItems.clear();
      }
    }
    // The stored entry is deleted after the in-memory raw list is emptied under the lock;
    // flowItems is left as it is.
    CacheDatabase.with(cacheKey()).clear();
  }

  /**
   * An empty or null list returns at once; otherwise the items are loaded and, if any item's info
   * code is in the list, the stored entry for the current user is deleted.
   */
  public void invalidateOnInfoCodes(final List<String> infoCodes) {
    if (CollectionUtils.isEmpty(infoCodes)) {
      return;
    }
    Handler.Callback callback = new Handler.Callback() {
      @Override
      public boolean handleMessage(Message message) {
        try {
          if (message.obj == null) {
            return false;
          }
          boolean shouldClear = false;
          List<BaseFlowItem> flows = (List<BaseFlowItem>) message.obj;
          for (BaseFlowItem flow : flows) {
            String infoCode = flow.getInfoCode();
            // Items without an info code can never match and are skipped.
            if (TextUtils.isEmpty(infoCode)) continue;
            if (infoCodes.contains(infoCode)) {
              shouldClear = true;
              break;
            }
          }
          if (shouldClear) {
            CacheDatabase.with(cacheKey()).clear();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return false;
      }
    };
    loadCache(callback, -1);
  }

  private String cacheKey() {
    // The key combines the prefix with the current user's UID, for example "recommend_last_data"
    // plus "123" gives "recommend_last_data123", so each account has its own entry.
    return cachePrefix + AccountManager.currentUser.getUID();
  }

  /**
   * The stored form of one cached page: its rank and the raw flow JSON, read back through Gson's
   * TypeToken.
   */
  private static class CacheItem {

    int rank;
    String json;

    public CacheItem(int rank, String json) {
      this.rank = rank;
      this.json = json;
    }
  }
}
