/*
 * Runs a blog-post editor with a title field in a header view above a RecyclerView of content
 * blocks, plus a shared input panel (gubaInputView) for faces, @ mentions and photos. Title edits
 * and adapter callbacks go through isContentNotEmpty and isCanPost, and the result is passed to
 * the host through the EditChanged listener. setBlogDraftData or setBlogUpdateData must run before
 * onActivityCreated, because that method reads postid, title and mList. Camera and picker results
 * come back through onActivityResult and are added to both the adapter and mPhotoList, which
 * enforces the 20-photo limit. send hands the post to GubaBlogUploadImageManager, while saveDraft
 * stores it as JSON in DraftsDataCache and keeps the draft id for later saves.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GubaInfoSearchAtFollowActivity;
import com.elveza.android.gubainfo.activity.SelectPhotoActivity;
import com.elveza.android.gubainfo.adapter.BlogPostListAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.manager.GubaBlogUploadImageManager;
import com.elveza.android.gubainfo.network.bean.BlogPostData;
import com.elveza.android.gubainfo.network.bean.BlogPostListData;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.text.editfilter.impl.BlogTitleInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.ui.FaceView;
import com.elveza.android.gubainfo.ui.GubaInfoInputView;
import com.elveza.android.gubainfo.util.db.DraftsDataCache;
import com.elveza.android.gubalib.R;
import com.elveza.android.login.LoginCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AlertDialogUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.KeyboardUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StorageUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.config.GubaConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.guba.event.EventPayload;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Several methods cast mActivity to GubaInfoProjPostActivity, so this fragment only works inside
 * that activity.
 */
public class BlogPostFragment extends ParentFragment {

    private View mRoot;
    private EditText edtTitle;
    private FrameLayout mFraContent;
    /**
     * A non-empty postid means an existing post is being edited; onActivityCreated then locks the
     * title field.
     */
    private String postid;
    /**
     * Copied into the title field only when the header view is built, so it has no effect if set
     * after onActivityCreated.
     */
    private String title;
    private DraftsDataCache mDraftsDataCache;
    private RecyclerView mRecyclerView;
    private View mHeadView;
    private BlogPostListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * When present, its reply authority sets the reply checkbox in onCustomResumed, taking
     * priority over mBlogPostEnableReply.
     */
    private BlogPostData mBlogPostDraftData;
    /**
     * Zero or less means no draft row exists yet; saveDraft fills it after the first successful
     * save, so later saves write to the same row.
     */
    private int draftId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cache opened here is closed in onDestroyView.
        mRoot = inflater.inflate(R.layout.fragment_gubainfo_blog_post, null);
        mDraftsDataCache = new DraftsDataCache(AppContextHolder.getContext());
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Right after the superclass call, the host receives cameraHandler; a message with what 0
        // then opens the camera.
        super.onActivityCreated(savedInstanceState);
        ((GubaInfoProjPostActivity) mActivity).setPermissinCameraHandler(cameraHandler);
        inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // init and initView must run before the adapter is built below, because the adapter needs
        // mHeadView, mRecyclerView and gubaInputView.
        init();
        initView();
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        initKeyborad();

        // Without draft data the editor starts with one empty block so there is a row to type
        // into; isContentNotEmpty still counts that single empty block as no content.
        if (mList == null) {
            mList = new ArrayList<BlogPostListData>();
            mList.add(new BlogPostListData());
        }
        mAdapter = new BlogPostListAdapter(mActivity, mList);
        mAdapter.setHeadView(mHeadView);
        mAdapter.setOnTouchListener(touchListener);
        mAdapter.setOnEditChangedListener(contentEditChanged);
        mAdapter.setGubaInfoInputView(gubaInputView);
        mAdapter.setParentView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // Keeps mPhotoList in step with images removed in the adapter, so the photo limit reflects
        // only the images that remain.
        mAdapter.setOnDeletePhotoListener(new BlogPostListAdapter.OnDeletePhotoListener() {
            @Override
            public void onDeletePhoto(String path) {
                if (!mPhotoList.isEmpty()) {
                    mPhotoList.remove(path);
                }
            }
        });

