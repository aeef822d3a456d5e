/*
 * Stores a global quote-table text size choice, 0 for default or 1 for small, in the private
 * "HQTableTextSizeSP" preferences and turns it into pixel sizes for titles, body text and headers.
 * The size getters call getTableTextSize on every call and convert dp with DensityUtil, so a
 * change made by setTableTextSize applies to the next lookup. Listeners registered here are
 * notified of changes to that preferences file.
 */
package com.elveza.stock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;

public class HqTableTextSize {

    /**
     * 设置全局的行情表格数据字体大小类型
     * @param textSize 0为默认大小 1为小大小
     */
    public static void setTableTextSize(int textSize) {
        // Other values are dropped without writing anything, and commit writes synchronously.
        if (textSize == 0 || textSize == 1){
            Context context = AppContextHolder.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("HQTableTextSizeSP", Context.MODE_PRIVATE);
            sharedPreferences.edit()
                    .putInt("hq_table_text_size", textSize)
                    .commit();
        }
    }

    /**
     * 获取全局的行情表格数据字体大小类型
     * @return 0为默认大小 1小大小
     */
    public static int getTableTextSize(){
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("HQTableTextSizeSP", Context.MODE_PRIVATE);

        // Returns 0 when nothing has been stored yet.
        return sharedPreferences.getInt("hq_table_text_size", 0);
    }


    /**
     * 添加全局的行情表格数据字体大小类型改变监听器
     */
    public static void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        if (listener == null){
            return;
        }
        // Exceptions while getting the context or registering are swallowed, so the caller gets no
        // sign of failure.
        try{
            Context context = AppContextHolder.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("HQTableTextSizeSP", Context.MODE_PRIVATE);
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        }catch (Exception e){

        }
    }

    /**
     * 移除全局的行情表格数据字体大小类型改变监听器
     */
    public static void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        if (listener == null){
            return;
        }
        try{
            Context context = AppContextHolder.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("HQTableTextSizeSP", Context.MODE_PRIVATE);
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
        }catch (Exception e){

        }
    }

    /**
     * 标题字体大小
     */
    public static float getTitleTextSize() {
        float title_size_normal = DensityUtil.dpToPx(16f);

        // Any stored value other than 1 counts as default: title 16dp, body 13dp, header 17dp.
        // Small gives 14dp, 12dp and 15dp.
        if(getTableTextSize() == 1) {// 小
            return DensityUtil.dpToPx(14f);
        } else {// 默认
            return title_size_normal;
        }
    }

    /**
     * 正体字体大小
     */
    public static float getBodyTextSize() {
        float text_size_normal = DensityUtil.dpToPx(13f);

        if(getTableTextSize() == 1) {// 小
            return DensityUtil.dpToPx(12f);
        } else {// 默认
            return text_size_normal;
        }
    }

    /**
     * 表头字体大小
     */
    public static float getHeaderTextSize() {
        float header_size_normal = DensityUtil.dpToPx(17f);

        if(getTableTextSize() == 1) {// 小
            return DensityUtil.dpToPx(15f);
        } else {// 默认
            return header_size_normal;
        }
    }

}
