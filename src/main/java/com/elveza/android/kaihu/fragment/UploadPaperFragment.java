/*
 * Lets the user supply the front and back images of an ID card, either by a recognizer scan or by
 * picking from the gallery, uploads each image and merges the returned fields into one shared
 * IdCardInfo that is then submitted to the server. initView and onHiddenChanged query the stored
 * fields, and the 11003 branch of complete() refills the previews and card fields from them.
 * Uploads run on a worker thread and post back through resultHandler, which merges the data, shows
 * the image and calls submitInfo. The 10008 branch of complete() then either reports the scan
 * outcome to the recognizer or opens ModifyIdInfoFragment. The isFront field decides which side an
 * upload result belongs to, so it must be set before each upload starts.
 */
package com.elveza.android.kaihu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.entity.IdCardInfo;
import com.elveza.android.kaihu.ui.BankPickerDialog;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuUserSession;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;
import com.elveza.lkvideo.http.HttpUploader;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.beans.CardInfo;
import com.elveza.recognize.beans.RecogResult;
import com.elveza.recognize.beans.ScanResult;
import com.elveza.recognize.callback.RecognizeCallback;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.manager.RecognizeManager;
import com.elveza.recognize.util.BitmapUtil;
import com.elveza.recognize.util.ImageUtil;
import com.elveza.server.kaihu.util.DeviceIdProvider;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证扫描页面
 */
