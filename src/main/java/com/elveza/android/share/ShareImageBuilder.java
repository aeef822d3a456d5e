/*
 * Gathers share options through chained setters, then on show() prepares the share image on a
 * worker thread and either opens a share dialog or saves the image straight to the gallery. The
 * image comes from setBitmap or lazily from a BitmapProvider, and it is scaled down if it is
 * taller than five screens. dispatchShare wraps the image in a SocialShareScene and shareTo routes
 * it by type code to the social SDK or the media store. Theme methods overwrite the skin-derived
 * colors and resources loaded in the constructor. Work moves between the worker thread and the UI
 * thread through postIfAlive, which drops tasks once the activity is finishing.
 */
package com.elveza.android.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.WorkerThread;
import androidx.appcompat.widget.AppCompatImageView;

import com.elveza.android.base.R;
import com.elveza.android.listener.OnShareItemListener;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.SocialEntry;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 分享图片构造器
 */

public class ShareImageBuilder {
    /**
     * Images taller than this are scaled down before display. For example, a screen height of 2000
     * gives a limit of 10000 px.
     */
    private final int maxBitmapHeight = ScreenUtil.getScreenHeight() * 5;
    private Bitmap bitmap;
    private Bitmap logoBitmap;
    private int topLogoRes;
    private String longPressHint;
    private String homeUrl;
    private OnShareItemListener shareListener;
    private int mode = 1;
    private String subtitle;
    private String footer;
    /**
     * This stays null until setShareTypes is called, and null makes getShareTypes return the
     * default list.
     */
    private Set<Integer> shareTypes;
    /**
     * When this is null, dispatchShare creates a scene; when a caller sets one, it is reused and
     * modified in place.
     */
    private SocialShareScene shareScene;
    private boolean showSlogan;
    private DialogInterface.OnDismissListener dismissListener;
    private String savedMessage;
    private boolean withImage;
    private BitmapProvider bitmapProvider;
    /**
     * Integer.MAX_VALUE marks the value as not set. prepare replaces it with the status bar color,
     * and setTitleBarColor refuses the marker value.
     */
    private int titleBarColor;
    private boolean useCustomBitmap = false;
    private boolean showTitle;
    private boolean reservedFlag;
    private boolean qrcodeEnabled;
    private boolean createProgress;
    private int shareImageBg;
    private int qrcodeBg;
    private int qrcodeArcText;
    private int arrowRes;
    private int sloganRes;
    private int screenshotBgRes;
    // 图片阴影背景颜色
    private int imageShadow;
    private int qrcodeShadow;
    /**
     * Every UI post, dialog and SDK call checks this activity's isFinishing first.
     */
    final private Activity activity;

