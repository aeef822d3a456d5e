/*
 * Connects share requests from hybrid pages, whether React-based or WebView-based, to native share
 * flows. Text and link shares go through social SDK entry points, SMS or the system chooser.
 * Screenshot and base64 image shares go through a QR-code share dialog, and QR codes are returned
 * as base64 PNG. share turns filter names into channel codes, then either dispatches straight to
 * one channel or shows a chooser whose click dispatches. The social and activity shares settle
 * their callback later, from listeners added to the host and removed on the first matching event.
 * The image flows build a QrShareDialogBuilder from shared helpers and report the tapped channel
 * name when the dialog is dismissed.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.capture.WebViewCapture;
import com.elveza.android.h5.navigation.NavigationBarHideable;
import com.elveza.android.h5.navigation.NavigationBarOwner;
import com.elveza.android.hybrid.internal.api.app.contract.module.SocialHybridModule;
import com.elveza.android.hybrid.internal.h5.H5HybridContext;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.lib.hybrid.support.react.HybridContextModule;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.listener.OnShareItemListener;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.share.QrCodeEncoder;
import com.elveza.android.share.QrShareDialogBuilder;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.PostTextConverter;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.codec.base64.Base64Codec;
import com.elveza.config.ShareConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.ShareImageManager;
import com.vellebex.android.socialsdk.SocialEntry;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each callback here is settled in one of three ways: at once, from a dialog listener, or later
 * from an event listener registered on host. The host also supplies the Activity that dialogs and
 * intents use.
 */
public class ShareModule extends SocialHybridModule {

    /**
     * Source of the current Activity and of share and activity-result events. Its runtime type,
     * HybridContextModule or H5HybridContext, also selects how shareScreenShot captures the
     * screen.
     */
    private final HybridModuleBase host;

    public ShareModule(HybridModuleBase host) {
        this.host = host;
    }

    @Override
    public void share(ShareRequest request, final Callback<Void> callback) {
        // A null Activity leaves nothing to show dialogs or start intents on, so the request fails
        // at once with ERR_UNSPECIFIED.
        Activity activity = host.getActivity();
        if (activity == null) {
            callback.onError("ERR_UNSPECIFIED", LocaleResources.getString("", ""));
            return;
        }
        // Only names known to parseShareChannels survive. For example, ["weixin", " weixin ",
        // "qq"] becomes {1, 5}, so the chooser is shown with two entries.
        final int[] channels = parseShareChannels(request.filters);
        // With exactly one channel the chooser is skipped: ["more"] gives {0} and goes straight to
        // the system chooser intent. Zero channels and several channels both reach
        // showShareChooser.
        if (channels.length == 1) {
            dispatchShare(activity, request, callback, channels[0]);
            return;
        }
        showShareChooser(activity, request, callback, channels);
    }

