/*
 * Builds share menus, sends text, links and images to social share targets, SMS or the system
 * chooser, and renders views and resource images into shareable bitmaps. Each menu method opens a
 * DialogHelper dialog whose OnShareItemListener gets an integer type. A switch on that type wraps
 * strings and bitmaps in a SocialShareScene for SocialManager or SocialEntry, or fires an Intent,
 * then reports the type to the optional ItemSharedListener. The capture and poster methods stack
 * content on a new Canvas, translating the origin down after each block. loadAndShareBitmap runs a
 * BitmapProvider on a worker thread, guarded by the provider's shared AtomicBoolean.
 */
package com.elveza.android.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.elveza.android.base.R;
import com.elveza.android.listener.OnShareItemListener;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.StorageUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.SocialManager;
import com.vellebex.android.socialsdk.SocialEntry;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import skin.lib.SkinManager;

/**
 * 分享对话框的创建工具类
 *
 */
public class ShareHelper {

    /**
     * Same as showShareDialog, but takes the types as a list. Note the argument order: text is
     * passed into the title parameter of showShareMenuWithSupplier and title into kZiXunTitle.
     */
    public static void showShareDialogFromList(ArrayList<Integer> types,
                                   @NonNull Activity activity,
                                   @NonNull String text,
                                   @NonNull String title,
                                   @NonNull String link,
                                   @NonNull Bitmap bmp,
                                   Bitmap thumb,
                                   String webUrl,
                                   ItemSharedListener itemSharedListener,
                                   BitmapSupplier bitmapSupplier) {
        // Unboxes element by element, so a null entry in types throws NullPointerException here,
        // before any dialog opens.
        int[] intTypes = new int[types.size()];
        for (int i = 0; i < types.size(); ++i) {
            intTypes[i] = types.get(i);
        }
        showShareMenuWithSupplier(intTypes, activity, text, title, link, bmp, thumb, webUrl, itemSharedListener, bitmapSupplier);
    }

    /**
     * haveImage only decides whether the dialog gets the bitmap to preview; all three routes still
     * share the bitmap. Type 1 goes to shareStockImage with needTitle false
     * (SocialManager.shareToWechat), type 2 with needTitle true (merged title and description via
     * shareToQq), and type 3 goes to shareTextWithImage with empty strings.
     */
    public static void showBitmapShareDialog(int[] types,  @NonNull  Activity activity,
                                             final @NonNull Bitmap bitmap,
                                             final boolean haveImage,
                                             final ItemSharedListener itemSharedListener,
                                             DialogInterface.OnDismissListener dismissListener) {
        // A null bitmap returns at once despite the annotation, so no dialog is shown and the
        // listener is never called.
        if (bitmap == null)
            return;
        DialogHelper.showShareDialogWithBitmap(activity, types, haveImage ? bitmap : null, new OnShareItemListener() {
            @Override
            public void onShareItemClick(int type) {
                switch (type) {
                    case 1:
                        ShareHelper.shareStockImage(activity, bitmap, "", null, false);
                        break;
                    case 2:
                        ShareHelper.shareStockImage(activity, bitmap, "", null, true);
                        break;
                    case 3:
                        shareTextWithImage("", "", bitmap, activity);
                        break;
                    default:
                        Toast.makeText(activity, "An Error has happened", Toast.LENGTH_SHORT).show();
                }
                // Runs after every click, including unknown types that only show the error toast.
                if (itemSharedListener != null) {
                    itemSharedListener.onItemShared(type);
                }
            }
        }, dismissListener);
    }

    /**
     * Passes no supplier, so the fixed bmp and thumb are always what gets shared.
     */
    public static void showShareDialog(int[] types, @NonNull Activity activity, @NonNull String text, @NonNull String title, @NonNull String link, @NonNull Bitmap bmp,  Bitmap thumb, String webUrl, ItemSharedListener itemSharedListener) {
        showShareMenuWithSupplier(types, activity, text, title, link, bmp, thumb, webUrl,itemSharedListener, null);
    }

    /**
     * Type 1 and 2 share bmp through shareImage, 3 shares wbBmp with shareWxFriendTitle, 5 shares
     * webUrl, 7 sends content by SMS and 0 opens the text chooser. Types 9 and 10 share nothing
     * but are still reported to the listener.
     */
    public static void showShareMenu(int[] types, @NonNull final Activity activity, @NonNull final String text, @NonNull final String title,
        @NonNull final String link, @NonNull final Bitmap bmp,
        @NonNull final String shareWxFriendTitle, @NonNull final String content, @NonNull final boolean revertOrder,
        final Bitmap wbBmp, final String webUrl, final ItemSharedListener itemSharedListener) {
        DialogHelper.showShareDialog(activity, types, new OnShareItemListener() {
            @Override
            public void onShareItemClick(int type) {
                switch (type) {
                    case 1:
                        shareImage(activity, title, link, text,
                            bmp, false);
                        break;
                    case 2:
                        // shareImage maps its second argument to the scene title and its third to
                        // the description, so revertOrder true swaps them: link becomes the title
                        // and title the description. text always ends up as the share URL.
                        if (revertOrder) {
                            shareImage(activity, link, title, text,
                                    bmp, true);
                        } else {
                            shareImage(activity, title, link, text,
                                    bmp, true);
                        }
                        break;
                    case 3:
                        shareBitmap(activity, shareWxFriendTitle, wbBmp);
                        break;
                    case 5:
                        shareWebLink(activity, title, link, text, webUrl);
                        break;
                    case 9:
                        break;
                    case 10:
                        break;
                    case 7:
                        shareBySms(activity, content);
                        break;
                    case 0:
                        sendTextChooser(activity, content);
                        break;
                    default:
                        Toast.makeText(activity, "An Error has happened",
                            Toast.LENGTH_SHORT).show();
                }
                if (itemSharedListener != null) {
                    itemSharedListener.onItemShared(type);
                }
            }
        });
    }

