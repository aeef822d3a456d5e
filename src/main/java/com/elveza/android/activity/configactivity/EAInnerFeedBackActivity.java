/*
 * Collects a feedback text, a contact account, a question-or-suggestion type and an optional album
 * photo, then posts them as one URL-encoded JSON form field to a feedback endpoint. When the
 * server answers "1", it also zips the local log files and uploads them Base64-encoded to a second
 * endpoint. The title bar's right action checks the input and starts SubmitTask, which runs
 * postFeedback and the log upload off the main thread. The submitting flag blocks further taps
 * until onPostExecute. The picked photo lives in photoPath, decoded small for the preview and
 * decoded again larger for upload, and bizId ties the feedback record to its log zip.
 */
package com.elveza.android.activity.configactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.ZipUtil;
import com.elveza.android.util.log.LogPaths;
import com.elveza.android.util.log.Logger;
import com.elveza.config.FeedbackConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class EAInnerFeedBackActivity extends BaseActivity {

    private EMTitleBar titleBar;
    private EditText contentEdit,rtxEdit;
    private RadioGroup typeGroup;
    private RadioButton questionRadio,suggestionRadio;
    private ImageView photoView;
    /**
     * True only after a preview has been decoded and shown; it decides which photo menu a tap on
     * the image view opens.
     */
    private boolean hasPhoto;
    private String content,rtxAccount;
    private ProgressDialog progressDialog;
    /**
     * Path of the chosen image, set to an empty string after deletion or a failed pick;
     * buildRequestBody reads it to attach the photo.
     */
    private String photoPath;
    /**
     * Preview bitmap already rotated to its EXIF orientation; it is recycled and cleared when the
     * user deletes the photo.
     */
    private Bitmap photoBitmap;
    /**
     * Request code for the album pick, matched by the switch in onActivityResult.
     */
    private final int pickRequestCode = 1;
    /**
     * Overwritten in buildRequestBody with a random UUID name whenever a photo is attached.
     */
    private String photoFileName = "test.jpg";
    /**
     * Regenerated on every submit tap, so a retry sends a new id; postFeedback (LogBizID) and
     * uploadFile (FileName) both append ".zip" to it so the two uploads match.
     */
    private String bizId = UUID.randomUUID().toString();
    /**
     * Sent as State: "3" while the question button is checked, which is the starting value, and
     * "2" for suggestion.
     */
    private String feedbackState = "3";
    /**
     * Set in submitFeedback and cleared in onPostExecute, both on the UI thread, so reads in the
     * click handler see a current value.
     */
    private boolean submitting = false;

    /**
     * Both endpoints are built once, when the class loads, from the configured base URL; this one
     * receives the JSON feedback and the next one receives the log zip.
     */
    private static final String feedbackTestUrl = FeedbackConfig.EAInnerFeedbackURL.get() + "/HandlerTestInfo.ashx";
    private static final String feedbackLogUrl = FeedbackConfig.EAInnerFeedbackURL.get() + "/HandlerLogFile.ashx";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initTitleBar and initViews, because both look up views
        // inside it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_input_inner);
        initTitleBar();
        initViews();
    }

    private void initTitleBar(){
        titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleText(LocaleResources.getString("lheojc", "意见反馈"));
        titleBar.setRightText(LocaleResources.getString("fgajux", "\u00a0\u00a0提交\u00a0\u00a0"));
        // The left action closes the screen without sending anything.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second submission while SubmitTask is still running.
                if(submitting){
                    DialogUtil.showToast(LocaleResources.getString("artnun","正在提交请稍后"));
                    return;
                }
                content = contentEdit.getText().toString().trim();
                rtxAccount = rtxEdit.getText().toString().trim();
                // A new id is made before validation, so every attempt, including a retry after
                // failure, uses its own id.
                bizId = UUID.randomUUID().toString();
                if(TextUtils.isEmpty(content)){
                    DialogUtil.showToast(LocaleResources.getString("yelbrd","请留下反馈信息"));
                    return;
                }
                if(TextUtils.isEmpty(rtxAccount)){
                    DialogUtil.showToast(LocaleResources.getString("dhnweg","请留下你的RTX号码"));
                    return;
                }
                // The account is saved so that initViews can fill it in the next time the screen
                // opens.
                PreferenceUtil.putString("FB_RTX", rtxAccount);
                submitFeedback();
            }
        });
    }

    private void initViews(){
        contentEdit = (EditText) findViewById(R.id.feedBackContent) ;
        rtxEdit = (EditText) findViewById(R.id.et_rtx) ;
        typeGroup = (RadioGroup) findViewById(R.id.fb_rg);
        questionRadio = (RadioButton) findViewById(R.id.fb_rg_wt);
        suggestionRadio = (RadioButton) findViewById(R.id.fb_rg_jy);
        photoView = (ImageView)findViewById(R.id.iv_photo);
        // Pre-filled from the value saved on the last submit; empty if none was saved.
        rtxEdit.setText(PreferenceUtil.getString("FB_RTX", ""));

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a photo the menu offers delete or replace; without one it offers only the
                // album.
                if (hasPhoto) {
                    showPhotoDeleteMenu();
                } else {
                    showPhotoMenu();
                }
            }
        });

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves feedbackState unchanged.
                if (checkedId == questionRadio.getId()) {
                    feedbackState = "3";
                } else if (checkedId == suggestionRadio.getId()) {
                    feedbackState = "2";
                }
            }
        }) ;
    }

    private void submitFeedback(){
        // The flag is raised before the task starts; the "" argument is never read by
        // doInBackground.
        submitting = true;
        new SubmitTask().execute("");
    }
    private class SubmitTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Only an exact "1" response body counts as success; any other text, a non-200 status
            // or an exception yields a different code.
            String resultCode = postFeedback();
            if ("1".equals(resultCode)) {
                // The log upload is best effort: its failures are caught and printed, and the task
                // still returns "1", so the user sees success.
                try {
                    File file = zipLogFiles();
                    // The zip is read into an encoded string before it is deleted, so the upload
                    // below no longer needs the file.
                    String encodeFile = readLogFileEncoded(file);
                    if(file != null && file.exists()){
                        Logger.debug("EAInnerFeedBack", "delete log zip file result: " + file.delete());
                    }
                    // A null or empty string means there was no zip, or reading or closing it
                    // failed, so nothing is uploaded.
                    if(!TextUtils.isEmpty(encodeFile)){
                        uploadFile(feedbackLogUrl,encodeFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "1";
            }
            return resultCode;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground starts.
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String resultCode) {
            super.onPostExecute(resultCode);
            dismissProgressDialog();
            submitting = false;

            // On success the activity closes; on failure it stays open with the input kept, so the
            // user can tap submit again.
            if ("1".equals(resultCode)) {  //提交成功
                Toast.makeText(EAInnerFeedBackActivity.this, LocaleResources.getString("gaddpw", "提交成功"), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                showFeedbackMessage(LocaleResources.getString("fywdzx", "提交失败"));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any existing photo untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case pickRequestCode:
                try {
                    Uri uri = data.getData();
                    // File URIs carry the path directly; content URIs need a lookup of the
                    // MediaStore DATA column.
                    if (uri.getScheme().equals("file")) {
                        photoPath = uri.getSchemeSpecificPart();
                    } else {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                        try {
                            cursor.moveToFirst();
                            int columIndex = cursor.getColumnIndex(filePathColumn[0]);
                            photoPath = cursor.getString(columIndex);
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, such as null data, a null cursor or a missing column, ends
                    // as an empty path and the toast below.
                    e.printStackTrace();
                    photoPath = "";
                }

                if (TextUtils.isEmpty(photoPath)) {
                    DialogUtil.showToast(LocaleResources.getString("spwwoy", "请重新选择图片"));
                    return;
                }

                try {
                    // Two-pass decode: the first pass reads only outWidth and outHeight without
                    // allocating pixels, and the second decodes with a sample size.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoPath, options);
                    // For a 4000×3000 image the ratios are 3000/120 = 25 and 4000/120 ≈ 33, so the
                    // smaller value, 25, is used.
                    options.inSampleSize = calculateInSampleSize(options, 120, 120);
                    options.inJustDecodeBounds = false;
                    photoBitmap = BitmapFactory.decodeFile(photoPath, options);
                    photoBitmap = rotateBitmapByExif(photoPath, photoBitmap);
                    // Only the view receives the rounded copy; photoBitmap keeps the unrounded,
                    // rotated bitmap.
                    photoView.setImageBitmap(ImageLoader.getRoundedBitmap(photoBitmap, 4));
                    photoView.setVisibility(View.VISIBLE);
                    hasPhoto = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // photoPath keeps the picked path even when decoding fails here, so
                    // buildRequestBody will still try to attach that file.
                    hasPhoto = false;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the activity is finishing, every key press is consumed.
        if (isFinishing()) {
            return true;
        }
        // Only the first back event, not an auto-repeat, closes the screen; the search key is
        // swallowed, and other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 先对载入图片进行采样，以粗略降低内存要求
     */
    private Bitmap loadScaledBitmap(String bitmapPath) throws IOException {
        // A first stream is used only for the bounds pass and is closed before the real decode.
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(bitmapPath)));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, options);
        bis.close();
        // Counts halvings until both sides are at most 1000 px: for 4000×3000, shifts 0 and 1
        // still exceed 1000, shift 2 gives 1000×750, so inSampleSize is 4.
        int scale = 0;
        while ((options.outWidth >> scale) > 1000 || (options.outHeight >> scale) > 1000) {
            scale++;
        }

        // A second stream is needed because the first was consumed by the bounds decode and then
        // closed.
        BufferedInputStream bis2 = new BufferedInputStream(new FileInputStream(new File(bitmapPath)));
        options.inSampleSize = (int) Math.pow(2.0, scale);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(bis2, null, options);
        bis2.close();
        return bitmap;
    }

    /**
     * 显示等待对话框
     */
    private void showProgressDialog() {
        // A new dialog is built for each submit; it cannot be cancelled, so the back key cannot
        // dismiss it while the upload runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(LocaleResources.getString("uhjqyd", "正在提交反馈"));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // Null only when no submit has started yet.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    private void showPhotoMenu() {
        new AlertDialog.Builder(this).setTitle("").setItems(new String[]{LocaleResources.getString("adgiea", "手机相册")}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The menu has a single item, so the index in which is not needed.
                pickFromAlbum();

                dialog.dismiss();
            }
        }).setCancelable(true).create().show();
    }

    private void showPhotoDeleteMenu() {
        new AlertDialog.Builder(this).setTitle("").setItems(new String[]{LocaleResources.getString("loswlk", "删除"), LocaleResources.getString("adgiea", "手机相册")}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index follows the item array: 0 is delete, 1 is the album.
                switch (which) {
                    case 0:
                        // Restores the upload icon and clears the path, so the next submit sends
                        // no photo.
                        photoView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.feedback_upload_icon));
                        hasPhoto = false;
                        photoPath = "";
                        photoBitmap.recycle();
                        photoBitmap = null;
                        break;

                    case 1:
                        pickFromAlbum();
                        break;
                }

                dialog.dismiss();
            }
        }).setCancelable(true).create().show();
    }

    private void pickFromAlbum() {
        // The album opens only after the permission callback reports success.
        PermissionRequester.requestPermission(this, new PermissionRequester.PermissionResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    try {
                        Intent imageIntent = new Intent(Intent.ACTION_PICK);
                        imageIntent.setType("image/*");
                        // The chosen image comes back through onActivityResult with
                        // pickRequestCode.
                        startActivityForResult(imageIntent, pickRequestCode);
                    } catch (Exception e) {
                        // Reached when no installed app handles ACTION_PICK for images.
                        Toast.makeText(EAInnerFeedBackActivity.this, LocaleResources.getString("lypfqv", "系统找不到相册！"), Toast.LENGTH_SHORT).show();
                    }
                } else {// 权限请求失败
                    ToastUtil.show(LocaleResources.getString("iqfjft", "获取文件读写权限失败"));
                }
            }
        });
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        // If both sides already fit within the requested size, the factor stays 1.
        if (width > reqWidth || height > reqHeight) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller of the two rounded ratios is kept, so neither side is sampled below
            // roughly the requested size.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private Bitmap rotateBitmapByExif(String photoPath, Bitmap bm) {
        ExifInterface ei = null;
        try {
            // A read failure leaves ei null; orientation then stays 0, which falls through to the
            // default case.
            ei = new ExifInterface(photoPath);
        } catch (IOException e) {
        }

        int orientation = 0;

        if (ei != null) {
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        }
        int degree;
        // Only the 90, 180 and 270 rotation tags turn the image; every other value, including the
        // mirrored ones, leaves the bitmap as it is.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                degree = 0;
                break;
        }
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            // createBitmap returns a new bitmap; for 90 and 270 degrees the width and height swap.
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }
        return bm;
    }

    private File zipLogFiles(){
        try{
            // Returns null when the log directory is missing or zipping throws.
            File logFilesDir = new File(LogPaths.logDir);
            if(logFilesDir.isDirectory()){
                File zipFile = new File(LogPaths.logDir + "eastmoney_log.zip");
                // The archive's name starts with the same prefix as the log files, so the old one
                // is deleted before listing to keep it out of the new archive.
                if(zipFile.exists()){
                    Logger.debug("EAInnerFeedBack", "log zip file delete result: " + zipFile.delete());
                }
                List<File> files = new ArrayList<File>();
                for(File f : logFilesDir.listFiles()){
                    // Only files whose names start with the log prefix are collected; other files
                    // in the directory are skipped.
                    if(f.getName().startsWith("eastmoney_log")){
                        files.add(f);
                    }
                }
                ZipUtil.zipFiles(files, zipFile);
                Logger.debug("EAInnerFeedBack", "zip file success");
                return zipFile;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private String readLogFileEncoded(File file) {
        ByteArrayOutputStream b = null;
        InputStream in = null;
        String result = "";
        RandomAccessFile accessFile = null;
        boolean closeFailed = false;
        try {
            // Returns null for a missing or unusable file, and an empty string for a read failure;
            // otherwise it returns the URL-encoded Base64 of the file's bytes.
            if(file==null || !file.canRead() || !file.canWrite() || !file.exists()){
                return null;
            }
            in = new FileInputStream(file);
            b = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int length = 0;
            while ((length = in.read(buffer, 0, buffer.length)) != -1) {
                b.write(buffer, 0, length);
            }
            b.flush();
            byte[] k = b.toByteArray();
            // NO_WRAP keeps the Base64 text on one line; URL-encoding then protects its '+', '/'
            // and '=' characters inside the form body.
            result = new String(Base64.encode(k,Base64.NO_WRAP),"UTF-8");
            result = URLEncoder.encode(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } catch (OutOfMemoryError e) {
            // 文件过大时只读取最后 500KB
            try{
                // The first-pass streams are closed before the file is opened again for the tail
                // read.
                if(b != null){
                    b.close();
                }
                if(in != null){
                    in.close();
                }
                accessFile = new RandomAccessFile(file,"rwd");
                // 1024 * 500 = 512000 bytes, so only the final 512000 bytes are read.
                accessFile.seek(accessFile.length() - 1024 * 500);
                b = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int length = 0;
                while ((length = accessFile.read(buffer, 0, buffer.length)) != -1) {
                    b.write(buffer, 0, length);
                }
                byte[] k = b.toByteArray();
                result = new String(Base64.encode(k,Base64.NO_WRAP),"UTF-8");
                result = URLEncoder.encode(result, "UTF-8");
            }catch (Exception ex){
                ex.printStackTrace();
                result = "";
            }
        }finally {
            // Closes whatever is still open; if any close throws, the result is dropped and an
            // empty string is returned.
            try {
                if(b != null){
                    b.close();
                }
                if(in != null){
                    in.close();
                }
                if(accessFile != null){
                    accessFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                closeFailed = true;
            }
        }
        return closeFailed ? "" : result;
    }
    /*
    * Function  :   发送Post请求到服务器
    */
    private String postFeedback() {
        HttpURLConnection urlConn = null;
        OutputStream out = null;
        BufferedReader br = null;
        // Stays "-1" when the status is not 200 or any step throws.
        String resultCode = "-1";
        try {
            String body = buildRequestBody();
            // If building the body failed, an empty string is sent.
            byte[] data = body.getBytes("UTF-8");
            Logger.info("EAInnerFeedBack", "发送反馈信息请求>>>" + body);
            URL url = new URL(feedbackTestUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(1000 * 30);
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Connection", "Keep-Alive");
            urlConn.setRequestProperty("Charset", "UTF-8");
            // The length is counted in UTF-8 bytes, not characters, since non-ASCII text takes
            // several bytes per character.
            urlConn.setRequestProperty("Content-Length", String.valueOf(data.length));
            out = urlConn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.flush();
            int httpCode = urlConn.getResponseCode();
            if (200 == httpCode) {
                InputStream is = urlConn.getInputStream();
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = null;
                StringBuffer buffer = new StringBuffer();
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                // Lines are joined without separators, so a reply of "1" followed by a newline
                // still yields "1".
                resultCode = buffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
                if (br != null) {
                    br.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.info("EAInnerFeedBack", "resultCode>>" + resultCode);
        return resultCode;
    }

    private String currentTimeString(){
        Date currentTime = new Date();
        // A new formatter is made on each call and formats in the device's local time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }

    private String buildRequestBody(){
        try{
            // putOpt skips null values, so a null account, content or app field is left out of the
            // JSON rather than sent as null.
            JSONObject json = new JSONObject();
            json.putOpt("RTX", rtxAccount);
            json.putOpt("Content", content);
            json.putOpt("Protect", AppInfo.getAppName());
            json.putOpt("Product", AppInfo.getVersionName());
            json.putOpt("Version", ScreenUtil.getVersion());
            json.putOpt("System", "android");
            json.putOpt("State", feedbackState);
            json.putOpt("LogContent", collectPhoneInfo());
            json.putOpt("LogBizID", bizId + ".zip");
            // The photo is decoded again from its path at up to 1000 px; the 120 px preview is not
            // what gets uploaded.
            String photo = encodeImageBase64(photoPath);
            if(!TextUtils.isEmpty(photo)){
                // The extension follows the source path's suffix: ".png" or ".PNG" gives .png, and
                // every other suffix gives .jpg.
                if(!TextUtils.isEmpty(photoPath) && (photoPath.endsWith(".png") || photoPath.endsWith(".PNG"))){
                    photoFileName = UUID.randomUUID().toString() + ".png";
                }else{
                    photoFileName = UUID.randomUUID().toString() + ".jpg";
                }
                json.putOpt("FileName", photoFileName);
                json.putOpt("FileStream", photo);
            }
            json.putOpt("Time", currentTimeString());
            // The whole JSON is URL-encoded into a single form field named JSON.
            return "JSON=" + URLEncoder.encode(json.toString(),"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    private String collectPhoneInfo(){
        // Each entry becomes a "key:value" line, in the order the map's iterator gives.
        StringBuffer sb = new StringBuffer();
        Map<String, String> phoneInfo = PhoneInfoHelper.getPhoneInfoMap(AppContextHolder.getContext());
        Iterator<Map.Entry<String, String>> iter = phoneInfo.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            sb.append(entry.getKey() + ":" + entry.getValue() + "\n");
        }
        return sb.toString();
    }

    private String encodeImageBase64(String bitmapPath) {
        // Returns null for an empty path, a failed decode or any exception, and buildRequestBody
        // then attaches no photo.
        if (TextUtils.isEmpty(bitmapPath)) {
            return null;
        }
        try {
            Bitmap bitmap = loadScaledBitmap(bitmapPath);
            if (bitmap == null) {
                return null;
            }
            bitmap = rotateBitmapByExif(bitmapPath, bitmap);
            // Encoded as JPEG at quality 100.
            byte[] bytes = compressToJpeg(bitmap);
            return new String(Base64.encode(bytes, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private byte[] compressToJpeg(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compresses into memory only; null is returned if compression throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /*
  * Function  :   传输文件到服务器
  */
    private String uploadFile(String apiPath, String encodeFile) {
        HttpURLConnection urlConn = null;
        OutputStream out = null;
        BufferedReader br = null;
        String resultCode = "-1";
        try {
            // Builds a form body of FileName and FileStream; encodeFile was already URL-encoded by
            // readLogFileEncoded, so it is inserted as it is.
            String params = new StringBuffer().append("FileName").append("=").append(bizId + ".zip").append("&")
                    .append("FileStream").append("=").append(encodeFile)
                    .toString().trim();
            Logger.info("EAInnerFeedBack", "传输文件接口>>>" + params);
            URL url = new URL(apiPath);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setReadTimeout(1000 * 30);
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Content-Length", String.valueOf(params.getBytes("UTF-8").length));
            urlConn.setRequestProperty("connection", "keep-alive");
            urlConn.setRequestProperty("Charset", "UTF-8");
            urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            out = urlConn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.flush();
            int httpCode = urlConn.getResponseCode();
            if (200 == httpCode) {
                InputStream is = urlConn.getInputStream();
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = null;
                StringBuffer buffer = new StringBuffer();
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }

                resultCode = buffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
                if (br != null) {
                    br.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Only a failure while closing resets the code to "-1" here; SubmitTask ignores
                // the returned code.
                resultCode = "-1";
            }
        }
        Logger.info("EAInnerFeedBack", "resultCode>>" + resultCode);
        return resultCode;
    }
    private void showFeedbackMessage(String msg){
        // Shows the message in a titled dialog on this activity, used when a submit fails.
        DialogUtil.showDialog(this, LocaleResources.getString("dfchjg", "反馈提示"), msg);
    }
}