    @Override
    public void shareScreenShot(final ShareScreenShotRequest request, final Callback<ShareScreenShotResponse> callback) {
        // The response is shared by both dialog listeners: the click listener sets selectedFilter
        // and the dismiss listener sends it.
        final ShareScreenShotResponse response = new ShareScreenShotResponse();
        final QRCodeConfig qrCodeConfig = request.qrCodeConfig;
        // The scene carries the title and description with an empty url and is handed to the
        // dialog builder for whichever channel is tapped.
        final SocialShareScene socialShareScene = new SocialShareScene(request.title, request.desc, "");
        boolean isAllowToShowQrView = request.preview;
        boolean isWithFringe = request.bangs;
        boolean isWithLogo = request.showPreviewSource;

        // Integer.MAX_VALUE is passed on unchanged when bangsColor is empty or when
        // Color.parseColor rejects it by throwing IllegalArgumentException.
        int fringeColor = Integer.MAX_VALUE;
        if (!TextUtils.isEmpty(request.bangsColor)) {
            try {
                fringeColor = Color.parseColor(request.bangsColor);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        // Style names map to builder codes: "orange" is 1, "black" is 2 and "white" is 3. Any
        // other value, null included, leaves 0.
        int fringeBgType = 0;
        if ("black".equals(request.bangsStyle)) {
            fringeBgType = 2;
        } else if ("white".equals(request.bangsStyle)) {
            fringeBgType = 3;
        } else if ("orange".equals(request.bangsStyle)) {
            fringeBgType = 1;
        }
        // The builder is fully configured here but is shown only after the screen is captured
        // below, so a capture that throws leaves the dialog unshown.
        final QrShareDialogBuilder builder = buildQrCodeBuilder(request.filters, qrCodeConfig);
        builder.setFringeBgType(fringeBgType, false)
                .setFringeColor(fringeColor)
                .setWithFringe(isWithFringe)
                .setWithLogo(isWithLogo)
                .setAllowPreview(isAllowToShowQrView)
                .setShareScene(socialShareScene)
                .setOnShareItemListener(new OnShareItemListener() {
                    @Override
                    public void onShareItemClick(int code) {
                        // These are the codes toShareChannelIds produces from filter names, mapped
                        // back to those names. Other codes leave selectedFilter as it was.
                        switch (code) {
                            case 1:
                                response.selectedFilter = "weixin";
                                break;
                            case 2:
                                response.selectedFilter = "pengyouquan";
                                break;
                            case 3:
                                response.selectedFilter = "weibo";
                                break;
                            case 5:
                                response.selectedFilter = "qq";
                                break;
                            case 6:
                                response.selectedFilter = "qzone";
                                break;
                            case 12:
                                response.selectedFilter = "save";
                                // When "save" is the only filter, success is reported at the click
                                // as well as from the dismiss listener below.
                                if (request.filters != null && request.filters.size() == 1) {
                                    callback.onSuccess(response);
                                }
                                break;
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                      @Override
                      public void onDismiss(DialogInterface dialog) {
                          // Dismissing without a recognised click reports "cancel" as a normal
                          // success, not as an error.
                          if (TextUtils.isEmpty(response.selectedFilter)) {
                              response.selectedFilter = "cancel";
                          }
                          callback.onSuccess(response);
                      }
                  }
                );

        // React hosts capture a native view resolved by tag, and H5 hosts capture their WebView.
        // Any other host type returns without showing a dialog or calling back.
        if (host instanceof HybridContextModule) {
            ((HybridContextModule) host).getReactContext().getNativeModule(UIManagerModule.class)
                    .addUIBlock(new UIBlock() {
                        @Override
                        public void execute(final NativeViewHierarchyManager manager) {
                            try {
                                // Retrieve view.
                                View target = null;
                                // A viewtag of -1 selects the Activity content view. Any other tag
                                // is resolved, and a tag that throws or resolves to null falls
                                // back to the same content view.
                                if (request.viewtag != -1) {
                                    try {
                                        target = manager.resolveView((int) request.viewtag);
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                    if (target == null) {
                                        target = host.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                                    }
                                } else {
                                    target = host.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                                }

                                if (target != null) {

                                    // Disable hardware acceleration for embedded web pages.
                                    int capturingDelay = 0;
                                    final List<WebView> ignoredWebViews = new ArrayList<>();
                                    // Each WebView under target that is not already on a software
                                    // layer is switched to one and reloaded. The capture then
                                    // waits 500 ms if at least one was switched, and runs with no
                                    // delay otherwise.
                                    if (request.isDisableHardwareAccelerated) {
                                        disableWebViewAcceleration(target, ignoredWebViews, target);
                                        if (ignoredWebViews.size() > 0) {
                                            capturingDelay = 500;
                                        }
                                    }

                                    // Paint screen shot.
                                    final View screenShotView = target;
                                    // Posting to the main looper runs the draw on the UI thread
                                    // after capturingDelay milliseconds.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Measure navigation bar height.
                                            View navigationView = null;
                                            int navigationHeight = 0;
                                            try {
                                                // navViewtag is resolved like viewtag but without a
                                                // fallback. On failure navigationView stays null and
                                                // the height stays 0, so no bar is drawn.
                                                navigationView = manager.resolveView((int) request.navViewtag);
                                            } catch (Throwable throwable) {
                                                try {
                                                    throwable.printStackTrace();
                                                } catch (Throwable printError) {
                                                    printError.printStackTrace();
                                                    return;
                                                }
                                            }
                                            try {
                                                if (navigationView != null) {
                                                    navigationHeight = navigationView.getHeight();
                                                }

                                                // Draw view.
                                                Bitmap bitmap = ClickFeedback.createBitmap(screenShotView);
                                                Canvas canvas = new Canvas(bitmap);
                                                // draw nav
                                                if (navigationHeight != 0) {
                                                    navigationView.draw(canvas);
                                                    // draw the content below the nav view
                                                    canvas.translate(0, navigationHeight);
                                                }
                                                screenShotView.draw(canvas);

                                                // Show share chooser.
                                                builder.setBitmap(bitmap).create().show();
                                            } catch (Throwable throwable) {
                                                // Errors in the delayed draw are only printed and do
                                                // not reach the callback.
                                                throwable.printStackTrace();
                                            }
                                        }
                                    }, capturingDelay);
                                } else {
                                    // ERR_ABORTED is reported only when no target view was found,
                                    // the content view fallback included.
                                    callback.onError("ERR_ABORTED", LocaleResources.getString("", ""));
                                }
                            } catch (Throwable throwable) {
                                // Exceptions raised while resolving or preparing the capture,
                                // before the delayed post, are passed to callback.onException.
                                throwable.printStackTrace();
                                callback.onException(throwable);
                            }
                        }
                    });
        } else if (host instanceof H5HybridContext) {
            final H5View h5View = ((H5HybridContext) host).getH5View();
            final WebView webView = h5View.getWebview();
            if (webView == null) {
                return;
            }

            // Scroll to the top and delay capturing longer the farther the page was scrolled.
            final int scrollY = webView.getScrollY();
            final int viewportHeight = webView.getHeight();
            int capturingDelay = 0;
            if (scrollY <= 0) {
                capturingDelay = 0;
            } else if (scrollY < viewportHeight) {
                capturingDelay = 50;
            } else if (scrollY < viewportHeight * 2) {
                capturingDelay = 100;
            } else {
                capturingDelay = 150;
            }
            // Scrolling to the top happens before the post, and the saved scrollY is put back
            // right after the capture call.
            webView.scrollTo(0, 0);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Try to capture with navigation bar.
                        View navigationView = null;
                        // The navigation bar is included only when the H5 view owns one and, if it
                        // can hide it, reports it as not hidden. Otherwise the WebView is captured
                        // alone.
                        if (h5View instanceof NavigationBarOwner) {
                            if (h5View instanceof NavigationBarHideable) {
                                boolean navigationHidden = ((NavigationBarHideable) h5View).isNavigationBarHidden();
                                if (navigationHidden) {
                                    navigationView = null;
                                } else {
                                    navigationView = ((NavigationBarOwner) h5View).getNavigationBar();
                                }
                            } else {
                                navigationView = ((NavigationBarOwner) h5View).getNavigationBar();
                            }
                        }

                        // Capture.
                        int desiredWidth = (int) request.viewHeight;
                        Bitmap bitmap = WebViewCapture.capture(webView, navigationView, desiredWidth, null);
                        // The scroll position is restored only when capture returns; a throw skips
                        // this line and leaves the page at the top.
                        webView.scrollTo(0, scrollY);

                        // Show share chooser.
                        builder.setBitmap(bitmap).create().show();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }, capturingDelay);
        }
    }

