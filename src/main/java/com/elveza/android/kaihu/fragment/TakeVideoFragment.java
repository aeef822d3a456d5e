/*
 * Records a video with the system camera, or picks a file in a subclass, and uploads its bytes.
 * The button launches the pick intent, and onActivityResult reads the returned URI on a worker
 * thread. UploadHelper sends the bytes to the address and cookie chosen by isHkFlow, and the
 * result comes back on the main thread through uiHandler. onUploadResult parses it as a
 * BaseMessage and calls onUploaded on status 1. Title, texts, intent, flow, address, next page and
 * back behaviour are protected hooks, so a subclass changes them without touching the upload path.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.hk.activity.HkKaihuFrameActivity;
import com.elveza.android.hk.fragment.HkKaihuSignFragment;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuUserSession;
import com.elveza.android.openacc.upload.UploadHelper;
import com.elveza.android.util.JsonUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.api2.KaihuApi;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.util.DeviceIdProvider;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 视频见证：用系统相机录制一段视频并上传。A 股开户上传到开户服务后进入结果页；港股开户（在港股开户容器中）
 * 上传到页面下发的视频地址后进入签名页，返回时取消。
 */
public class TakeVideoFragment extends KaihuBaseFragment {

    /**
     * Ties the capture result in onActivityResult to the launch in initView; results with any
     * other request code are ignored.
     */
    private static final int REQUEST_PICK = 1;

    /**
     * Bound to the main looper so the worker thread's result is handled where dialogs and fragment
     * navigation can run.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_upload_file;
    }

    @Override
    protected void initView() {
        setTitleBarText(getTitle());
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) mParentView.findViewById(R.id.text_kaihu_upload_tip)).setText(getTip());
        mNextButton.setText(getButtonText());
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picked or recorded item returns through onActivityResult with
                    // REQUEST_PICK; if no activity handles the intent, a tip dialog is shown
                    // instead.
                    startActivityForResult(createPickIntent(), REQUEST_PICK);
                } catch (ActivityNotFoundException e) {
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString("kaihu_no_camera", "无法打开相机"));
                }
            }
        });
    }

    protected String getTitle() {
        return LocaleResources.getString("kaihu_video_title", "视频见证");
    }

    protected String getTip() {
        return LocaleResources.getString("kaihu_video_tip", "请录制一段本人正面视频，录制完成后自动上传。");
    }

    protected String getButtonText() {
        return LocaleResources.getString("kaihu_video_start", "开始录制");
    }

    protected Intent createPickIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * Decided by the host activity's type; the answer drives the upload address, the cookie, the
     * page after upload and the back behaviour. A detached fragment has a null activity, which
     * counts as the A-share flow.
     */
    protected boolean isHkFlow() {
        return getActivity() instanceof HkKaihuFrameActivity;
    }

    protected String getUploadUrl() {
        // The HK address comes from KaihuApi.videoUploadUrl; if it is empty, onActivityResult
        // shows the failure tip and uploads nothing.
        return isHkFlow() ? KaihuApi.videoUploadUrl : mBaseUrl + "api/Regist/UploadVideo";
    }

    protected String getUploadCookie() {
        // In the HK flow the session's referral code is sent in the cookie slot; otherwise the
        // device cookie from DeviceIdProvider is sent.
        return isHkFlow() ? KaihuUserSession.getInstance().getReferralCode() : DeviceIdProvider.getCookie();
    }

    /** 上传成功后的下一步 */
    protected void onUploaded() {
        if (isHkFlow()) {
            openFragment(HkKaihuSignFragment.class);
        } else {
            openFragment(ResultFragment.class);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Inside the HK container, back closes the whole host activity with RESULT_CANCELED;
        // otherwise it returns to the depository page. Returning true marks the press as handled.
        if (isHkFlow()) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else {
            backToFragment(ThirdPartyDepositoryFragment.class);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stops on another request's result, a cancelled capture, or a result that carries no URI.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final Uri uri = data.getData();
        final String url = getUploadUrl();
        // Checked before showLoadingDialog so an empty address never leaves a loading dialog open.
        if (TextUtils.isEmpty(url)) {
            KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString("kaihu_upload_failed", "上传失败，请重试"));
            return;
        }
        // Address and cookie are read here on the main thread, while the fragment is attached, so
        // the worker needs no fragment state.
        final String cookie = getUploadCookie();
        showLoadingDialog();
        // The worker reads the whole file into memory and then uploads it; an unreadable URI or an
        // IOException leaves result null, which onUploadResult reports as a failure.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                String result = null;
                final byte[] bytes = readAll(uri);
                try {
                    if (bytes != null) {
                        result = UploadHelper.upload(url, new HashMap<String, String>(), bytes, cookie);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String content = result;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUploadResult(content);
                    }
                });
            }
        });
    }

    private void onUploadResult(String content) {
        // The upload may finish after the fragment is detached; then nothing is shown.
        if (!isAdded()) {
            return;
        }
        hideLoadingDialog();
        // A null result and an unparsable body both fall to the failure branch; only status 1
        // counts as success.
        BaseMessage message = content == null ? null : JsonUtil.fromJson(content, BaseMessage.class);
        if (message != null && message.getStatus() == 1) {
            onUploaded();
        } else {
            // The server's own message is shown when present, the generic failure text otherwise.
            String reason = message == null ? null : message.getMessage();
            KaihuCommonUtils.showTipDialog(mContext, TextUtils.isEmpty(reason)
                    ? LocaleResources.getString("kaihu_upload_failed", "上传失败，请重试") : reason);
        }
    }

    private byte[] readAll(Uri uri) {
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            // A null stream yields null, the same as a read error, so the caller checks only for
            // null.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1; a 20000-byte file is read as 8192, 8192
            // and 3616 bytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
