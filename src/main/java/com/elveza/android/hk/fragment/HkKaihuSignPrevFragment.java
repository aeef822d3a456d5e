/*
 * Shows the signature bitmap received from HkKaihuSignFragment and uploads it as JPEG when the
 * next button is pressed. uploadImage runs the upload on a worker thread and posts the raw
 * response to resultHandler. The handler parses it as BaseMessage; on status 1 with a non-empty
 * string result, finishWithVideoUrl ends the activity with RESULT_OK and the URL in
 * "bundle_key_video_url". Other outcomes show a tip dialog, except an empty result string, which
 * does nothing. Back returns to the signing fragment, and the preview is reloaded each time this
 * fragment is shown.
 */
package com.elveza.android.hk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuUserSession;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.openacc.upload.UploadHelper;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.JsonUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.api2.KaihuApi;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.IOException;
import java.util.HashMap;

/**
 * 港股开户确认签名Fragment
 */
public class HkKaihuSignPrevFragment extends KaihuBaseFragment {
    private Bitmap previewBitmap;
    private ImageView imageView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_hk_sign_pre;
    }

    @Override
    protected void initView() {
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleBarText(LocaleResources.getString(""));

        imageView = (ImageView) mParentView.findViewById(R.id.image_kaihu_hk_sign_pre);

        loadPreviewImage();

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The encoded bytes of previewBitmap go to KaihuApi.channel. Type 10047 is carried
                // through the worker's message and is the only type resultHandler acts on. Null or
                // empty bytes make uploadImage return without sending anything.
                uploadImage(new ConnectRequest(), ImageLoader.toJpegBytes(previewBitmap), KaihuApi.channel, 10047);
            }
        });
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so handleMessage
     * and the dialogs run there. Messages other than what 1001 with type 10047 are ignored.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1001:
                    Bundle bundle = msg.getData();
                    String content = bundle.getString("content");
                    int type = bundle.getInt("type");
                    switch (type) {
                        case 10047:
                            // A failed upload arrives as an empty string, and a null parse result
                            // goes to the generic tip dialog below.
                            BaseMessage baseMessage = JsonUtil.fromJson(content, BaseMessage.class);
                            if (baseMessage != null) {
                                if (baseMessage.getStatus() == 1) {
                                    try {
                                        // The result field is expected to be a string URL. Any
                                        // other type throws ClassCastException and shows a tip,
                                        // while an empty string does nothing.
                                        String videoUrl = (String) baseMessage.getResult();
                                        if (!TextUtils.isEmpty(videoUrl)) {
                                            finishWithVideoUrl(videoUrl);
                                        }
                                    } catch (ClassCastException e) {
                                        e.printStackTrace();
                                        KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                                    }
                                } else {
                                    String message = baseMessage.getMessage();
                                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString("") + message);
                                }
                            } else {
                                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 使用视频的URL完成界面
     *
     * @param videoUrl 视频URL地址
     */
    private void finishWithVideoUrl(String videoUrl) {
        // The message arrives asynchronously, so the activity may already be gone or finishing; in
        // that case the result is dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("bundle_key_video_url", videoUrl);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 加载预览大图
     */
    private void loadPreviewImage() {
        // If no bundle is returned, previewBitmap keeps whatever it held from an earlier load.
        Bundle bundle = (Bundle) getParameter("");

        if (null != bundle) {
            previewBitmap = bundle.getParcelable("fragment_param_key_pre_image");
        }

        // A missing or already recycled bitmap is never handed to the ImageView; a bundled
        // drawable is shown instead.
        if (previewBitmap == null || previewBitmap.isRecycled()) {
            imageView.setImageResource(R.mipmap.bg_kaihu_id_card_example_back);
        } else {
            imageView.setImageBitmap(previewBitmap);
        }

        // Next is enabled whenever a bitmap reference exists.
        mNextButton.setEnabled(previewBitmap != null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            loadPreviewImage();
        } else {
            // Dropping the ImageView's reference while hidden keeps it from drawing a bitmap that
            // may be recycled meanwhile.
            imageView.setImageBitmap(null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns to the signing fragment and reports the back press as handled. That fragment
        // clears its canvas when shown again.
        backToFragment(HkKaihuSignFragment.class);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    @Override
    protected void complete(KaihuResponse response) {

    }

    /**
     * Runs on a new normal-priority thread from EMThreadFactory. An IOException is only logged,
     * and a null or failed result becomes "" so the handler always gets a string. The request's
     * requestId and the type are put in the same bundle as the content.
     */
    private void uploadImage(final ConnectRequest request, final byte[] bytes, final String url, final int type) {
        if (bytes == null || bytes.length == 0) {
            return;
        }

        final HashMap params = new HashMap<>();
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = UploadHelper.upload(url, params, bytes, KaihuUserSession.getInstance().getReferralCode());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                result = result == null ? "" : result;
                Log.d(mLogTag, "上传视频的结果：" + result);

                //上传请求完成,通知Handler更新UI
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("content", result);
                bundle.putInt("", request.requestId);
                bundle.putInt("type", type);
                msg.setData(bundle);
                msg.what = 1001;
                // sendMessage queues the result on resultHandler's looper, moving the UI work off
                // this worker thread.
                resultHandler.sendMessage(msg);
            }
        });
    }
}
