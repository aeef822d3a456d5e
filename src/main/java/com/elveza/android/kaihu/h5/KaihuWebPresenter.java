/*
 * Bridges an account-opening web page to native capture features: photo and gallery picking, ID
 * card scanning, face verification, one-way recorded video and two-way live video. Calls from the
 * page first write the user id, hash code, photo type and upload URLs into the ElribexVideoStore
 * singleton. Capture then goes through a permission step, and the result returns through
 * recognizer callbacks, onActivityResult or isHandleImageUpload. Captured files are uploaded with
 * those stored values, and the outcome is reported back by running JavaScript in the page. Upload
 * results go to the page function named in callback, and data read from the ID card builds up in
 * idCardInfo between scans.
 */
package com.elveza.android.kaihu.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.soltetra.activity.VideoPreviewActivity;
import com.soltetra.video.SessionHelper;
import com.soltetra.video.VideoClient;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.hk.activity.HkKaihuFrameActivity;
import com.elveza.android.hk.bean.LinkFaceData;
import com.elveza.android.kaihu.entity.IdCardInfo;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuUserSession;
import com.elveza.android.lib.h5.camera.H5CameraHelper;
import com.elveza.android.lib.h5.presenter.BaseWebH5Presenter;
import com.elveza.android.lib.h5.view.IH5WebView;
import com.elveza.android.network.connect.core.env.ConnectEnv;
import com.elveza.android.openacc.activity.AnyChatLoginActivity;
import com.elveza.android.openacc.anychat.AnyChatManager;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.privacy.RuntimePermissionRequester;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.lkvideo.VideoConfig;
import com.elveza.lkvideo.activity.SingleRecordSingleLiveActivity;
import com.elveza.lkvideo.data.ElribexVideoStore;
import com.elveza.recognize.beans.CardInfo;
import com.elveza.recognize.beans.RecogResult;
import com.elveza.recognize.beans.ScanResult;
import com.elveza.recognize.callback.RecognizeCallback;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.manager.RecognizeManager;
import com.elveza.sdk.upload.FileUploader;
import com.elveza.server.kaihu.api2.KaihuApi;
import com.elribex.kaihu.KaihuSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One presenter serves one web page, so the singleton stores, the callback name and idCardInfo are
 * overwritten by each new request from that page.
 */
