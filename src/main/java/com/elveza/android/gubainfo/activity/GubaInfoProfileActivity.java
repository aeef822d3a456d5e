/*
 * Shows a user's profile page for the uid passed in the launching intent, and lets the viewer edit
 * the nickname, introduction and avatar only when that uid is their own. onCreate reads the uid,
 * builds the views and sends a user-info request; the response comes back through
 * onHandleGubaEvent and fills the views in setUserData. Scrolling fades the title bar from
 * transparent to its skin colour across the header's height. An avatar change runs camera or
 * gallery, then a crop screen opened through ModuleRouter, then dealPhotoOnActivityResult uploads
 * the bitmap. The upload outcome comes back as an AccountEvent that closes the progress dialog.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.elveza.account.event.AccountEvent;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

public class GubaInfoProfileActivity extends HttpListenerActivity {

    /**
     * Starts true because initTitleBar paints the title bar transparent; changeTitleBarOnScroll
     * reads it so it only switches colour when the state actually changes.
     */
    private boolean mTitleTransparent = true;

    private LinearLayout titleBarGroup;

    private EMTitleBar titleBar;
    private int titleBarColor;
    /**
     * Cached by initTitleBar and read by initView and the scroll handler; when true, layout sizes
     * also have to include the status bar height.
     */
    private boolean mIsTranslucentSupport;
    private int statusBarHeight;
    private int titleBarHeight;

    private NestedScrollView scrollView;

    /**
     * Read once from the intent extra "uid"; null if the intent carries no such extra.
     */
    private String mUid;

    /**
     * Holds the last parsed response; setUserData reads some fields from here rather than from its
     * argument, so it must be assigned before setUserData runs.
     */
    private UserInfo mUserInfo;

    private LinearLayout llNickName;
    private LinearLayout llIdentify;
    private LinearLayout llIntroduce;
    private LinearLayout llInfluence;
    private LinearLayout llRegisterAge;
    private LinearLayout llCircle;

    private ImageView imgHead;
    private TextView tvNickName;
    private TextView tvIdentify;
    private TextView tvIntroduce;
    private TextView tvInfluence;
    private RatingBar rbInfluence;
    private TextView tvRegisterAge;
    private TextView tvCircle;

    private View vHeadBg;

    private static final String MODIFYCONTENT = "modifyContent";
    private static final String MODIFYTYPE = "modifyType";
    private static final String TITLENAME = "titleName";
    /**
     * Values sent as MODIFYTYPE to the edit screen, which tell it whether the text is the nickname
     * or the introduction.
     */
    public static final int MODIFY_TYPE_ALIAS = 1;  // 修改昵称
    public static final int MODIFY_TYPE_INTRO = 2;  // 修改个人简介

    /**
     * Request codes for the edit screens; they must stay distinct from IMAGE_FROM_CAMERA,
     * IMAGE_FROM_PHOTOS and CROP_IMAGE, because onActivityResult passes every result to both the
     * photo handler and the edit switch.
     */
    private static final int MODIFY_NICKNAME = 3;   // 修改昵称
    private static final int MODIFY_INTRO = 4;  // 修改个人简介

    /**
     * Id of the outstanding user-info request, used to ignore type-50 network events that belong
     * to other requests.
     */
    private int mUserInfoReqId;

    //Dialog
    protected ProgressDialog mypDialog;

    /**
     * 相机获取图像
     */
    private static final int IMAGE_FROM_CAMERA = 1;
    /**
     * 从相册获取图像
     */
    private static final int IMAGE_FROM_PHOTOS = 2;
    /**
     * 裁剪图片
     */
    private static final int CROP_IMAGE = 5;

    /**
     * Extra keys shared with the crop screen: the path passed in, and the success flag and saved
     * path read back in dealPhotoOnActivityResult.
     */
    public static final String CROP_FILE_PATH = "cropFilePath";
    public static final String CROP_RESULT_FLAG = "CROP_RESULT_FLAG";
    public static final String CROP_SAVE_PATH_FLAG = "CROP_SAVE_PATH_FLAG";

    /**
     * Holds the decoded cropped image that was last passed to uploadAvatar.
     */
    public Bitmap headBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers cameraHandler, which opens the camera when it receives message 0.
        setPermissinCameraHandler(cameraHandler);

        setContentView(R.layout.activity_gubainfo_profile_layout);

        // Must run before initView, which calls UserHomeHelper.isMe on mUid to choose between the
        // editable and the read-only setup.
        getIntentData();
        initView();

        // Sent last because the response writes into views that initView has just looked up.
        sendRequest();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mUid = intent.getStringExtra("uid");
        }
    }

    private void initView() {
        // Runs first because the header height set just below reads mIsTranslucentSupport, which
        // initTitleBar assigns.
        initTitleBar();

        scrollView = findViewById(R.id.scroll_view);
        vHeadBg = findViewById(R.id.v_head_bg);
        int initHeight = DensityUtil.dpToPx(200.0F);
        // Header is 200dp tall; without a translucent status bar it loses the status bar height so
        // content below stays at the same position on screen.
        vHeadBg.getLayoutParams().height = mIsTranslucentSupport ? initHeight : initHeight - StatusBarUtil.getStatusBarHeight();

        llNickName = findViewById(R.id.ll_nick_name);
        llIdentify = findViewById(R.id.ll_identify);
        llIntroduce = findViewById(R.id.ll_introduce);
        llInfluence = findViewById(R.id.ll_influence);
        llRegisterAge = findViewById(R.id.ll_register_age);
        llCircle = findViewById(R.id.ll_circle);

        imgHead = findViewById(R.id.img_head);
        tvNickName = findViewById(R.id.tv_nick_name);
        tvIdentify = findViewById(R.id.tv_identify);
        tvIntroduce = findViewById(R.id.tv_introduce);
        tvInfluence = findViewById(R.id.tv_influence);
        rbInfluence = findViewById(R.id.rb_influence);
        tvRegisterAge = findViewById(R.id.tv_register_age);
        tvCircle = findViewById(R.id.tv_circle);

        tvInfluence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GubaInfoProfileActivity.this, GubaExplanationActivity.class);
                startActivity(intent);
            }
        });

        // 去除之前的箭头
        tvNickName.setCompoundDrawables(null, null, null, null);
        // Clears any layout-supplied drawables so only the owner's view gets the arrow that is
        // added below.
        tvIntroduce.setCompoundDrawables(null, null, null, null);

        // 根据是否是自己展示不同的内容
        if (UserHomeHelper.isMe(mUid)) {
            // 初始化箭头
            Drawable drawable1 = SkinManager.getInstance().getDrawable(R.drawable.gb_arrow);
            // Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
            // variant, draws nothing for a drawable without bounds.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());

            tvNickName.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));
            tvNickName.setCompoundDrawables(null, null, drawable1, null);
            tvIntroduce.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));
            tvIntroduce.setCompoundDrawables(null, null, drawable1, null);

            llNickName.setEnabled(true);
            llIntroduce.setEnabled(true);

            llNickName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString(TITLENAME, LocaleResources.getString(""));
                    bundle.putInt(MODIFYTYPE, MODIFY_TYPE_ALIAS);
                    bundle.putString(MODIFYCONTENT, tvNickName.getText().toString());
                    // Opens the account module's edit screen for a result; the new value comes
                    // back in onActivityResult under request code MODIFY_NICKNAME.
                    ModuleRouter.open(GubaInfoProfileActivity.this, ModuleNames.accountModule, "", bundle, MODIFY_NICKNAME);
                }
            });

            llIntroduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString(TITLENAME, LocaleResources.getString(""));
                    bundle.putInt(MODIFYTYPE, MODIFY_TYPE_INTRO);
                    bundle.putString(MODIFYCONTENT, tvIntroduce.getText().toString());
                    ModuleRouter.open(GubaInfoProfileActivity.this, ModuleNames.accountModule, "", bundle, MODIFY_INTRO);
                }
            });

            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickChangePhoto();
                }
            });

        } else {
            // For other users the rows are disabled and have no click listener, and tapping the
            // avatar opens a full view of that user's icon.
            llNickName.setEnabled(false);
            llIntroduce.setEnabled(false);
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(GubaInfoProfileActivity.this, GubaInfoShowUserImage.class);
                    intent.putExtra("intent_uid_for_icon", mUid);
                    startActivity(intent);
                }
            });
        }

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                changeTitleBarOnScroll(scrollY);
            }
        });

        if (mIsTranslucentSupport) {
            // The spacer view takes the status bar's height so the title bar sits below the status
            // bar when drawing behind it.
            findViewById(R.id.status_bar_holder).getLayoutParams().height = statusBarHeight;
        }
    }

    private void initTitleBar() {
        titleBarGroup = (LinearLayout) findViewById(R.id.title_bar_group);
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        // Skin colour that the scroll fade blends toward; it is cached once here.
        titleBarColor = SkinManager.getInstance().getColor(R.color.title_bar_bg);

        mIsTranslucentSupport = isTranslucentSupport();
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        titleBarHeight = (int) getResources().getDimension(R.dimen.titlebar_height);

        // The title bar itself stays transparent; the colour changes happen on titleBarGroup.
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));

        titleBar.setTitleText(LocaleResources.getString(""));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 滚动时TitleBar内容的变化
     */
    private void changeTitleBarOnScroll(int scrollY) {
        // Fade distance is the header height minus the title bar, and minus the status bar when
        // translucent. With a 600px header, 144px title bar and 72px status bar this is 384, so
        // scrollY 192 gives alpha 0.5.
        int maxScroll = vHeadBg.getLayoutParams().height;
        maxScroll = maxScroll - titleBarHeight;
        if (mIsTranslucentSupport) {
            maxScroll = maxScroll - statusBarHeight;
        }

        // 滑动的区域
        if (maxScroll > 0 && scrollY <= maxScroll) {
            // Scrolling back into the fade zone after reaching the normal state first clears the
            // flag, so a later overshoot switches to the normal colour again.
            if (!mTitleTransparent) {
                setTitleBarTransparent();
            }
            float alpha = (float) scrollY / maxScroll;
            alpha = Math.min(1, alpha);

            titleBarGroup.setBackgroundColor(UserHomeHelper.getColorWithAlpha(alpha, this.titleBarColor));
        } else if (scrollY > maxScroll && mTitleTransparent) {
            // 滑动至正常状态
            setTitleBarNormal();
        }
    }

    /**
     * 设置TitleBar到透明状态
     */
    private void setTitleBarTransparent() {
        mTitleTransparent = true;

        titleBarGroup.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * 设置TitleBar到正常状态
     */
    private void setTitleBarNormal() {
        mTitleTransparent = false;

        titleBarGroup.setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg));
    }

    @Override
    protected void onSetStatusBar(Activity context) {
        // Makes the status bar colour transparent so the header background shows through; without
        // translucency the default status bar is kept.
        if (isTranslucentSupport()) {
            StatusBarUtil.setStatusBarColor(this, 0, null);
        }
    }

    private void sendRequest() {
        // Progress is closed in onHandleGubaEvent once the matching response arrives, on success
        // or failure.
        startProgress();

        // Keeps only the request id; the result is delivered asynchronously as a NetworkEvent.
        mUserInfoReqId = GubaApiImpl.getInstance().update(mUid).requestId;
    }

    private void setUserData(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        // Avatar is fetched by uid, and the response's V value is converted to a level for the
        // badge.
        AvatarLoader.loadAvatar(imgHead,
                10,
                R.drawable.guba_icon_default_head,
                mUid,
                GubaUtils.getVLevel(userInfo.getV() + ""),
                0);

        tvNickName.setText(userInfo.getNickname());

        if (!TextUtils.isEmpty(mUserInfo.getUser_vtitle())) {
            llIdentify.setVisibility(View.VISIBLE);
            tvIdentify.setText(mUserInfo.getUser_vtitle());
        } else {
            llIdentify.setVisibility(View.GONE);
            // Both the row and the text are hidden, but only the row is made visible again above,
            // so the text view can stay gone after a later refresh.
            tvIdentify.setVisibility(View.GONE);
        }

        tvIntroduce.setText(userInfo.getIntroduce());

        // Influence level is halved to fit the rating bar, so level 7 shows as 3.5 stars.
        rbInfluence.setRating(mUserInfo.getUser_influ_level()/2.0f);

        tvRegisterAge.setText(userInfo.getUser_age());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result and handles only the photo request codes; it returns early unless
        // the result is RESULT_OK.
        dealPhotoOnActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MODIFY_NICKNAME:
                if (data != null) {
                    String nickname = data.getStringExtra("nickname");
                    // An empty or missing value keeps the text already shown.
                    if (StringUtils.isNotEmpty(nickname)) {
                        tvNickName.setText(nickname);
                    }
                }
                break;
            case MODIFY_INTRO:
                if (data != null) {
                    String intro = data.getStringExtra("intro");
                    if (StringUtils.isNotEmpty(intro)) {
                        tvIntroduce.setText(intro);
                    }
                }
                break;
        }
    }

    /**
     * 监听Back键，关闭当前页面。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed, so repeated presses during shutdown don't reach
        // the default handling.
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        super.onHandleGubaEvent(event);

        final int actionId = event.type;
        final boolean isOk = event.success;

        switch (actionId) {
            case 50:
                // Other requests can also produce type-50 events, so only the response to this
                // screen's own request id closes the progress and fills the views.
                if (mUserInfoReqId != event.requestId) {
                    return;
                }

                closeProgress();

                if (!isOk) {
                    Toast.makeText(this, LocaleResources.getString(""),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    mUserInfo = UserInfo.parse(new JSONObject((String) event.data));

                    // A response that parses correctly but has an rc other than 1 is treated as a
                    // failure, and the views are left unchanged.
                    if (mUserInfo.getRc() != 1) {
                        Toast.makeText(this, LocaleResources.getString(""),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this,LocaleResources.getString(""),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mUserInfo != null) {
                    setUserData(mUserInfo);
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so the avatar reload and toasts below can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event == null) {
            return;
        }

        int type = event.getCode();
        switch (type) {
            // 上传头像结果
            case 1020: {
                closePgsDialog();
                if (event.isFailed()) {
                    ToastUtil.show(LocaleResources.getString(""));
                    // On failure the avatar is reloaded for the current account, replacing the
                    // cropped preview that was shown before the upload.
                    AvatarLoader.loadAvatar(imgHead,
                            10,
                            R.drawable.switchuser,
                            AccountManager.currentUser.getUID(),
                            AvatarLoader.getCurrentUserVLevel(),
                            0);
                } else {
                    try {
                        String[] params = (String[]) event.getData();
                        // The data array is read as a status in index 0 and a message in index 1;
                        // any status other than "0" reloads the account's avatar.
                        if (params[0] == null || !params[0].equals("0")) {
                            AvatarLoader.loadAvatar(imgHead,
                                    10,
                                    R.drawable.switchuser,
                                    AccountManager.currentUser.getUID(),
                                    AvatarLoader.getCurrentUserVLevel(),
                                    0);
                        }
                        String errorMsg = params[1];
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.show(errorMsg);
                        }

                    } catch (Exception e1) {
                    }
                }
                break;
            }
        }
    }

    protected void displayProgressDialog(final String displayMsg) {
        // Posted to the UI thread so it can be called from any thread; a finishing activity gets
        // no dialog.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    // The dialog is created once and reused. Its message is set at creation and
                    // refreshed only while it is showing, so a reused hidden dialog shows its
                    // earlier message.
                    if (null == mypDialog) {
                        mypDialog = new ProgressDialog(GubaInfoProfileActivity.this);
                        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mypDialog.setTitle(LocaleResources.getString(""));
                        mypDialog.setMessage(displayMsg);
                        mypDialog.setIndeterminate(false);
                        mypDialog.setCancelable(false);
                        mypDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back dismisses the non-cancelable dialog on the first press
                                // only, and returning false lets the key event continue.
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getRepeatCount() == 0) {
                                    mypDialog.dismiss();
                                }
                                return false;
                            }
                        });
                    }
                    if (mypDialog.isShowing()) {
                        mypDialog.setMessage(displayMsg);
                    } else {
                        mypDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void closePgsDialog() {
        // The null check avoids posting anything when no dialog was ever created; the check is
        // repeated on the UI thread.
        if (mypDialog != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (mypDialog != null && mypDialog.isShowing()) {
                            mypDialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 弹出选择图片对话框
     */
    private void onClickChangePhoto() {

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item index 0 is the gallery and index 1 is the camera, in the order of the two
                // strings passed to showListDialog.
                switch (which) {
                    case 0: // from photo
                        getFromPhotos();
                        break;
                    case 1: // from camera
                        // The camera writes its photo into the external cache directory, so it is
                        // only offered when external storage is mounted.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            getFromCamera();
                        } else {
                            ToastUtil.show(LocaleResources.getString(""));
                        }
                        break;
                }
            }
        };

        DialogUtil.showListDialog(this, "",
                new String[]{LocaleResources.getString(""), LocaleResources.getString("")},
                onClickListener);
    }

    /**
     * 从相机获取图片
     */
    private void getFromCamera() {
        // From Android M on, the camera permission is requested at runtime through the base class,
        // which reaches cameraHandler; older versions launch directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            insertCameraPermissionWrapper();
        } else {
            doGetFromCamera();
        }
    }

    /**
     * Bound to the thread that creates the activity; only message 0 starts the camera.
     */
    private Handler cameraHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                doGetFromCamera();
        }
    };

    /**
     * Turns a file Uri, or a Uri without a scheme, into its path, and turns a content Uri into the
     * MediaStore DATA column of its first row. Any other scheme, or a missing row or column, gives
     * null.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // Closed after any successful query, whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 调用相机获取拍摄的图片
     */
    private void doGetFromCamera() {
        try {
            // Same file name that dealPhotoOnActivityResult checks for. The old file is deleted
            // first, so an existing file afterwards means this capture wrote it.
            File file = new File(getExternalCacheDir(), "em_temp.jpg");
            if (file.exists()) {
                file.delete();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Camera writes to this Uri via EXTRA_OUTPUT, so no image data comes back in the
            // result intent.
            Uri uri = FileUriUtil.getUriForFile(this, file);
            FileUriUtil.grantUriPermission(intent);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, IMAGE_FROM_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从相册中获取图片
     */
    private void getFromPhotos() {
        // The gallery picker is launched only after storage permission is granted; a denial or a
        // failed launch shows a toast.
        PermissionRequester.requestStoragePermission(this, new PermissionRequester.PermissionResultCallback() {
            @Override public void onResult(boolean granted) {
                if(granted) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, IMAGE_FROM_PHOTOS);
                    } catch (Exception e) {
                        ToastUtil.show(LocaleResources.getString(""));
                    }
                } else {
                    ToastUtil.show(LocaleResources.getString(""));
                }
            }
        });


    }

    /**
     * 对图片进行裁剪
     */
    private void cropImage(Uri uri) {
        // Passes a filesystem path rather than the Uri; a content Uri with no DATA column yields a
        // null path.
        String filePath = getRealFilePath(this, uri);
        Bundle bundle = new Bundle();
        bundle.putString(CROP_FILE_PATH, filePath);

        // The crop result comes back under CROP_IMAGE, with the success flag and saved path in the
        // extras.
        ModuleRouter.open(this, ModuleNames.accountModule, "", bundle, CROP_IMAGE);

    }

    private void dealPhotoOnActivityResult(int requestCode, int resultCode,
                                           Intent data) {
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case IMAGE_FROM_CAMERA: {
                // The capture result carries no data, so the known temp file is used; if it is
                // missing, nothing happens.
                File file = new File(getExternalCacheDir(), "em_temp.jpg");
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    cropImage(uri);
                }
                break;
            }
            case IMAGE_FROM_PHOTOS: {
                if (data == null)
                    return;
                Uri originalUri = data.getData();
                cropImage(originalUri);
                break;
            }
            case CROP_IMAGE: {
                // The crop must report success and give a non-empty saved path; otherwise a toast
                // is shown and the avatar stays as it was.
                if (data != null && data.getBooleanExtra(CROP_RESULT_FLAG, false)) {
                    try {
                        String cropFilePath = data.getStringExtra(CROP_SAVE_PATH_FLAG);
                        if (cropFilePath == null || cropFilePath.equals(""))
                            return;
                        Uri originalUri = FileUriUtil.getUriForFile(this, new File(cropFilePath));
                        headBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), originalUri);
                        if (headBitmap == null)
                            return;
                        // The rounded preview is shown before the upload finishes; the
                        // AccountEvent handler reloads from the server if the upload fails.
                        imgHead.setImageBitmap(ImageLoader.getRoundedBitmap(headBitmap, 10));
                        displayProgressDialog(LocaleResources.getString(""));
                        AccountLoginApi.getInstance().uploadAvatar(headBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any decode or upload error closes a dialog that may already be showing,
                        // so it is not left spinning.
                        closePgsDialog();
                    }
                } else {
                    ToastUtil.show(LocaleResources.getString(""));
                }
                break;
            }
        }
    }
}
