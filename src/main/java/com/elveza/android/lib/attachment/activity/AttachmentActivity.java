/*
 * Downloads the attachment named by the launching Intent, then shows it in an in-app PDF viewer or
 * WebView, or hands it to another app. onCreate reads the URL and MIME type extras, and
 * startDownload drives the LoadingView through DownloadTask callbacks. openFile then picks the
 * viewer from the MIME type or, if there is none, from the file name suffix. The PDF path shows a
 * page counter that PdfCallback updates and pageListener hides five seconds after scrolling stops;
 * both use the one Handler. Failures end in a dialog or in finish, which cancels the download and
 * clears pending Handler work.
 */
package com.elveza.android.lib.attachment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.lib.attachment.R;
import com.elveza.android.lib.attachment.ui.LoadingView;
import com.elveza.android.lib.attachment.util.DownloadTask;
import com.elveza.android.lib.attachment.util.FileUris;
import com.elveza.android.lib.attachment.util.MimeUtil;
import com.elveza.android.lib.attachment.util.OrientationUtil;
import com.elveza.android.lib.pdfviewer.PDFView;
import com.elveza.android.lib.pdfviewer.listener.OnErrorListener;
import com.elveza.android.lib.pdfviewer.listener.OnLoadCompleteListener;
import com.elveza.android.lib.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

public class AttachmentActivity extends Activity {

  /**
   * Overlay that shows the download percent first, then a looping animation while the PDF renders;
   * whichever branch opens the file or fails dismisses it.
   */
  LoadingView loadingView;

  private DownloadTask downloadTask;
  private String downloadUrl;
  private String fileName;
  private String mimeType;

  private WebView webView;
  private ViewStub pdfStub;
  private ViewStub webStub;
  PDFView pdfView;
  TextView pageIndexView;

  /**
   * Main-thread handler for the page-index hide timer and the rotation re-jump; finish removes
   * every callback posted to it.
   */
  final Handler handler = new Handler();

