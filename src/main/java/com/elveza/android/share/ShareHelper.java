package com.elveza.android.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.elveza.android.listener.OnShareItemListener;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.util.AppInfo2;
import com.elveza.android.util.log.Logger3;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.SocialEntry;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 分享对话框的创建工具类
 *
 */
public class ShareHelper {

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
        int[] intTypes = new int[types.size()];
        for (int i = 0; i < types.size(); ++i) {
            intTypes[i] = types.get(i);
        }
        showShareMenuWithSupplier(intTypes, activity, text, title, link, bmp, thumb, webUrl, itemSharedListener, bitmapSupplier);
    }

    public static void showBitmapShareDialog(int[] types,  @NonNull  Activity activity,
                                             final @NonNull Bitmap bitmap,
                                             final boolean haveImage,
                                             final ItemSharedListener itemSharedListener,
                                             DialogInterface.OnDismissListener dismissListener) {
        if (bitmap == null)
            return;
        DialogHelper.showShareDialogWithBitmap(activity, types, haveImage ? bitmap : null, new OnShareItemListener() {
            @Override
            public void onShareItemClick(int type) {
                switch (type) {
                    case 1:
                        ShareHelper2.shareStockImage(activity, bitmap, "", null, false);
                        break;
                    case 2:
                        ShareHelper2.shareStockImage(activity, bitmap, "", null, true);
                        break;
                    case 3:
                        shareTextWithImage("", "", bitmap, activity);
                        break;
                    default:
                        Toast.makeText(activity, "An Error has happened", Toast.LENGTH_SHORT).show();
                }
                if (itemSharedListener != null) {
                    itemSharedListener.onItemShared(type);
                }
            }
        }, dismissListener);
    }

    public static void showShareDialog(int[] types, @NonNull Activity activity, @NonNull String text, @NonNull String title, @NonNull String link, @NonNull Bitmap bmp,  Bitmap thumb, String webUrl, ItemSharedListener itemSharedListener) {
        showShareMenuWithSupplier(types, activity, text, title, link, bmp, thumb, webUrl,itemSharedListener, null);
    }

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

    public static void showShareMenuWithSupplier(int[] types, @NonNull final Activity activity, @NonNull final String title,
                                       @NonNull final String kZiXunTitle, @NonNull final String link, @NonNull final Bitmap qiCaiBitmap,
                                       final Bitmap wbBmp, final String webUrl, final ItemSharedListener itemSharedListener, final BitmapSupplier bitmapSupplier) {
        DialogHelper.showShareDialog(activity, types, new OnShareItemListener() {
            @Override
            public void onShareItemClick(int type) {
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

    public static void shareBySms(@NonNull Activity activity, @NonNull String content) {
        sendSms(activity, content, "", -1);
    }

    public static void sendSms(
        @NonNull Activity activity,
        @NonNull String content,
        @NonNull String phoneNum,
        int requestCode
    ) {
        Uri uri = Uri.parse("smsto:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", content);
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void shareImage(Activity activity, String title, String kzxtitle, String link, Bitmap bitmap, boolean share2Wxq) {
        ShareHelper2.shareBitmap(activity, link, title, kzxtitle, share2Wxq, bitmap);
    }

    public static void shareWebLink(Activity activity, String title, String stockName, String link, String webUrl) {
        SocialEntry.shareToQq(activity, new SocialShareScene(activity.hashCode(), LocaleResources.getString(""), title, stockName, webUrl, link));
    }

    public static void shareTextWithImage(@NonNull String stockTitle, @NonNull String link, Bitmap bitmap, @NonNull Activity activity) {
        String text = ShareTextBuilder.buildShareContent(link, stockTitle, LocaleResources.getString(""));
        SocialEntry.shareToWeibo(activity, new SocialShareScene(activity.hashCode(), text, bitmap), false);
    }

    public static void shareBitmap(@NonNull Activity activity, @NonNull String text, Bitmap bitmap) {
        SocialEntry.shareToWeibo(activity,  new SocialShareScene(activity.hashCode(), text, bitmap), false);
    }

    public static String buildHashtagText(final String codeName, String contentName_, String value_) {
        return "#" + codeName + "#" + contentName_ + value_ + LocaleResources.getString("");
    }

    private static void sendTextChooser(@NonNull Activity activity, @NonNull String content) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(intent, LocaleResources.getString("")));
    }

    public static void loadAndShareBitmap(final BitmapProvider provider) {
        try {
            if (BitmapProvider.building.compareAndSet(false, true)) {
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Bitmap bitmap = provider.createBitmap();
                            AppInfo2.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    provider.onBitmapReady(bitmap);
                                }
                            });
                        } catch (Exception e) {
                            Logger3.error("EMShare", "buildShareBitmapForShare error", e);
                        }
                        BitmapProvider.building.set(false);
                    }
                });
            }
        } catch (Exception e) {
            Logger3.error("EMShare", "buildShareBitmapForShare error", e);
            BitmapProvider.building.set(false);
        }
    }

    public interface ItemSharedListener {
        void onItemShared(int type);
    }

    public interface BitmapSupplier {
        Bitmap getBitmap();
    }

    public interface BitmapProvider {
        AtomicBoolean building = new AtomicBoolean(false);

        void onBitmapReady(Bitmap bitmap);

        Bitmap createBitmap();
    }

}
