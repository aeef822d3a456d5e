/*
 * Collects an alias, a password and a head image for the current user, then finishes with
 * RESULT_OK. Typing in either field re-checks whether the confirm button is enabled. Confirming
 * encrypts the password and sends it with the alias and the current user's tokens; the answer
 * comes back later as an AccountEvent delivered on the main thread through EventBus, which is
 * registered in onCreate and unregistered in onDestroy. The head image passes from camera or
 * gallery to CropActivity, is decoded and then uploaded, each step chained through
 * startActivityForResult request codes 11, 21 and 31 in handleActivityResult. One lazily built
 * ProgressDialog covers both the save and the upload requests.
 */
package com.elveza.android.account.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.callback.AccountResultCallback;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.account.util.PasswordCrypto;
import com.elveza.android.account.R;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.ToastUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于设置头像和密码的activity
 */

public class PerfectInformationActivity extends BaseActivity implements View.OnClickListener {
    private EditText aliasInput;
    private EditText passwordInput;
    private CheckBox eyePasswordCheck;

    private ImageView headImage;

    /**
     * Holds the last decoded cropped image; the same bitmap is shown rounded and handed to
     * uploadAvatar.
     */
    public Bitmap headBitmap;

    private TextView sureButton;

    /**
     * Taken from the "UPDATE_API_CONTEXT" extra and passed unchanged to updateAliasAndPassword; it
     * is null when the extra is absent.
     */
    private String apiContext;

    /**
     * Built on the first showProgressDialog call and reused after that, so its title and key
     * listener are set only once.
     */
    protected ProgressDialog progressDialog;