public class KaihuWebPresenter extends BaseWebH5Presenter implements
        IWebKaihuH5Methods {

    /**
     * Default JavaScript function name for upload results; the upload-failure path always calls
     * this name, whatever callback holds.
     */
    final private String defaultCallback = "getphoto";

    /**
     * Page function that receives a successful upload result; every open* entry point resets it,
     * and only emH5CustomCamera can set another name.
     */
    private String callback = defaultCallback;

    /**
     * Holds the video JSON from openAnyChatVideo while the permission prompt is shown, so
     * videoPermissionHandler can pass it on to startVideoRecord.
     */
    String anyChatParam;
    /**
     * anyChat客户端对象
     */
    private VideoClient anyChatClient;

    /**
     * Set from "videosdktype" on each startVideoRecord call: true only for "1", and it is false
     * when the key is absent because the default there is "4".
     */
    private boolean isElribexVideo = false;

    public KaihuWebPresenter(IH5WebView webView) {
        super(webView, IWebKaihuH5Methods.class);

        // Runs on every construction, so the SDK is initialised before startVideoRecord asks it
        // about or starts its server.
        KaihuSDK.init(ConnectEnv.getContext(), true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.error("KaihuWebPresenter","onActivityResult requestCode:"+requestCode+"  resultCode:"+resultCode);
        // Only RESULT_OK and RESULT_CANCELED are handled, and request codes other than those
        // listed below are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 200 comes from openTakePhotoActivity; passing false uploads to the
                // primary upload URL rather than the second one.
                case 200:
                    uploadImage(data.getStringExtra("filepath"), false);
                    break;
                case 1:
                    String path1 = data.getStringExtra("videoPath");
                    String type = data.getStringExtra("type");
                    // Each value goes through escapeJsString and nulls become empty strings, so a
                    // quote in a path cannot end the JS string literal early.
                    String js = "OutVideo('" + escapeJsString(AnyChatManager.getInstance().getVideoUserId()) + "','" + (path1 == null ? "" : escapeJsString(path1)) + "','" + (type == null ? "" : escapeJsString(type)) + "')";
                    Logger.info("KaihuWebPresenter", "onActivityResult 双向开户  correct js:" + js);
                    mH5WebView.executeJS(js);
                    break;
                // Request 201 is the face flow started by openLinkFace; the page gets '1' on
                // success and '0' on cancel.
                case 201:
                    Logger.info("KaihuWebPresenter", "onActivityResult 港股刷脸  cancel  js:" + "OutVideo('1')");
                    mH5WebView.executeJS("OutVideo('1')");
                    break;
                // Request 202 is the single-record live activity started by startVideoRecord; the
                // user id comes from the store, not from the returned intent.
                case 202:
                    String path = data.getStringExtra("video");
                    String ss = data.getStringExtra("closeType");
                    String js1 = "OutVideo('" + escapeJsString(ElribexVideoStore.getInstance().getUid()) + "','" + (path == null ? "" : escapeJsString(path)) + "','" + (ss == null ? "" : escapeJsString(ss)) + "')";
                    Logger.info("KaihuWebPresenter", "onActivityResult elribex single  correct js:" + js1);
                    mH5WebView.executeJS(js1);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    String js = "" + AnyChatManager.getInstance().getVideoUserId() + "','','12')";
                    Logger.info("KaihuWebPresenter", "onActivityResult 双向开户  cancel  js:" + js);
                    mH5WebView.executeJS(js);
                    break;
                case 201:
                    Logger.info("KaihuWebPresenter", "onActivityResult 港股刷脸  cancel  js:" + "OutVideo('0')");
                    mH5WebView.executeJS("OutVideo('0')");
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // State 6 is reset to 0 before the script runs, so the page is notified once even if the
        // activity resumes again.
        if (AnyChatManager.getInstance().getState() == 6) {
            AnyChatManager.getInstance().setState(0);
            String js = "" + AnyChatManager.getInstance().getVideoUserId() + "','" + AnyChatManager.getInstance().getVideoPath() + "','" + AnyChatManager.getInstance().getVideoResultType() + "')";
            Logger.info("KaihuWebPresenter", "onResume  js:" + js);
            mH5WebView.executeJS(js);

        }
    }

    @Override
    public void onDestroy() {
        // Title and subtitle were set on the VideoConfig singleton in startVideoRecord; clearing
        // them keeps them from showing up in a later video screen.
        super.onDestroy();
        VideoConfig.getInstance().setTitle(null);
        VideoConfig.getInstance().setSubtitle(null);
        // The two-way client is released only if one was created (videotype 82) and is still
        // active.
        if (anyChatClient != null && anyChatClient.isActive()) {
            Logger.info("KaihuWebPresenter","");
            anyChatClient.release();
        }
    }


    @Override
    public boolean isHandleImageUpload(boolean isCameraPermissiomHandled, String filepath, boolean isGallery) {
        // The flag is set just before the camera or gallery opens, so a file chosen through those
        // paths goes to the second upload URL (true) and the flag is returned to the caller.
        if (isHandleUploadImage) {
            uploadImage(filepath, true);
        }
        return isHandleUploadImage;
    }

    /*开户大师证件识别
      id(留存）：是userID
      handle(留存）：是hashcode
      photoType:photoType
      imgUrl1：URL
      imgUrl2:URL2*/
    @Override
    public void openLocalIDScanner(String id, String handle, int photoType, String imgUrl1, String imgUrl2) {
        // photoType 1 scans the front side and any other value scans the back; imgUrl1 receives
        // scanned images and imgUrl2 receives camera or gallery picks made inside the scanner.
        Logger.debug("KaihuWebPresenter", "openLocalIDScanner " + id + " " + handle + " " + photoType + " " + imgUrl1 + " " + imgUrl2);
        ElribexVideoStore.getInstance().setUid(id);
        ElribexVideoStore.getInstance().setHashcode(handle);
        ElribexVideoStore.getInstance().setPhotoType(String.valueOf(photoType));
        ElribexVideoStore.getInstance().setUploadUrl(imgUrl1);
        ElribexVideoStore.getInstance().setSecondUploadUrl(imgUrl2);
        callback = defaultCallback;
        startIdScan(photoType == 1);
    }

    /**
     * Only the second upload URL is set here, because isHandleImageUpload uploads with true, which
     * reads that URL.
     */
    @Override
    public void openLocalCamera(String id, String handle, int photoType, String url) {
        Logger.debug("KaihuWebPresenter", "openLocalCamera " + id + " " + handle + " " + photoType + " " + url);
        ElribexVideoStore.getInstance().setUid(id);
        ElribexVideoStore.getInstance().setHashcode(handle);
        ElribexVideoStore.getInstance().setPhotoType(String.valueOf(photoType));
        ElribexVideoStore.getInstance().setSecondUploadUrl(url);
        callback = defaultCallback;

        // URLs ending in "UploadFilePic" first go through PermissionRequester.request; other URLs
        // use the activity's own camera-permission wrapper on Android M and above.
        if(isUploadFilePic(url)){
            openCameraWithPermission();
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((BaseActivity) mH5WebView.getRootActivity())
                        .setPermissinCameraHandler(cameraPermissionHandler);
                ((BaseActivity) mH5WebView.getRootActivity())
                        .insertCameraPermissionWrapper();
            } else {
                // Before Android M, permissions are granted at install time, so the camera opens
                // at once.
                isHandleUploadImage = true;
                H5CameraHelper.openCamera(mH5WebView.getRootActivity(), H5CameraHelper.getCameraOutput(mH5WebView.getRootActivity()), false);
            }
        }
    }

    /**
     * After the permission request grants access, the same version split as openLocalCamera
     * applies; a denial only shows a toast.
     */
    private void openCameraWithPermission(){
        PermissionRequester.request(3, mH5WebView.getRootActivity(),
                "android.permission.CAMERA",
                new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ((BaseActivity) mH5WebView.getRootActivity()).setPermissinCameraHandler(cameraPermissionHandler);
                            ((BaseActivity) mH5WebView.getRootActivity()).insertCameraPermissionWrapper();
                        } else {
                            isHandleUploadImage = true;
                            H5CameraHelper.openCamera(mH5WebView.getRootActivity(), H5CameraHelper.getCameraOutput(mH5WebView.getRootActivity()), false);
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(LocaleResources.getString("", ""));
                    }
                });
    }

    @Override
    public void openLocalGallery(String id, String handle, int photoType, String url) {
        Logger.debug("KaihuWebPresenter", "openLocalGallery " + id + " " + handle + " " + photoType + " " + url);
        ElribexVideoStore.getInstance().setUid(id);
        ElribexVideoStore.getInstance().setHashcode(handle);
        ElribexVideoStore.getInstance().setPhotoType(String.valueOf(photoType));
        ElribexVideoStore.getInstance().setSecondUploadUrl(url);
        callback = defaultCallback;


        // Same URL test as openLocalCamera; non-matching URLs use the album permission callback
        // and open the gallery only when it is granted.
        if(isUploadFilePic(url)){
            openGalleryWithPermission();
        }else {
            PermissionRequester.requestAlbum(mH5WebView.getRootActivity(), new PermissionRequester.PermissionResultCallback() {
                @Override
                public void onResult(boolean isGranted) {
                    if (isGranted) {
                        isHandleUploadImage = true;
                        H5CameraHelper.openGallery(mH5WebView.getRootActivity());
                    } else {
                        ToastUtil.show(LocaleResources.getString("", ""));
                    }
                }
            });
        }
    }

    /**
     * Three steps: request storage permission, then check album access, and if that check fails,
     * ask for storage at runtime once more and check the album again. Each denial ends with a
     * toast, and the gallery opens with isHandleUploadImage set only when a check passes.
     */
    private void openGalleryWithPermission(){
        //对应原图片选择
        PermissionRequester.request(3, mH5WebView.getRootActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE",
                new Runnable() {
                    @Override
                    public void run() {
                        PermissionRequester.checkAlbum(mH5WebView.getRootActivity(), new Runnable() {
                            @Override
                            public void run() {
                                isHandleUploadImage = true;
                                H5CameraHelper.openGallery(mH5WebView.getRootActivity());
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                RuntimePermissionRequester.request(mH5WebView.getRootActivity(), true,
                                        new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                                        new PermissionRequester.PermissionResultCallback() {
                                    @Override
                                    public void onResult(boolean isGranted) {
                                        if (isGranted) {
                                            PermissionRequester.checkAlbum(mH5WebView.getRootActivity(), new Runnable() {
                                                @Override
                                                public void run() {
                                                    isHandleUploadImage = true;
                                                    H5CameraHelper.openGallery(mH5WebView.getRootActivity());
                                                }
                                            }, new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.show(LocaleResources.getString("", ""));
                                                }
                                            });
                                        } else {
                                            ToastUtil.show(LocaleResources.getString("", ""));
                                        }
                                    }
                                });
                            }
                        });
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(LocaleResources.getString("", ""));
                    }
                });
    }

    /**
     * Empty or null URLs count as false, so they take the non-UploadFilePic branch.
     */
    private boolean isUploadFilePic(String url){
        return !TextUtils.isEmpty(url) && url.endsWith("UploadFilePic");
    }


    /**
     * The activity's permission wrapper sends a message here; only what == 0 opens the camera, and
     * any other value does nothing.
     */
    private Handler cameraPermissionHandler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                isHandleUploadImage = true;
                H5CameraHelper.openCamera(mH5WebView.getRootActivity(), H5CameraHelper.getCameraOutput(mH5WebView.getRootActivity()), false);
            }
        }
    };
    /**
     * Uses anyChatParam, which openAnyChatVideo stores before asking for permission; it must be
     * set before this message arrives.
     */
    private Handler videoPermissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                startVideoRecord(anyChatParam);
            }
        }
    };

    @JavascriptInterface
    @Override
    public void openAnyChatVideo(String param_json) {
        // Before Android M, the JSON goes straight to startVideoRecord and anyChatParam is not
        // updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            anyChatParam = param_json;
            ((BaseActivity) mH5WebView.getRootActivity())
                    .setPermissinVedioHandler(videoPermissionHandler);
            ((BaseActivity) mH5WebView.getRootActivity())
                    .insertVedioPermissionWrapper();
        } else {
            startVideoRecord(param_json);
        }
    }

    @JavascriptInterface
    @Override
    public void playVideo(final String videoPath) {
        // JavascriptInterface methods are called on a WebView background thread, so the activity
        // is started from the UI handler.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mH5WebView.getRootActivity(),VideoPreviewActivity.class);
                intent.putExtra("videoPath", videoPath);
                mH5WebView.getRootActivity().startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void emH5CustomCamera(String json) {
        Logger.debug("KaihuWebPresenter", "emH5CustomCamera   json" + json);
        // If the JSON fails to parse, the store and callback keep their earlier values, but the
        // camera still opens below.
        try {
            JSONObject jo = new JSONObject(json);
            String photoType = jo.optString("photoType");
            String userId = jo.optString("userID");
            String handle = jo.optString("hashCode");
            String imageUrl1 = jo.optString("uploadUrl");
            // The page may name its own result function; "callback" missing from the JSON falls
            // back to getphoto.
            callback = jo.optString("callback", defaultCallback);
            ElribexVideoStore.getInstance().setUid(userId);
            ElribexVideoStore.getInstance().setHashcode(handle);
            ElribexVideoStore.getInstance().setPhotoType(photoType);
            ElribexVideoStore.getInstance().setUploadUrl(imageUrl1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((BaseActivity) mH5WebView.getRootActivity())
                    .setPermissinCameraHandler(customCameraHandler);
            ((BaseActivity) mH5WebView.getRootActivity())
                    .insertCameraPermissionWrapper();
        } else {
            openTakePhotoActivity();
        }
    }

    /**
     * Used only by emH5CustomCamera; what == 0 opens the custom photo activity, whose result comes
     * back as request 200.
     */
    private Handler customCameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                openTakePhotoActivity();
            }
        }
    };

    /**
     * 打开灵脉刷脸
     */
    @Override
    public void openLinkFace(String string) {
        Logger.info("KaihuWebPresenter", "openLinkFace : " + "json = " + string);
        // A null result from parsing leaves the upload URLs and referral code empty, but the face
        // activity is still started.
        LinkFaceData data = JsonUtil.fromJson(string, LinkFaceData.class);
        if (data != null) {
            // Each URL is the submit URL followed by "?type=" and its type, e.g. submit URL "u"
            // with video type "v" gives "u?type=v"; the signature URL reuses the photo submit URL
            // with the signature type.
            KaihuApi.videoUploadUrl = data.getSubmitVideoURL() + "?type=" + data.getVideoType();
            KaihuApi.photoUploadUrl = data.getSubmitPhotoURL() + "?type=" + data.getPhotoType();
            KaihuApi.signatureUploadUrl = data.getSubmitPhotoURL() + "?type=" + data.getSignatureType();

            // The uid and random code go into the user session as one string, which the face flow
            // can read.
            KaihuUserSession.getInstance().setReferralCode("hash=" + data.getUid() + " ; randomCode=" + data.getRandomCode());
        } else {
            KaihuApi.videoUploadUrl = "";
            KaihuApi.photoUploadUrl = "";
            KaihuApi.signatureUploadUrl = "";

            KaihuUserSession.getInstance().setReferralCode("");
        }
        Intent intent = new Intent(AppContextHolder.getContext(), HkKaihuFrameActivity.class);
        mH5WebView.getRootActivity().startActivityForResult(intent, 201);
    }

    /**
     * 打开拍照
     */
    private void openTakePhotoActivity() {
        Intent intent = new Intent();
        // The activity is named by a string, so a renamed or moved class is only found at runtime.
        intent.setClassName(AppContextHolder.getContext(), "com.elveza.android.kaihu.activity.KaihuTakePhotoActivity");
        mH5WebView.getRootActivity().startActivityForResult(intent, 200);
    }

    /**
     * Reads the page's video JSON and picks a flow: videotype -1 gives one-way recording (the
     * KaihuSDK live activity, or the AnyChat login screen when videosdktype is "1"), and videotype
     * 82 gives two-way live video. Other videotype values do nothing, and parse errors are only
     * printed.
     */
    private void startVideoRecord(String param_json) {
        Logger.debug("KaihuWebPresenter", "openAnyChatVideo  param_json:" + param_json);
        try {
            JSONObject jo = new JSONObject(param_json);
            String name = jo.optString("uid", "test");
            String pass = jo.optString("password", "123456");
            String strPubkey = jo.optString("", "");
            int sport = jo.optInt("port", 8906);
            String mHint = jo.optString("text", "");
            int mStartTime = jo.optInt("stratTime", 5);
            int mEndTime = jo.optInt("endTime", 15);
            jo.optString("userName", "");
            String handle = jo.optString("hashcode", "");
            String imageUrl1 = jo.optString("photoURL", "http://kaihu.example");
            int videotype = jo.optInt("videotype", -1);
            int queue_id = jo.optInt("queueid", -1);
            int businessid = jo.optInt("areaid", -1);
            String appointment = jo.optString("appointment", "");
            String subtitle = jo.optString("newtext", "");

            //灵坎直播参数
            String lkaddr = jo.optString("lkaddr", "");
            String lkport = jo.optString("lkport", "");
            jo.optString("lkfileaddr", "");
            jo.optString("lkfileport", "");
            jo.optString("lkturnaddr", "");
            jo.optString("lkturnport", "");
            String lkprotocol = jo.optString("lkprotocol", "");
            jo.optString("lkturnkey", "");
            jo.optString("", "");
            // Only "1" selects the AnyChat branch below; any other value, including the default
            // "4", selects the KaihuSDK live branch.
            String videosdktype = jo.optString("videosdktype", "4");
            // The protocol suffix is appended to "http", so "s" gives "https", while the TCP URL
            // starts with the suffix alone.
            String lkhttpurl = "http" + lkprotocol;
            String lktcpurl = "" + lkprotocol;
            if ("1".equals(videosdktype)) {
                isElribexVideo = true;
            } else {
                isElribexVideo = false;
            }

            if (videotype == -1) {
                if (isElribexVideo == false) {
                    ElribexVideoStore.getInstance().setUid(name);
                    ElribexVideoStore.getInstance().setPassword(pass);
                    ElribexVideoStore.getInstance().setHashcode(handle);

                    ElribexVideoStore.getInstance().setUploadUrl(imageUrl1);
                    // The "newtext" value wins over "text" whenever it is non-empty.
                    if (TextUtils.isEmpty(subtitle)) {
                        ElribexVideoStore.getInstance().setHintText(mHint);
                    } else {
                        ElribexVideoStore.getInstance().setHintText(subtitle);
                    }
                    // The port is added only if present: address "a" and port "9" give "://a:9"
                    // after the scheme, and an empty port gives "://a".
                    lktcpurl = lktcpurl + "://" + lkaddr + (TextUtils.isEmpty(lkport) ? "" : (":" + lkport)) + "";
                    lkhttpurl = lkhttpurl + "://" + lkaddr + (TextUtils.isEmpty(lkport) ? "" : (":" + lkport));
                    // Short-circuit: startServer is tried only when the SDK is not already
                    // connected, and a failed start shows a tip instead of opening the activity.
                    if (//灵坎是否已经在初始化中
                            KaihuSDK.isServerConnected() || KaihuSDK.startServer(lkhttpurl, lktcpurl)
                            ) {
                        VideoConfig.getInstance().setHeightRatio(0.325f);
                        VideoConfig.getInstance().setWidthRatio(0.7f);
                        int mElribexMinTime = 0;
                        int mElribexMaxTime = 0;

                        VideoConfig.getInstance().setSubtitle(ElribexVideoStore.getInstance().getHintText());
                        VideoConfig.getInstance().setTitle(ElribexVideoStore.getInstance().getHintText());
                        Intent intent = new Intent(AppContextHolder.getContext(),
                                SingleRecordSingleLiveActivity.class);
                        if (TradeGlobalConfigManager.getInstance().getmElribexInfo() != null) {
                            mElribexMinTime = TradeGlobalConfigManager.getInstance().getmElribexInfo().video_min_time;
                            mElribexMaxTime = TradeGlobalConfigManager.getInstance().getmElribexInfo().video_max_time;
                        }
                        // The global config overrides the page durations only if both values are
                        // positive; e.g. min 0 and max 30 falls back to the page's stratTime and
                        // endTime, which default to 5 and 15.
                        if (mElribexMinTime > 0 && mElribexMaxTime > 0) {
                            intent.putExtra("video_min_time", mElribexMinTime);
                            intent.putExtra("video_max_time", mElribexMaxTime);
                        } else {
                            intent.putExtra("video_min_time", mStartTime);
                            intent.putExtra("video_max_time", mEndTime);
                        }
                        // Started for result 202, which onActivityResult turns into an OutVideo
                        // call.
                        mH5WebView.getRootActivity().startActivityForResult(intent, 202);
                    } else {
                        KaihuCommonUtils.showTip(AppContextHolder.getContext(), LocaleResources.getString(""));
                    }
                } else {
                    // The credentials go into AnyChatManager so that onActivityResult and onResume
                    // can read the video user id later; this activity is started without a result
                    // code.
                    AnyChatManager.getInstance().setUserId(name);
                    AnyChatManager.getInstance().setPassword(pass);
                    AnyChatManager.getInstance().setHashcode(handle);

                    AnyChatManager.getInstance().setPhotoUrl(imageUrl1);
                    Intent intent = new Intent();
                    intent.setClass(AppContextHolder.getContext(), AnyChatLoginActivity.class);
                    intent.putExtra("mStrName", name);
                    intent.putExtra("mStrPass", pass);
                    intent.putExtra("", strPubkey);
                    intent.putExtra("mPort", sport);
                    intent.putExtra("mHint", mHint);
                    intent.putExtra("mStartTime", mStartTime);
                    intent.putExtra("mEndTime", mEndTime);
                    mH5WebView.getRootActivity().startActivity(intent);
                    Logger.debug("KaihuWebPresenter", "openAnyChatVideo  单向视频");
                }
            } else if (videotype == 82) {//双向直播
                // Kept in a field so onDestroy can release it.
                anyChatClient = new VideoClient(mH5WebView.getRootActivity());
                int mLancoPort = sport;
                AnyChatManager.getInstance().setUserId(name);
                SessionHelper instance = SessionHelper.getInstance(mH5WebView.getRootActivity());
                instance.attach(mH5WebView.getRootActivity());
                instance.setUserId(name);
                instance.setAreaId(businessid);
                instance.setAppointment(appointment);
                // Order matters: the session is attached and filled with user, area and
                // appointment before prepare and login run.
                instance.prepare();
                // The progress dialog is shown as soon as login starts; a later message with what
                // == 101 switches it to mode 8.
                instance.login(strPubkey, mLancoPort, name, pass, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 101) {
                            mH5WebView.showProgressDialog(8, "");
                        }
                    }
                }, queue_id);
                instance.setPhotoUrl(imageUrl1);
                instance.setHashcode(handle);

                Logger.debug("KaihuWebPresenter", "openAnyChatVideo  双向视频");
                mH5WebView.showProgressDialog(0, "正在启动，请稍候...");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The recognizer is obtained with an auth bundle each time; only result code 1 counts as
     * success, and any other result is just logged.
     */
    private void startIdScan(boolean isFront) {
        Bundle authBundle = new Bundle();
        authBundle.putString(RecogConsts.AUTH_KEY, RecogConsts.getAuthValue(AppContextHolder.getContext()));
        RecognizeManager recogManager = RecognizeManager.getInstance(AppContextHolder.getContext(), authBundle);
        recogManager.startRecognize(RecogConsts.RECOG_TYPE.ID_SCAN
                , isFront ? RecogConsts.RECOG_MODE.FRONT : RecogConsts.RECOG_MODE.REAR
                , new RecognizeCallback() {
                    @Override
                    public void onResult(RecogResult result) {
                        if (result != null && result.getResultCode() == 1) {
                            // Camera and gallery picks carry no card data, so they only upload the
                            // file, to the second upload URL.
                            if (result.getChannel() == RecogConsts.RECOG_CHANNEL.CAMERA_CHANNEL
                                    || result.getChannel() == RecogConsts.RECOG_CHANNEL.GALLERY_CHANNEL) {//拍照或者从相册选择
                                String path3 = result.getFilePath();
                                Logger.error("KaihuWebPresenter","onActivityResult image get from local");
                                uploadImage(path3, true);
                            } else if(result.getChannel() == RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL){//扫描
                                Logger.error("KaihuWebPresenter","onActivityResult scan");
                                // Scan results are cast to ScanResult to reach the card fields;
                                // recognized data is merged into idCardInfo before the upload, so
                                // the upload reply includes it.
                                ScanResult scanResult = (ScanResult) result;
                                Logger.info("IdScan","scan json:"+JsonUtil.toJson(scanResult));
                                String filepath = scanResult.getFilePath();
                                CardInfo cardInfo = scanResult.getCardInfo();
                                if (cardInfo != null) {
                                    fillIdCardInfo(cardInfo);
                                }
                                // Scanned images go to the primary upload URL, because false picks
                                // getUploadUrl's first choice.
                                uploadImage(filepath, false);

                            }

                        } else {
                            Logger.error("KaihuWebPresenter","onActivityResult image get error");
                        }
                    }
                });
    }

    /**
     * 图片上传
     *
     * @param path file path
     */
    private void uploadImage(String path, boolean hasExtraCard) {
        // Base64 and watermark stay false here, and hasExtraCard only decides which stored URL
        // receives the file.
        uploadImageFile(path, false, false, hasExtraCard);
    }

    /**
     * 上传图片
     */
    private void uploadImageFile(String filePath, boolean isImgToBase64, boolean addWaterMark, boolean isEmH5ChoiceSpecifiedIdentityFlag) {
        Logger.trace("doImageUpdate...");

        // The URL is chosen per call, so it reflects whichever entry point last wrote to the
        // store.
        String uploadUrl = getUploadUrl(isEmH5ChoiceSpecifiedIdentityFlag);

        FileUploader fileUploader = new FileUploader(uploadUrl, buildUploadParams(), filePath, new FileUploader.UploadListener() {
            @Override
            public void onStart() {
                // The page is told an upload began before any result, so it can show its own
                // progress.
                callChosePhoto();
            }

            @Override
            public void onComplete(boolean result, String rc) {
                // The two flags arrive in onUploadResult as needExtraCard and isFront.
                onUploadResult(result, rc, isImgToBase64, addWaterMark);
            }
        });
        fileUploader.upload();
    }

    /**
     * true returns the second upload URL and false the primary one.
     */
    private String getUploadUrl(boolean isR) {
        String uploadUrl;
        uploadUrl = isR ? ElribexVideoStore.getInstance().getSecondUploadUrl() : ElribexVideoStore.getInstance().getUploadUrl();
        return uploadUrl;
    }

    /**
     * The store values are read when the upload starts, not when the capture request was made.
     */
    private HashMap<String, Object> buildUploadParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", ElribexVideoStore.getInstance().getUid());
        params.put("hashcode", ElribexVideoStore.getInstance().getHashcode());
        params.put("type", ElribexVideoStore.getInstance().getPhotoType());
        return params;
    }

    /**
     * 只通知网页开始上传
     */
    private void callChosePhoto() {
        mH5WebView.executeJS("chosePhoto()");
    }

    /**
     * A failed transfer (result false) sends nothing to the page. A reply with a non-zero "Status"
     * is a success and goes to callback with the raw reply. An empty reply, Status 0, a missing
     * key or non-JSON text ends in the getphoto call with an empty second argument.
     */
    private void onUploadResult(boolean result, String rc, final boolean needExtraCard, final boolean isFront) {
        if (result) {
            try {
                int statusCode = 0;
                // An empty reply leaves statusCode at 0, which leads to the failure path below.
                if (!TextUtils.isEmpty(rc)) {
                    JSONObject rcJson = new JSONObject(rc);
                    statusCode = rcJson.getInt("Status");
                }
                if (statusCode != 0) {
                    Logger.info("KaihuWebPresenter", "file onPostExecute rc:" + rc);
                    String js = callback + "('" + escapeJsString(ElribexVideoStore.getInstance().getPhotoType()) + "','" + escapeJsString(rc) + "','" + escapeJsString(JsonUtil.toJson(idCardInfo)) + "')";
                    Logger.info("KaihuWebPresenter", "" + js);
                    mH5WebView.executeJS(js);
                    mH5WebView.showToast(LocaleResources.getString(""));
                    // When set, a modifyInfo call follows 500 ms later with side "1" for front or
                    // "2" for back and the current card data, giving the page time to handle the
                    // first call.
                    if (needExtraCard) {
                        mUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final String js = "modifyInfo('" + (isFront ? "1" : "2") + "','" + escapeJsString(JsonUtil.toJson(idCardInfo)) + "')";
                                Logger.error("KaihuWebPresenter", "" + js);
                                mH5WebView.executeJS(js);
                            }
                        }, 500);
                    }

                    // Returning here skips the failure report below, which runs only after a zero
                    // status or a parse exception.
                    return;
                }
            } catch (Exception e) {
                Logger.info("KaihuWebPresenter", "file onPostExecute e:" + e.toString());
                e.printStackTrace();
                Logger.error("KaihuWebPresenter", e.toString() + ">>");
            }
            Logger.info("KaihuWebPresenter", "file onPostExecute 上传失败");
            String js = "getphoto" + "('" + escapeJsString(ElribexVideoStore.getInstance().getPhotoType()) + "','','" + escapeJsString(JsonUtil.toJson(idCardInfo)) + "')";
            Logger.info("KaihuWebPresenter", "" + js);
            mH5WebView.executeJS(js);
            mH5WebView.showToast(LocaleResources.getString(""));
        }
    }

    /**
     * Starts empty and is only merged into by fillIdCardInfo, so uploads made before any scan send
     * the JSON of an empty object.
     */
    private IdCardInfo idCardInfo = new IdCardInfo();

    /**
     * Escapes backslash, both quote types, CR, LF and the two Unicode line separators, so values
     * can sit inside JS string literals without breaking the script; e.g. it's becomes it\'s. A
     * null value becomes the text "null".
     */
    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The front side sets personal fields and the back sets issuing authority and validity dates,
     * so scanning both sides fills one combined record; a repeated side overwrites its own fields
     * only.
     */
    private void fillIdCardInfo(CardInfo cardInfo) {
        if (cardInfo.isFront()) {
            idCardInfo.setName(cardInfo.getName());
            idCardInfo.setSex(cardInfo.getSex());
            idCardInfo.setPeople(cardInfo.getPeople());
            idCardInfo.setBirthday(cardInfo.getBirthday());
            idCardInfo.setAddress(cardInfo.getAddress());
            idCardInfo.setId_number(cardInfo.getId_number());
        } else {
            idCardInfo.setIssue_authority(cardInfo.getIssue_authority());
            idCardInfo.setValidstartdate(cardInfo.getValidstartdate());
            idCardInfo.setValidenddate(cardInfo.getValidenddate());
        }
    }

}