        // When editing an existing post the title is greyed and disabled and the adapter is told
        // the title lacks focus; for a new post the title takes focus.
        if (!TextUtils.isEmpty(postid)) {
            edtTitle.setHint("");
            edtTitle.setTextColor(0xFF999999);
            edtTitle.setEnabled(false);
            mAdapter.setTitleIsfocus(false);
        } else {
            edtTitle.requestFocus();
        }
        // Reports the starting state so the host's send control matches a prefilled draft before
        // any edit happens.
        if (editChanged != null) {
            if (isCanPost()) {
                editChanged.onEditChanged(true);
            } else {
                editChanged.onEditChanged(false);
            }
        }

        showKeyBoard();

    }

    private void initView() {
        initHeadView();
        mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.listView);

    }

    private void initHeadView() {
        // Inflated with mRoot for layout parameters but not attached; the adapter places the
        // header when setHeadView is called.
        mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.ui_gubainfo_blog_post_head, (ViewGroup) mRoot, false);
        edtTitle = (EditText) mHeadView.findViewById(R.id.edtTitle);
        // The filter shapes typed input; checkCanSend separately rejects titles longer than 40
        // characters at send time.
        edtTitle.setFilters(new InputFilter[]{new BlogTitleInputFilter()});
        if (title != null) {
            edtTitle.setText(title);
        }
        edtTitle.setOnTouchListener(touchListener);
        edtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // getEditText reads this flag to choose where face text and @ results are
                // inserted.
                isTitleHasFocus = hasFocus;
                if (gubaInputView != null && hasFocus) {
                    gubaInputView.setAllInvisible();
                }
            }
        });
        edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same rule as isCanPost: a title alone is not enough. For example,
                // title "A" with one empty block reports false.
                if (editChanged != null) {
                    if (TextUtils.isEmpty(s)) {
                        editChanged.onEditChanged(false);
                    } else if (isContentNotEmpty()) {
                        editChanged.onEditChanged(true);
                    } else {
                        editChanged.onEditChanged(false);

                    }
                }
            }
        });
    }

    /**
     * Any list with more than one block counts as content whatever its text, for example an empty
     * text block plus an image block. A single block counts only if its content text is non-empty.
     * A null or empty list gives false.
     */
    private boolean isContentNotEmpty() {
        if (mList != null) {
            if (mList.size() > 1) {
                return true;
            } else if (mList.size() == 1 && !TextUtils.isEmpty(mList.get(0).getContent())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Host listener; it receives true only when both the title and the content are non-empty.
     */
    private EditChanged editChanged;

    public void setOnEditChangedListener(EditChanged editChanged) {
        this.editChanged = editChanged;
    }

    /**
     * Returns false before the view exists, while edtTitle is still null.
     */
    public boolean isCanPost() {
        if (edtTitle != null) {
            if (!TextUtils.isEmpty(edtTitle.getText().toString())) {
                if (isContentNotEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets the host's isSending flag and wires the input panel's face, @ and photo listeners. It
     * uses getView(), so it is only valid after onCreateView has returned mRoot.
     */
    private void init() {
        ((GubaInfoProjPostActivity) mActivity).isSending = false;
        gubaInputView = (GubaInfoInputView) getView().findViewById(R.id.inputview_guba_blog_post);
        gubaInputView.setOnItemFaceClickListener(faceClickListener);
        gubaInputView.setOnBtnAtClickListener(onBtnAtClickListener);
        gubaInputView.setOnBtnFaceClickListener(onBtnFaceClickListener);
        gubaInputView.setOnPhotoClickListener(onPhotoClickListener);
        mFraContent = (FrameLayout) getView().findViewById(R.id.frag_content);
    }

    /**
     * The adapter reports whether the content is non-empty, and this listener adds the title check
     * before telling the host. @ insert events are passed on unchanged.
     */
    private EditChanged contentEditChanged = new EditChanged() {
        @Override
        public void onEditChanged(boolean isStateChange) {
            if (editChanged != null) {
                if (isStateChange && !TextUtils.isEmpty(edtTitle.getText().toString())) {
                    editChanged.onEditChanged(true);
                } else {
                    editChanged.onEditChanged(false);
                }
            }
        }

        @Override
        public void onAtInsert() {
            if (editChanged != null) {
                editChanged.onAtInsert();
            }
        }
    };

    private FaceView.OnItemFaceClickListener faceClickListener = new FaceView.OnItemFaceClickListener() {
        @Override
        public void onItemClick(View view, Bitmap bitmap, String faceName) {
            // The inserted text is the face key; an ImageSpan of FACE_SIZE square covers the whole
            // key, so the key text stays in the content while the bitmap is drawn. The insert goes
            // at the cursor of whichever editor getEditText picks.
            EMLogEvent.w(mActivity, "guba.fatie.express");
            String key = FaceDataManager.getFaceText(faceName);
            SpannableString ss = new SpannableString(key);
            Drawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, FaceDataManager.FACE_SIZE,
                    FaceDataManager.FACE_SIZE);
            ImageSpan imageSpan = new ImageSpan(drawable);
            ss.setSpan(imageSpan, 0, key.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getEditText().getText().insert(getEditText().getSelectionStart(), ss);
        }
    };
    /**
     * Returns the title when it has focus or no adapter exists. Otherwise it returns the adapter's
     * current content editor, falling back to the title when the adapter has none.
     */
    public EditText getEditText() {
        EditText editText = edtTitle;
        if (!isTitleHasFocus && mAdapter != null) {
            editText = mAdapter.getCurrentEdt();
            if (editText == null){
                editText = edtTitle;
            }
        }
         return editText;
    }

    private View.OnClickListener onBtnAtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 101 starts the follow search; the result is handled by
            // AtUserTextHandler in onActivityResult, which inserts into getEditText().
            EMLogEvent.w(v, "bk.atyh");
            gubaInputView.hideBottom();
            startActivityForResult(new Intent(mActivity, GubaInfoSearchAtFollowActivity.class), 101);
        }
    };
    private View.OnClickListener onBtnFaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles between panels: if the face panel is showing, the keyboard comes back;
            // otherwise the face panel replaces it.
            if (gubaInputView.isFaceShowing()) {
                showKeyBoard();
            } else {
                EMLogEvent.w(v, "");
                showFace();
            }
        }
    };
    InputMethodManager inputMethodManager;
    /**
     * Used here only to post and cancel mHideFaceRunnable.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Runs 500 ms after preShowKeyBoard. It switches the window back to resizing for the keyboard
     * and then hides the bottom panel, which until then filled the keyboard's space.
     */
    Runnable mHideFaceRunnable = new Runnable() {
        @Override
        public void run() {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            gubaInputView.hideBottom();
        }
    };
    /**
     * Given to the host in onActivityCreated; only a message with what 0 does anything.
     */
    private Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                doGetFromCamera();
            }
        }
    };

    private View.OnClickListener onPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EMLogEvent.w(v, "");
            // Checks the limit against mPhotoList, which holds draft images as well as newly added
            // ones.
            if (mPhotoList.size() >= MAX_PHOTO_COUNT) {
                ToastUtil.show(LocaleResources.getString(""));
                return;
            }
            // When the user is logged in, the callback runs inside this call and opens the picker
            // right away. Otherwise a login dialog is shown, and the callback travels to the
            // account module inside a Messenger.
            if (openLoginDialogOnlyForNormal(mActivity,
                    LocaleResources.getString(""),
                    LocaleResources.getString(""), LocaleResources.getString(""),
                    2, null, selectPhotoCheckLoginCallback)) {
                return;
            }

        }
    };
    /**
     * Output file for the camera; onActivityResult checks that it exists for request code 102.
     */
    private File tempFile;
    private LoginCallback selectPhotoCheckLoginCallback = new LoginCallback() {
        @Override
        public void onFinish() {
            // The callback may fire after the login module returns, so the login is checked again
            // before the title bar is updated and the picker is opened.
            if (isLogin()) {
                ((GubaInfoProjPostActivity) mActivity).titleBar.setTitleName2Line(LocaleResources.getString(""), getUserName());
                getFromPhotos();
                gubaInputView.hideBottom();
            }
        }
    };
    /**
     * Paths of images in the post. It is filled from draft blocks, camera and picker results,
     * shrinks on adapter deletes, and is compared with MAX_PHOTO_COUNT.
     */
    private List<String> mPhotoList = new ArrayList<>();

    /**
     * Writes under the external root's gubainfo folder, creating it if needed. The file URI comes
     * from FileUriUtil and permission is granted on the intent. The camera is launched with code
     * 102 only if some activity can handle the intent.
     */
    private void doGetFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(StorageUtil.getExternalRootDir() + "/gubainfo/");
        if (!file.exists()) {
            file.mkdirs();
        }
        tempFile = new File(file, getPhotoFileName());
        Uri uri = FileUriUtil.getUriForFile(getContext(), tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        FileUriUtil.grantUriPermission(intent);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            startActivityForResult(intent, 102);
        }
    }

    /**
     * Builds the name from the current time, formatted with a new SimpleDateFormat on each call,
     * plus ".jpg".
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * inputMethodManager is null until onActivityCreated, so an earlier call only adjusts the
     * panels.
     */
    public void showKeyBoard() {
        preShowKeyBoard();

        if (inputMethodManager != null) {
            getEditText().requestFocus();
            inputMethodManager.showSoftInput(getEditText(), 0);
        }
    }

    /**
     * If the face panel is hidden, the window stops resizing and a keyboard placeholder is shown,
     * sized to the saved keyboard height when that height is over 100. The 500 ms hide is
     * scheduled in both cases, so an open face panel is also closed after the keyboard appears.
     */
    private void preShowKeyBoard() {
        if (!gubaInputView.isFaceShowing()) {
            getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            if (mKeyboardHeight > 100) {
                gubaInputView.setKeyboardBackHeight(mKeyboardHeight);
            }
            gubaInputView.showKeyBoardBack();
        }

        mHandler.postDelayed(mHideFaceRunnable, 500);
    }

    public void showFace() {

        // Cancels a pending hide first; otherwise the runnable could close the face panel that is
        // about to be shown.
        mHandler.removeCallbacks(mHideFaceRunnable);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
        }
        // Gives the face panel the saved keyboard height so it takes the keyboard's place; heights
        // of 100 or less leave the panel's own height.
        if (mKeyboardHeight > 100) {
            gubaInputView.setFaceViewHeight(mKeyboardHeight);
        }
        gubaInputView.showFace();
    }

    //没有登录弹窗
    private boolean openLoginDialogOnlyForNormal(final Activity context, final String text, String positiveText,
                                                 String negativeText, final int backToFlag, final String scheme, final LoginCallback callBack) {
        // Not logged in: shows the dialog and returns true. Its positive button opens the account
        // module with BACK_TO_FLAG, EXTRA_URI only when a scheme is given, and a Messenger for the
        // callback. Logged in: runs the callback at once and returns false.
        if (!isLogin()) {
            AlertDialogUtil.showDialog(context,
                    null,
                    text == null ? LocaleResources.getString("") : text,
                    positiveText,
                    LocaleResources.getString(""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Bundle arg = new Bundle();
                            arg.putInt("BACK_TO_FLAG", backToFlag);
                            if (!TextUtils.isEmpty(scheme)) {
                                arg.putString("EXTRA_URI", scheme);
                            }
                            if (callBack != null) {
                                arg.putParcelable("EXTRA_MESSAGER", new Messenger(new
                                        LoginCallback.LoginCallbackMessenger(callBack)));
                            }
                            ModuleRouter.open(context, ModuleNames.accountModule, "", arg);
                        }
                    }, null, null, negativeText, null);
            return true;
        } else {
            if (callBack != null) {
                callBack.onFinish();
            }
            return false;
        }

    }

    /**
     * Falls back to a localized string when nobody is logged in.
     */
    private String getUserName() {
        if (isLogin()) {
            return AccountManager.currentUser.getNickName();
        } else {
            return LocaleResources.getString("");
        }
    }

    /**
     * Request code whose result carries "startChanged"; a positive value is passed to the
     * adapter's deletePhoto.
     */
    public static final int REQ_EDIT_PHOTO = 100;
    private String tempFilePath;

    /**
     * Uses the app's external files directory, unlike the camera path. The picker may select only
     * the remaining allowance: with 3 photos, 20 - 3 = 17. The result comes back under code 111.
     */
    private void getFromPhotos() {
        File file = new File(AppContextHolder.getContext().getExternalFilesDir(null) + "/gubainfo/");
        if (!file.exists()) {
            file.mkdirs();
        }
        tempFilePath = AppContextHolder.getContext().getExternalFilesDir(null) + "/gubainfo/"+ getPhotoFileName();
        Intent intent = new Intent(mActivity, SelectPhotoActivity.class);
        intent.putExtra("IMAGE_CAPTURE_FILE_KEY", tempFilePath);
        intent.putExtra("MAX_SELECT_COUNT", MAX_PHOTO_COUNT - mPhotoList.size());
        startActivityForResult(intent, 111);
    }

    /**
     * Last view that received ACTION_UP through touchListener; scrollToPosition and
     * getLastTouchedView read it.
     */
    private View touchView;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchView = v;
                if (mAdapter != null && v == edtTitle) {
                    mAdapter.setTitleIsfocus(true);
                }
            }
            if (onTouchListener != null) {
                return onTouchListener.onTouch(v, event);
            } else {
                return false;
            }
        }
    };
    /**
     * Last keyboard height reported by KeyboardUtil; it is persisted and sizes the placeholder and
     * face panels.
     */
    private int mKeyboardHeight;

    /**
     * Starts from the saved height. The observer passes the height in msg.what and saves it only
     * when it changes. A height over 50 scrolls the touched block into view.
     */
    private void initKeyborad() {
        mKeyboardHeight = KeyboardUtil.getSavedKeyboardHeight(mActivity);

        // 保存键盘高度
        KeyboardUtil.observeKeyboardHeight(mActivity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != mKeyboardHeight) {
                    mKeyboardHeight = msg.what;
                    KeyboardUtil.saveKeyboardHeight(mActivity, msg.what);
                }
                if (msg.what > 50) {
                    scrollToPosition();
                }
            }
        });
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                gubaInputView.hideBottom();
            }
            return false;
        }
    };

    /**
     * Does nothing for the title or before setup. The content editor's tag under R.id.edtContent
     * holds its block index, and the list position used is that index + 1. For example, tag 3
     * gives position 4; if the last visible position is 2, position 4 is scrolled to the top,
     * refocused, and the keyboard is shown 200 ms later.
     */
    public void scrollToPosition() {
        if (touchView == null || touchView == edtTitle || mAdapter == null || mRecyclerView == null) {
            return;
        }
        Object object = touchView.getTag(R.id.edtContent);
        if (object != null && object instanceof Integer) {
            int index = (int) object + 1;
            if (index > mLayoutManager.findLastVisibleItemPosition()) {
                mLayoutManager.scrollToPositionWithOffset(index, 0);
                touchView.requestFocus();
                uiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(touchView, InputMethodManager.SHOW_IMPLICIT);
                    }
                },200);
            }
        }
    }

    /**
     * Falls back to the title when the last touched view is not an EditText.
     */
    public EditText getLastTouchedView() {
        EditText lastView = edtTitle;
        if (touchView != null && touchView instanceof EditText) {
            lastView = (EditText) touchView;
        }
        return lastView;
    }

    public boolean isNeedResumeSendReply = false;
    public GubaInfoInputView gubaInputView;

    /**
     * Must be called before onActivityCreated, which reads postid, title and mList. Image paths of
     * draft blocks are added to mPhotoList so they count toward the limit. With a null draft only
     * the id is stored.
     */
    public void setBlogDraftData(BlogPostData blogDraft, int draftId) {
        this.draftId = draftId;
        mBlogPostDraftData = blogDraft;
        if (blogDraft != null) {
            postid = blogDraft.getPostid();
            title = blogDraft.getTitle();
            mList = blogDraft.getmList();
            if (!CollectionUtils.isEmpty(mList)) {
                for (int i = 0; i < mList.size(); i++) {
                    BlogPostListData blogPostListData = mList.get(i);
                    if (blogPostListData != null && StringUtils.isNotEmpty(blogPostListData.getImgPath())) {
                        mPhotoList.add(blogPostListData.getImgPath());
                    }
                }
            }
        }
    }

    private ArrayList<BlogPostListData> mList;

    /**
     * An empty postId is ignored, leaving both postid and title unchanged.
     */
    public void setBlogUpdateData(String postId, String blogTitle) {
        if (!TextUtils.isEmpty(postId)) {
            postid = postId;
            title = blogTitle;
        }
    }

    /**
     * An empty title passes, and so does any title up to 40 characters. A 41-character title shows
     * a toast and returns false.
     */
    public boolean checkCanSend() {
        String title = edtTitle.getText().toString();
        if (TextUtils.isEmpty(title))
            return true;
        if (title.length() > 40) {
            Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Reply type is 0 when replies are allowed and 3 when not, the same mapping saveDraft uses and
     * onCustomResumed reads back. The upload is started with execute and runs separately from this
     * call.
     */
    public void send(boolean isReply) {
        String title = edtTitle.getText().toString();
        int replyType = 0;
        if (!isReply) {
            replyType = 3;
        }
        new GubaBlogUploadImageManager(postid, mList, title, replyType, draftId).execute("");
    }

    /**
     * An event with code 0 replaces the pending photo list; the photos reach the editor only at
     * the next onCustomResumed, through addBlogImg.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPayload eventPayload) {
        if (eventPayload.getCode() == 0) {
            mBlogPhotoList = (List<String>) eventPayload.getData();
        }
    }

    /**
     * Enables the host's right title-bar button only when isCanPost holds.
     */
    private void switchSendButton() {
        if (isCanPost()) {
            ((GubaInfoProjPostActivity) mActivity).titleBar.setCustomRightButtonENable(true);
        } else {
            ((GubaInfoProjPostActivity) mActivity).titleBar.setCustomRightButtonENable(false);
        }
    }

    /**
     * Refreshes the send button and refocuses the last touched editor, showing the keyboard 500 ms
     * later. The reply box follows the draft's authority first, then mBlogPostEnableReply for an
     * existing post; a new post without a draft keeps the box as it is.
     */
    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        switchSendButton();
        final EditText lastFocusView = getLastTouchedView();
        if (lastFocusView != null) {
            lastFocusView.requestFocus();
            lastFocusView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyBoard();
                }
            }, 500);
        }
        if(mBlogPostDraftData != null){
            gubaInputView.setCbReplyChecked(mBlogPostDraftData.getReplyauthority() != 3);
        }else if(!TextUtils.isEmpty(postid)){
            gubaInputView.setCbReplyChecked(mBlogPostEnableReply);
        }

        gubaInputView.setCbReplyVisivable(View.VISIBLE);
        gubaInputView.hideBottom();
        // Photos picked or received by event while the fragment was in the background are added
        // here.
        addBlogImg();
        gubaInputView.setCanAtShow(isLogin());
    }

    /**
     * The activity closes only after validation and send succeed. An exception is printed and
     * leaves the activity open.
     */
    public void postBlog() {
        try {
            if (!checkCanSend()) {
                return;
            }
            send(gubaInputView.isReplyChecked());

            if (!getActivity().isFinishing()) {
                getActivity().finish();
                BindPhoneHelper.setForceShow(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The adapter and mPhotoList must change together, or the photo limit drifts from what is
     * shown.
     */
    public void addPic(String path) {
        mAdapter.addPic(path);
        mPhotoList.add(path);
    }

    public void addPicAll(List<String> list) {
        mAdapter.addPics(list);
        mPhotoList.addAll(list);
    }

    /**
     * Pending photo paths from the picker result or an event; addBlogImg adds them to the editor
     * and clears the list.
     */
    private List<String> mBlogPhotoList = new ArrayList<>();
    private void addBlogImg(){
        if(mBlogPhotoList.size() > 0){
            addPicAll(mBlogPhotoList);
            mBlogPhotoList.clear();
        }
    }

    /**
     * Looser than isCanPost: a title alone or content alone is enough for a draft.
     */
    public boolean isCanSaveDraft() {
        if (edtTitle != null) {
            if (!TextUtils.isEmpty(edtTitle.getText().toString()))
                return true;
        }
        return isContentNotEmpty();
    }

    /**
     * Uses the reply checkbox to decide the draft's reply authority.
     */
    public void saveDraft() {
        if (isCanSaveDraft()) {
            saveDraft(gubaInputView.isReplyChecked());
        }
    }

    /**
     * Returns early before the view exists.
     */
    public void saveDraft(boolean isReply) {
        if (edtTitle == null) {
            return;
        }
        if (isContentNotEmpty() || !TextUtils.isEmpty(edtTitle.getText().toString())) {
            final BlogPostData blogDraft = new BlogPostData();
            blogDraft.setmList(mList);
            blogDraft.setPostid(postid);
            int replyauthority = 0;
            if (!isReply) {
                replyauthority = 3;
            }
            // 0 means replies allowed and 3 means replies off, matching send's replyType.
            blogDraft.setReplyauthority(replyauthority);
            blogDraft.setTitle(edtTitle.getText().toString());
            final DraftsData draftsData = new DraftsData();
            draftsData.setPublishTime(PriceFormatter.getCurrentTime());
            // Post type 10 marks the draft record, whose text is the JSON of blogDraft.
            draftsData.setPostType(10);
            draftsData.setText(blogDraft.toJson());
            // Reusing an existing id makes the cache update that draft rather than add a new one.
            if (draftId > 0) {
                draftsData.setId(draftId);
            }
            mDraftsDataCache.saveCache(AccountManager.currentUser.getUID(), draftsData, new DraftsDataCache.Completed() {

                @Override
                public void onCompleted(boolean result) {
                    // Only the first successful save adopts the new id. The broadcast is sent even
                    // when the save fails.
                    if (result) {
                        if (draftId <= 0) {
                            draftId = draftsData.getId();
                        }
                    }
                    Intent intent = new Intent("com.elveza.android.draft.save.action");
                    LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result first goes to the bind-phone handler and the @ handler; the @ handler
        // inserts into the editor chosen by getEditText.
        BindPhoneHelper.handleBindResult(requestCode, onDealBindPhoneEvent);
        AtUserTextHandler.onActivityResult(requestCode, resultCode, data, getEditText());
        // After code 109 with a logged-in user, the bind-phone prompt is tried first. If it is not
        // shown the blog posts now; otherwise onDealBindPhoneLoginEvent posts it later.
        if(requestCode == 109 && isLogin()){
            if(!BindPhoneHelper.tryShowBindPhone(mActivity,  GubaConfig.isBindPhoneTipType.get(),
                    AppConfigManager.getInstance().getReportBindphoneTipText(), onDealBindPhoneLoginEvent)){
                postBlog();
            }
        }

        // A camera photo is added only if the file exists, the result is OK, and the limit has not
        // been reached.
        if (requestCode == 102) {
            if (tempFile.exists()) {
                if (resultCode == Activity.RESULT_OK && mPhotoList.size() < MAX_PHOTO_COUNT) {
                    addPic(tempFile.getPath());
                }
            }
        } else if (requestCode == 105) {
            if (data != null) {
                Bundle extras = data.getExtras();
                Bitmap photo = extras.getParcelable("data");

            }
        } else if (requestCode == 111) {
            // Picker results are held in mBlogPhotoList and are added in onCustomResumed, not
            // here.
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<String> selectedImage = data.getStringArrayListExtra("SELECTED_PHOTO_PATH_LIST_KEY");
                if (selectedImage != null && !selectedImage.isEmpty()) {
                    mBlogPhotoList = selectedImage;
                }
            }
        }else if (requestCode == REQ_EDIT_PHOTO){
            if (resultCode == Activity.RESULT_OK && data != null) {
                int startChanged = data.getIntExtra("startChanged",0);
                if(startChanged > 0){
                    mAdapter.deletePhoto(startChanged);
                }
            }
        }
    }

    /**
     * Releases the adapter and closes the draft cache opened in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.destroy();
        if (mDraftsDataCache != null) {
            mDraftsDataCache.close();
        }
    }
    private Dialog dlg = null;
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPhotoList.clear();
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    /**
     * onEditChanged(true) means both the title and the content are non-empty.
     */
    public interface EditChanged {
        void onEditChanged(boolean isStateChange);

        void onAtInsert();
    }

    private boolean isTitleHasFocus;
    /**
     * Defaults to true; it sets the reply box only for an existing post with no draft data.
     */
    private boolean mBlogPostEnableReply = true;
    public void setIsReply(boolean enableReply) {
        mBlogPostEnableReply = enableReply;
    }

    /**
     * After the bind-phone prompt, the blog is posted only if the user is still logged in.
     */
    BindPhoneHelper.SelfEventCallback  onDealBindPhoneLoginEvent = new BindPhoneHelper.SelfEventCallback() {
        @Override
        public void dealSelfEvent() {
            if(isLogin()){
                postBlog();
            }
        }
    };
    /**
     * After bind handling, the blog is posted only when real-name verification holds.
     */
    BindPhoneHelper.SelfEventCallback onDealBindPhoneEvent = new BindPhoneHelper.SelfEventCallback() {
        @Override
        public void dealSelfEvent() {
            if(BindPhoneHelper.isRealNameVerified()){
                postBlog();
            }
        }
    };

    /**
     * Checked by the photo button and the camera result, and used to compute the picker's
     * remaining allowance.
     */
    private final int MAX_PHOTO_COUNT = 20;

}
