/*
 * Turns a notice link into navigation, and draws notice text onto a copy of a bitmap.
 * openNoticeLink reads the islogin, linktype and linkurl query parameters through getQueryParam.
 * Depending on them it hands a Bundle to ModuleRouter for the trade module, starts an H5Activity2
 * intent in a new task, or passes the link to CustomURL. openH5Page builds the same login-required
 * Bundle directly. drawNoticeBitmap is gated by allNotEmpty and draws four text lines, stepping
 * the baseline down with measureTextHeight and lining up the last two lines by their measured
 * widths.
 */
package com.elveza.android.message.layerednotic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

/**
 * Description: 通知链接跳转及通知图片文字绘制工具类
 */
public class LayeredNoticeHelper {

    /**
     * 解析通知链接并跳转到对应页面
     *
     * @param context
     * @param link    通知链接
     */
    public static void openNoticeLink(Context context, String link) {
        // 是否登录、跳转类型、跳转地址
        String isLogin = "", linkType = "", linkUrl = "";

        if (!TextUtils.isEmpty(link) && link.startsWith("")) {
            Intent localIntent = new Intent();
            try {
                Uri uri = Uri.parse(link);
                if (uri != null) {
                    isLogin = getQueryParam(uri, "islogin");
                    linkType = getQueryParam(uri, "linktype");
                    linkUrl = getQueryParam(uri, "linkurl");
                }
            } catch (Exception ex) {
            }

            // A missing linktype parameter comes back as null from getQueryParameter, and
            // TextUtils.isEmpty treats null as empty, so nothing is opened. If parsing threw
            // above, the three values stay empty strings and the result is the same.
            if (!TextUtils.isEmpty(linkType)) {
                // The null check matters because getQueryParameter returns null for an absent key.
                // An empty linkUrl still opens the trade module, just without a "uri" entry.
                if (linkType.equalsIgnoreCase("native") && linkUrl != null) {
                    // 跳转原生页面
                    Bundle bundle = new Bundle();
                    bundle.putString("islogin", isLogin);
                    try {
                        if (!TextUtils.isEmpty(linkUrl)) {
                            Uri uri = Uri.parse(linkUrl);
                            if (uri != null) {
                                // The trade module gets the link URL, re-parsed, under "uri". A
                                // parse failure only drops this entry; the module is opened either
                                // way.
                                bundle.putString("uri", uri.toString());

                            }
                        }
                    } catch (Exception e) {
                    }

                    ModuleRouter.open(context, ModuleNames.tradeModule, bundle);
                } else if (linkType.equalsIgnoreCase("")) {
                    // 跳转H5页面，需要登录时走交易模块
                    if ("1".equalsIgnoreCase(isLogin)) {
                        // When islogin is "1", the H5 page is opened through the trade module. The
                        // Bundle carries the canonical class name of a fragment that the
                        // H5Activity2 service creates, and that instance is made only to read its
                        // class name. The Bundle has the same shape as in openH5Page.
                        Bundle bundle = new Bundle();
                        bundle.putString("islogin", isLogin);
                        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                                ModuleRouter.getService(H5Activity2.class).createFragment().getClass().getCanonicalName());
                        bundle.putString("url", linkUrl);
                        bundle.putString("", "");
                        ModuleRouter.open(context, ModuleNames.tradeModule, bundle);
                    } else {
                        // Otherwise the H5 activity is started directly. FLAG_ACTIVITY_NEW_TASK is
                        // required whenever context is not an Activity.
                        Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent(context);
                        intent.putExtra("url", linkUrl);
                        intent.putExtra("", "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }

        } else if (CustomURL.canHandle(link)) {//对外跳转
            // Reached at least when link is null or empty. Whether anything happens then depends
            // on CustomURL.canHandle.
            CustomURL.handle(link);
        }
    }

    /**
     * 以登录状态跳转H5页面
     *
     * @param context    上下文
     * @param sendString 页面地址
     */
    public static void openH5Page(Context context, String sendString) {
        // Always asks for login ("1") and the fragment-hosted H5 path, like the islogin branch of
        // openNoticeLink. sendString is passed through unchecked.
        Bundle bundle = new Bundle();
        bundle.putString("islogin", "1");
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                ModuleRouter.getService(H5Activity2.class).createFragment().getClass().getCanonicalName());
        bundle.putString("url", sendString);
        bundle.putString("", "");
        ModuleRouter.open(context, ModuleNames.tradeModule, bundle);
    }

    /**
     * URI内解析参数
     *
     * @param uri
     * @param key
     * @return 参数值，解析异常时为空串
     */
    private static String getQueryParam(Uri uri, String key) {
        String value = "";

        try {
            // An absent key returns null rather than the empty default. The empty string comes
            // back only when the call throws, for example the UnsupportedOperationException that
            // getQueryParameter raises on an opaque URI.
            value = uri.getQueryParameter(key);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * 在bitmap上绘制多行文字
     *
     * @param context
     * @param rawBmp
     * @param title       第一行文案
     * @param des         第二行文案
     * @param number      数值
     * @param numberRate  比率文案
     * @param yuanStr     数值单位，为空时使用默认单位
     * @param titleColor  正文颜色
     * @param numberColor 标签颜色
     * @return 绘制文字的新bmp，参数不全时返回null
     */
    public static Bitmap drawNoticeBitmap(Context context, Bitmap rawBmp,
                                          String title, String des,
                                          int number, String numberRate, String yuanStr,
                                          int titleColor, int numberColor) {
        // number becomes a non-empty string, so it always passes. Only title, des and numberRate
        // can make this return null, and it returns before any bitmap is allocated. rawBmp is not
        // checked and must be non-null.
        if (!allNotEmpty(title, des, numberRate, number + "")) {
            return null;
        }

        int ww = rawBmp.getWidth(); // 图片宽度
        int hh = rawBmp.getHeight(); // 图片高度

        String strTitle1 = "";
        String strTitle2 = "";
        String percentStr = "";

        // nextTime and ffyTime are the labels drawn in front of numberStr and percentStr on lines
        // three and four.
        String nextTime = LocaleResources.getString("", "");
        String ffyTime = LocaleResources.getString("", "");


        // A null or empty unit falls back to the localized default.
        yuanStr = TextUtils.isEmpty(yuanStr) ? LocaleResources.getString("", "") : yuanStr;

        if (!TextUtils.isEmpty(title)) {
            strTitle1 = title;
        }
        if (!TextUtils.isEmpty(des)) {
            strTitle2 = des;
        }
        if (!TextUtils.isEmpty(numberRate)) {
            percentStr = numberRate + LocaleResources.getString("", "");
        }
        // Example: number 500 with yuanStr "pts" gives "500pts". The int is formatted without
        // grouping separators.
        String numberStr = number + yuanStr;


        // Drawing goes onto a fresh bitmap of the same size, so rawBmp itself is not modified.
        Bitmap newBmp = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBmp);

        Paint paint = new Paint();
        // With CENTER alignment, the x given to drawText is the midpoint of the text, so ww * 0.5f
        // centres the first two lines.
        paint.setTextAlign(Paint.Align.CENTER);

        // 加载原图
        canvas.drawBitmap(rawBmp, 0, 0, paint);

        // 第一行：标题，居中
        paint.setColor(context.getResources().getColor(titleColor));
        // 计算字号
        paint.setTextSize(DensityUtil.dpToPx(context, 12));
        // Layout is relative to the image size. For example, hh 300 puts the title baseline at y
        // 96, and it is centred at x = ww / 2.
        float baseLine = 0.32f * hh;
        float start = ww * 0.5f;
        canvas.drawText(strTitle1, start, baseLine, paint);


        // 第二行：正文，居中
        baseLine = baseLine + (measureTextHeight(strTitle1) + DensityUtil.dpToPx(context, 10));
        // The baseline stepped down by the title's bounds height plus 10dp. measureTextHeight uses
        // its own default Paint, so this step does not follow the 12dp size set above.
        canvas.drawText(strTitle2, ww * 0.5f, baseLine, paint);


        // 第三、四行：标签 + 数值，以较宽的一行为基准排列
        paint.setTextSize(DensityUtil.dpToPx(context, 10));
        // Both bottom lines are measured at 10dp as label plus value. The wider one sets the span
        // that the narrower line is spread across.
        float targetNum1 = paint.measureText(nextTime + numberStr);
        float targetNum2 = paint.measureText(ffyTime + percentStr);
        float wColor = Math.abs(targetNum1 - targetNum2);

        // Example: if line three measures 120px and line four 90px, line three is drawn as one
        // centred run starting at ww/2 - 60. Line four's label then starts at ww/2 - 60, and its
        // percentage is right-aligned to ww/2 + 60.
        if (targetNum1 > targetNum2) {
            // 第三行较宽：两段紧挨居中
            baseLine = baseLine + (measureTextHeight(strTitle2) + DensityUtil.dpToPx(context, 24));
            // LEFT alignment is needed because the label and the value are separate calls in
            // different colors. The value starts where the label's measured width ends.
            paint.setTextAlign(Paint.Align.LEFT);
            float width1 = paint.measureText(nextTime + numberStr);
            // 使用标签颜色
            paint.setColor(context.getResources().getColor(numberColor));
            float startX = ww * 0.5f - width1 / 2;
            canvas.drawText(nextTime, startX, baseLine, paint);
            float labelWidth = paint.measureText(nextTime);
            // 使用正文颜色
            paint.setColor(context.getResources().getColor(titleColor));
            canvas.drawText(numberStr, startX + labelWidth, baseLine, paint);

            // Line four sits one numberStr bounds height plus 10dp below line three.
            baseLine = baseLine + (measureTextHeight(numberStr) + DensityUtil.dpToPx(context, 10));

            // 第四行：两端对齐到第三行的宽度
            paint.setTextAlign(Paint.Align.LEFT);
            // 使用标签颜色
            paint.setColor(context.getResources().getColor(numberColor));
            // Line four is stretched to line three's width. The label is left-aligned at the
            // span's left edge and percentStr is right-aligned at its right edge, with any gap
            // left between them.
            canvas.drawText(ffyTime, ww * 0.5f - targetNum1 / 2, baseLine, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            // 使用正文颜色
            paint.setColor(context.getResources().getColor(titleColor));
            canvas.drawText(percentStr, ww * 0.5f + targetNum1 / 2, baseLine, paint);
        } else if (targetNum1 < targetNum2) {
            // 第四行较宽：第三行两端对齐到第四行的宽度
            baseLine = baseLine + (measureTextHeight(strTitle2) + DensityUtil.dpToPx(context, 24));
            // This mirrors the branch above: line three is spread across line four's wider span,
            // then line four is drawn as one centred run.
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(context.getResources().getColor(numberColor));
            canvas.drawText(nextTime, ww * 0.5f - targetNum2 / 2, baseLine, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            // 使用正文颜色
            paint.setColor(context.getResources().getColor(titleColor));
            canvas.drawText(numberStr, ww * 0.5f + targetNum2 / 2, baseLine, paint);

            // 第四行：两段紧挨居中
            baseLine = baseLine + (measureTextHeight(numberStr) + DensityUtil.dpToPx(context, 10));
            paint.setTextAlign(Paint.Align.LEFT);
            float width2 = paint.measureText(ffyTime + percentStr);
            // 使用标签颜色
            paint.setColor(context.getResources().getColor(numberColor));
            float startX = ww * 0.5f - width2 / 2;
            canvas.drawText(ffyTime, startX, baseLine, paint);

            float labelWidth = paint.measureText(ffyTime);
            // 使用正文颜色
            paint.setColor(context.getResources().getColor(titleColor));
            canvas.drawText(percentStr, startX + labelWidth, baseLine, paint);
        } else {
            // 两行等宽：各自两段紧挨居中
            baseLine = baseLine + (measureTextHeight(strTitle2) + DensityUtil.dpToPx(context, 24));
            // With equal widths, both lines are centred runs, each split into a numberColor label
            // and a titleColor value. The LEFT alignment set here also holds for line four.
            paint.setTextAlign(Paint.Align.LEFT);
            float width1 = paint.measureText(nextTime + numberStr);
            // 使用标签颜色
            paint.setColor(context.getResources().getColor(numberColor));
            float startX1 = ww * 0.5f - width1 / 2;
            canvas.drawText(nextTime, startX1, baseLine, paint);

            float labelWidth1 = paint.measureText(nextTime);
            // 使用正文颜色
            paint.setColor(context.getResources().getColor(titleColor));
            canvas.drawText(numberStr, startX1 + labelWidth1, baseLine, paint);

            baseLine = baseLine + (measureTextHeight(numberStr) + DensityUtil.dpToPx(context, 10));
            float width2 = paint.measureText(ffyTime + percentStr);
            // 使用标签颜色
            paint.setColor(context.getResources().getColor(numberColor));
            float startX2 = ww * 0.5f - width2 / 2;
            canvas.drawText(ffyTime, startX2, baseLine, paint);

            float labelWidth2 = paint.measureText(ffyTime);
            // 使用正文颜色
            paint.setColor(context.getResources().getColor(titleColor));
            canvas.drawText(percentStr, startX2 + labelWidth2, baseLine, paint);


        }

        // rawBmp is neither recycled nor drawn on; newBmp is a separate bitmap handed to the
        // caller.
        return newBmp;
    }

    /**
     * 如果全都不是空值，返回true
     *
     * @param strs
     * @return
     */
    private static boolean allNotEmpty(String... strs) {
        // Stops at the first null or empty argument. With no arguments it returns true.
        for (String s : strs) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 获取一句文本的高度
     *
     * @param text
     * @return
     */
    private static float measureTextHeight(String text) {
        Paint paint = new Paint();
        Rect rect = new Rect();
        // Returns the tight bounds height under a fresh default Paint, so the caller's text size
        // is not taken into account.
        paint.getTextBounds(text, 0, text.length() - 1, rect);
        return rect.height();
    }
}
