/*
 * Tracks the soft keyboard height. observeKeyboardHeight derives it from layout changes and posts
 * it to a Handler. saveKeyboardHeight and getSavedKeyboardHeight keep one value in private
 * SharedPreferences, and clampKeyboardHeight bounds a height to 100dp–700dp converted by
 * DensityUtil.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elveza.android.util.display.DensityUtil;

/**
 * 输入法辅助类
 */
public class KeyboardUtil {
    /**
     * 输入法高度发生变化回调
     * 
     * @param activity 当前界面
     * @param heightHandler 获取高度监听器,若需要高度请实现Handler中handleMessage回调，msg中what为高度
     */
    public static void observeKeyboardHeight(Activity activity, final Handler heightHandler) {
        if (activity == null) {
            return;
        }
        // 观察窗口尺寸变化
        final View decorView = activity.getWindow().getDecorView();
        // The listener runs on every global layout pass and is not removed here, so the same
        // height may be posted many times.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // 获取当前窗口可视区域的尺寸
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = DensityUtil.getScreenHeight();
                // 屏幕高度减去可视区域底部的高度等于现在键盘的高度
                int softKeyboardHeight = screenHeight - r.bottom;
                if (softKeyboardHeight > 150) {
                    if (heightHandler != null) {
                        heightHandler.sendEmptyMessage(softKeyboardHeight);
                    }
                }
            }
        });
    }

    public static synchronized void saveKeyboardHeight(Activity context, int height) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("input_fragment",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The same file name and key spelling must be used in getSavedKeyboardHeight. commit
            // writes synchronously.
            editor.putInt("keyborad_height", height);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized int getSavedKeyboardHeight(Activity context) {
        int height = 0;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("input_fragment",
                    Context.MODE_PRIVATE);
            // With nothing saved the default is 192dp in pixels. If reading throws, 0 is returned.
            height = sharedPreferences.getInt("keyborad_height", DensityUtil.dpToPx(192.0F));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return height;
    }

    /**
     * 把高度限定在 100dp 到 700dp 之间
     */
    public static int clampKeyboardHeight(Context context, int height) {
        int min = DensityUtil.dpToPx(100.0F);
        int max = DensityUtil.dpToPx(700.0F);
        if (height < min) {
            return min;
        } else if (height > max) {
            return max;
        } else {
            return height;
        }
    }
}
