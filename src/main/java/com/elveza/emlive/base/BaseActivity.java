/*
 * Base screen that wraps each subclass layout in a shared shell with a status bar area and a title
 * bar, and offers progress, permission and logout dialogs. onCreate installs the shell layout; the
 * subclass then calls setContentView with its own layout, which is inflated into the centre
 * container and triggers the init hooks in a fixed order. It records stay time for each
 * resume–pause period and hands it to StatisticsManager. It listens for two local broadcasts that
 * clear the session and show a dialog that cannot be cancelled, which finishes the screen.
 * Keyboard-aware startActivity variants defer navigation while the soft keyboard is up in
 * immersive mode.
 */
package com.elveza.emlive.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.h5.H5Manager;
import com.elveza.android.im.IMManagerFactory;
import com.elveza.cache.DiskCache;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.StatisticsManager;
import com.elveza.emlive.common.ui.ViewUtils;
import com.elveza.emlive.live.RecentLiveCache;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.im.IMSdk;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.manager.UserNameFormatter;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.AppUtil;
import com.elribex.android.util.ConfigPreference;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.connect.http.client.HttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * base activity，集中管理 title bar 并提供一些与ui相关的公共方法
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    // 标题
    private TitleBar titleBar;
    protected Context context = this;
    // 布局
    private View rootLayout;
    // 是否全屏模式。默认使用带TitleBar的模式
    private boolean fullScreen = false;
    // 状态条
    private View statusBar;
    // 内容容器
    private LinearLayout centerLayout;
    private boolean flagUnused = false;
    /**
     * Set false in onResume and true in onStop, so it also reads false from creation until the
     * first onStop; isForeground reports its inverse.
     */
    public boolean isStopped = false;
    private Handler handler = null;
    private boolean isDestroyed = false;
    private boolean flagUnused2 = false;
    /**
     * Set only through disableSlideBack, which must run before onPostCreate (for example in the
     * subclass onCreate) to have any effect.
     */
    private boolean slideBackDisabled = false;

    /**
     * At most one HUD is tracked: each show call dismisses the previous one before replacing it,
     * and onDestroy dismisses whatever is left.
     */
    protected KProgressHUD progressHud;
    /**
     * Holds only the logout dialog, so showLogoutDialog can replace an earlier one and onDestroy
     * can dismiss it.
     */
    private MaterialDialog dialog;
    /**
     * Created in onCreate before any onResume, so the resume and pause handlers can use it without
     * a null check.
     */
    protected SessionDataObject sessionData;
    /**
     * 沉浸式状态栏
     */
    public boolean immersive = false;

    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, which is why this block comes
        // before setContentView.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        if (savedInstanceState != null) {
            // activity被系统杀死后重进：只显示最上层的fragment，防止overlap
            restoreFragments(savedInstanceState);
        }
        // The window background is cleared first, then setContentView with the base layout builds
        // the shell; the subclass layout can only be attached after this call has created
        // centerLayout.
        initWindow();
        setContentView(R.layout.activity_base);
        // Both actions go to logoutReceiver; the matching unregister in onDestroy uses the same
        // LocalBroadcastManager instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elveza.android.im.event.ACTION_LOG_OUT");
        filter.addAction("com.elveza.emlive.sdk.event.ACTION_AUTO_LOGIN_FAILED");
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, filter);
        sessionData = new SessionDataObject();
        LogUtil.log("@Jiao base create");
    }

    protected void onContentAttached() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStopped = false;
        // Start of the stay period that onPause closes; BaseFragment uses the same pattern.
        sessionData.setSessionSartTime(System.currentTimeMillis());
    }

    @Override
    public void startActivity(Intent intent) {
        // When immersive and the keyboard is showing, it is hidden first and the start is deferred
        // by 500 ms. The Handler uses the calling thread's looper,
        // and the intent is started even if the activity finishes during the delay.
        if (immersive && isKeyboardShowing(getWindow().getDecorView())) {
            KeyboardUtil.hideKeyboard(getWindow().getDecorView());
            final Intent finalIntent = intent;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivityDirect(finalIntent);
                }
            }, 500);
        } else {
            startActivityDirect(intent);
        }
    }

    /**
     * Asks the root window insets whether the IME is visible; returns false when the view is not
     * attached and has no insets yet.
     */
    private static boolean isKeyboardShowing(View view) {
        androidx.core.view.WindowInsetsCompat insets = androidx.core.view.ViewCompat.getRootWindowInsets(view);
        return insets != null && insets.isVisible(androidx.core.view.WindowInsetsCompat.Type.ime());
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same deferral as startActivity; the request code is captured together with the intent
        // for the delayed call.
        if (immersive && isKeyboardShowing(getWindow().getDecorView())) {
            KeyboardUtil.hideKeyboard(getWindow().getDecorView());
            final Intent finalIntent = intent;
            final int finalRequestCode = requestCode;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivityForResultDirect(finalIntent, finalRequestCode);
                }
            }, 500);
        } else {
            startActivityForResultDirect(intent, requestCode);
        }
    }

    /**
     * Public entry that goes straight to the framework, skipping the keyboard check in the
     * override above.
     */
    public void startActivityForResultDirect(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void startActivityDirect(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * The three abstract hooks run from setContentView in the order initData, initListeners,
     * initViews; initTitleBar runs between the last two, so title bar methods fail with a null
     * titleBar if called from initData or initListeners.
     */
    public abstract void initData();

    public abstract void initViews();

    public abstract void initListeners();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stay time is whole seconds from integer division: resumed at 10000 ms and paused at
        // 135900 ms gives 125900 / 1000 = "125".
        sessionData.setSessionStayTime(String.valueOf((System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000));
        StatisticsManager.getInstance().putSessionData(sessionData);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // An exception thrown by the default back handling is caught and the screen is finished
        // instead, so back always leaves the screen.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Calls AppCompatActivity.finish directly, which bypasses any finish override a subclass adds.
     */
    public void superFinish() {
        super.finish();
    }


    @Override
    protected void onDestroy() {
        // The receiver and toast registrations made in onCreate and initWindow are undone before
        // super.onDestroy; the HUD and dialog are dismissed afterwards so their windows are not
        // left attached to a dead activity.
        isDestroyed = true;
        ToastUtil.unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        super.onDestroy();
        hideProgress();
        dismissDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //保存最新的intent到activity中，不然getIntent()获取到老的
        LogUtil.d(TAG, "onNewIntent");
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Two modes: the base layout is accepted only once, while centerLayout is still null; any
        // other layout is accepted only after that, and is added to centerLayout. Calling it with
        // a subclass layout before super.onCreate does nothing.
        if (centerLayout == null && R.layout.activity_base == layoutResID) { // 初始化基础布局
            super.setContentView(R.layout.activity_base);
            adjustStatusBar();
            centerLayout = (LinearLayout) findViewById(R.id.layout_center);
            try {
                centerLayout.removeAllViews();
            } catch (Exception e) {
            }
        } else if (layoutResID != R.layout.activity_base && centerLayout != null) {
            // Inflated without a parent, so the root's own layout params are dropped and
            // MATCH_PARENT params are applied explicitly when adding.
            View contentLayout = LayoutInflater.from(this).inflate(layoutResID, null);
            centerLayout.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Hook order matters: subclasses see data and listeners set up before the title bar
            // exists, and initViews can rely on the title bar defaults already being applied.
            onContentAttached();
            initData();
            initListeners();
            initTitleBar();
            initViews();
            applyRootBackground();
            adjustStatusBar();
        }
    }

    /**
     * In non-immersive mode the first call (from the shell setup) only looks up the status bar
     * view; a later call, once the view is known, sizes it to the system status bar.
     */
    protected void adjustStatusBar() {
        if (!immersive) {
            if (statusBar != null) {
                ViewUtils.fitStatusBar(BaseActivity.this, statusBar);
            } else {
                statusBar = findViewById(R.id.status_bar);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the shell views and applies the default title bar look; every title bar wrapper
     * below needs this to have run first.
     */
    public void initTitleBar() {
        statusBar = findViewById(R.id.status_bar);
        titleBar = (TitleBar) findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.root_layout);

        titleBar.setImmersive(false);
        titleBar.setDividerColor(ContextCompat.getColor(BaseActivity.this, R.color.new_divier));
        titleBar.setBackgroundColor(ContextCompat.getColor(BaseActivity.this, R.color.base_top_bar_bg));
        titleBar.setLeftImageResource(R.drawable.icon_nav_back_normal);
        titleBar.setLeftTextColor(ContextCompat.getColor(BaseActivity.this, R.color.colorAccent_text));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
        // Default two-line title shown until the subclass sets its own through setTitleText,
        // setTitleRes or setTitles.
        titleBar.setTitle("文章详情\n副标题");
        titleBar.setSubLeftTextColor(ContextCompat.getColor(this, R.color.back_color));
        titleBar.setSubLeftVisible(View.GONE);
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.black));
        titleBar.setSubTitleColor(ContextCompat.getColor(BaseActivity.this, R.color.colorAccent_text));
        setActionTextColor(R.color.colorAccent_text);
    }

    protected void onBackClick() {
        finish();
    }

    /**
     * Runs after initViews; subclasses override it to keep a background other than black.
     */
    protected void applyRootBackground() {
        rootLayout.setBackgroundColor(Color.BLACK);
    }

    /**
     * These wrappers assume initTitleBar has run, which happens while the subclass layout is being
     * attached.
     */
    public void setTitleBarVisible(boolean show) {
        titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String text) {
        titleBar.setTitle(text);
    }

    public void setTitles(String mainTitle, String subTitle) {
        titleBar.setCenterTitle(mainTitle);
        titleBar.setSubTitle(subTitle);
    }

    public void setActionTextColor(@ColorRes int resId) {
        titleBar.setActionTextColor(resId);
    }

    public void setTitleRes(@StringRes int resId) {
        titleBar.setTitle(resId);
    }

    public void setSubLeftButton(String text, View.OnClickListener listener, int visiable) {
        titleBar.setSubLeftVisible(visiable);
        titleBar.setSubLeftText(text);
        titleBar.setSubLeftClickListener(listener);
    }

    public void setLeftButton(String text, View.OnClickListener listener, int visiable) {
        titleBar.setLeftText(text);
        titleBar.setLeftVisible(visiable);
        titleBar.setLeftClickListener(listener);
    }

    public void addAction(TitleBar.Action action) {
        titleBar.addAction(action);
    }

    /**
     * Insertion only happens when the title bar does not already hold this action; first=true puts
     * it at index 0, otherwise it goes at the end.
     */
    public void addActionIfAbsent(TitleBar.Action action, boolean first) {
        if (!titleBar.isActionExist(action)) {
            if (first) {
                titleBar.addAction(action, 0);
            } else {
                titleBar.addAction(action);
            }
        }
    }

    protected void clearActions() {
        titleBar.removeAllActions();
    }

    /**
     * After the system recreates the activity, every restored fragment would otherwise be visible
     * at once. The loop walks from the end, shows the last non-null fragment and hides the rest in
     * one transaction; for [A, null, C] it shows C and hides A.
     */
    protected void restoreFragments(Bundle savedInstanceState) {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            boolean first = true;
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    if (first) {
                        fragmentTransaction.show(fragment);
                        first = false;
                    } else {
                        fragmentTransaction.hide(fragment);
                    }
                }
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Calling disableSlideBack skips the status bar tint for this screen.
        if (!slideBackDisabled) {
            LogUtil.log("on post create slideback");
            applyStatusBarColor();
        }
    }

    /**
     * Only in immersive mode; the colour call gets a different last argument depending on whether
     * making the status bar translucent succeeded.
     */
    private void applyStatusBarColor() {
        if (immersive) {
            if (ViewUtils.setTranslucentStatus(BaseActivity.this, true)) {
                ViewUtils.setStatusBarColor(BaseActivity.this, ContextCompat.getColor(BaseActivity.this, R.color.base_top_bar_bg), 0);
            } else {
                ViewUtils.setStatusBarColor(BaseActivity.this, ContextCompat.getColor(BaseActivity.this, R.color.base_top_bar_bg), 112);
            }
        }
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * A transparent window and no decor background let the shell layout supply the background;
     * ToastUtil.register here pairs with the unregister in onDestroy.
     */
    void initWindow() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(null);
        ToastUtil.register(this);
    }

    /**
     * Both actions end in handleLogout; they differ only in which extra carries the message shown
     * to the user.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.elveza.android.im.event.ACTION_LOG_OUT":
                    String message = intent.getStringExtra("authUserMessage");
                    handleLogout(message);
                    break;
                case "com.elveza.emlive.sdk.event.ACTION_AUTO_LOGIN_FAILED":
                    String autoLoginMessage = intent.getStringExtra("key_message_auto_login_failed");
                    handleLogout(autoLoginMessage);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        // Request code 128 is the one checkPermissions uses; any other code goes to the default
        // handling.
        switch (requestCode) {
            case 128: {
                // Both entries start at 0, the value of PERMISSION_GRANTED, and are overwritten by
                // the results actually returned, so only a permission that came back denied fails
                // the check.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.CAMERA, 0);
                perms.put(Manifest.permission.RECORD_AUDIO, 0);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // Running the check again finds nothing missing and reports success through
                    // sendResultMessage(true).
                    this.checkPermissions();// check again
                } else {
                    ToastUtil.show(R.string.require_permission_err);
                    sendResultMessage(false);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * 确定是否拥有权限，否则引导用户获取权限
     */
    public void checkPermissions() {
        // addPermissionIfMissing collects every missing permission and returns false for those
        // with no rationale to show; each of those adds a warning line. Example: camera missing
        // with no rationale and audio granted gives permissions [CAMERA] and one warning, so the
        // confirm dialog appears before the request.
        List<String> warningLists = new ArrayList<String>();
        final List<String> permissions = new ArrayList<String>();

        if (!addPermissionIfMissing(permissions, Manifest.permission.CAMERA)) {
            warningLists.add("访问摄像头\n");
        }
        if (!addPermissionIfMissing(permissions, Manifest.permission.RECORD_AUDIO)) {
            warningLists.add("录音\n");
        }
        // With nothing missing, including all runs below Android 6.0 where nothing is collected,
        // success is reported at once.
        if (permissions.size() > 0) {
            if (warningLists.size() > 0) {
                String message = "为了使程序正常运行，您需要获得这些权限：\n";
                for (int i = 0; i < warningLists.size(); i++) {
                    message += warningLists.get(i);
                }
                message += "（如果无法自动获取，请尝试在设置中应用管理赋予权限）";
                // Only the positive button starts the request; the negative button closes the
                // dialog without sending any result message.
                showConfirmDialog(message, "好的", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(permissions.toArray(new String[permissions.size()]), 128);
                        }
                    }
                });
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 128);
                }
            }
        } else {
            sendResultMessage(true);
        }
    }


    /**
     * Dismisses any HUD still showing before creating a new one, so only one is ever tracked.
     */
    public void showProgress() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL);
        progressHud.show();
    }

    public void showProgressMessage(String message, boolean needsCancel) {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancellable(needsCancel)
                .setLabel(message);
        progressHud.show();
    }

    public void hideProgress() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    private void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Static, so it can clear the whole session from anywhere: cached names, social login, recent
     * live data, disk cache, IM, user cache, account, HTTP client state, several preference keys
     * and H5 cache.
     */
    public static void logout() {
        UserNameFormatter.getInstance().clear();
        // The account is read before AccountManager.logout so the statistics flush below still
        // sees the logged-in state.
        Account login = AccountManager.getAccount();
        com.vellebex.android.socialsdk.SocialEntry.logout(AppContext.getContext());

        RecentLiveCache.clear();

        DiskCache.getInstance(AppContext.getContext()).clear();

        if (null != login && login.isLogin()) {
            StatisticsManager.getInstance().flush(2);
        }

        IMManagerFactory.release();

        UserManager.clearCache();

        AccountManager.logout();

        HttpClientManager.getInstance().reset();

        ConfigPreference.remove("giftVersion");
        ConfigPreference.remove("flag_em_bind_phone_" + AppUtil.getUid());
        ConfigPreference.remove("profile_tip");

        ConfigPreference.remove("EMUId");
        IMSdk.logout();

        H5Manager.clearCache(AppContext.getContext());
    }

    /**
     * True from creation until the first onStop and after every later onResume.
     */
    public boolean isForeground(){
        return isStopped ? false : true;
    }

    /**
     * An empty or null message falls back to the generic login_info_error string.
     */
    private void handleLogout(String message) {
        if (!TextUtils.isEmpty(message)) {
            showLogoutDialog(message);
        } else {
            showLogoutDialog(getString(R.string.login_info_error));
        }
    }

    /**
     * Clears the session before showing anything, so the user is logged out even if the dialog
     * cannot be shown.
     */
    private void showLogoutDialog(String message) {
        logout();
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }

        // The dialog cannot be cancelled, so the only way out is the positive button, which
        // finishes this activity; any exception while building or showing it is swallowed.
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.cancelable(false);
            builder.title(R.string.notify)
                    .content(message)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .positiveText(R.string.sure);
            dialog = builder.build();
            dialog.show();
        } catch (Exception e) {
        }
    }

    // 增加需要申请的权限，如果是android 6.0以上版本，采取共同申请以及引导申请
    private boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        // Below Android 6.0 this always returns true and adds nothing. Otherwise a missing
        // permission is always added, and false is returned only when no rationale should be
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Dialog that cannot be cancelled; the negative button has an empty listener, so pressing it
     * only closes the dialog.
     */
    private void showConfirmDialog(String message, String positiveStr, String negativeStr, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(positiveStr, listener)
                .setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reports 0 for success and -1 for failure; does nothing while handler is null.
     */
    private void sendResultMessage(boolean ret) {
        if (handler != null) {
            handler.sendEmptyMessage(ret ? 0 : -1);
        }
    }

    /**
     * 跳过onPostCreate中对状态栏的着色处理
     */
    protected void disableSlideBack() {
        this.slideBackDisabled = true;
    }

    /**
     * 分发返回值给fragment
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @param fragments   接收结果的fragment，仅分发给已添加的fragment
     */
    protected void dispatchActivityResult(int requestCode, int resultCode, Intent data, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