    /**
     * Shared by both inputs; only afterTextChanged acts, so the button state follows every edit of
     * either field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSureButton();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handed to the base class; only a message with what == 0 does anything, and it starts the
        // camera capture.
        Handler phandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    launchCamera();
                }
            }
        };
        setPermissinCameraHandler(phandler);
        setContentView(R.layout.account_activity_perfect_information);
        initViews();
        Intent intent = getIntent();
        apiContext = intent.getStringExtra("UPDATE_API_CONTEXT");
        // Without this registration onEventMainThread never receives the save or upload results
        // and the progress dialog stays up.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
        aliasInput = (EditText) findViewById(R.id.et_alias);
        passwordInput = (EditText) findViewById(R.id.et_password);
        aliasInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        eyePasswordCheck = (CheckBox) findViewById(R.id.cb_eye_password);
        headImage = (ImageView) findViewById(R.id.iv_set_head_img);
        findViewById(R.id.fl_set_head).setOnClickListener(this);
        sureButton = (TextView) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);
        // Run once here so the button starts disabled while both fields are still empty.
        updateSureButton();

        eyePasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (passwordInput == null) {
                    return;
                }
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance()); //显示密码
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod
                            .getInstance()); //隐藏密码
                }
                // Changing the transformation method moves the cursor, so it is put back after the
                // last character.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and skip end with RESULT_OK and no data, exactly like a successful save, so the
        // caller cannot tell them apart by the result.
        if (id == R.id.back_img || id == R.id.tv_skip) {
            setResult(RESULT_OK, null);
            finish();
        } else if (id == R.id.fl_set_head) {
            hideKeyboard();
            showHeadPickDialog();
        } else if (id == R.id.btn_sure) {
            String alias = aliasInput.getText().toString();
            // Only the password is encrypted, with the false flag; the alias is sent exactly as
            // typed.
            String password = PasswordCrypto.encryptPassword(passwordInput.getText().toString(), false);
            showProgressDialog(LocaleResources.getString(""));
            // Nothing is returned here; the reply arrives as an AccountEvent handled in
            // onEventMainThread, which also dismisses the dialog.
            AccountLoginApi.getInstance().updateAliasAndPassword(AccountManager
                    .currentUser.getCToken(), AccountManager.currentUser.getUToken(), apiContext,
                    alias, password);
        }
    }

    private void updateSureButton() {
        String alias = aliasInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Length is checked without trimming, so a single space counts as content; for example,
        // alias "a" with an empty password gives the disabled background and a disabled button.
        if (alias.length() == 0 || password.length() == 0) {
            sureButton.setBackgroundDrawable(ResourceUtil.getDrawable(R
                    .drawable.login_btn_not_enable_bg));
            sureButton.setEnabled(false);
        } else {
            sureButton.setBackgroundDrawable(ResourceUtil.getDrawable(R
                    .drawable.login_btn_bg));
            sureButton.setEnabled(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed so a second back press cannot start another
        // finish.
        if (isFinishing()) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event (repeat count 0) finishes; repeats from a held key
                // fall through to the default handling.
                if (event.getRepeatCount() == 0) {
                    setResult(RESULT_OK, null);
                    finish();
                    return true;
                } else {
                    break;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 处理返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        handleActivityResult(requestCode, resultCode, resultIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event == null) {
            return;
        }
        int subType = event.getCode();
        // Any other event code is ignored and, notably, leaves the progress dialog showing.
        if (subType != 1023 && subType != 1020) {
            return;
        }
        dismissProgressDialog();
        // On failure, or when the result's first element is not "0", the stored avatar is reloaded
        // into headImage, replacing the locally shown crop. The second element, if non-empty, is
        // shown as a toast. A wrong data type or a short array throws inside the try and is
        // silently dropped.
        if (subType == 1020) {
            if (event.isFailed()) {
                ToastUtil.show(LocaleResources.getString(""));
                AvatarLoader.loadAvatar(headImage, 10, R.drawable.switchuser,
                        AccountManager.currentUser.getUID(), AvatarLoader.getCacheVersion(), 0);
            } else {
                try {
                    String[] result = ((String[]) event.getData());
                    if (result[0] == null || !result[0].equals("0")) {
                        AvatarLoader.loadAvatar(headImage, 10, R.drawable.switchuser,
                                AccountManager.currentUser.getUID(), AvatarLoader.getCacheVersion(), 0);
                    }
                    String msg = result[1];
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                } catch (Exception e) {

                }
            }
            return;
        }

        // The remaining code 1023 goes through AccountEventHandler: success finishes with
        // RESULT_OK, a failure shows the given reason or a fallback string.
        AccountEventHandler.handle(event, new AccountResultCallback() {
            @Override
            public void dealNetworkError() {
                ToastUtil.show(LocaleResources.getString(""));
            }

            @Override
            public void success() {
                setResult(RESULT_OK, null);
                finish();
            }

            @Override
            public void fail(String reason, String code) {
                if (reason == null) {
                    reason = LocaleResources.getString("");
                }
                ToastUtil.show(reason);
            }
        });
    }

    /**
     * Posted to the UI thread so it can be called from any thread, and skipped once the activity
     * is finishing. A dialog that already exists but is hidden is shown again with its earlier
     * message; the new message is applied only while it is showing.
     */
    protected void showProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(PerfectInformationActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setTitle(LocaleResources.getString(""));
                        progressDialog.setMessage(msg);
                        progressDialog.setIndeterminate(false);
                        // Not cancelable, so back does not cancel it by default; the key listener
                        // below dismisses it on the first back press and returns false.
                        progressDialog.setCancelable(false);
                        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getRepeatCount() == 0) {
                                    progressDialog.dismiss();
                                }
                                return false;
                            }
                        });
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.setMessage(msg);
                    } else {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A no-op when no dialog was ever built; the null check is repeated inside because the
     * runnable runs later.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public void hideKeyboard() {
        try {
            // Uses the decor view's token so the keyboard is hidden whichever field has focus; any
            // exception is ignored.
            InputMethodManager imm = (InputMethodManager) this.getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    private void showHeadPickDialog() {
        // Item 0 opens the gallery and item 1 the camera; the camera also requires external
        // storage to be mounted, otherwise a toast is shown.
        DialogUtil.showListDialog(this, "", new String[]{LocaleResources.getString(""), LocaleResources.getString("")}, new DialogInterface.OnClickListener
                () {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        pickFromGallery();
                        break;
                    case 1:
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            captureWithPermission();
                        } else {
                            ToastUtil.show(LocaleResources.getString(""));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void captureWithPermission() {
        // On M and later capture goes through the base class's insertCameraPermissionWrapper
        // instead of launching directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            insertCameraPermissionWrapper();
        } else {
            launchCamera();
        }
    }

    /**
     * Resolves a URI to a file path: null URI gives null, no scheme or the file scheme gives the
     * URI path, the content scheme gives the DATA column of the first row, and any other scheme or
     * an empty cursor gives null. The cursor is closed whenever it was opened.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore
                    .Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    private void launchCamera() {
        try {
            // Any earlier file is deleted first, so case 11 of handleActivityResult can treat its
            // existence as proof that the camera wrote a new picture.
            final File saveFile = new File(getExternalCacheDir(), "em_temp.jpg");
            if (saveFile.exists()) {
                saveFile.delete();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri = FileUriUtil.getUriForFile(this, saveFile);
            // The grant lets the camera app write to the output URI passed below.
            FileUriUtil.grantUriPermission(intent);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pickFromGallery() {
        // The gallery opens only after the permission callback reports granted; a denial or a
        // failure to start the picker shows a toast instead.
        PermissionRequester.requestPermission(this, new PermissionRequester
                .PermissionResultCallback() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, 21);
                    } catch (Exception err) {
                        ToastUtil.show(LocaleResources.getString(""));
                    }
                } else {
                    ToastUtil.show(LocaleResources.getString(""));
                }
            }
        });
    }

    private void startCrop(Uri uri) {
        Intent startCropIntent = new Intent(this, CropActivity.class);
        // Null when the URI cannot be resolved to a path, and passed on as is.
        String savePath = getFilePathFromUri(this, uri);
        startCropIntent.putExtra("cropFilePath", savePath);
        startActivityForResult(startCropIntent, 31);
    }

    private void handleActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results are dropped for every request code.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 11:
                // Camera result: the picture is read from the same fixed cache file launchCamera
                // prepared, not from the returned Intent.
                final File saveFile = new File(getExternalCacheDir(), "em_temp.jpg");
                if (saveFile.exists()) {
                    Uri imageUri = Uri.fromFile(saveFile);
                    startCrop(imageUri);
                }
                break;
            case 21:
                // Gallery result: the picked image's URI comes in the Intent data.
                if (data == null) {
                    return;
                }
                Uri imageUri = data.getData();
                startCrop(imageUri);
                break;
            case 31:
                // Crop result: without the success flag a toast is shown; an empty saved path is
                // ignored. The cropped file is decoded, shown rounded with radius 10, and
                // uploaded; the upload outcome is not returned here, and any exception dismisses
                // the dialog.
                if (data != null && data.getBooleanExtra("CROP_RESULT_FLAG", false)) {
                    try {
                        String savePath = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                        if (savePath == null || savePath.equals("")) {
                            return;
                        }
                        File saveImgFile = new File(savePath);
                        Uri savedImageUri = FileUriUtil.getUriForFile(this, saveImgFile);
                        headBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver
                                (), savedImageUri);
                        if (headBitmap == null) {
                            return;
                        }
                        headImage.setImageBitmap(ImageLoader.getRoundedBitmap(headBitmap, 10));
                        showProgressDialog(LocaleResources.getString(""));
                        AccountLoginApi.getInstance().uploadAvatar(headBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }
                } else {
                    ToastUtil.show(LocaleResources.getString(""));
                }
                break;
        }
    }
}