    @Override
    public void shareBase64Image(ShareBase64ImageRequest request, Callback<ShareBase64ImageResponse> callback) {
        // Unlike shareScreenShot, no share scene is set, and the image comes from a provider
        // instead of a captured bitmap. The dialog is shown at the end of the chain.
        final ShareBase64ImageResponse response = new ShareBase64ImageResponse();
        final QRCodeConfig qrCodeConfig = request.qrCodeConfig;
        boolean isAllowToShowQrView = request.preview;
        boolean isWithFringe = request.bangs;
        boolean isWithLogo = request.showPreviewSource;

        int fringeColor = Integer.MAX_VALUE;
        if (!TextUtils.isEmpty(request.bangsColor)) {
            try {
                fringeColor = Color.parseColor(request.bangsColor);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        int fringeBgType = 0;
        if ("black".equals(request.bangsStyle)) {
            fringeBgType = 2;
        } else if ("white".equals(request.bangsStyle)) {
            fringeBgType = 3;
        } else if ("orange".equals(request.bangsStyle)) {
            fringeBgType = 1;
        }
        final QrShareDialogBuilder builder = buildQrCodeBuilder(request.filters, qrCodeConfig);
        builder.setFringeBgType(fringeBgType, false)
                .setFringeColor(fringeColor)
                .setAllowPreview(isAllowToShowQrView)
                .setWithLogo(isWithLogo)
                .setWithFringe(isWithFringe)
                .setBitmapProvider(new QrShareDialogBuilder.BitmapProvider() {
                    @Override
                    public Bitmap getBitmap() {
                        // Decoding waits until the builder asks for the bitmap. The bytes are then
                        // decoded with bounds taken from the screen width and height, and an
                        // IOException yields null.
                        byte[] bytes = Base64Codec.decode(request.base64Data);
                        Bitmap bitmap;
                        try {
                            bitmap = ImageLoader.decodeBitmap(AppContextHolder.getContext(),
                                    new ByteArrayInputStream(bytes), ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
                        } catch (IOException e) {
                            e.printStackTrace();
                            bitmap = null;
                        }
                        return bitmap;
                    }
                })
                .setOnShareItemListener(new OnShareItemListener() {
                    @Override
                    public void onShareItemClick(int code) {
                        // Same code-to-name mapping as shareScreenShot, but "save" is reported
                        // only through the dismiss listener.
                        switch (code) {
                            case 1:
                                response.selectedFilter = "weixin";
                                break;
                            case 2:
                                response.selectedFilter = "pengyouquan";
                                break;
                            case 3:
                                response.selectedFilter = "weibo";
                                break;
                            case 5:
                                response.selectedFilter = "qq";
                                break;
                            case 6:
                                response.selectedFilter = "qzone";
                                break;
                            case 12:
                                response.selectedFilter = "save";
                                break;
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                      @Override
                      public void onDismiss(DialogInterface dialog) {
                          // As in shareScreenShot, dismissing with no recognised click reports
                          // "cancel" as a success.
                          if (TextUtils.isEmpty(response.selectedFilter)) {
                              response.selectedFilter = "cancel";
                          }
                          callback.onSuccess(response);
                      }
                  }
                )
                .show();
    }

    @Override
    public void createQRCode(CreateQRCodeRequest request, Callback<CreateQRCodeResponse> callback) {
        // Null or empty content fails with ERR_BAD_REQUEST before any encoding.
        if (!TextUtils.isEmpty(request.content)) {
            Bitmap bitmap;
            // With needlogo, the drawable resolved through LocaleResources is decoded and passed
            // to the encoder together with the content.
            if (request.needlogo) {
                Bitmap logBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), LocaleResources.getResourceId(R.drawable.em_qrcode_logo));
                bitmap = QrCodeEncoder.encode(request.content, logBitmap);
            } else {
                bitmap = QrCodeEncoder.encode(request.content);
            }
            if (request != null) {
                try {
                    // Any exception while converting the bitmap to base64 is reported as
                    // ERR_BAD_REQUEST with its cause.
                    CreateQRCodeResponse response = new CreateQRCodeResponse();
                    response.base64Data = encodeBitmapToBase64(bitmap);
                    callback.onSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("ERR_BAD_REQUEST", "qrcode to base64 faill ", e.getCause());
                }
            } else {
                callback.onError("ERR_BAD_REQUEST", "qrcode create faill ");
            }
        } else {
            callback.onError("ERR_BAD_REQUEST", "qrcode content is empty");
        }
    }

    /**
     * Builds the dialog builder used by both image flows. Channels always come from
     * toShareChannelIds, and the QR code is enabled only when a config is given.
     */
    private QrShareDialogBuilder buildQrCodeBuilder(List<String> filters, QRCodeConfig qrCodeConfig) {
        String url = null;
        if (qrCodeConfig != null) {
            // qrCodeContent is the default URL. A non-empty linkType replaces it with a
            // ShareConfig URL, but if linkType is not a number, parseInt throws and the default is
            // kept.
            url = qrCodeConfig.qrCodeContent;
            if (!TextUtils.isEmpty(qrCodeConfig.linkType)) {
                try {
                    if (qrCodeConfig.linkTypeParams != null) {
                        Map<String, String> params = new HashMap<>();
                        for (String key : qrCodeConfig.linkTypeParams.keySet()) {
                            // Every parameter value is converted with toString, so ShareConfig
                            // receives string pairs. A null value throws and is caught below,
                            // again keeping qrCodeContent.
                            params.put(key, qrCodeConfig.linkTypeParams.get(key).toString());
                        }
                        url = ShareConfig.getQrShareUrlWithParams(Integer.parseInt(qrCodeConfig.linkType), 1, params);
                    } else {
                        url = ShareConfig.getQrShareUrlWithType(Integer.parseInt(qrCodeConfig.linkType), 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // "black" maps to 1 and "white" to 2. Anything else, null included, gives 0.
            int qrCodeStyle = 0;
            if ("black".equals(qrCodeConfig.style)) {
                qrCodeStyle = 1;
            } else if ("white".equals(qrCodeConfig.style)) {
                qrCodeStyle = 2;
            }
            return new QrShareDialogBuilder(host.getActivity())
                    .setShareChannels(toShareChannelIds(filters))
                    .setQrCodeStyle(qrCodeStyle, false)
                    .setQrCodeContent(url)
                    .setBottomText(qrCodeConfig.bottomText)
                    .setCurveText(qrCodeConfig.curveText);
        } else {
            // Without a config the dialog shows only the share channels, with the QR code turned
            // off.
            return new QrShareDialogBuilder(host.getActivity())
                    .setShareChannels(toShareChannelIds(filters))
                    .setQrCodeEnabled(false);
        }
    }

    /**
     * Walks the view tree depth first. Only WebViews not yet on a software layer are changed,
     * reloaded and collected in outViews, so a second call on the same tree collects nothing.
     */
    private void disableWebViewAcceleration(View view, List<WebView> outViews, View parent) {
        if (view instanceof WebView) {
            if (view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                ((WebView) view).reload();
                outViews.add((WebView) view);
            }
        } else if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = viewGroup.getChildAt(i);
                disableWebViewAcceleration(child, outViews, parent);
            }
        }
    }

    /**
     * Matching is trimmed and case-insensitive, and duplicates are kept in order. For example,
     * ["QQ", "save"] gives {5, 12} and ["qq", "qq"] gives {5, 5}.
     */
    private int[] toShareChannelIds(List<String> filters) {
        List<Integer> channelIds = new ArrayList<>();
        if (filters != null) {
            for (String f : filters) {
                if (f != null) {
                    String filter = f.trim();
                    if (filter.length() != 0) {
                        switch (filter.toLowerCase()) {
                            case "weixin":
                                channelIds.add(1);
                                break;
                            case "pengyouquan":
                                channelIds.add(2);
                                break;
                            case "weibo":
                                channelIds.add(3);
                                break;
                            case "qzone":
                                channelIds.add(6);
                                break;
                            case "qq":
                                channelIds.add(5);
                                break;
                            case "save":
                                channelIds.add(12);
                                break;
                        }
                    }
                }
            }
        }
        // When nothing matched, including a null or empty list, all six channels are offered in
        // the order 1, 2, 3, 6, 5, 12.
        if (channelIds.isEmpty()) {
            channelIds.add(1);
            channelIds.add(2);
            channelIds.add(3);
            channelIds.add(6);
            channelIds.add(5);
            channelIds.add(12);
        }
        int[] array = new int[channelIds.size()];
        for (int index = 0; index < channelIds.size(); ++index) {
            array[index] = channelIds.get(index);
        }
        return array;
    }

    /**
     * This differs from toShareChannelIds in three ways. Names are matched case-sensitively after
     * trimming. The vocabulary includes "guba", "message" and "more" but not "qzone" or "save".
     * The LinkedHashSet drops duplicates while keeping first-seen order.
     */
    private static int[] parseShareChannels(List<String> channelNames) {
        Set<Integer> channelIdSet = null;
        if (channelNames != null) {
            channelIdSet = new LinkedHashSet<>(8);
            for (String ch : channelNames) {
                if (ch != null) {
                    String chId = ch.trim();
                    if (chId.length() != 0) {
                        switch (chId) {
                            case "guba":
                                channelIdSet.add(9);
                                break;
                            case "weixin":
                                channelIdSet.add(1);
                                break;
                            case "pengyouquan":
                                channelIdSet.add(2);
                                break;
                            case "weibo":
                                channelIdSet.add(3);
                                break;
                            case "qq":
                                channelIdSet.add(5);
                                break;
                            case "message":
                                channelIdSet.add(7);
                                break;
                            case "more":
                                channelIdSet.add(0);
                                break;
                        }
                    }
                }
            }
        }
        // There is no default list here: a null list, or one with no known names, gives an empty
        // array.
        if (channelIdSet == null || channelIdSet.isEmpty()) {
            return new int[]{};
        }
        final int[] channelIdArray = new int[channelIdSet.size()];
        int index = 0;
        for (int chId : channelIdSet) {
            channelIdArray[index] = chId;
            ++index;
        }
        return channelIdArray;
    }

    private void showShareChooser(final Activity activity, final ShareRequest request,
                                  final Callback<Void> callback,
                                  final int[] channels) {
        // A non-empty image URL starts a download with type 4. buildShareScene later asks
        // ShareImageManager for the bitmap with the same URL and type.
        final boolean isImageShare = request.image != null && request.image.length() != 0;
        if (isImageShare) {
            String shareImageUrl = request.image;
            ShareImageManager.getInstance().downloadImage(shareImageUrl, 4);
        }
        // A one-element array lets the anonymous listeners share a mutable flag that records
        // whether any item was clicked before the dialog was dismissed.
        final boolean[] clicked = new boolean[]{false};
        DialogHelper.showShareDialogWithListener(activity, channels, new OnShareItemListener() {
            @Override
            public void onShareItemClick(int channel) {
                clicked[0] = true;
                try {
                    dispatchShare(activity, request, callback, channel);
                } catch (Throwable throwable) {
                    // A throw from dispatching is passed to onException instead of escaping the
                    // dialog listener.
                    callback.onException(throwable);
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal without a click reports ERR_ABORTED; after a click, the dispatched
                // share settles the callback.
                if (!clicked[0]) {
                    callback.onError("ERR_ABORTED", LocaleResources.getString("", ""));
                }
            }
        });
    }

    /**
     * Codes follow parseShareChannels. 1 and 2 go to the SDK share without and with timeline mode,
     * 3 and 5 to their SDK shares, 9 to the posting module, 7 and 8 both to SMS, and 0 to the
     * system chooser. Any other value does nothing.
     */
    private void dispatchShare(Activity activity, ShareRequest request, Callback<Void> callback, int channel) {
        switch (channel) {
            case 1:
                shareViaSdk(activity, request, callback, false);
                break;
            case 2:
                shareViaSdk(activity, request, callback, true);
                break;
            case 3:
                shareToWeibo(activity, request, callback);
                break;
            case 5:
                shareToQq(activity, request, callback);
                break;
            case 9:
                shareToGuba(activity, request, callback);
                break;
            case 7:
            case 8:
                shareBySms(activity, request, callback);
                break;
            case 0:
                shareViaChooser(activity, request, callback);
                break;
        }
    }

    private void shareViaSdk(Activity activity, ShareRequest request, Callback<Void> callback, boolean timeline) {
        // A null description is rejected before SDK availability is checked; an empty description
        // is allowed.
        if (request.desc == null) {
            callback.onError("ERR_BAD_REQUEST", LocaleResources.getString("", ""));
            return;
        }
        if (!SocialEntry.isShareAvailable()) {
            callback.onError("ERR_UNSPECIFIED", LocaleResources.getString("", ""));
            return;
        }
        SocialShareScene scene = buildShareScene(activity, request);
        if (timeline) {
            // Timeline shares merge the title and description before the scene is handed to
            // shareToWechatTimeline.
            scene.setMergeTitleDesc(true);
            SocialEntry.shareToWechatTimeline(host, scene);
        } else {
            SocialEntry.shareToWechat(host, scene);
        }
        // The callback is settled later by the host's share-complete or share-cancel event.
        awaitShareClosed(callback);
    }

    private void shareToWeibo(Activity activity, ShareRequest request, Callback<Void> callback) {
        SocialShareScene scene = buildShareScene(activity, request);
        // Title, URL and app name are combined into one text that becomes both the Weibo
        // description and the plain description. Clearing title and URL leaves that text as the
        // only place they appear.
        scene.setWbDesc(ShareTextBuilder.buildShareContent(scene.getTitle(), scene.getUrl(), scene.getAppName()));
        scene.setDesc(scene.getWbDesc());
        scene.setTitle(null);
        scene.setUrl(null);
        SocialEntry.shareToWeibo(activity, scene, false);
        awaitShareClosed(callback);
    }

    private void shareToQq(Activity activity, ShareRequest request, Callback<Void> callback) {
        if (request.desc == null) {
            callback.onError("ERR_BAD_REQUEST", LocaleResources.getString("", ""));
            return;
        }
        SocialEntry.shareToQq(activity, buildShareScene(activity, request));
        awaitShareClosed(callback);
    }

    private void shareToGuba(Activity activity, ShareRequest request, Callback<Void> callback) {
        // Extras must be a JSON object string; null, empty or unparsable extras fail with
        // ERR_BAD_REQUEST.
        if (request.extras == null || request.extras.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", LocaleResources.getString("", ""));
            return;
        }
        JSONObject extras;
        try {
            extras = new JSONObject(request.extras);
        } catch (JSONException e) {
            callback.onError("ERR_BAD_REQUEST", LocaleResources.getString("", ""));
            return;
        }
        if (!(activity instanceof BaseActivity)) {
            callback.onError("ERR_UNSPECIFIED", LocaleResources.getString("",
                    ""));
            return;
        }
        BaseActivity baseActivity = (BaseActivity) activity;
        // If openLoginDialog or openAuthDialog returns true, the share stops with ERR_UNSPECIFIED.
        // The module is opened only when both return false.
        if (baseActivity.openLoginDialog()) {
            callback.onError("ERR_UNSPECIFIED", LocaleResources.getString("", ""));
            return;
        }
        if (baseActivity.openAuthDialog()) {
            callback.onError("ERR_UNSPECIFIED", LocaleResources.getString("", ""));
            return;
        }
        Bundle bundle = new Bundle();
        // Fields are read with optString, so missing keys become empty strings. content goes
        // through PostTextConverter, and userid is turned into an avatar URL.
        bundle.putString("stockCode", extras.optString("stockcode"));
        bundle.putString("", extras.optString(""));
        bundle.putString("atText", extras.optString("nickname"));
        bundle.putString("postTitle", extras.optString("title"));
        bundle.putString("postText", PostTextConverter.convert(extras.optString("content")));
        bundle.putString("imgUrl", AvatarLoader.getAvatarUrl(extras.optString("userid")));
        // Request code 101 matches what awaitActivityResult waits for. If the router cannot open
        // the module, the callback fails at once.
        if (ModuleRouter.open(activity, ModuleNames.gubaModule, "", bundle, 101)) {
            awaitActivityResult(activity, callback);
        } else {
            callback.onError("ERR_UNSPECIFIED", LocaleResources.getString(""));
        }
    }

    private void shareBySms(Activity activity, ShareRequest request, Callback<Void> callback) {
        // Send SMS.
        String content = buildShareText(activity, request);
        // The smsto: URI carries no number, so the recipient is left to the user; the text goes in
        // the sms_body extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", content);
        // Request code 101 lets awaitActivityResult match the result that comes back.
        activity.startActivityForResult(intent, 101);

        // Wait for callback.
        awaitActivityResult(activity, callback);
    }

    private void shareViaChooser(Activity activity, ShareRequest request, Callback<Void> callback) {
        // Show chooser dialog.
        String content = buildShareText(activity, request);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // Wrapping the intent in createChooser shows a chooser with a localized title instead of
        // going to a default handler.
        activity.startActivityForResult(Intent.createChooser(intent, LocaleResources.getString("")), 101);

        // Wait for callback.
        awaitActivityResult(activity, callback);
    }

    /**
     * The scene id is the Activity's hash code, and the app name comes from resources. Image
     * fields are filled only for a non-empty image URL, using the cached bitmap for that URL with
     * type 4.
     */
    private static SocialShareScene buildShareScene(Activity activity, ShareRequest request) {
        SocialShareScene scene = new SocialShareScene(request.title, request.desc, request.url);
        scene.setId(activity.hashCode());
        scene.setAppName(activity.getString(R.string.app_name));
        final boolean isImageShare = request.image != null && request.image.length() != 0;
        if (isImageShare) {
            scene.setShareBitmap(ShareImageManager.getInstance().getShareImageBitmap(request.image, 4));
            scene.setQqThumbnailUrl(request.image);
            scene.setThumbnail(request.image);
        }
        scene.setSource(request.source);
        return scene;
    }

    /**
     * Fills a localized format string with a localized label, the title and the URL; a null title
     * or URL becomes an empty string.
     */
    private static String buildShareText(Activity activity, ShareRequest request) {
        return String.format(LocaleResources.getString(""),
                LocaleResources.getString(""),
                request.title != null ? request.title : "",
                request.url != null ? request.url : "");
    }

    /**
     * The listener removes itself on the first complete or cancel event, so one share settles the
     * callback once. A cancel becomes ERR_ABORTED.
     */
    private void awaitShareClosed(final Callback<Void> callback) {
        host.addListener(new HybridModuleBase.EventListener() {

            @Override
            public void onShareComplete() {
                host.removeListener(this);
                callback.onSuccess(null);
            }

            @Override
            public void onShareCancel() {
                host.removeListener(this);
                callback.onError("ERR_ABORTED", LocaleResources.getString(""));
            }
        });
    }

    /**
     * Only results for the same Activity with request code 101 count. The result code and data are
     * ignored, so returning from SMS, the chooser or the posting module is reported as success.
     */
    private void awaitActivityResult(final Activity target, final Callback<Void> callback) {
        host.addListener(new HybridModuleBase.EventListener() {

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (activity == target && requestCode == 101) {
                    host.removeListener(this);
                    callback.onSuccess(null);
                }
            }
        });
    }


    /**
     * Compresses to PNG, a lossless format, then encodes with NO_WRAP so the base64 text has no
     * line breaks.
     */
    private String encodeBitmapToBase64(Bitmap bitmap) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        baos.flush();
        baos.close();
        byte[] byteArray = baos.toByteArray();
        return "" + Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }
}