    /**
     * Same routing as showShareMenu, but an optional BitmapSupplier can replace the fixed bitmaps
     * at click time. Types 7 and 0 build their text from kZiXunTitle and title instead of taking a
     * ready-made content string.
     */
    public static void showShareMenuWithSupplier(int[] types, @NonNull final Activity activity, @NonNull final String title,
                                       @NonNull final String kZiXunTitle, @NonNull final String link, @NonNull final Bitmap qiCaiBitmap,
                                       final Bitmap wbBmp, final String webUrl, final ItemSharedListener itemSharedListener, final BitmapSupplier bitmapSupplier) {
        DialogHelper.showShareDialog(activity, types, new OnShareItemListener() {
            @Override
            public void onShareItemClick(int type) {
                // The supplier is called once per click, before the switch, even for types that
                // use no bitmap. A null result falls back to qiCaiBitmap for types 1 and 2 and to
                // wbBmp for type 3.
                Bitmap bitmap = bitmapSupplier == null ? null : bitmapSupplier.getBitmap();
                switch (type) {
                    case 1:
                        shareImage(activity, kZiXunTitle, link, title,
                                bitmap == null ? qiCaiBitmap : bitmap, false);
                        break;
                    case 2:
                        shareImage(activity, kZiXunTitle, link, title,
                                bitmap == null ? qiCaiBitmap : bitmap, true);
                        break;
                    case 3:
                        shareTextWithImage(title, kZiXunTitle, bitmap == null ? wbBmp : bitmap, activity);
                        break;
                    case 9:
                        break;
                    case 5:
                        shareWebLink(activity, kZiXunTitle, link, title, webUrl);
                        break;
                    case 7:
                        // Formats a pattern from LocaleResources, with another LocaleResources
                        // string, kZiXunTitle and title as the arguments. The same text is built
                        // again in case 0.
                        shareBySms(activity, String.format(LocaleResources.getString(""), LocaleResources.getString(""), kZiXunTitle, title));
                        break;
                    case 0:
                        sendTextChooser(activity, String.format(LocaleResources.getString(""), LocaleResources.getString(""), kZiXunTitle, title));
                        break;
                    default:
                        Toast.makeText(activity, "An Error has happened",
                                Toast.LENGTH_SHORT).show();
                }
                if (itemSharedListener != null) {
                    itemSharedListener.onItemShared(type);
                }
            }
        });
    }

    /**
     * The empty phone number gives the URI "smsto:" with no recipient, and -1 picks a plain
     * startActivity.
     */
    public static void shareBySms(@NonNull Activity activity, @NonNull String content) {
        sendSms(activity, content, "", -1);
    }

