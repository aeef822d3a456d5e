/*
 * Serves three hybrid image calls: uploading a local file to a URL, picking an image from the
 * gallery, and taking one with the camera. Each picker starts an external activity and registers a
 * one-shot bridge listener that matches the result by request code. H5CameraHelper then resolves
 * the file path, and the page gets a file URI. When asked, it also gets the file's Base64 text,
 * read on a worker thread through the shared readFileAsBase64.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.hybrid.internal.api.app.contract.module.UploadHybridModule;
import com.elveza.android.lib.h5.util.H5CameraHelper;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.codec.binary.Base64Helper;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.sdk.upload.FileUploader;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * 提供文件上传的功能
 */
public class UploadModule extends UploadHybridModule {

  /**
   * These request codes tell this module's two activity results apart from other results delivered
   * to the same bridge listeners.
   */
  private final int galleryRequestCode = 0x9004;
  private final int cameraRequestCode = 0x9005;
  private HybridModuleBase bridge;

  public UploadModule(HybridModuleBase bridge) {
    this.bridge = bridge;
  }

  @Override
  public void uploadImage(UploadImageRequest param, final Callback<UploadImageResponse> callback) {

    String action = param.url;
    String filePath = param.uri;
    try {
      filePath = new File(new URI(filePath)).getPath();
    } catch (URISyntaxException e) {
      e.printStackTrace();
      filePath = null;
    } catch (IllegalArgumentException | NullPointerException e) {
      e.printStackTrace();
      callback.onError("ERR_BAD_REQUEST", LocaleResources.getString("opkzzp", "上传失败，请稍后再试"));
      return;
    }

    // Both optional JSON objects are parsed into string-keyed maps for the uploader; absent ones
    // are passed as null.
    HashMap<String, Object> params =
        param.params != null ? (HashMap<String, Object>) JsonUtil.fromJson(param.params, MapTypeHolder.mapType) : null;

    HashMap<String, Object> partparams =
        param.partparams != null ? (HashMap<String, Object>) JsonUtil.fromJson(param.partparams, MapTypeHolder.mapType)
            : null;

    FileUploader uploader = new FileUploader(
        action, params, partparams, filePath,
        new FileUploader.UploadListener() {
          @Override
          public void onStart() {
          }

          @Override
          public void onComplete(boolean succeed, String result) {
            if (succeed) {
              UploadImageResponse response = new UploadImageResponse();
              response.resp = result;
              callback.onSuccess(response);
            } else {
              callback.onError("ERR_BAD_REQUEST", TextUtils.isEmpty(result)
                  ? LocaleResources.getString("opkzzp", "上传失败，请稍后再试")
                  : result);
            }
          }
        }
    );

    // The callback is reached only through the listener above, once the uploader completes.
    uploader.upload();

  }

  @Override
  public void openLocalGallery(final OpenLocalGalleryRequest param,
      final Callback<OpenLocalGalleryResponse> callback) {
    final boolean encodeBase64 = param.reqBase64;
    H5CameraHelper.openGallery(bridge.getActivity(), galleryRequestCode);
    // The listener is added after the picker starts. It ignores results with other request codes
    // and removes itself on the first match, so each call answers at most once.
    bridge.addResultListener(new HybridModuleBase.ResultListener() {
      @Override
      public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == galleryRequestCode) {
          bridge.removeResultListener(this);
          // A false return from handleResult is reported with the same error as a failed pick.
          if (!H5CameraHelper.handleResult(activity, 0x1004, resultCode, data,
              new H5CameraHelper.PickerCallback() {
                @Override
                public void onCameraResult(boolean succeed, String path, boolean isCropped) {
                  // ignored.
                }

                @Override
                public void onGalleryResult(boolean succeed, String path) {
                  if (succeed) {
                    final OpenLocalGalleryResponse response = new OpenLocalGalleryResponse();
                    response.uri = new File(path).toURI().toString();
                    if (encodeBase64) {
                      // Encoding a whole file can take time, so Base64 runs on a new thread and
                      // the callback is invoked from that thread; a null or empty result counts as
                      // failure.
                      EMThreadFactory.newThread().start(new Runnable() {
                        @Override
                        public void run() {
                          response.base64 = readFileAsBase64(path);
                          if (TextUtils.isEmpty(response.base64)) {
                            callback.onError("ERR_BAD_REQUEST", "getFromGallery error");
                            return;
                          }
                          callback.onSuccess(response);
                        }
                      });
                    } else {
                      callback.onSuccess(response);
                    }
                  } else {
                    callback.onError("ERR_BAD_REQUEST", "getFromGallery error");
                  }
                }
              })) {
            callback.onError("ERR_BAD_REQUEST", "getFromGallery error");
          }
        }
      }
    });
  }

  @Override
  public void openLocalCamera(final OpenLocalCameraRequest param,
      final Callback<OpenLocalCameraResponse> callback) {
    final boolean encodeBase64 = param.reqBase64;
    // The camera writes to the location from getCameraOutput, and the matching result is handled
    // like the gallery's, but through onCameraResult.
    H5CameraHelper.openCamera(bridge.getActivity(), H5CameraHelper.getCameraOutput(bridge), cameraRequestCode);
    bridge.addResultListener(new HybridModuleBase.ResultListener() {
      @Override
      public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == cameraRequestCode) {
          bridge.removeResultListener(this);
          if (!H5CameraHelper.handleResult(activity, 0x1003, resultCode, data,
              new H5CameraHelper.PickerCallback() {
                @Override
                public void onCameraResult(boolean succeed, String path, boolean isCropped) {
                  if (succeed) {
                    final OpenLocalCameraResponse response = new OpenLocalCameraResponse();
                    response.uri = new File(path).toURI().toString();
                    if (encodeBase64) {
                      EMThreadFactory.newThread().start(new Runnable() {
                        @Override
                        public void run() {
                          response.base64 = readFileAsBase64(path);
                          if (TextUtils.isEmpty(response.base64)) {
                            callback.onError("ERR_BAD_REQUEST", "getFromCamera error");
                            return;
                          }
                          callback.onSuccess(response);
                        }
                      });
                    } else {
                      callback.onSuccess(response);
                    }
                  } else {
                    callback.onError("ERR_BAD_REQUEST", "getFromCamera error");
                  }

                }

                @Override
                public void onGalleryResult(boolean succeed, String path) {
                  // ignored.
                }
              })) {
            callback.onError("ERR_BAD_REQUEST", "getFromCamera error");
          }
        }
      }
    });
  }

  /**
   * Returns null for an empty path and an empty string when opening or reading fails, so callers
   * test the result with TextUtils.isEmpty. The buffer is sized by available() and filled by one
   * read before Base64 encoding.
   */
  public static String readFileAsBase64(String path) {
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    String encodedfile = "";
    InputStream inputStream = null;
    try {
      inputStream = new FileInputStream(path);
      byte[] buffer = new byte[inputStream.available()];
      inputStream.read(buffer);
      encodedfile = Base64Helper.encode(buffer);

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The stream is closed on every path, and a failure to close is only logged.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return encodedfile;
  }

  /**
   * Holder class, so the Gson map Type is built when the parsing code first uses it and is reused
   * afterwards.
   */
  private static class MapTypeHolder {
    private static final Type mapType = new TypeToken<HashMap<String, Object>>() {
    }.getType();
  }
}
