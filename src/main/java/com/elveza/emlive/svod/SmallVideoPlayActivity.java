/*
 * Full-screen player for a short video record, which hosts SmallVideoPlayFragment and keeps the
 * screen on while open. The record comes either from intent extras when the isFormH5 extra is set,
 * or from the static currentRecord; without a record the activity finishes at once. If the record
 * has no anchor it is fetched through RecordLoader first, and the fragment is shown when it
 * arrives. Touches, back presses and activity results are passed on to the fragment.
 */
package com.elveza.emlive.svod;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.helper.ActivityHelper;
import com.elveza.emlive.sdk.SdkServices;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.ScreenUtils;

public class SmallVideoPlayActivity extends BaseActivity implements SmallVideoCallback {

    private static final String TAG4 = "SmallVideoPlayActivity";
    /**
     * Hand-off with the launching code: read on the non-H5 path, written on the H5 path and after
     * a load, and cleared in onDestroy.
     */
    public static RecordEntity currentRecord;
    private RecordEntity record;
    private SmallVideoPlayFragment palyFragment;
    private boolean notScroll;
    private boolean showAction;
    private int dataType;
    private RecordLoader loader;
    private int seekValue;
    private boolean fromH5;
    private ResizeOptions resizeOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The image resize target is a square half of ScreenUtils' content width for an 18dp
        // argument; a width of 1000 px gives 500 by 500.
        double temp = ScreenUtils.getContentWidth(DensityUtil.dp2px(18.0F));
        temp = 0.5 * temp;
        resizeOptions = new ResizeOptions((int) temp, (int) temp);
        // Extras are read before the layout is inflated, so a launch without a record finishes
        // without building any views.
        if (!readIntentExtras()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_small_video_play);
        ActivityHelper.init(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        if (palyFragment != null) {
            palyFragment.onBackPressed();
        }
        // Back always closes the activity after the fragment has had its turn; the fragment cannot
        // cancel it.
        finish();
    }

    @Override
    public void initViews() {
        setTitleBarVisible(false);
    }

    @Override
    public void initListeners() {
        // A record without an anchor, such as an H5 launch with no uid, is loaded first, and the
        // fragment appears in onRecordLoaded.
        if (record.getAnchor() != null) {
            showPlayFragment();
        } else {
            loadRecord();
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The window gets every event first, then onTouchEvent passes it to the fragment too, so
        // the fragment sees touches already handled by child views; the return value is always
        // false.
        getWindow().superDispatchTouchEvent(ev);
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (palyFragment != null) {
            palyFragment.handleTouchEvent(event);
        }
        return false;
    }

    private void showPlayFragment() {
        palyFragment = SmallVideoPlayFragment.newInstance(record, !fromH5, notScroll, dataType, showAction, seekValue);
        palyFragment.setResizeOptions(resizeOptions);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_layout, palyFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, which matters when showPlayFragment runs from a loader callback.
        transaction.commitAllowingStateLoss();
        refreshAnchorState(record);
    }

    private void refreshAnchorState(RecordEntity record) {
        if (record != null) {
            String anchorId = record.getAnchor().getId();
            // Anchor state is requested only for a signed-in user watching someone else's record.
            if (UserManager.getUser2() != null && !UserManager.getUser2().getId().equals(anchorId)) {
                SdkServices.getUserService().requestAnchorState(anchorId);
            }
        }
    }

    private void loadRecord() {
        if (loader == null) {
            loader = new RecordLoader(this);
        }
        loader.load(String.valueOf(record.getId()), record.getType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.cancel();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clears the shared record so a later non-H5 launch without a fresh record finishes
        // instead of replaying this one.
        currentRecord = null;
    }

    @Override
    protected void adjustStatusBar() {

    }

    /**
     * 读取启动activity携带的数据，如果读取失败，就结束当前activity
     */
    private boolean readIntentExtras() {

        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        seekValue = intent.getIntExtra("seek_value", 0);
        fromH5 = intent.getBooleanExtra("isFormH5", false);

        if (fromH5) {
            // Builds a fresh record from extras, where a missing social_id gives id -1; only a
            // non-empty uid attaches an anchor, which decides whether the record must be loaded.
            int socialId = getIntent().getIntExtra("social_id", -1);
            boolean isFollow = getIntent().getBooleanExtra("is_follow", false);
            String avatarUrl = getIntent().getStringExtra("avatar_url");
            String nickName = getIntent().getStringExtra("nickname");
            String videoImgUrl = getIntent().getStringExtra("extra_img_url");
            String videoUrl = getIntent().getStringExtra("extra_video_url");
            String anchorId = getIntent().getStringExtra("uid");
            String anchorEmid = getIntent().getStringExtra("emid");
            record = new RecordEntity();
            record.setId(socialId);
            record.setRecordImgUrl(videoImgUrl);
            record.setSocialVideo(videoUrl);
            if (!TextUtils.isEmpty(anchorId)) {
                Anchor anchor = new Anchor();
                anchor.setNickname(nickName);
                anchor.setAvatarUrl(avatarUrl);
                anchor.setIsFollow(isFollow);
                anchor.setId(anchorId);
                anchor.setEmid(anchorEmid);
                record.setAnchor(anchor);
            } else {
                record.setAnchor(null);
            }

            currentRecord = record;
            showAction = true;
        } else {
            record = currentRecord;
            if (record == null) {
                return false;
            }
            // These three extras are read only on this path; an H5 launch keeps notScroll false
            // and dataType 0 from the field defaults, while showAction is forced true.
            notScroll = getIntent().getBooleanExtra("is_not_scroll", true);
            showAction = getIntent().getBooleanExtra("extra_is_show_action", true);
            dataType = getIntent().getIntExtra("extra_data_type", -1);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data, palyFragment);
    }

    @Override
    public void onRecordLoaded(RecordEntity record) {
        this.record = record;
        this.currentRecord = record;
        // The loader is cancelled and dropped once it delivers, so onDestroy has nothing left to
        // cancel.
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        showPlayFragment();
    }

    @Override
    public void onRecordLoadFailed(String toastText) {
        // Both failure callbacks show the same load_failed toast, ignoring any passed text, and
        // the activity stays open with no fragment.
        com.vellebex.android.socialsdk.a.SocialToast.show(R.string.load_failed);
    }

    @Override
    public void onRecordLoadFailed() {
        com.vellebex.android.socialsdk.a.SocialToast.show(R.string.load_failed);
    }
}
