/*
 * Builds the settings screen: it binds each row listed in itemIds, fills in status text such as
 * cache size, refresh rate, theme and login-dependent visibility, and sends row clicks to other
 * screens, system settings or choice dialogs. onCreate prepares the version text and then binds
 * the rows once; onResume then redoes the push and trade-account labels on every return to the
 * screen. Rows that need a login first open the account module with request code 0, 1 or 2, and
 * onActivityResult uses the same code to retry the action. The refresh-rate choice is stored in
 * preferences that loadRefreshRate also reads statically.
 */
package com.elveza.android.activity.settingactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.berlin.SessionManager;
import com.elveza.android.berlin.util.SpecialStockUtil;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.PushFlag;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.update.UpdateDialogHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.config.AccountConfig;
import com.elveza.config.JuBaoConfig;
import com.elveza.config.SwitchSkinConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.config.AppConfigManager;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 「更多」页-「设置」页
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Layout ids of the rows to bind; initViews walks them in order, and the position of each id
     * is the index used for itemViews.
     */
    private int[] itemIds = {};

    /**
     * Parallel to itemIds and sized from it when the field is set, so itemViews[i] is always the
     * view whose id is itemIds[i].
     */
    private MoreListItemView[] itemViews = new MoreListItemView[itemIds.length];

    /**
     * Rates for dialog choices 1 and 2, in that order; loadRefreshRate treats the last entry as
     * the upper bound for the stored rate.
     */
    private static final int[] refreshRateValues = {};
    /**
     * Labels for the refresh-rate dialog; the position of each label is the `which` value the
     * listener receives, and label 0 also marks refresh as turned off on the row.
     */
    private static final String[] refreshRateLabels = {
            LocaleResources.getString(""),
            LocaleResources.getString(""),
            LocaleResources.getString("") };

    /**
     * Positions in itemViews recorded by initViews. They stay 0 if the matching id is not in
     * itemIds.
     */
    private int clearCacheIndex;
    private int pushSettingIndex;
    private int bindTradeAccountIndex;
    /**
     * Last choice made in the refresh-rate dialog. It is kept between clicks, so a `which` outside
     * 0–2 reuses the earlier choice.
     */
    private int refreshRateChoice = 0;
    private String versionInfo = "";

    /**
     * Order matches the dialog positions and getSkinThemeIndex: 0 default, 1 white, 2 black.
     */
    private final String[] skinThemeNames = {
            SkinTheme.DEFAULT.getThemeName(), SkinTheme.WHITE.getThemeName(),
            SkinTheme.BLACK.getThemeName() };

    /**
     * List used when theme switching is disabled by SwitchSkinConfig, so only default and white
     * can be picked.
     */
    private final String[] basicSkinThemeNames = {
            SkinTheme.DEFAULT.getThemeName(),
            SkinTheme.WHITE.getThemeName() };

    /**
     * Holds the open choice dialog; the refresh-rate listener dismisses the dialog through this
     * field rather than through its dialog argument.
     */
    private AlertDialog currentDialog;
    private String titleText = LocaleResources.getString("");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_system_setting);
        // Built before initViews because every row gets this text through setOnlineUpdateText.
        versionInfo = LocaleResources.getString("") + com.elveza.android.util.AppInfo.getVersionName();
        initViews();
    }

    private EMTitleBar titleBar;
    private ProgressBar progressBar;
    private View skinDivider;
    private View reportSearchDivider;

    /**
     * Looks up the title bar, progress bar and dividers, then sets up each row by its id: click
     * listener, version text, and per-row state read from preferences, login status and remote
     * config flags.
     */
    private void initViews() {
        titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleText(titleText);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                    finish();
                                               }
                                           }
        );
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        skinDivider = findViewById(R.id.divider_skin);
        reportSearchDivider = findViewById(R.id.divider_report_search);
        for (int i = 0; i < itemIds.length; i++) {
            // The cast assumes every id in itemIds refers to a MoreListItemView in
            // activity_system_setting.
            itemViews[i] = (MoreListItemView) findViewById(itemIds[i]);
            itemViews[i].setOnClickListener(this);
            itemViews[i].setOnlineUpdateText(versionInfo);
            if (itemIds[i] == R.id.more_clearcache) {
                clearCacheIndex = i;
                // Rounds the cache size to one decimal: 12.345 becomes 123.45, rounds to 123, and
                // dividing by 10.0 gives "12.3".
                itemViews[i].setRightText(Math.round(ImageLoader.getCacheSize() * 10.0) / 10.0 + "");
            } else if (itemIds[i] == R.id.more_hzsetting) {
                // When refresh control is off the row shows label 0; otherwise it shows the
                // clamped stored rate followed by a localized unit.
                boolean isControl = PreferenceUtil.getBoolean(EmSocketManager.Prefs.KEY_REFRESH_ENABLED, false);
                if (!isControl) {
                    itemViews[i].setRightText(refreshRateLabels[0]);
                } else {
                    itemViews[i].setRightText(loadRefreshRate() + LocaleResources.getString(""));
                }
            } else if (itemIds[i] == R.id.more_exit) {
                // The logout row is only visible while a user is logged in; the check runs once
                // here, not on resume.
                if (!AccountManager.isLoggedIn()) {
                    itemViews[i].setVisibility(View.GONE);
                } else {
                    itemViews[i].setVisibility(View.VISIBLE);
                }
            } else if (itemIds[i] == R.id.more_skinsetting) {
                // The current theme name is still written to the row even though the row and its
                // divider are hidden right after; a null theme leaves the text unchanged.
                SkinTheme theme = SkinManager.getInstance();
                if (theme != null) {
                    itemViews[i].setRightText(theme.getThemeName());
                }
                itemViews[i].setVisibility(View.GONE);
                skinDivider.setVisibility(View.GONE);
            } else if (itemIds[i] == R.id.more_report_search) {
                // The report-search row and its divider are shown or hidden together by the remote
                // JuBaoConfig flag.
                if (JuBaoConfig.isShowQueryPage.get()) {
                    itemViews[i].setVisibility(View.VISIBLE);
                    reportSearchDivider.setVisibility(View.VISIBLE);
                } else if (!JuBaoConfig.isShowQueryPage.get()) {
                    itemViews[i].setVisibility(View.GONE);
                    reportSearchDivider.setVisibility(View.GONE);
                }
            } else if (itemIds[i] == R.id.more_bindtradeaccount) {
                bindTradeAccountIndex = i;
            } else if (itemIds[i] == R.id.more_pushsetting) {
                pushSettingIndex = i;
            }
        }
    }

    /**
     * Chooses one localized text when system notifications are enabled for the app and the user's
     * push flag is positive, and another text otherwise.
     */
    private void refreshPushItem() {
        // Despite the name, pushClose is true when notifications are enabled.
        boolean pushClose = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (pushClose && isPushEnabled()) {
            itemViews[pushSettingIndex].setRightText(LocaleResources.getString(""));
        } else {
            itemViews[pushSettingIndex].setRightText(LocaleResources.getString(""));
        }
    }

    private void refreshBindTradeItem() {
        // When the AccountConfig flag is off the row is hidden; when it is on, the text depends on
        // whether the logged-in user has a securities account.
        if (AccountConfig.isShowbindTradeAccount.get()) {
            if (AccountManager.isLoggedIn() && AccountManager.currentUser.isHasSecurities()) {
                itemViews[bindTradeAccountIndex].setRightText(LocaleResources.getString(""));
            } else {
                itemViews[bindTradeAccountIndex].setRightText(LocaleResources.getString(""));
            }
            itemViews[bindTradeAccountIndex].setVisibility(View.VISIBLE);
        } else {
            itemViews[bindTradeAccountIndex].setVisibility(View.GONE);
        }

    }

    private boolean isPushEnabled() {
        // A push flag above zero for the current user's UID counts as enabled; the call reads
        // currentUser without a null check.
        return PushFlag.getFlag(AccountManager.currentUser.getUID()) > 0;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from notification settings or a bind page updates
        // these two rows.
        refreshPushItem();
        refreshBindTradeItem();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the spinner that the online-update click shows, so it does not stay visible after
        // leaving the screen.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches by view id. Most branches log a click event and start another screen; some open a
     * dialog, and rows that need a login use request codes 0, 1 and 2, which onActivityResult
     * handles.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();

        if (id == R.id.more_pushsetting) {
            // 获取推送通知权限状态
            boolean pushClose = NotificationManagerCompat.from(this).areNotificationsEnabled();
            // With notifications enabled the user goes to the in-app notification settings;
            // otherwise a dialog offers to open the app's system details page.
            if (pushClose) {
                EMLogEvent.w(v, "more.tuisong");
                intent.setClass(this, NoficationSettingActivity.class);
                startActivity(intent);
            } else {
                String message = LocaleResources.getString("");
                String title = LocaleResources.getString("");
                String buttonText1 = LocaleResources.getString("");
                String buttonText2 = LocaleResources.getString("");
                com.elveza.android.util.DialogUtil.showDialog(this, message, title, buttonText1, buttonText2,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                /** 跳转到Setting详情页 */
                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                // The package: URI makes ACTION_APPLICATION_DETAILS_SETTINGS open
                                // this app's own page, where notifications can be turned on.
                                Intent intentList = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intentList);
                            }
                        }, new DialogInterface.OnClickListener() {

                            // The negative button has no action of its own; the dialog just
                            // closes.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
        } else if (id == R.id.self_stock_setting) {
            intent.setClassName(this, "com.elveza.android.stocktable.activity.SelfStockSetting");
            startActivity(intent);
        } else if (id == R.id.more_newssetting) {
            EMLogEvent.w(v, "");
            intent.setClassName(this, "com.elveza.android.news.activity.NewsSettingActivity");
            startActivity(intent);
        } else if (id == R.id.more_hidesetting) {
            EMLogEvent.w(v, "more.yinsi");
            // Not logged in: opens the account module with request code 0, and onActivityResult
            // then opens privacy settings if the login succeeded.
            if (!AccountManager.isLoggedIn()) {
                Bundle bundle = new Bundle();
                bundle.putInt("BACK_TO_FLAG", 0);
                com.elveza.android.lib.modules.ModuleRouter.open(this, com.elveza.android.constants.ModuleNames.accountModule, "", bundle, 0);
            } else {
                openHideSettings();
            }
        } else if (id == R.id.more_display) {
            EMLogEvent.w(v, "more.xianshi");
            intent.setClass(this, DisplaySettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.more_report_search) {
            if (!AccountManager.isLoggedIn()) {
                Bundle bundle = new Bundle();
                bundle.putInt("BACK_TO_FLAG", 0);
                // Request code 1 makes onActivityResult open report search after a login.
                com.elveza.android.lib.modules.ModuleRouter.open(this, com.elveza.android.constants.ModuleNames.accountModule, "", bundle, 1);
            } else {
                openReportSearch();
            }
        } else if (id == R.id.more_clearcache) {
            EMLogEvent.w(v, "more.clean");
            // The try covers only creating and starting the thread; exceptions thrown inside run()
            // are not caught here.
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread and clears the cache database, the stored
                        // template type and the image cache, in that order, before updating the
                        // UI.
                        com.elveza.library.cache.db.CacheDatabase.with("").clear(true).clear();
                        SpecialStockUtil.clearTemplateType();
                        ImageLoader.clearCache();
                        // View updates and the toast must run on the UI thread, so they are posted
                        // back after the clearing is done.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Empties the size text that initViews set on the clear-cache row.
                                itemViews[clearCacheIndex].setRightText("");
                                android.widget.Toast.makeText(SystemSettingActivity.this, LocaleResources.getString(""), android.widget.Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            } catch (Exception e) {
            }
        } else if (id == R.id.score) {
            try {
                EMLogEvent.w(v, "more.pingfen");
                // If no app handles market: URIs, startActivity throws and the catch below shows a
                // toast.
                String uri = "market://details?id=" + getPackageName();
                Intent goMarket = new Intent(Intent.ACTION_VIEW);
                goMarket.setData(Uri.parse(uri));
                startActivity(goMarket);
            } catch (Exception e) {
                android.widget.Toast.makeText(this, LocaleResources.getString(""), android.widget.Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.feedback) {
            EMLogEvent.w(v, "more.fankui");
            intent.setClass(this, FeedbackActivity.class);
            startActivity(intent);
        } else if (id == R.id.online_update) {
            EMLogEvent.w(v, "more.gengxin");
            // The progress bar is passed to UpdateDialogHelper together with the upgrade info from
            // AppConfigManager; onPause hides it again.
            progressBar.setVisibility(View.VISIBLE);
            UpdateDialogHelper.getInstance().checkUpdate(this, progressBar, AppConfigManager.getInstance().getUpGradeVersionInfo(), false);
        } else if (id == R.id.app_recommend) {
            EMLogEvent.w(v, "more.tuijian");
            intent.setClassName(this, "com.elveza.android.berlin.activity.AppRecommendActivity");
            startActivity(intent);
        } else if (id == R.id.more_info) {
            EMLogEvent.w(v, "more.about");
            intent.setClassName(this, "com.elveza.android.berlin.activity.AboutMeActivity");
            startActivity(intent);
        } else if (id == R.id.average_line_settings) {
            EMLogEvent.w(v, "fx.k.shezhi");
            intent.setClassName(this, "com.elveza.android.activity.KLineConfigActivity");
            startActivity(intent);
        } else if (id == R.id.more_hzsetting) {
            EMLogEvent.w(v, "more.hangqignshuaxing");
            // The dialog is stored in currentDialog before it is shown because its listener
            // dismisses it through that field.
            currentDialog = null;
            currentDialog = createRefreshRateDialog();
            currentDialog.show();
        } else if (id == R.id.more_skinsetting) {
            currentDialog = null;
            currentDialog = createSkinDialog();
            currentDialog.show();
        } else if (id == R.id.more_exit) {
            EMLogEvent.w(v, "manage.logout");
            showLogoutDialog(
                    LocaleResources.getString(""),
                    LocaleResources.getString(""),
                    LocaleResources.getString(""));
        } else if (id == R.id.helpcenter) {
            EMLogEvent.w(v, "more.bangzhu");
            Intent intentH5 = com.elveza.android.lib.modules.ModuleRouter.getService(com.elveza.android.h5.api.H5Activity2.class).createIntent();
            Bundle bundle = new Bundle();
            // Uses the help-center URL from AppConfigManager, or a built-in default page when that
            // value is empty or null.
            bundle.putString("url", android.text.TextUtils.isEmpty(AppConfigManager.getInstance().getHelpCenterUrl()) ? "http://mobile-pages.example/helper/" : AppConfigManager.getInstance().getHelpCenterUrl());
            intentH5.putExtras(bundle);
            startActivity(intentH5);
        } else if (id == R.id.more_bindtradeaccount) {
            // Opens the H5 page from ModuleRouter with the bind URL from AccountConfig and the
            // bindtradeaccountcloase extra set to false.
            Intent intentH5Bind = com.elveza.android.lib.modules.ModuleRouter.getService(com.elveza.android.h5.api.H5Activity2.class).createIntent();
            Bundle bundle = new Bundle();
            bundle.putString("url", AccountConfig.bindTradeAccount.get());
            bundle.putBoolean("bindtradeaccountcloase", false);
            intentH5Bind.putExtras(bundle);
            startActivity(intentH5Bind);
        } else if (id == R.id.more_account) {
            openAccountManager();
        }
    }

    /**
     * 打开研报搜索
     */
    private void openReportSearch() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.gubainfo.activity.ReportSearchActivity");
        startActivity(intent);
    }

    /**
     * 点击退出确认提示框
     *
     * @param message
     * @param titlebutton   确定
     * @param bottombutton  取消
     */
    private void showLogoutDialog(String message, String titlebutton, String bottombutton) {
        // The positive button logs out through SessionManager, returns RESULT_OK with NFinish set
        // to true to the caller, and closes this screen. The negative button just cancels.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框标题
        builder.setTitle(LocaleResources.getString(""));
        builder.setMessage(message).setCancelable(true).setPositiveButton(
                titlebutton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        com.elveza.android.berlin.SessionManager.exitLoginStatus();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("NFinish", true);
                        setResult(RESULT_OK, new Intent().putExtras(bundle));
                        finish();
                    }
                }).setNegativeButton(bottombutton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 打开隐私设置
     */
    private void openHideSettings() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.gubainfo.activity.HideSettingActivity");
        startActivity(intent);
    }

    /**
     * Builds the single-choice refresh dialog with getRefreshRateIndex preselected. A click saves
     * whether refresh control is on and which rate, updates the row text, and dismisses the dialog
     * through currentDialog.
     */
    private AlertDialog createRefreshRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.elveza.android.lib_dialog.R.style.EMDialogListTheme);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Stays 5 only if `which` is outside 0–2; choice 0 stores 3 even though it turns
                // refresh control off.
                int rate = 5;
                switch (which) {
                    case 0:
                        rate = 3;
                        refreshRateChoice = 0;
                        break;
                    case 1:
                        rate = refreshRateValues[0];
                        refreshRateChoice = 1;
                        break;
                    case 2:
                        rate = refreshRateValues[1];
                        refreshRateChoice = 2;
                        break;
                }
                // Branches on refreshRateChoice, not `which`. For example, which 1 sets the flag
                // to true and the row to refreshRateValues[0] plus a unit.
                if (refreshRateChoice == 0) {
                    PreferenceUtil.putBoolean(EmSocketManager.Prefs.KEY_REFRESH_ENABLED, false);
                    MoreListItemView refreshItemView = (MoreListItemView) findViewById(R.id.more_hzsetting);
                    refreshItemView.setRightText(refreshRateLabels[0]);
                } else {
                    PreferenceUtil.putBoolean(EmSocketManager.Prefs.KEY_REFRESH_ENABLED, true);
                    MoreListItemView refreshItemView = (MoreListItemView) findViewById(R.id.more_hzsetting);
                    refreshItemView.setRightText(rate
                            + LocaleResources.getString(""));
                }
                // The rate is written in every case, including when refresh is turned off.
                PreferenceUtil.putInt(
                        "KEY_MARKET_REFRESH_RATE", rate);
                currentDialog.dismiss();
            }
        };
        int mCheckedItem = getRefreshRateIndex();
        builder.setSingleChoiceItems(refreshRateLabels, mCheckedItem, listener);
        builder.setTitle(LocaleResources.getString(""));
        return builder.create();
    }

    /**
     * Builds the theme dialog. Picking an entry logs the theme, updates the hidden skin row and
     * applies the theme through SkinManager before dismissing.
     */
    private AlertDialog createSkinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.elveza.android.lib_dialog.R.style.EMDialogListTheme);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SkinTheme theme = null;
                switch (which) {
                    case 0:
                        theme = SkinTheme.DEFAULT;
                        EMLogEvent.w(findViewById(R.id.more_skinsetting),"zx.gegu.theme","default");
                        break;
                    case 1:
                        theme = SkinTheme.WHITE;
                        EMLogEvent.w(findViewById(R.id.more_skinsetting),"zx.gegu.theme","white");
                        break;
                    case 2:
                        theme = SkinTheme.BLACK;
                        EMLogEvent.w(findViewById(R.id.more_skinsetting),"zx.gegu.theme","black");
                        break;
                }

                if (theme != null) {
                    final MoreListItemView skinItemView = (MoreListItemView) findViewById(R.id.more_skinsetting);
                    skinItemView.setRightText(theme.getThemeName());
                    SkinManager.applyTheme(theme, SystemSettingActivity.this);
                }
                dialog.dismiss();
            }
        };
        // The full list with black appears only when theme switching is enabled; otherwise the
        // list holds default and white.
        if (SwitchSkinConfig.isSwitchEnable.get()) {
            builder.setSingleChoiceItems(skinThemeNames, getSkinThemeIndex(), listener);
        } else {
            builder.setSingleChoiceItems(basicSkinThemeNames, getSkinThemeIndex(), listener);
        }

        builder.setTitle(LocaleResources.getString(""));
        return builder.create();
    }

    /**
     * Maps the current theme to its dialog position: WHITE gives 1, BLACK gives 2, and DEFAULT,
     * null or any other theme gives 0.
     */
    private int getSkinThemeIndex() {
        int index = 0;
        SkinTheme themeNow = SkinManager.getInstance();
        if (themeNow != SkinTheme.DEFAULT) {
            if (SkinManager.getInstance() == SkinTheme.WHITE) {
                index = 1;
            } else if(SkinManager.getInstance() == SkinTheme.BLACK) {
                index = 2;
            }
        }
        return index;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All keys are consumed while the activity is finishing, so a repeated back press cannot
        // run finish() twice.
        if (isFinishing()) {
            return true;
        }
        // Only the first back press finishes the screen, without a result; held-key repeats fall
        // through to the default handling, and the search key is swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取刷新频率之前设置的下标
     *
     * @return 频率所占下标
     */
    private int getRefreshRateIndex() {
        boolean isControl = PreferenceUtil.getBoolean(EmSocketManager.Prefs.KEY_REFRESH_ENABLED, false);
        int rate = PreferenceUtil.getInt(
                "KEY_MARKET_REFRESH_RATE", 5);
        if (!isControl) {
            return 0;
        }
        if (rate == refreshRateValues[0]) {
            return 1;
        } else if (rate == refreshRateValues[1]) {
            return 2;
        }
        return 2;
    }

    /**
     * 读取之前设置的刷新频率
     *
     * @return 频率
     */
    public static int loadRefreshRate() {
        int rate = PreferenceUtil.getInt(
                "KEY_MARKET_REFRESH_RATE", 5);
        if (rate > refreshRateValues[refreshRateValues.length - 1]) {
            rate = refreshRateValues[refreshRateValues.length - 1];
            PreferenceUtil.putInt(
                    "KEY_MARKET_REFRESH_RATE", rate);
        }
        return rate;
    }

    /**
     * Not logged in: opens the account module for a result with request code 2. Logged in: marks
     * looked_countmanager in the user_guide preferences, written synchronously with commit, then
     * opens the account module.
     */
    private void openAccountManager() {
        if (!AccountManager.isLoggedIn()) {
            com.elveza.android.lib.modules.ModuleRouter.startForResult(this, com.elveza.android.constants.ModuleNames.accountModule, "", 2);
        } else {
            SharedPreferences settings = com.elveza.android.util.AppContextHolder.getContext().getSharedPreferences("user_guide", Context.MODE_PRIVATE);
            boolean isFirstInManager = settings.getBoolean("looked_countmanager", false);
            if (!isFirstInManager) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("looked_countmanager", true);
                editor.commit();
            }
            com.elveza.android.lib.modules.ModuleRouter.open(this, com.elveza.android.constants.ModuleNames.accountModule, "");
        }
    }

    /**
     * The result code is ignored; each request code retries its action only if the user is now
     * logged in, so cancelling the login does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (AccountManager.isLoggedIn()) {
                openHideSettings();
            }
        } else if (requestCode == 1) {
            if (AccountManager.isLoggedIn()) {
                openReportSearch();
            }
        } else if (requestCode == 2) {
            if (AccountManager.isLoggedIn()) {
                openAccountManager();
            }
        }
    }
}