  /**
   * Time showLoading was called, used by hideLoading to keep the overlay up for at least one
   * second.
   */
  private long loadStartTime;
  private TextView orientationButton;
  /**
   * Set once the PDF stub is inflated, so onConfigurationChanged only touches pdfView after it
   * exists.
   */
  private boolean pdfShown = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.attachment_activity_main);

    // With no extras or an empty URL there is nothing to download, so the activity closes before
    // any view is bound.
    Bundle bundle = getIntent().getExtras();
    if (bundle == null) {
      finish();
      return;
    }

    downloadUrl = bundle.getString("arg_download_url");
    mimeType = bundle.getString("arg_mime_type");
    if (TextUtils.isEmpty(downloadUrl)) {
      finish();
      return;
    }

    // Views must be bound before startDownload, because its onStart callback uses loadingView
    // straight away.
    fileName = MimeUtil.getFileName(downloadUrl);
    initViews();
    startDownload();
  }

  private void initViews() {
    pdfStub = (ViewStub) findViewById(R.id.vs_pdf);
    webStub = (ViewStub) findViewById(R.id.vs_webview);

    loadingView = (LoadingView) findViewById(R.id.attachment_v_loading);
    pageIndexView = (TextView) findViewById(R.id.tv_index);
    orientationButton = (TextView) findViewById(R.id.tv_orientation);

    // Chooses forced portrait or forced landscape from the current orientation, not from the
    // button text.
    orientationButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (OrientationUtil.isLandscape(AttachmentActivity.this)) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
      }
    });

    View cancelButton = findViewById(R.id.iv_cancel);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The label switches to the opposite orientation's text. For a shown PDF, after 100 ms the
    // viewer jumps to its current page so the same page is in view, and onScrollEnd schedules the
    // page index to hide.
    orientationButton.setText(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ?
        "竖屏查看" : "横屏查看");
    if (pdfShown) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          pdfView.jumpTo(pdfView.getCurrentPage());
          pageListener.onScrollEnd();
        }
      }, 100);
    }
  }

  private void startDownload() {
    // The callbacks switch the overlay to a percent display on start, feed it progress, route a
    // finished file to openFile, and close the activity on failure.
    downloadTask = new DownloadTask(this, downloadUrl, fileName) {
      @Override
      protected void onStart() {
        loadingView.show();
        loadingView.setState(LoadingView.STATE_LOAD);
      }

      @Override
      protected void onProgress(int progress) {
        loadingView.updateProgress(progress);
      }

      @Override
      protected void onSuccess(String path) {
        openFile(path);
      }

      @Override
      protected void onFail() {
        loadingView.dismiss();
        AttachmentActivity.this.finish();
      }
    };
    downloadTask.start();
  }

  private void openFile(String path) {
    // A supplied MIME type wins over the file name. It is trimmed and matched case-insensitively,
    // so "application/pdf " opens in the PDF viewer. HTML and plain text go to the WebView, and
    // anything else goes to an external app.
    if (mimeType != null) {
      mimeType = mimeType.trim();
      if ("text/html".equalsIgnoreCase(mimeType) || "text/plain".equalsIgnoreCase(mimeType)) {
        showWebView(path);
      } else if ("application/pdf".equalsIgnoreCase(mimeType)) {
        showPdf(path);
      } else {
        openExternal(path);
      }
    } else if (fileName != null) {
      String fileNameForJudge = fileName.toLowerCase();
      if (fileNameForJudge.endsWith("html") || fileNameForJudge.endsWith(".htm") || fileNameForJudge.endsWith(".txt")) {
        showWebView(path);
      } else if (fileNameForJudge.endsWith(".pdf")) {
        showPdf(path);
      } else {
        openExternal(path);
      }
    }
  }

  /**
   * One object serves as the load, page-change and error listener, and keeps the path so the error
   * dialog can offer or delete that file.
   */
  private final PdfCallback pdfCallback = new PdfCallback();

  private void showPdf(String path) {
    try {
      // The path is stored before loading because onError may fire during the load and needs it.
      pdfCallback.setFilePath(path);
      pdfView = (PDFView) pdfStub.inflate();
      pdfShown = true;
      pdfView.enableAnnotationRendering(true);
      orientationButton.setVisibility(View.VISIBLE);
      showLoading();
      // The overlay switches to its looping state here and stays until onLoadComplete calls
      // hideLoading or onError dismisses it.
      pdfView.fromFile(new File(path))
          .onLoad((OnLoadCompleteListener) pdfCallback)
          .onPageChange((OnPageChangeListener) pdfCallback)
          .onError((OnErrorListener) pdfCallback)
          .onScroll(pageListener)
          .load();
    } catch (InflateException e1) {
      // An inflation failure falls back to the same dialog as a render error.
      e1.printStackTrace();
      showOpenFailDialog(path);
    }
  }

  /**
   * Non-cancelable, so the user must either open the file in another app or go back; going back
   * deletes the downloaded file before closing.
   */
  private void showOpenFailDialog(final String url) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false);
    builder.setTitle("无法打开文件，是否前往第三方软件打开？");
    builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        openExternal(url);
        finish();
      }
    });
    builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        if (!TextUtils.isEmpty(url)) {
          File failedFile = new File(url);
          if (failedFile.exists()) {
            failedFile.delete();
          }
        }
        finish();
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  private void showWebView(String path) {
    loadingView.dismiss();
    orientationButton.setVisibility(View.VISIBLE);
    webView = (WebView) webStub.inflate();
    webView.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
    WebSettings webSettings = webView.getSettings();
    // JavaScript is off and link navigation is swallowed, so the page is shown as a static
    // document.
    webSettings.setJavaScriptEnabled(false);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setSupportZoom(true);
    webSettings.setDisplayZoomControls(true);
    webSettings.setSavePassword(false); // 禁止保存密码

    webSettings.setBlockNetworkImage(false);
    // Files ending in .txt are decoded as GBK; everything else is decoded as UTF-8.
    if (fileName != null && fileName.toLowerCase().endsWith(".txt")) {
      webSettings.setDefaultTextEncodingName("gbk");
    } else {
      webSettings.setDefaultTextEncodingName("utf-8");
    }
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true; // 不允许WebView处理Url
      }
    });

    // Removes these named Java bridges from the WebView on API 11 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      webView.removeJavascriptInterface("searchBoxJavaBridge_");
      webView.removeJavascriptInterface("accessibilityTraversal");
      webView.removeJavascriptInterface("accessibility");
    }
    // path is taken as an absolute filesystem path, so prefixing it forms a file URL.
    webView.loadUrl("file://" + path);
  }

  private void showLoading() {
    loadingView.show();
    loadingView.setState(LoadingView.STATE_LOOP);
    loadStartTime = System.currentTimeMillis();
  }

  /**
   * Keeps the overlay up for at least one second from showLoading. A load that took 300 ms
   * dismisses it after another 700 ms; one that took 1500 ms dismisses it at once.
   */
  private void hideLoading() {
    long loadDurationTime = System.currentTimeMillis() - loadStartTime;
    if (loadDurationTime < 1000) {
      pdfView.postDelayed(new Runnable() {
        @Override
        public void run() {
          loadingView.dismiss();
        }
      }, 1000 - loadDurationTime);
    } else {
      loadingView.dismiss();
    }
  }

  private void openExternal(String path) {
    loadingView.dismiss();
    // The MIME type falls back first to the one MimeUtil derives from the URL, then to text/html,
    // because the view intent is given a type.
    if (TextUtils.isEmpty(mimeType)) {
      mimeType = MimeUtil.getMimeType(downloadUrl);
      if (mimeType == null) {
        mimeType = "text/html";
      }
    }
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      // The read-URI grant lets the chosen app open the file URI; the chooser lets the user pick
      // that app.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setDataAndType(FileUris.fromFile(this, new File(path)), mimeType);
      startActivity(Intent.createChooser(intent, "请选择应用"));
    } catch (Exception e1) {
      Toast.makeText(this, "无法打开该类型文件", Toast.LENGTH_SHORT).show();
    } finally {
      // The activity closes whether the chooser opened or the toast was shown, so this screen
      // never stays behind.
      finish();
    }
  }

  /**
   * Shows the page index while scrolling and hides it five seconds after a scroll ends; starting a
   * new scroll cancels the pending hide.
   */
  com.elveza.android.lib.pdfviewer.scroll.PageScrollListener pageListener = new com.elveza.android.lib.pdfviewer.scroll.PageScrollListener() {
    final Runnable hideRunnable = new Runnable() {
      @Override
      public void run() {
        pageIndexView.setVisibility(View.GONE);
      }
    };

    @Override
    public void onScrollStart() {
      if (pageIndexView.getVisibility() != View.VISIBLE) {
        pageIndexView.setVisibility(View.VISIBLE);
      }
      handler.removeCallbacks(hideRunnable);
    }

    @Override
    public void onScrollEnd() {
      handler.postDelayed(hideRunnable, 5000);
    }
  };

  @Override
  public void finish() {
    // Cancels an in-flight download and drops all pending Handler work, so no hide or re-jump runs
    // once the activity is finishing.
    if (downloadTask != null) {
      downloadTask.cancel();
    }
    handler.removeCallbacksAndMessages(null);
    super.finish();
  }

  private class PdfCallback implements OnLoadCompleteListener, OnPageChangeListener, OnErrorListener {

    private String filePath;

    /**
     * Called before the viewer loads, so filePath is already set when onError runs.
     */
    void setFilePath(String filePath) {
      this.filePath = filePath;
    }

    @Override
    public void onLoadComplete() {
      // Hides the overlay and starts the five-second timer that hides the page index shown by the
      // first page change.
      hideLoading();
      pageListener.onScrollEnd();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
      if (pageIndexView.getVisibility() != View.VISIBLE) {
        pageIndexView.setVisibility(View.VISIBLE);
      }
      // Shows the index as "page/pageCount", for example "3/12".
      pageIndexView.setText(String.valueOf(page).concat("/").concat(String.valueOf(pageCount)));
    }

    @Override
    public void onError(Throwable t) {
      // Errors that arrive while the activity is already finishing are ignored, so no dialog is
      // built for a closing window.
      if (isFinishing()) {
        return;
      }

      loadingView.dismiss();

      showOpenFailDialog(filePath);
    }
  }

  @Override
  protected void onDestroy() {
    // The WebView is detached from its parent before destroy, and only if it was inflated and
    // attached.
    if (webView != null && webView.getParent() != null) {
      ((ViewGroup) webView.getParent()).removeView(webView);
      webView.removeAllViews();
      webView.destroy();
    }
    super.onDestroy();
  }
}