    public static void sendSms(
        @NonNull Activity activity,
        @NonNull String content,
        @NonNull String phoneNum,
        int requestCode
    ) {
        // ACTION_SENDTO with an smsto: URI is matched by SMS apps; the message text goes in the
        // "sms_body" extra.
        Uri uri = Uri.parse("smsto:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", content);
        // -1 is the sentinel for "no result wanted". Any other code uses startActivityForResult,
        // so the outcome comes back to the activity's onActivityResult under that code.
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Reorders arguments for the six-argument shareBitmap: title becomes the scene title, kzxtitle
     * the description and link the share URL. share2Wxq becomes needTitle, so true sends a merged
     * title and description through shareToQq.
     */
    public static void shareImage(Activity activity, String title, String kzxtitle, String link, Bitmap bitmap, boolean share2Wxq) {
        ShareHelper.shareBitmap(activity, link, title, kzxtitle, share2Wxq, bitmap);
    }

    public static void shareWebLink(Activity activity, String title, String stockName, String link, String webUrl) {
        // The scene id is the activity's hashCode, as with most scenes built in this class.
        SocialEntry.shareToQq(activity, new SocialShareScene(activity.hashCode(), LocaleResources.getString(""), title, stockName, webUrl, link));
    }

    /**
     * The text goes through ShareTextBuilder, which trims it to a weighted length of 140. Note
     * that link is passed as that method's fullTitle argument and stockTitle as its link argument.
     */
    public static void shareTextWithImage(@NonNull String stockTitle, @NonNull String link, Bitmap bitmap, @NonNull Activity activity) {
        String text = ShareTextBuilder.buildShareContent(link, stockTitle, LocaleResources.getString(""));
        SocialEntry.shareToWeibo(activity, new SocialShareScene(activity.hashCode(), text, bitmap), false);
    }

    /**
     * Same shareToWeibo route as shareTextWithImage, but the text is used exactly as given, with
     * no length trimming, and bitmap may be null.
     */
    public static void shareBitmap(@NonNull Activity activity, @NonNull String text, Bitmap bitmap) {
        SocialEntry.shareToWeibo(activity,  new SocialShareScene(activity.hashCode(), text, bitmap), false);
    }

    /**
     * Gives "#" + codeName + "#" followed by contentName_, value_ and a LocaleResources suffix.
     * For example, "ABC", "price " and "10.5" give "#ABC#price 10.5" plus the suffix. Null
     * arguments are concatenated as the text "null".
     */
    public static String buildHashtagText(final String codeName, String contentName_, String value_) {
        return "#" + codeName + "#" + contentName_ + value_ + LocaleResources.getString("");
    }

    private static void sendTextChooser(@NonNull Activity activity, @NonNull String content) {

        // createChooser below makes the system always show the app picker, titled with a
        // LocaleResources string, even if the user has a default handler for text/plain.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(intent, LocaleResources.getString("")));
    }

    /**
     * Builds a bitmap off the main thread and delivers it on the main thread. onBitmapReady is
     * called only when createBitmap returns without throwing; a failure is only logged.
     */
    public static void loadAndShareBitmap(final BitmapProvider provider) {
        try {
            // BitmapProvider.building is an interface constant, so one flag is shared by every
            // provider. While any build is running, further calls return without doing anything.
            if (BitmapProvider.building.compareAndSet(false, true)) {
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Bitmap bitmap = provider.createBitmap();
                            // The bitmap is created on the worker thread, but onBitmapReady is
                            // posted to the main thread so the callback can touch views.
                            AppInfo.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    provider.onBitmapReady(bitmap);
                                }
                            });
                        } catch (Exception e) {
                            Logger.error("EMShare", "buildShareBitmapForShare error", e);
                        }
                        // Clears the flag whether or not createBitmap threw. This can happen
                        // before the posted onBitmapReady has run.
                        BitmapProvider.building.set(false);
                    }
                });
            }
        } catch (Exception e) {
            // Reached only if creating or starting the thread fails. The flag is reset here so
            // later calls are not blocked forever.
            Logger.error("EMShare", "buildShareBitmapForShare error", e);
            BitmapProvider.building.set(false);
        }
    }

    /**
     * 存储到外存
     */
    public static String saveBitmapToFile(Bitmap shareImage) {
        // A null bitmap yields "", which shareStockImage passes on as the image path.
        if (shareImage == null) {
            return "";
        }
        // Always the same file, so each call overwrites the previous share image. mkdir creates
        // only the last folder level, and its result is not checked.
        String savePath = StorageUtil.getStorageDirectory().getAbsolutePath() + "/stockapp";
        String fileName = savePath + "/stockapp_share.jpg";
        File dir = new File(savePath);
        File file = new File(fileName);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdir();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // JPEG quality 30 out of 100 keeps the file small at the cost of visible compression.
        shareImage.compress(Bitmap.CompressFormat.JPEG, 30, fos);
        try {
            fos.flush();
        } catch (IOException e) {
        }
        try {
            fos.close();
        } catch (IOException e) {
        }

        // The result is the absolute path callers put into SocialShareScene.setImagePath, or ""
        // when no file is present.
        if (file.exists()) {
            return fileName;
        } else {
            return "";
        }
    }

    /**
     * 分享图片
     *
     * @param fragmentActivity activity
     * @param shareImage       分享图片
     * @param shareTitle       分享标题
     * @param stock            股票，可为空
     * @param needTitle        是否合并标题与描述
     */
    public static void shareStockImage(Activity fragmentActivity, Bitmap shareImage, String shareTitle, Stock stock, boolean needTitle) {
        // The image is written to disk first so its path can go into the scene along with the
        // in-memory bitmap.
        String savePath = shareImage == null ? "" : ShareHelper.saveBitmapToFile(shareImage);

        String shareTextTitle = "";
        String shareUrl = "";
        if (stock != null) {
            // With a stock named "ABC" and code "600000" the title is "ABC 600000", and the URL
            // comes from buildStockShareUrl. With a null stock, both stay empty.
            shareTextTitle = stock.getStockName() + " " + stock.getCode();
            shareUrl = ShareHelper.buildStockShareUrl(stock);
        }

        SocialShareScene socialShareScene = new SocialShareScene(LocaleResources.getString(""), shareTextTitle, shareTitle, shareImage, shareUrl);
        socialShareScene.setId(fragmentActivity.hashCode());
        // Marks the scene as an image share; the saved path is set alongside it.
        socialShareScene.setImgType(true);
        socialShareScene.setImagePath(savePath);
        // needTitle true merges title and description and sends the scene through shareToQq; false
        // sends it through shareToWechat. The same split is used by shareTextWithFile and both
        // shareBitmap and shareImage overloads.
        if (needTitle) {
            socialShareScene.setMergeTitleDesc(true);
            SocialManager.shareToQq(fragmentActivity, socialShareScene);
        } else {
            SocialManager.shareToWechat(fragmentActivity, socialShareScene);
        }

    }

    /**
     * 分享文本
     *
     * @param fragmentActivity activity
     * @param shareText        分享文本
     * @param shareTitle       分享标题
     * @param needTitle        是否合并标题与描述
     * @param shouldRegister   是否附带默认缩略图
     */
    public static void shareText(Activity fragmentActivity, String shareText, String shareTitle, String shareTitleDesc, boolean needTitle, boolean shouldRegister) {
        // Same as shareTextWithFile with no attachment.
        shareTextWithFile(fragmentActivity, shareText, shareTitle, shareTitleDesc, null, needTitle, shouldRegister);
    }

    /**
     * 分享文本
     *
     * @param fragmentActivity activity
     * @param shareText        分享文本
     * @param shareTitle       分享标题
     * @param needTitle        是否合并标题与描述
     * @param shouldRegister   是否附带默认缩略图
     * @param file             附件
     */
    public static void shareTextWithFile(Activity fragmentActivity, String shareText, String shareTitle, String shareTitleDesc, File file, boolean needTitle, boolean shouldRegister) {
        // The default thumbnail drawable is decoded only when shouldRegister is true; otherwise
        // the scene has no thumbnail.
        Bitmap thumb = shouldRegister ? BitmapFactory.decodeResource(fragmentActivity.getResources(), LocaleResources.getResourceId(R.drawable.wx_default_image)) : null;
        // An empty or null title is replaced by a default string from LocaleResources, so the
        // scene never has an empty title.
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = LocaleResources.getString("");
        }
        SocialShareScene socialShareScene = new SocialShareScene(LocaleResources.getString(""), shareTitle, shareTitleDesc, thumb, shareText);
        socialShareScene.setId(fragmentActivity.hashCode());

        // The attachment is set only when a file is given; otherwise the scene is left as built.
        if(file != null) {
            socialShareScene.setShareFile(file);
        }
        if (needTitle) {
            socialShareScene.setMergeTitleDesc(true);
            SocialManager.shareToQq(fragmentActivity, socialShareScene);
        } else {
            SocialManager.shareToWechat(fragmentActivity, socialShareScene);
        }
    }

    /**
     * Stacks view1, view2 and a QR resource image into one ARGB bitmap as wide as view1. view2 is
     * drawn at view1's width even if it is wider.
     */
    public static Bitmap captureTwoViews(View view1, View view2) {
        int bgColor = SkinManager.getInstance().getColor(R.color.stock_minute_bg_color);

        int height1 = view1.getHeight();
        int height2 = view2.getHeight();
        int width = view1.getWidth();

        Bitmap qrBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                LocaleResources.getResourceId(R.drawable.qr_code_with_platform));
        int qrHeight = qrBitmap.getHeight();
        int qrWidth = qrBitmap.getWidth();
        Rect src = new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight());

        float imageLeft = 0f;
        // A QR wider than the output is scaled down, keeping its aspect ratio: width 1080 and QR
        // 1200x600 give qrHeight 540 with left 0. A narrower QR is centred unscaled: a 500-wide QR
        // on 1080 gets imageLeft 290 and spans 290 to 790.
        if (qrWidth > width) {
            imageLeft = 0;
            qrHeight = (int) (width * 1.0f / qrWidth * qrHeight);
            qrWidth = width;
        } else {
            imageLeft = (width - qrWidth) * 0.5f;
        }

        RectF dst = new RectF(imageLeft, 0, width - imageLeft, qrHeight);
        int totalHeight = height1 + height2 + qrHeight;

        Bitmap returnBitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();

        paint.setColor(bgColor);
        // An ARGB_8888 bitmap starts fully transparent, so the whole area is first filled with the
        // skin background colour.
        canvas.drawRect(0, 0, width, totalHeight, paint);
        view1.draw(canvas);
        // Each translate moves the origin past the block just drawn. The QR's dst rectangle
        // therefore starts at y 0 relative to the bottom of view2.
        canvas.translate(0, height1);
        view2.draw(canvas);
        canvas.translate(0, height2);
        canvas.drawBitmap(qrBitmap, src, dst, new Paint());

        return returnBitmap;
    }

    /**
     * Like captureLayout, but when the footer group is visible its height is left out of the space
     * for llLayout. The poster is drawn where the footer begins, painting over it.
     */
    public static Bitmap captureLayoutWithFooter(Activity fragmentActivity, View view1, LinearLayout llLayout, LinearLayout llFooterGroup) {

        int height1 = view1.getHeight();
        int height2 = llLayout.getHeight();
        if (llFooterGroup.getVisibility() == View.VISIBLE) {
            height2 -= llFooterGroup.getHeight();
        }
        int totalHeight = height1 + height2;

        Bitmap qrBitmap = buildQrPoster(LocaleResources.getString(""));
        totalHeight += qrBitmap.getHeight();

        // RGB_565 has no alpha channel and uses half the memory of ARGB_8888; any part the views
        // leave undrawn stays black.
        Bitmap returnBitmap = Bitmap.createBitmap(llLayout.getWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnBitmap);
        view1.draw(canvas);
        canvas.translate(0, view1.getHeight());
        llLayout.draw(canvas);
        canvas.translate(0, height2);
        canvas.drawBitmap(qrBitmap, 0, 0, new Paint());

        return returnBitmap;
    }

    /**
     * Stacks view1, the whole of llLayout and a QR poster from buildQrPoster into one RGB_565
     * bitmap as wide as llLayout.
     */
    public static Bitmap captureLayout(Activity fragmentActivity, View view1, LinearLayout llLayout) {

        int height1 = view1.getHeight();
        int height2 = llLayout.getHeight();
        int totalHeight = height1 + height2;

        Bitmap qrBitmap = buildQrPoster(LocaleResources.getString(""));
        totalHeight += qrBitmap.getHeight();

        Bitmap returnBitmap = Bitmap.createBitmap(llLayout.getWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnBitmap);
        view1.draw(canvas);
        canvas.translate(0, view1.getHeight());
        llLayout.draw(canvas);
        canvas.translate(0, height2);
        canvas.drawBitmap(qrBitmap, 0, 0, new Paint());

        return returnBitmap;
    }

    /**
     * Same stacking as captureLayout for two plain views, with the width taken from view1.
     */
    public static Bitmap captureViewPair(Activity fragmentActivity, View view1, View view2) {
        int height1 = view1.getHeight();
        int height2 = view2.getHeight();
        int totalHeight = height1 + height2;

        Bitmap qrBitmap = buildQrPoster(LocaleResources.getString(""));
        totalHeight += qrBitmap.getHeight();

        Bitmap returnBitmap = Bitmap.createBitmap(view1.getWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnBitmap);
        view1.draw(canvas);
        canvas.translate(0, view1.getHeight());
        view2.draw(canvas);
        canvas.translate(0, height2);
        canvas.drawBitmap(qrBitmap, 0, 0, new Paint());

        return returnBitmap;
    }

    /**
     * Only view1, view2 and view3 are drawn. The space after view2 is view4's bottom edge (its
     * position in its parent), not view3's own height, and the poster starts that far below view2.
     */
    public static Bitmap captureViewGroup(Activity fragmentActivity, View view1, View view2, View view3, View view4) {

        int height1 = view1.getHeight();
        int height2 = view2.getHeight();
        int height3 = view4.getBottom();
        int totalHeight = height1 + height2 + height3;

        Bitmap qrBitmap = buildQrPoster(LocaleResources.getString(""));
        totalHeight += qrBitmap.getHeight();

        Bitmap returnBitmap = Bitmap.createBitmap(view1.getWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnBitmap);
        view1.draw(canvas);
        canvas.translate(0, view1.getHeight());
        view2.draw(canvas);
        canvas.translate(0, height2);
        view3.draw(canvas);
        canvas.translate(0, view4.getBottom());
        canvas.drawBitmap(qrBitmap, 0, 0, new Paint());

        return returnBitmap;
    }

    /**
     * Draws a square-width poster: a background, a QR image scaled to 40% of the screen width
     * centred near the top, and two centred text lines. For a 1080 px wide screen, the poster is
     * 1080x864 and the QR is 432x432 at x 324.
     */
    public static Bitmap buildQrPoster(String shareTitle) {
        int textColor1 = SkinManager.getInstance().getColor(R.color.stock_minute_text_gray_color);
        int textColor2 = SkinManager.getInstance().getColor(R.color.stock_minute_text_normal_color);
        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenWidth();

        Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                LocaleResources.getResourceId(R.drawable.qr_code));
        Bitmap qr2 = Bitmap.createScaledBitmap(bitmap, (int) (ScreenUtil.getScreenWidth()*0.4), (int) (ScreenUtil.getScreenWidth()*0.4), false);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

        int moreHeight = (int) (AppContextHolder.getContext().getResources().getDimension(R.dimen.stock_activity_index_height));
        height = ScreenUtil.getScreenWidth();
        // Crops the full-width scaled image to 80% of its height. This bitmap is only the drawing
        // surface, since the background fill below covers it completely.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, (int) (height * 0.8));

        int bgColor = SkinManager.getInstance().getColor(R.color.stock_minute_bg_color);

        Canvas canvas = new Canvas(bitmap);
        int top = 0;
        Paint paint = new Paint();
        paint.setColor(bgColor);
        // height is still the full screen width, so the rectangle reaches past the 80% crop and
        // covers every pixel.
        canvas.drawRect(0, top, width, height, paint);

        int left = (width - qr2.getWidth()) / 2;
        top = moreHeight;

        canvas.drawBitmap(qr2, left, top, new Paint());
        // With m = moreHeight, the QR sits at y m and the first text baseline at 2m + 432 on a
        // 1080 px screen. The title baseline is m lower, at 1.2 times the text size.
        int textStartY = top + qr2.getHeight() + moreHeight;

        paint.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.stockgroup_navigation_text_size));
        paint.setColor(textColor1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        canvas.drawText(LocaleResources.getString(""), width / 2, textStartY, paint);

        float textSize = paint.getTextSize();
        paint.setTextSize((float) (textSize * 1.2));
        paint.setColor(textColor2);
        paint.setTextAlign(Paint.Align.CENTER);
        textStartY = textStartY + moreHeight;
        canvas.drawText(shareTitle, width / 2, textStartY, paint);

        return bitmap;
    }

    /**
     * Appends the stock fields as query parameters to a fixed base address, unescaped. A market
     * value of zero or below is written as 0, so market -1, type 2, code "600000" gives
     * "market=0&type=2&code=600000&name=…&pinyin=…".
     */
    public static String buildStockShareUrl(Stock stock) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://wap.stockapp.example/app/getwapurl.aspx?");
        sb.append("market=");
        sb.append(stock.getMarketValue() > 0 ? stock.getMarketValue() : 0);
        sb.append("&type=");
        sb.append(stock.getStockType());
        sb.append("&code=");
        sb.append(stock.getRequestCode());
        sb.append("&name=");
        sb.append(stock.getStockName());
        sb.append("&pinyin=");
        sb.append(stock.getPinyin());
        return sb.toString();
    }


    /**
     * Builds a scene with a LocaleResources heading, the title (or a default when empty), the
     * description, the thumbnail and the share URL, then routes it by needTitle.
     */
    public static void shareBitmap(Activity fragmentActivity, String shareUrl, String shareTitle, String shareTitleDesc, boolean needTitle, Bitmap thumbImage) {
        String szTitle = LocaleResources.getString("");
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = LocaleResources.getString("");
        }
        Bitmap thumb = thumbImage;

        SocialShareScene socialShareScene = new SocialShareScene(szTitle, shareTitle, shareTitleDesc, thumb, shareUrl);
        socialShareScene.setId(fragmentActivity.hashCode());

        if (needTitle) {
            socialShareScene.setMergeTitleDesc(true);
            SocialManager.shareToQq(fragmentActivity, socialShareScene);
        } else {
            SocialManager.shareToWechat(fragmentActivity, socialShareScene);
        }
    }

    /**
     * The second setId replaces the activity hashCode, so the caller's id is the one the scene
     * keeps. Title, description and URL are all empty; only the image and the saved path are
     * shared.
     */
    public static void shareImage(Activity fragmentActivity, Bitmap shareImage, String savePath, boolean needTitle, int id) {
        String szTitle = LocaleResources.getString("");
        String shareTitle = "";
        String shareTitleDesc = "";
        String shareUrl = "";

        SocialShareScene socialShareScene = new SocialShareScene(szTitle, shareTitle, shareTitleDesc, shareImage, shareUrl);
        socialShareScene.setId(fragmentActivity.hashCode());
        socialShareScene.setImgType(true);
        socialShareScene.setId(id);

        socialShareScene.setImagePath(savePath);
        if (needTitle) {
            socialShareScene.setMergeTitleDesc(true);
            SocialManager.shareToQq(fragmentActivity, socialShareScene);
        } else {
            SocialManager.shareToWechat(fragmentActivity, socialShareScene);
        }
    }

    /**
     * Renders a news card: a header row with two logos, an optional headline, a gradient bar, the
     * title, the brief and a footer band with two images. Returns null for a null card, or when
     * both the title and the description are empty.
     */
    public static Bitmap buildNewsPoster(ShareCard shareCard) {
        if (shareCard == null) {
            return null;
        }
        String title = shareCard.getTitle();
        String brief = shareCard.getDesc();
        if (StringUtils.isEmpty(title) && StringUtils.isEmpty(brief)) {
            return null;
        }
        String brokerHeadLine = shareCard.getContent();
        int titleColor = shareCard.getTitleColor();
        int maxTitleSize = shareCard.getTitleSize();
        int minTitleSize = shareCard.getMinTitleSize();
        int briefColor = shareCard.getDescColor();
        int maxBriefSize = shareCard.getDescSize();
        int minBriefSize = shareCard.getMinDescSize();
        int brokerHeadLineColor = shareCard.getContentColor();
        int brokerHeadYSize = shareCard.getContentSize();
        int w = DensityUtil.getScreenWidth();
        int h = DensityUtil.getScreenHeight();
        int margin = 20;
        // Uses the shorter screen side, so the card has portrait width even in landscape.
        w = w > h ? h : w;
        margin = DensityUtil.dpToPx(margin);
        int miniMargin = DensityUtil.dpToPx(10);
        int padding = margin;
        float topPadding = DensityUtil.dpToPx(35f);
        float topOffset = DensityUtil.dpToPx(5f);
        float splitLineHeight = DensityUtil.dpToPx(3f);
        float briefMinHeight = DensityUtil.dpToPx(16f);
        float briefPaddingTop = miniMargin;
        float briefHeight = DensityUtil.dpToPx(57f);
        float contentHeight = DensityUtil.dpToPx(55f);
        float logoHeight = DensityUtil.dpToPx(23f);
        float logoPadding = DensityUtil.dpToPx(45f);
        float minContentHeight = logoPadding;
        int cardContentPaddingLR = (padding * 2);
        float maxWidth = w - cardContentPaddingLR;
        Bitmap bmLogo = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                LocaleResources.getResourceId(R.drawable.ic_news_express));
        Bitmap bmMoreLogo = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                R.drawable.ic_news_express_news);
        float logoWidth = bmLogo.getWidth();
        float logoScaleHeight = bmLogo.getHeight();
        float moreWidth = bmMoreLogo.getWidth();
        float moreHeight = bmMoreLogo.getHeight();
        // Both header logos are scaled by one ratio so that the taller one is exactly topPadding
        // (35dp) high. A 70 px logo at 105 px topPadding gives a ratio of 1.5.
        float maxHeight = logoScaleHeight > moreHeight ? logoScaleHeight : moreHeight;
        float logoRatio = topPadding / maxHeight;
        logoWidth = logoWidth * logoRatio;
        logoScaleHeight = logoScaleHeight * logoRatio;
        moreWidth = moreWidth * logoRatio;
        moreHeight = moreHeight * logoRatio;

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtil.dpToPx(brokerHeadYSize));
        textPaint.setColor(brokerHeadLineColor);
        StaticLayout brokerHeadLineTextLayout = new StaticLayout(brokerHeadLine, textPaint, (int) maxWidth, Layout.Alignment.ALIGN_NORMAL,
                1.25f, 0.0f, true);
        float brokerHeadLineHeight = brokerHeadLineTextLayout.getHeight();

        Paint paint = new Paint(textPaint);

        TextPaint titleTextPaint = new TextPaint(textPaint);
        titleTextPaint.setFakeBoldText(true);
        titleTextPaint.setColor(titleColor);
        float titleHeight;
        StaticLayout titleTextLayout;
        // shrink the title font until it fits on one line or reaches the minimum size
        for (; ; ) {
            titleTextPaint.setTextSize(DensityUtil.dpToPx(maxTitleSize));
            titleTextLayout = new StaticLayout(title, titleTextPaint, (int) maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.25f, 0.0f, true);
            int lineNum = titleTextLayout.getLineCount();
            // The size is reduced after building the layout, so the kept layout uses the size
            // before the decrement. With max 20 and min 18, a title still too long at 20 and 19
            // ends with the 18 layout, even if it wraps. Height is at least 16dp.
            maxTitleSize--;
            if (maxTitleSize < minTitleSize || lineNum <= 1) {
                titleHeight = titleTextLayout.getHeight();
                titleHeight = titleHeight > briefMinHeight ? titleHeight : briefMinHeight;
                break;
            }
        }


        float briefHeigh = 0;
        TextPaint scdTextPaint = new TextPaint(textPaint);
        scdTextPaint.setColor(briefColor);
        StaticLayout scdTextLayout;
        // shrink the brief font until it fits in ten lines or reaches the minimum size
        for (; ; ) {
            scdTextPaint.setTextSize(DensityUtil.dpToPx(maxBriefSize));
            scdTextLayout = new StaticLayout(brief, scdTextPaint, (int) maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.25f, 0.0f, true);
            int lineNum = scdTextLayout.getLineCount();
            maxBriefSize--;
            // Same scheme for the brief, allowing up to ten lines. The height is never below 57dp,
            // so a short brief still reserves that space.
            if (maxBriefSize < minBriefSize || lineNum <= 10) {
                briefHeigh = scdTextLayout.getHeight();
                briefHeigh = briefHeigh > briefHeight ? briefHeigh : briefHeight;
                break;
            }
        }

        Bitmap bmIntersec = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                LocaleResources.getResourceId(R.drawable.ic_intersec));
        Bitmap bmIntersecqr = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                LocaleResources.getResourceId(R.drawable.ic_intersec_qrcode));

        // Keeps each footer image's aspect ratio: the left one is scaled to 23dp high and the QR
        // one to 45dp.
        float intersecWidth = logoHeight / bmIntersec.getHeight() * bmIntersec.getWidth();
        float intersecqrWidth = logoPadding / bmIntersecqr.getHeight() * bmIntersecqr.getWidth();

        // The sum of every vertical block; its last term, contentHeight, is the footer band drawn
        // in a separate colour below.
        int height = (int) (topPadding + margin + brokerHeadLineHeight + topOffset + splitLineHeight + margin + titleHeight + margin
                + briefPaddingTop + briefHeigh + margin + contentHeight);

        Rect dstRect = new Rect();
        RectF dstRectF = new RectF();
        Bitmap mShareBitmap = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mShareBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint mBgPaint = new Paint();
        // 画边框、背景
        {
            mBgPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_67));
            mBgPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, w, height - contentHeight, mBgPaint);

            mBgPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_64));
            canvas.drawRect(0, height - contentHeight, w, height, mBgPaint);

        }
        // All card content is drawn relative to a padding inset. restore at the end undoes every
        // translate.
        canvas.save();
        canvas.translate(padding, padding);
        Paint imagePaint = new Paint();
        {
            // Centres the logo vertically in the header row. The value is clamped at 0 in case a
            // logo is taller than the row.
            float paddingTop = (float) ((topPadding - logoScaleHeight) * 0.5);
            if (paddingTop <= 0) {
                paddingTop = 0;
            }

            dstRectF.set(0f, paddingTop, logoWidth, paddingTop + logoScaleHeight);
            dstRect.set(0, 0, (int) logoWidth, (int) topPadding);
            canvas.drawBitmap(bmLogo, dstRect, dstRectF, imagePaint);

            paddingTop = (float) ((topPadding - moreHeight) * 0.5);
            if (paddingTop <= 0) {
                paddingTop = 0;
            }
            // Right-aligns the second logo to the content edge: its left is maxWidth - moreWidth,
            // and its right is maxWidth.
            dstRectF.set(w - moreWidth - cardContentPaddingLR, paddingTop, maxWidth, paddingTop + moreHeight);
            dstRect.set(0, 0, (int) moreWidth, (int) topPadding);
            canvas.drawBitmap(bmMoreLogo, dstRect, dstRectF, imagePaint);
        }

        canvas.translate(0, topPadding);
        if (StringUtils.isNotEmpty(brokerHeadLine)) {
            canvas.translate(0, topOffset);
            brokerHeadLineTextLayout.draw(canvas);
        }
        // The headline's measured height is skipped even when the headline is empty and nothing
        // was drawn.
        canvas.translate(0, brokerHeadLineHeight + margin);
        {
            int topColor = ResourceUtil.getColor(R.color.em_skin_color_123_1);
            int bottomColor = ResourceUtil.getColor(R.color.em_skin_color_123_2);
            // A short bar, one margin wide and 3dp tall, filled with a diagonal gradient between
            // the two skin colours.
            Shader shader = new LinearGradient(0f, 0f, margin, splitLineHeight, topColor, bottomColor, Shader.TileMode.REPEAT);
            paint.setShader(shader);
            RectF rect = new RectF(0, 0f, margin, splitLineHeight);
            canvas.drawRect(rect, paint);
        }
        canvas.translate(0, margin + splitLineHeight);
        titleTextLayout.draw(canvas);
        canvas.translate(0, titleHeight + briefPaddingTop);
        scdTextLayout.draw(canvas);
        // Moves x back to a miniMargin inset and y past the brief. When there is a headline, this
        // lands exactly on the top of the footer band, height - contentHeight.
        canvas.translate(-padding + miniMargin, briefHeigh + margin);

        {
            float top = (contentHeight - logoHeight) * 0.5f;
            if (top <= 0) {
                top = 0;
            }
            RectF rect = new RectF(0, top, intersecWidth, top + logoHeight);
            dstRect.set(0, 0, (int) intersecWidth, (int) logoHeight);
            canvas.drawBitmap(bmIntersec, dstRect, rect, imagePaint);

            // The QR image, 45dp high, is centred in the 55dp band, giving top 5dp. Its right edge
            // sits at w - 2·miniMargin in the shifted coordinates, which is w - miniMargin on the
            // bitmap, mirroring the left inset.
            top = (contentHeight - minContentHeight) * 0.5f;
            if (top <= 0) {
                top = 0;
            }
            rect = new RectF(w - intersecqrWidth - briefPaddingTop * 2, top, w - briefPaddingTop * 2, top + minContentHeight);
            dstRect.set(0, 0, (int) intersecqrWidth, (int) minContentHeight);
            canvas.drawBitmap(bmIntersecqr, dstRect, rect, imagePaint);
        }
        canvas.restore();
        return mShareBitmap;
    }

    /**
     * Receives the clicked type after the menu handled it. Types with no share action are reported
     * too.
     */
    public interface ItemSharedListener {
        void onItemShared(int type);
    }

    /**
     * Asked for a bitmap on every menu click in showShareMenuWithSupplier; returning null keeps
     * the fixed bitmaps.
     */
    public interface BitmapSupplier {
        Bitmap getBitmap();
    }

    /**
     * createBitmap runs on a worker thread and onBitmapReady on the main thread. building is
     * implicitly static and shared by all implementations.
     */
    public interface BitmapProvider {
        AtomicBoolean building = new AtomicBoolean(false);

        void onBitmapReady(Bitmap bitmap);

        Bitmap createBitmap();
    }

}