public class UploadPaperFragment extends KaihuBaseFragment implements View.OnClickListener, RecognizeCallback {
    /**
     * Counts next-button clicks and is reset to 0 when the fragment is hidden. While the info is
     * incomplete, a click that finds the count at 2 or more opens ModifyIdInfoFragment.
     */
    private int nextClickCount = 0;
    //是否是正面
    private boolean isFront;
    //是否需要修改证件信息
    private boolean needModifyInfo;
    //识别结果
    private IdCardInfo cardInfo;
    //正面是否等待扫描结果
    private boolean waitingFrontSide;
    //前后是否正常
    private boolean frontLoaded;
    /**
     * Only showFrontImage and showBackImage change these flags, and updateNextButton enables next
     * only while both are true.
     */
    private boolean backLoaded;
    //证件视图
    private View frontStatusView;
    private View backStatusView;
    private ImageView frontImageView;
    private ImageView backImageView;
    private TextView tipView;
    //向服务器查询的字段
    private ArrayList<String> responseKeys;
    /**
     * Created at the end of initView, so startScan and returnRecogResult must not run before
     * initView.
     */
    private RecognizeManager recognizer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_upload_paper;
    }

    /**
     * Finds the views before the user-info query is sent, because the 11003 answer writes into
     * them through fillCardFromMap.
     */
    @Override
    protected void initView() {
        // The title-bar back arrow takes the same path as onBackPressed, returning to
        // HomeFragment.
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleBarText(LocaleResources.getString(""));
        // Starts empty. Every later recognition or upload result merges into this one instance,
        // and checkInfoComplete and submitInfo read from it.
        cardInfo = new IdCardInfo();
        frontStatusView = mParentView.findViewById(R.id.image_scanner_status_front);
        backStatusView = mParentView.findViewById(R.id.image_scanner_status_back);
        frontImageView = (ImageView) mParentView.findViewById(R.id.image_scanner_front);
        backImageView = (ImageView) mParentView.findViewById(R.id.image_scanner_back);
        tipView = (TextView) mParentView.findViewById(R.id.text_scanner_tip);
        SpannableString tipSpan = new SpannableString(LocaleResources.getString("", ""));
        // the tip is a hidden (blank) string: its highlights are set where the text reaches them
        if (tipSpan.length() >= 38) {
            tipSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange)), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange)), 24, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipView.setText(tipSpan);
        mNextButton.setOnClickListener(this);
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);

        // The list must be built before queryUserInfo uses it. The 11003 branch of complete()
        // reads these same keys.
        initUploadKeys();
        mKaihuApi.queryUserInfo(mBaseUrl, responseKeys, 1);

        Bundle bundle = new Bundle();
        // The recognizer is created with the key from RecogConsts in its bundle.
        String recogKey = RecogConsts.getRecogKey(AppContextHolder.getContext());
        bundle.putString(RecogConsts.RECOG_KEY, recogKey);
        recognizer = RecognizeManager.create(AppContextHolder.getContext(), bundle);
    }

    /**
     * When shown, the stored fields are queried again so the page refreshes. When hidden, both
     * previews go back to their placeholders, which clears the loaded flags and disables next, and
     * the click count restarts. The fields in cardInfo stay until they are refilled.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initUploadKeys();
            mKaihuApi.queryUserInfo(mBaseUrl, responseKeys, 1);
        } else {
            showBackImage(null);
            showFrontImage((String) null);
            nextClickCount = 0;
        }
    }

    /**
     * Returns true so the back press counts as handled after going back to HomeFragment.
     */
    @Override
    public boolean onBackPressed() {
        backToFragment(HomeFragment.class);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void complete(KaihuResponse response) {
        // For type 10008 the data is cast to Boolean. True with needModifyInfo opens the edit form
        // and clears the flag. True without it reports scan success, but only for a front-side
        // result. False or null reports failure and shows a tip.
        if (response.type == 10008) {
            printEvent(response);
            hideLoadingDialog();
            if (response.data != null) {
                Boolean isFirstOpen = (Boolean) response.data;
                if (isFirstOpen) {
                    // needModifyInfo is true only after submitInfo("0") from the next button.
                    // Submissions made after an upload pass "1" or "2", so they leave it false.
                    if (needModifyInfo) {
                        openFragment(ModifyIdInfoFragment.class);
                        needModifyInfo = false;
                    } else if (isFront) {
//                        只有正面走扫描返回
                        returnRecogResult(true);
                    }
                } else {
                    returnRecogResult(false);
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                }
            } else {
                returnRecogResult(false);
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            }
        } else if (response.type == 11003) {
            printEvent(response);
//            证件补全,填充当前页面
            if (response.data != null) {
                // The data is cast to a string map keyed by the names in initUploadKeys.
                Map<String, String> infoMap = (Map<String, String>) response.data;
                fillCardFromMap(infoMap);
            }
        }
    }

    /**
     * A key missing from the map gives null. For an image this shows the placeholder and clears
     * that side's loaded flag, and for a card field the field is overwritten with null.
     */
    private void fillCardFromMap(Map<String, String> infoMap) {
        showFrontImage(infoMap.get("identification_front"));
        showBackImage(infoMap.get("identification_back"));
        cardInfo.setName(infoMap.get("id_info_name"));
        cardInfo.setId_number(infoMap.get("id_info_no"));
        cardInfo.setAddress(infoMap.get("id_info_addr"));
        cardInfo.setPeople(infoMap.get("id_info_people"));
        cardInfo.setIssue_authority(infoMap.get("id_info_org"));
        cardInfo.setValidstartdate(infoMap.get("id_info_begin"));
        cardInfo.setValidenddate(infoMap.get("id_info_end"));
    }

    @Override
    protected void error(KaihuResponse response) {
        // A failed 10008 request also tells the recognizer that the scan failed.
        if (response.type == 10008) {
            printEvent(response);
            checkNetError(response, false);
            returnRecogResult(false);
        } else if (response.type == 11003) {
            printEvent(response);
            checkNetError(response);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == frontImageView) {
            showSourceDialog(true);
        } else if (v == backImageView) {
            showSourceDialog(false);
        } else if (v == mNextButton) {
            // With complete info the fields are submitted with "0". Otherwise, for example, the
            // first click moves the count from 0 to 1 and the second from 1 to 2, and the third
            // finds 2 and opens the form. The count rises on every next click, complete or not.
            if (checkInfoComplete()) {
                submitInfo("0", cardInfo);
                showLoadingDialog();
            } else {
                if (nextClickCount >= 2) {
//                    点第三次后跳转到表格补全
                    openFragment(ModifyIdInfoFragment.class);
                }
            }
            nextClickCount++;
        }
    }

    /**
     * 选择上传来源
     *
     * @param isFront 是否是正面
     */

    private void showSourceDialog(final boolean isFront) {
        // Shows a bottom dialog offering scan, gallery or cancel. The final isFront parameter is
        // captured by every listener inside.
        BankPickerDialog.show(mContext, R.layout.dialog_kaihu_upload_paper_bottom, true, new BankPickerDialog.OnBindListener() {
            @Override
            public void onBind(View view, final BankPickerDialog dialog) {
                if (view == null) {
                    return;
                }
                TextView tipText = (TextView) view.findViewById(R.id.text_kaihu_upload_paper_dialog_tip);
                TextView scannerText = (TextView) view.findViewById(R.id.text_kaihu_upload_paper_dialog_scanner);
                TextView galleryText = (TextView) view.findViewById(R.id.text_kaihu_upload_paper_dialog_gallery);
                TextView cancelText = (TextView) view.findViewById(R.id.text_kaihu_upload_paper_dialog_cancel);
                // If the activity is gone or finishing, the dialog views are left without text or
                // listeners.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                tipText.setText(LocaleResources.getString(isFront ? "" : ""));
                scannerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The runnable runs 200 ms later, after dialog.dismiss() below has already
                        // run.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                // Below API 23 permissions are granted at install time, so the
                                // scan starts directly.
                                if (needsRuntimePermission()) {
                                    if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        // Request code 0 is the one handled in
                                        // onRequestPermissionsResult.
                                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                                    } else {
                                        startScan(isFront);
                                    }
                                } else {
                                    startScan(isFront);
                                }
                                // The permission answer arrives after this line, so
                                // onRequestPermissionsResult scans the side recorded here.
                                waitingFrontSide = isFront;
                            }
                        }, 200);
                        dialog.dismiss();
                    }
                });
                galleryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery path sets the fragment's isFront here because
                        // onActivityResult and resultHandler read it. The scan path sets it in
                        // onResult from the recognized card instead.
                        UploadPaperFragment.this.isFront = isFront;
                        cardInfo.setFront(isFront);
                        pickFromGallery();
                        dialog.dismiss();
                    }
                });

                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The front side starts recognition in BOTH mode and the back side in REAR mode, and both
     * report to onResult.
     */
    private void startScan(boolean isFront) {
        if (isFront) {
            recognizer.startRecognize(RecogConsts.RECOG_TYPE.ID_SCAN, RecogConsts.RECOG_MODE.BOTH, this);
        } else {
            recognizer.startRecognize(RecogConsts.RECOG_TYPE.ID_SCAN, RecogConsts.RECOG_MODE.REAR, this);
        }
    }

    /**
     * After storage permission is granted, the picker starts with request code 1, matching case 1
     * in onActivityResult. Any exception from starting it, such as no app handling ACTION_PICK,
     * shows a toast instead.
     */
    private void pickFromGallery() {
        PermissionRequester.request(getActivity(), new PermissionRequester.PermissionResultCallback() {
            @Override
            public void onResult(boolean permissionGranted) {
                if (!permissionGranted) {
                    ToastUtil.show(LocaleResources.getString("", ""));
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        ToastUtil.show(LocaleResources.getString(""));
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed picks end here with nothing uploaded.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String path;
                    Uri uri = data.getData();
                    path = getImagePath(mContext, uri);
                    // When MediaStore gives no file path, the image is decoded within 768 by 1024
                    // bounds, saved to the temp path and passed through prepareImage before
                    // uploading.
                    if (!TextUtils.isEmpty(path)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                    } else {
                        Bitmap bm = BitmapUtil.decodeSampled(mContext, uri, 768, 1024);
                        if (bm != null) {
                            BitmapUtil.saveToFile(bm, ImageUtil.TEMP_IMAGE_PATH);
                            path = ImageUtil.TEMP_IMAGE_PATH;
                        }
                        path = ImageUtil.prepareImage(true, path, ImageUtil.TEMP_IMAGE_PATH);
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                    }
                    // Type "1" is the front side and "2" the back, the same mapping onResult uses.
                    String type = isFront ? "1" : "2";
                    showLoadingDialog();
                    // Request type 10022 makes resultHandler parse the answer as OCR JSON.
                    uploadImage(new ConnectRequest(), path, mBaseUrl + "api/Regist/UploadIdentificationOCR?type=" + type, 10022);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the DATA column of the first row. A null or empty cursor gives "", which sends the
     * caller to its decode-and-save branch.
     */
    private String getImagePath(Context context, Uri uri) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        String path = "";
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0 && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(projection[0]);
            path = cursor.getString(column_index);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 检测扫描的个人信息完整性
     *
     * @return 是否全部完整
     */
    private boolean checkInfoComplete() {
        // Front fields are checked first, so when both sides are incomplete only the front preview
        // is reset. Clearing a preview also disables the next button until that side is uploaded
        // again.
        if (TextUtils.isEmpty(cardInfo.getName()) || TextUtils.isEmpty(cardInfo.getAddress())
                || TextUtils.isEmpty(cardInfo.getId_number()) || TextUtils.isEmpty(cardInfo.getPeople())) {
            //姓名，地址，身份证号，民族
            KaihuCommonUtils.showMessageDialog(mContext, "身份证正面信息不完整", null);
            showFrontImage((String) null);
            return false;
        } else if (TextUtils.isEmpty(cardInfo.getValidenddate()) || TextUtils.isEmpty(cardInfo.getValidstartdate()) || TextUtils.isEmpty(cardInfo.getIssue_authority())) {
            //发证机关，签发日期，有效期限
            KaihuCommonUtils.showMessageDialog(mContext, "身份证反面信息不完整", null);
            showBackImage(null);
            return false;
        }
        return true;
    }

    /**
     * An empty or null uri shows the placeholder and clears the flag. Otherwise the image is
     * loaded, marked and flagged, and its uri is stored in the user session. Either way the next
     * button is updated.
     */
    private void showFrontImage(String imageUri) {
        if (TextUtils.isEmpty(imageUri)) {
            frontImageView.setImageResource(R.mipmap.bg_kaihu_id_card_preview_front);
            frontStatusView.setSelected(false);
            frontLoaded = false;
        } else {
            ImageLoader.load(imageUri, frontImageView);
            frontStatusView.setSelected(true);
            frontLoaded = true;
            KaihuUserSession.getInstance().setMessage(imageUri);
        }
        updateNextButton();
    }

    /**
     * Same as showFrontImage for the back side, except that nothing is stored in the session.
     */
    private void showBackImage(String imageUri) {
        if (TextUtils.isEmpty(imageUri)) {
            backImageView.setImageResource(R.mipmap.bg_kaihu_id_card_preview_back);
            backStatusView.setSelected(false);
            backLoaded = false;
        } else {
            ImageLoader.load(imageUri, backImageView);
            backStatusView.setSelected(true);
            backLoaded = true;
        }
        updateNextButton();
    }

    private void updateNextButton() {
        mNextButton.setEnabled(frontLoaded && backLoaded);
    }

    /**
     * The hasError value is "0" from the next button, and "1" for the front or "2" for the back
     * after an upload. Only "0" sets needModifyInfo, which changes how the 10008 answer is
     * handled.
     */
    private void submitInfo(String hasError, IdCardInfo cardInfo) {
        needModifyInfo = TextUtils.equals("0", hasError);
        mKaihuApi.submitIdCardInfo(mBaseUrl, hasError, cardInfo.getName(), cardInfo.getId_number(), cardInfo.getIssue_authority(),
                cardInfo.getAddress(), cardInfo.getPeople(), cardInfo.getValidstartdate(), cardInfo.getValidenddate(), false);
    }

    /**
     * Builds a new list on each call, so repeated calls never add duplicate keys.
     */
    private void initUploadKeys() {
        responseKeys = new ArrayList<>();
        responseKeys.add("identification_front");
        responseKeys.add("identification_back");
        responseKeys.add("id_info_addr");
        responseKeys.add("id_info_end");
        responseKeys.add("id_info_begin");
        responseKeys.add("id_info_org");
        responseKeys.add("id_info_no");
        responseKeys.add("id_info_name");
        responseKeys.add("id_info_people");
    }

    /**
     * 上传图片
     */
    private void uploadImage(final ConnectRequest paramsCallback, final String imgPaths, final String baseUrl, final int requestType) {
        // An empty path reports failure and hides the loading dialog without uploading.
        if (TextUtils.isEmpty(imgPaths)) {
            returnRecogResult(false);
            hideLoadingDialog();
            return;
        }

        final Bitmap bitmap = BitmapFactory.decodeFile(imgPaths);
        final byte[] bytes = KaihuCommonUtils.bitmapToJpegBytes(bitmap);

        // A null byte array, meaning the image could not be turned into JPEG bytes, fails the same
        // way as an empty path.
        if (bytes == null) {
            returnRecogResult(false);
            hideLoadingDialog();
            return;
        }
        //上传图片
        final Map<String, String> params = new HashMap<>();
        // The network upload runs off the calling thread. Its result goes back through
        // resultHandler, and views are changed only in its handleMessage.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                String returnContent = null;
                try {
                    returnContent = HttpUploader.upload(baseUrl, params, bytes, DeviceIdProvider.getDeviceId());
                    // The bitmap is recycled once the upload call has returned.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failed upload becomes "". new JSONObject("") then throws JSONException, so the
                // status stays -1 and the handler takes its failure branch.
                if (returnContent == null) {
                    returnContent = "";
                }

                Logger.info(mLogTag, "上传图片的结果：" + returnContent);

                Message msg = new Message();
                Bundle extra = new Bundle();
                extra.putString("content", returnContent);
                extra.putInt("", paramsCallback.requestId);
                extra.putInt("type", requestType);
                msg.setData(extra);
                msg.what = 0;
                resultHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Handles upload results. Only what == 0 is processed, and super.handleMessage runs for every
     * message.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String result = msg.getData().getString("content");
                int type = msg.getData().getInt("type");
                // These defaults make unparsable content count as a failure, because only a Status
                // of 0 succeeds.
                int status = -1;
                String message = "";
                String path = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.optInt("Status");
                    message = jsonObject.optString("message");
                    path = jsonObject.optString("Result");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                if (status == 0) {
                    // For 10022 the Result field holds IdCardInfo JSON. Its imguri becomes the
                    // preview path, it is stamped with the current side and merged into cardInfo.
                    // For 10021 the Result string itself is the image path, and any other type
                    // gets a blank path.
                    if (type == 10022) {
                        IdCardInfo jsonInfo = new GsonBuilder().serializeNulls().create().fromJson(path, IdCardInfo.class);
                        path = jsonInfo.getImguri();
                        jsonInfo.setFront(isFront);
                        cardInfo.fillInfo(jsonInfo);
                    } else if (type != 10021) {
                        path = "";
                    }
                    // The isFront value at this moment decides which preview and which submit code
                    // are used.
                    if (isFront) {
                        showFrontImage(path);
                        submitInfo("1", cardInfo);
                    } else {
                        showBackImage(path);
                        submitInfo("2", cardInfo);
                    }
                } else {
                    // This compares the whole response content, not the parsed Status.
                    if ("401".equals(result)) {
                        KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                    } else {
                        KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString("") + message);
                    }
                    returnRecogResult(false);
                    hideLoadingDialog();
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Proceeds only for result code 1 with a non-null image path. isFront and the merged card
     * fields come from the recognized card before the upload starts.
     */
    @Override
    public void onResult(RecogResult recogResult) {
        if (recogResult == null)
            return;
        ScanResult scanResult = (ScanResult) recogResult;

        if (scanResult.getResultCode() == 1) {
            String image = scanResult.getImagePath();
            if (image == null)
                return;

            RecogConsts.RECOG_CHANNEL channel = scanResult.getChannel();
            CardInfo info = scanResult.getCardInfo();
            isFront = info.isFront();
            String type = isFront ? "1" : "2";
            cardInfo.fillInfo(info);

            // A scanner photo uploads as 10021. Gallery or camera images go through OCR as 10022.
            // Any other channel uploads nothing.
            if (channel == RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL) {
                showLoadingDialog();
                uploadImage(new ConnectRequest(), image, mBaseUrl + "api/Regist/UploadRecognizedPhoto?type=" + type, 10021);
            } else if (channel == RecogConsts.RECOG_CHANNEL.GALLERY_CHANNEL || channel == RecogConsts.RECOG_CHANNEL.CAMERA_CHANNEL) {
                showLoadingDialog();
                uploadImage(new ConnectRequest(), image, mBaseUrl + "api/Regist/UploadIdentificationOCR?type=" + type, 10022);
            }
        }
    }


    /**
     * Maps the flag to the recognizer's OK or FAIL result code and hands it back to the
     * recognizer.
     */
    private void returnRecogResult(boolean success) {
        CallBackData callBackData = new CallBackData();
        callBackData.result_code = success ? RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_OK
                : RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_FAIL;
        recognizer.returnResult(mContext, callBackData);
    }

    private static boolean needsRuntimePermission() {
        // Version M is API 23, where runtime permissions begin.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 0, the camera request, is handled. A grant starts the scan for the side
        // recorded in waitingFrontSide, and a denial shows a tip.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan(waitingFrontSide);
            } else {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