    public ShareImageBuilder(Activity activity) {
        this.activity = activity;
        this.homeUrl = CustomURL.Home.toString();
        this.logoBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), LocaleResources.getResourceId(R.drawable.em_qrcode_logo));
        this.longPressHint = LocaleResources.getString("ngrzwg", "长按识别二维码");
        this.subtitle = "";
        this.footer = "";
        this.savedMessage = LocaleResources.getString("mwjdjw", "图片已保存至相册");
        this.withImage = true;
        this.topLogoRes = LocaleResources.getResourceId(R.drawable.share_top_logo);
        this.showSlogan = true;
        this.titleBarColor = Integer.MAX_VALUE;
        this.useCustomBitmap = false;
        this.showTitle = true;
        this.reservedFlag = false;
        this.qrcodeEnabled = true;
        this.createProgress = true;
        this.shareImageBg = SkinManager.getInstance().getColor(R.color.share_image_bg);
        this.qrcodeBg = SkinManager.getInstance().getColor(R.color.qrcode_bg);
        this.qrcodeArcText = SkinManager.getInstance().getColor(R.color.qrcode_arc_text);
        this.arrowRes = SkinManager.getInstance().getId(R.drawable.arrow_qrcode_share);
        this.sloganRes = SkinManager.getInstance().getId(R.drawable.slogan);
        this.screenshotBgRes = SkinManager.getInstance().getId(R.drawable.share_qrcode_bg_style_screenshot);
        // 图片阴影背景颜色
        this.imageShadow = SkinManager.getInstance().getColor(R.color.image_shadow);
        this.qrcodeShadow = SkinManager.getInstance().getColor(R.color.qrcode_shadow);
    }

    public ShareImageBuilder setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public ShareImageBuilder setUseCustomBitmap(boolean use) {
        this.useCustomBitmap = use;
        return this;
    }

    public ShareImageBuilder setShowSlogan(boolean showSlogan) {
        this.showSlogan = showSlogan;
        return this;
    }

    public ShareImageBuilder setQrcodeEnabled(boolean qrcodeEnabled) {
        this.qrcodeEnabled = qrcodeEnabled;
        return this;
    }

    public ShareImageBuilder setTitleBarColor(int titleBarColor) {
        // Passing MAX_VALUE leaves the current color in place, so this setter cannot reset the
        // color to unset.
        if (titleBarColor != Integer.MAX_VALUE) this.titleBarColor = titleBarColor;
        return this;
    }


    /**
     * Theme 1 switches every color and resource to the BLACK skin when not saving to the album, or
     * when saving while the app skin is DEFAULT. Theme 2 switches to WHITE only when not saving.
     * Any other code or case keeps the current skin's values from the constructor.
     */
    public ShareImageBuilder applyThemeColors(int theme, boolean saveToAlbum) {
        if (theme == 1) {
            if (!saveToAlbum) {
                this.shareImageBg = SkinTheme.BLACK.getColor(R.color.share_image_bg);
                screenshotBgRes = SkinTheme.BLACK.getId(R.drawable.share_qrcode_bg_style_screenshot);
                this.imageShadow = SkinTheme.BLACK.getColor(R.color.image_shadow);
                this.qrcodeShadow = SkinTheme.BLACK.getColor(R.color.qrcode_shadow);
                this.sloganRes = SkinTheme.BLACK.getId(R.drawable.slogan);
                this.arrowRes = SkinTheme.BLACK.getId(R.drawable.arrow_qrcode_share);
                qrcodeBg = SkinTheme.BLACK.getColor(R.color.qrcode_bg);
                qrcodeArcText = SkinTheme.BLACK.getColor(R.color.qrcode_arc_text);
            } else {
                if (SkinManager.getInstance() == SkinTheme.DEFAULT) {
                    this.shareImageBg = SkinTheme.BLACK.getColor(R.color.share_image_bg);
                    screenshotBgRes = SkinTheme.BLACK.getId(R.drawable.share_qrcode_bg_style_screenshot);
                    this.imageShadow = SkinTheme.BLACK.getColor(R.color.image_shadow);
                    this.qrcodeShadow = SkinTheme.BLACK.getColor(R.color.qrcode_shadow);
                    this.sloganRes = SkinTheme.BLACK.getId(R.drawable.slogan);
                    this.arrowRes = SkinTheme.BLACK.getId(R.drawable.arrow_qrcode_share);
                    qrcodeBg = SkinTheme.BLACK.getColor(R.color.qrcode_bg);
                    qrcodeArcText = SkinTheme.BLACK.getColor(R.color.qrcode_arc_text);
                }
            }
        } else if (theme == 2) {
            if (!saveToAlbum) {
                this.shareImageBg = SkinTheme.WHITE.getColor(R.color.share_image_bg);
                this.imageShadow = SkinTheme.WHITE.getColor(R.color.image_shadow);
                this.qrcodeShadow = SkinTheme.WHITE.getColor(R.color.qrcode_shadow);
                screenshotBgRes = SkinTheme.WHITE.getId(R.drawable.share_qrcode_bg_style_screenshot);
                this.sloganRes = SkinTheme.WHITE.getId(R.drawable.slogan);
                this.arrowRes = SkinTheme.WHITE.getId(R.drawable.arrow_qrcode_share);
                qrcodeBg = SkinTheme.WHITE.getColor(R.color.qrcode_bg);
                qrcodeArcText = SkinTheme.WHITE.getColor(R.color.qrcode_arc_text);
            }
        }
        return this;
    }

    /**
     * This follows the same pattern for the top logo and title bar color, and theme 3 applies
     * while saving unless the current skin is BLACK. Any branch taken here sets titleBarColor, so
     * prepare no longer replaces it with the status bar color.
     */
    public ShareImageBuilder applyLogoTheme(int theme, boolean saveToAlbum) {
        if (theme == 1) {
            if (!saveToAlbum) {
                this.topLogoRes = LocaleResources.getResourceId(R.drawable.share_top_logo);
                titleBarColor = SkinTheme.WHITE.getColor(R.color.title_bar_bg);
            } else {
                if (SkinManager.getInstance() == SkinTheme.DEFAULT) {
                    this.topLogoRes = LocaleResources.getResourceId(R.drawable.share_top_logo);
                    titleBarColor = SkinTheme.WHITE.getColor(R.color.title_bar_bg);
                }
            }
        } else if (theme == 3) {
            if (!saveToAlbum) {
                this.topLogoRes = LocaleResources.getResourceId(R.drawable.share_top_logo_white_bg);
                titleBarColor = SkinTheme.WHITE.getColor(R.color.em_skin_color_5);
            } else {
                if (SkinManager.getInstance() != SkinTheme.BLACK) {
                    this.topLogoRes = LocaleResources.getResourceId(R.drawable.share_top_logo_white_bg);
                    titleBarColor = SkinTheme.WHITE.getColor(R.color.em_skin_color_5);
                }
            }
        } else if (theme == 2) {
            if (!saveToAlbum) {
                this.topLogoRes = LocaleResources.getResourceId(R.drawable.share_top_logo);
                titleBarColor = SkinTheme.BLACK.getColor(R.color.title_bar_bg);
            }
        }
        return this;
    }

    public ShareImageBuilder setWithImage(boolean withImage) {
        this.withImage = withImage;
        return this;
    }

    public ShareImageBuilder setShareScene(SocialShareScene socialShareScene) {
        this.shareScene = socialShareScene;
        return this;
    }

    public ShareImageBuilder setBitmapProvider(BitmapProvider bitmapProvider){
        this.bitmapProvider = bitmapProvider;
        return this;
    }

    public ShareImageBuilder setShareListener(OnShareItemListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    public ShareImageBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public ShareImageBuilder setHomeUrl(String homeUrl) {
        // Null or empty input is ignored, keeping the defaults: the home URL from CustomURL.Home
        // and an empty subtitle and footer.
        if (!TextUtils.isEmpty(homeUrl)) this.homeUrl = homeUrl;
        return this;
    }

    public ShareImageBuilder setSubtitle(String subtitle) {
        if (!TextUtils.isEmpty(subtitle)) this.subtitle = subtitle;
        return this;
    }

    public ShareImageBuilder setFooter(String footer) {
        if (!TextUtils.isEmpty(footer)) this.footer = footer;
        return this;
    }

    /**
     * Types are added to the existing set, so repeated calls combine and duplicates collapse. Even
     * null or empty input creates the set, after which getShareTypes returns an empty array
     * instead of the default list.
     */
    public ShareImageBuilder setShareTypes(int[] types) {
        if (this.shareTypes == null) this.shareTypes = new HashSet<>();
        if (types != null) {
            for (int type : types) {
                this.shareTypes.add(type);
            }
        }
        return this;
    }

    public ShareImageBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }
    private Bitmap resolveBitmap(){
        if (this.bitmap == null && bitmapProvider != null) {
            try {
                this.bitmap = bitmapProvider.provide();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if(this.bitmap == null) return null;
        }
        return this.bitmap;
    }

    public interface Prepared {
        void execute();
    }

    public interface BitmapProvider {
        @WorkerThread
        Bitmap provide();
    }

    /**
     * The status bar color is read here, on the calling thread, before work moves off it. When the
     * activity is missing or finishing, this returns a Prepared that does nothing, never null.
     */
    public Prepared prepare() {
        if (activity != null && !activity.isFinishing()) {
            if (titleBarColor == Integer.MAX_VALUE) {
                titleBarColor = getStatusBarColor2();
            }
            return new Prepared() {
                @Override
                public void execute() {
                    generateAndShow();
                }
            };
        }

        return new Prepared() {
            @Override
            public void execute() {
            }
        };
    }

    public void show() {
        Prepared prepared = prepare();
        if (prepared != null) {
            prepared.execute();
        }
    }

    /**
     * The progress task is posted before any work, and the finally block posts the same task again
     * to close it. This also happens on the early return when no bitmap is available.
     */
    private void generateAndShow() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                ProgressTask progressTask = null;
                if (ShareImageBuilder.this.createProgress) progressTask = startProgress();
                try {
                    final int[] types = getShareTypes();
                    final Bitmap bitmap = resolveBitmap();
                    if (bitmap == null) return;
                    final Bitmap qr;
                    // With withImage false, qr stays null, so the preview hides its image and the
                    // dialog gets a null bitmap. The resolved bitmap is still what gets shared.
                    if (withImage) {
                        if (useCustomBitmap) {
                            // resolveBitmap stores its result in this.bitmap, so both branches
                            // size the same image. For example, with a limit of 10000 a 15000 px
                            // image gets scale 0.6667 and becomes 10000 px tall.
                            if (ShareImageBuilder.this.bitmap.getHeight() > maxBitmapHeight) {
                                float scale = (float) maxBitmapHeight / ShareImageBuilder.this.bitmap.getHeight();
                                qr = scaleBitmap(ShareImageBuilder.this.bitmap, scale, true);
                            } else {
                                qr = ShareImageBuilder.this.bitmap;
                            }
                        } else {
                            if (bitmap.getHeight() > maxBitmapHeight) {
                                float scale = (float) maxBitmapHeight / bitmap.getHeight();
                                qr = scaleBitmap(bitmap, scale, true);
                            } else {
                                qr = bitmap;
                            }
                        }
                    } else {
                        qr = null;
                    }

                    // The UI work runs only if the activity is still alive when it is posted;
                    // otherwise nothing is shown.
                    postIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PreviewScrollView sv = new PreviewScrollView(AppContextHolder.getContext());
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                params.weight = 1;
                                sv.setLayoutParams(params);
                                if (qr != null) {
                                    sv.getImageView().setImageBitmap(qr);
                                } else {
                                    sv.getImageView().setVisibility(View.GONE);
                                }
                                // When the only type is 12, the dialog is skipped and the image is
                                // saved immediately.
                                if (isScreenshotOnly()) {
                                    dispatchShare(12, bitmap);
                                } else {
                                    // Dialog clicks go through dispatchShare with the resolved
                                    // bitmap, not the possibly scaled preview qr.
                                    DialogHelper.showShareDialogWithBitmap(activity, types, qr, new OnShareItemListener() {
                                        @Override
                                        public void onShareItemClick(int type) {
                                            dispatchShare(type, bitmap);
                                        }
                                    }, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (ShareImageBuilder.this.dismissListener != null) {
                                                ShareImageBuilder.this.dismissListener.onDismiss(dialog);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } finally {
                    if (progressTask != null) dismissProgress(progressTask);
                }
            }
        });
    }

    /**
     * An existing scene gets the bitmap and the image flag; otherwise a new scene is keyed by this
     * builder's hashCode. An empty description falls back to the app label. The listener hears the
     * click right after shareTo, except in screenshot-only mode, where shareTo notifies it after
     * the save finishes. Any Throwable is swallowed.
     */
    private void dispatchShare(final int type, final Bitmap shareBitmap) {
        try {
            if (shareScene != null) {
                shareScene.setShareBitmap(shareBitmap);
                shareScene.setShareImg(true);
            } else {
                shareScene = new SocialShareScene(this.hashCode(), "", shareBitmap);
            }
            shareScene.setDesc(TextUtils.isEmpty(shareScene.getDesc()) ? AppInfo.getAppLabel(AppContextHolder.getContext()) : shareScene.getDesc());
            shareTo(type, shareScene);
            if (!isScreenshotOnly() && shareListener != null) {
                shareListener.onShareItemClick(type);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Writes the bitmap to a file first, so every target has an image path. Type 12 saves to the
     * media store on a new thread. Types 1, 2, 3, 5 and 6 go to SocialEntry only while the activity is
     * alive. Other types do nothing beyond writing the file.
     */
    private void shareTo(final int shareType, final SocialShareScene scene) {
        scene.setImagePath(ShareHelper.saveBitmapToFile(scene.getShareBitmap()));
        if (shareType == 12) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The title uses a timestamp with one-second resolution, so saves in
                        // different seconds get distinct names.
                        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
                        String str = MediaStore.Images.Media.insertImage(AppContextHolder.getContext().getContentResolver(), scene.getShareBitmap(), "Snapshot_" + timeStamp, null);
                        // insertImage returns null on failure, and then there is no scan
                        // broadcast, toast or listener call.
                        if (str != null) {
                            // The scan broadcast makes the gallery index the newly inserted image.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(str));
                            FileUriUtil.grantUriPermission(intent);
                            AppContextHolder.getContext().sendBroadcast(intent);
                            postIfAlive(new Runnable() {
                                @Override
                                public void run() {
                                    // In screenshot-only mode the listener is notified here,
                                    // because dispatchShare skips it for that mode; otherwise the
                                    // user sees savedMessage.
                                    if (isScreenshotOnly()) {
                                        if (shareListener != null) {
                                            shareListener.onShareItemClick(shareType);
                                        }
                                    } else {
                                        ToastUtil.show(savedMessage);
                                    }
                                }
                            });
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        } else {
            switch (shareType) {
                case 1:
                    if (activity != null && !activity.isFinishing())
                        SocialEntry.shareToWechat((Context) activity, scene);
                    break;
                case 2:
                    if (activity != null && !activity.isFinishing())
                        SocialEntry.shareToWechatTimeline((Context) activity, scene);
                    break;
                case 3:
                    if (activity != null && !activity.isFinishing())
                        SocialEntry.shareToWeibo(activity, scene, false);
                    break;
                case 5:
                    if (activity != null && !activity.isFinishing())
                        SocialEntry.shareToQq(activity, scene);
                    break;
                case 6:
                    if (activity != null && !activity.isFinishing())
                        SocialEntry.shareToQzone(activity, scene);
                    break;
            }
        }

    }

    /**
     * The types come back sorted ascending, so {12, 1, 5} becomes [1, 5, 12]. When no set exists,
     * the six default codes are returned. Each call builds a new array.
     */
    private int[] getShareTypes() {
        if (shareTypes != null) {
            LinkedList<Integer> sort = new LinkedList<>(shareTypes);
            Collections.sort(sort);
            int[] array = new int[sort.size()];
            int i = 0;
            for (Integer integer : sort) {
                array[i++] = integer;
            }
            return array;
        } else {
            return new int[]{1, 2, 3, 5, 6, 12};
        }
    }

    /**
     * The flag is passed as createBitmap's filter argument, so true turns on bilinear filtering.
     * If anything throws, the unscaled origin is returned.
     */
    private Bitmap scaleBitmap(Bitmap origin, float scale, boolean autoRecycle) {
        try {
            Matrix matrix = new Matrix();
            int width = origin.getWidth();
            int height = origin.getHeight();
            matrix.postScale(scale, scale);// 使用后乘

            Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, autoRecycle);

            return newBM;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return origin;
    }

    /**
     * The alive check happens when posting, and the runnable itself does not check again when it
     * runs.
     */
    private void postIfAlive(Runnable runnable) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * On Lollipop and later this uses the window's status bar color, treating zero (fully
     * transparent) as unset. Older versions read the ColorDrawable background of the fake status
     * bar view. An unset color or an exception falls back to the skin's title_bar_bg.
     */
    private int getStatusBarColor2() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int color = activity.getWindow().getStatusBarColor();
                if (0 != color)
                    return color;
            } else {
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                View mTintView = decorView.findViewById(R.id.statusbarutil_fake_status_bar_view);
                if (mTintView != null) {
                    Drawable bg = mTintView.getBackground();
                    if (bg instanceof ColorDrawable) {
                        int color = ((ColorDrawable) bg).getColor();
                        if (0 != color)
                            return color;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return SkinManager.getInstance().getColor(R.color.title_bar_bg);
    }

    /**
     * This returns null when the activity is gone, so the finally block in generateAndShow skips
     * dismissal.
     */
    private ProgressTask startProgress() {
        if (activity != null && !activity.isFinishing()) {
            ProgressTask progressTask = new ProgressTask(activity);
            AppInfo.postToMainThread(progressTask);
            return progressTask;
        }
        return null;
    }

    /**
     * This is the second post of the same task, and that run finds the dialog already created and
     * dismisses it if it is showing.
     */
    private void dismissProgress(ProgressTask progressTask) {
        AppInfo.postToMainThread(progressTask);
    }

    /**
     * This is true only for exactly one type equal to 12. For example, [12] gives true, while [5,
     * 12] and an empty array give false.
     */
    private boolean isScreenshotOnly() {
        int[] types = getShareTypes();
        return types.length == 1 && types[0] == 12;
    }

    // First run shows the progress dialog, a later run dismisses it
    private static final class ProgressTask implements Runnable {
        private final Context context;
        /**
         * The dialog is created on the first run, and being non-null makes every later run a
         * dismiss.
         */
        private ProgressDialog dialog;

        public ProgressTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // A context that is not an Activity, or is finishing, makes both the show run and the
            // dismiss run do nothing.
            if (context == null || !Activity.class.isAssignableFrom(context.getClass())) return;
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setMessage(LocaleResources.getString("lcqhyo", "图片生成中") + "......");

                DialogUtil.showDialog(activity, dialog);
            } else if (dialog.isShowing()) {
                DialogUtil.dismissDialog(activity, (DialogInterface) dialog);
            }
        }
    }

    /**
     * This is a scrolling preview: a FrameLayout child holds the image, centered horizontally with
     * 20dp margins on every side.
     */
    static final class PreviewScrollView extends ScrollView {
        private final String tag = PreviewScrollView.class.getSimpleName();
        private final int padding = DensityUtil.dpToPx(20f);
        private ScaledImageView imageView;

        public PreviewScrollView(Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context context) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setLayoutParams(layoutParams);
            setBackgroundColor(Color.TRANSPARENT);
            setVerticalScrollBarEnabled(false);
            FrameLayout frameLayout = new FrameLayout(context);
            addView(frameLayout, layoutParams);
            frameLayout.setBackgroundColor(Color.TRANSPARENT);

            imageView = new ScaledImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageLayoutParams.topMargin = padding;
            imageLayoutParams.bottomMargin = padding;
            imageLayoutParams.leftMargin = padding;
            imageLayoutParams.rightMargin = padding;
            imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            frameLayout.addView(imageView, imageLayoutParams);
        }

        public ImageView getImageView() {
            return imageView;
        }

        class ScaledImageView extends AppCompatImageView {
            private final int maxWidth;

            public ScaledImageView(Context context) {
                super(context);
                // Two thirds of the screen width caps the image width in the portrait branch of
                // onMeasure.
                maxWidth = ScreenUtil.getScreenWidth() * 2 / 3;
            }

            /**
             * A portrait drawable in a box wider than its ratio is sized from the width, capped at
             * maxWidth, keeping its aspect ratio. Otherwise the view takes the full measured size.
             * A null drawable falls back to the default measurement.
             */
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

                final Drawable drawable = getDrawable();
                if (drawable == null) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else {

                    final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

                    final float drawWidth = drawable.getIntrinsicWidth();
                    final float drawHeight = drawable.getIntrinsicHeight();
                    final float drawScale = drawWidth / drawHeight;
                    // This is float division, so a height size of zero gives an infinite ratio and
                    // a portrait drawable still takes the scaled branch.
                    final float screenScale = (float) widthSize / heightSize;

                    int width;
                    int height;

                    Logger.debug(tag, " width:" + widthSize + " height:" + heightSize + " drawWidth:" + drawWidth + " drawHeight:" + drawHeight + " drawScale:" + drawScale);

                    // For example, with a 1080x1920 box, maxWidth 720 and a 1000x3000 drawable,
                    // drawScale is 0.333, which is below 0.5625. The scale is 720 / 1000 = 0.72,
                    // giving 720x2160, taller than the box, so the scroll view scrolls.
                    if (drawScale < 1 && screenScale > drawScale) {
                        float scale = Math.min(widthSize, maxWidth) / drawWidth;
                        width = (int) Math.ceil(drawWidth * scale);
                        height = (int) Math.ceil(drawHeight * scale);
                    } else {
                        width = widthSize;
                        height = heightSize;
                    }
                    setMeasuredDimension(width, height);
                }

            }
        }
    }
}
