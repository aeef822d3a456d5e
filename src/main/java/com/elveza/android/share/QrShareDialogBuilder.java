package com.elveza.android.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.elveza.android.listener.OnShareItemListener;
import com.vellebex.android.socialsdk.model.SocialShareScene;

/**
 * The QR share dialog under the names the hybrid share module uses: a {@link ShareImageBuilder}
 * whose fringe is the title bar, whose QR code links to the given content and whose bottom and
 * curved texts are the footer and the subtitle.
 */
public class QrShareDialogBuilder extends ShareImageBuilder {

    /**
     * Makes the image to share, off the main thread.
     */
    public interface BitmapProvider {
        Bitmap getBitmap();
    }

    public QrShareDialogBuilder(Activity activity) {
        super(activity);
    }

    /**
     * Fringe (title bar) theme: 1 orange, 2 black, 3 white.
     */
    public QrShareDialogBuilder setFringeBgType(int type, boolean saveToAlbum) {
        applyLogoTheme(type, saveToAlbum);
        return this;
    }

    /**
     * QR code theme: 1 black, 2 white, 0 the current skin.
     */
    public QrShareDialogBuilder setQrCodeStyle(int style, boolean saveToAlbum) {
        applyThemeColors(style, saveToAlbum);
        return this;
    }

    public QrShareDialogBuilder setFringeColor(int color) {
        setTitleBarColor(color);
        return this;
    }

    public QrShareDialogBuilder setWithFringe(boolean withFringe) {
        setShowTitle(withFringe);
        return this;
    }

    public QrShareDialogBuilder setWithLogo(boolean withLogo) {
        setShowSlogan(withLogo);
        return this;
    }

    public QrShareDialogBuilder setAllowPreview(boolean allowPreview) {
        setWithImage(allowPreview);
        return this;
    }

    public QrShareDialogBuilder setQrCodeEnabled(boolean enabled) {
        setQrcodeEnabled(enabled);
        return this;
    }

    public QrShareDialogBuilder setQrCodeContent(String content) {
        setHomeUrl(content);
        return this;
    }

    public QrShareDialogBuilder setBottomText(String text) {
        setFooter(text);
        return this;
    }

    public QrShareDialogBuilder setCurveText(String text) {
        setSubtitle(text);
        return this;
    }

    public QrShareDialogBuilder setShareChannels(int[] channels) {
        setShareTypes(channels);
        return this;
    }

    @Override
    public QrShareDialogBuilder setShareScene(SocialShareScene socialShareScene) {
        super.setShareScene(socialShareScene);
        return this;
    }

    @Override
    public QrShareDialogBuilder setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        return this;
    }

    public QrShareDialogBuilder setBitmapProvider(final BitmapProvider provider) {
        super.setBitmapProvider(new ShareImageBuilder.BitmapProvider() {
            @Override
            public Bitmap provide() {
                return provider.getBitmap();
            }
        });
        return this;
    }

    public QrShareDialogBuilder setOnShareItemListener(OnShareItemListener listener) {
        setShareListener(listener);
        return this;
    }

    public QrShareDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        setDismissListener(listener);
        return this;
    }

    /**
     * Ready to {@link #show()}.
     */
    public QrShareDialogBuilder create() {
        return this;
    }
}
