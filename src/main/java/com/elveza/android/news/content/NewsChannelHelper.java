package com.elveza.android.news.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elveza.account.UserState;
import com.elveza.android.news.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.ShareImageManager;

public class NewsChannelHelper {
    public static String getExtraColumns() {
        String extraUrl = "";
        SharedPreferences sp = null;
        if (UserState.isLoggedIn()) {
            sp = AppContextHolder.getContext().getSharedPreferences(
                    "user_newschannel", Context.MODE_PRIVATE);
        } else {
            sp = AppContextHolder.getContext().getSharedPreferences(
                    "newschannel", Context.MODE_PRIVATE);
        }
        if (sp.contains("EXTRA_COLUMNS")) {
            extraUrl = sp.getString("EXTRA_COLUMNS", "");
        } else {
            saveExtraColumns((String[]) null);
        }
        Logger.error("troy", extraUrl + "");
        return extraUrl;
    }

    public static void saveExtraColumns(String[] extraColumns) {
        SharedPreferences sp = null;
        if (UserState.isLoggedIn()) {
            sp = AppContextHolder.getContext().getSharedPreferences(
                    "user_newschannel", Context.MODE_PRIVATE);
        } else {
            sp = AppContextHolder.getContext().getSharedPreferences(
                    "newschannel", Context.MODE_PRIVATE);
        }

        String extraUrl = joinColumns(extraColumns);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("EXTRA_COLUMNS", extraUrl);
        edit.commit();
        Logger.error("troy", extraUrl + "");
    }

    public static String joinColumns(String[] extraColumns) {
        String result = "";
        if (extraColumns != null) {
            for (int i = 0; i < extraColumns.length; i++) {
                result += extraColumns[i] + "&";
            }
        }
        return result;
    }

    // 新闻分享图标
    public static Bitmap getShareBitmap(Context context) {
        //region 获取分享图标
        Bitmap shareImageBitmap = ShareImageManager.getInstance().getShareImageBitmap(AppConfigManager.getInstance().getADlogoUrl());
        if (shareImageBitmap != null) {
            Logger.info("", "get share bitmap from cache, bitmap size:" + shareImageBitmap.getByteCount());
            return shareImageBitmap;
        }

        Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), LocaleResources.getResourceId(R.drawable.wx_default_image));
        Logger.info("", "get share bitmap from drawable, bitmap size:" + bitMap.getByteCount());
        //endregion

        return bitMap;
    }

}
