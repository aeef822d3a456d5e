/*
 * Builds a settings screen from configured groups, flattening each group into a spacer row, a
 * header row and that group's items in one list that backs a RecyclerView adapter. A click either
 * opens the language fragment, detours through the account module with request code 200 when the
 * item needs login (onActivityResult then replays the click), or goes to dispatchItemClick.
 * dispatchItemClick matches the item's jump URL against the SettingUrlHandler constants, each of
 * which may set the row's right-hand subtitle and handle its click, and otherwise opens the URL in
 * a browser. onResume refreshes subtitles and adds or removes the account row by login state
 * before redrawing. If the config has no groups, the older settings activity is started instead.
 */
package com.elveza.android.activity.settingactivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.account.AccountHelper;
import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.bean.SystemSettingGroup;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.adapter.SystemSettingAdapter;
import com.elveza.android.berlin.SessionManager;
import com.elveza.android.berlin.ui.home.decoration.DividerItemDecoration;
import com.elveza.android.berlin.ui.home.ViewBinder;
import com.elveza.android.berlin.util.SpecialStockUtil;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.PushFlag;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.update.UpdateHelper;
import com.elveza.android.update.UpdateUtil;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AccountConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.bean.SilenceUpdateData;
import com.elveza.home.config.MyConfigManager;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.service.more.bean.UpdateInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's account-row listener, so the account row reports switch and logout
 * clicks back here, where the row is removed from the list.
 */
public class SystemSettingActivityNew extends BaseActivity implements SystemSettingAdapter.OnAccountItemListener {
    private static final String TAG = "SystemSettingActivityNew";

    private EMTitleBar titleBar;
    /**
     * Row list handed to the adapter in onCreate; this class adds and removes rows itself and then
     * notifies the adapter, so every change here needs a matching notify call.
     */
    private List<SystemSettingGroup.SettingItem> settingItems = new ArrayList<>();
    private RecyclerView settingsList;
    private SystemSettingAdapter settingAdapter;
    /**
     * Type-3 row built once in onCreate and never part of the config; syncAccountItem appends it
     * at the end of the list while logged in and removes it otherwise, using contains and remove.
     */
    private SystemSettingGroup.SettingItem accountItem;
    /**
     * Last item clicked while logged out that needs login; onActivityResult replays it only if the
     * scheme returned by the login flow equals its jump URL.
     */
    private SystemSettingGroup.SettingItem pendingItem;

    /**
     * Public so the CheckUpdate handler, which only receives the activity, can read it; it is
     * fetched once in onCreate, so both the red point and the update dialog use that snapshot.
     */
    public UpdateInfoResponse updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting_new);
        initTitleBar();

        // Must be read before loadSettingGroups, whose scan uses it to choose the red point on the
        // check-update row.
        this.updateInfo = UpdateHelper.getUpdateInfo();
        // Calling finish() inside onCreate makes the framework skip onResume, which would
        // otherwise touch settingAdapter, still null on this path.
        if (loadSettingGroups() == false) {
            // 配置为空，回退到旧的设置页
            Logger.e(TAG, "");
            startActivity(new Intent(this, SystemSettingActivity.class));
            finish();
            return;
        }
        // Created after the config rows are loaded, so it is not in the list until onResume calls
        // syncAccountItem.
        accountItem = new SystemSettingGroup.SettingItem();
        accountItem.setType(3);

        /** init list **/
        settingsList = findViewById(R.id.list_settings);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        settingsList.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration divider = new DividerItemDecoration(this, 1);
        settingsList.addItemDecoration(divider);

        settingAdapter = new SystemSettingAdapter(settingItems);
        settingAdapter.setAccountItemListener(this);
        settingsList.setAdapter(settingAdapter);
        // Every row click passes through this binder; the buried-point event is logged before any
        // routing, and only when the item carries one.
        settingAdapter.setOnItemClickListener(new ViewBinder<SystemSettingGroup.SettingItem>() {
            @Override
            public void bind(View view, SystemSettingGroup.SettingItem item) {
                if(!TextUtils.isEmpty(item.getBuriedpoint())) {
                    EMLogEvent.w(view, item.getBuriedpoint());
                }
                String scheme = item.getJumpurl();
                Context context = view.getContext();
                if ("".equals(item.getLabel())) {
                    addMultilingualFragment();
                } else if(item.isNeedLogin() && !AccountManager.isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_URI", scheme);
                    bundle.putInt("BACK_TO_FLAG", -1);
                    pendingItem = item;
                    ModuleRouter.open(SystemSettingActivityNew.this, ModuleNames.accountModule, "",
                            bundle, 200);
                } else {
                    dispatchItemClick(context, item);
                }
            }
        });
    }

    /**
     * Adds, rather than replaces, the multilingual fragment over R.id.container and records no
     * back-stack entry.
     */
    private void addMultilingualFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new MultilingualSettingsFragment())
                .commit();
    }

    /**
     * Returns false when the configured group list is null or empty, leaving settingItems
     * untouched; otherwise rebuilds it from scratch. Example: groups with 3 and 0 items give
     * spacer, header, 3 items, spacer, header, so 7 rows; a group with an empty module list still
     * gets its spacer and header.
     */
    private boolean loadSettingGroups() {
        List<SystemSettingGroup> settingGroups = MyConfigManager.getInstance().getSystemSettingGroup();
        if (CollectionUtils.isEmpty(settingGroups)) {
            return false;
        }
        settingItems.clear();
        for (SystemSettingGroup group : settingGroups) {
            SystemSettingGroup.SettingItem spacer = new SystemSettingGroup.SettingItem();
            spacer.setType(2);
            settingItems.add(spacer);

            SystemSettingGroup.SettingItem headerItem = new SystemSettingGroup.SettingItem();
            headerItem.setTitle(group.getGroupname());
            headerItem.setType(1);
            settingItems.add(headerItem);

            // The null-item check applies only to this scan for the check-update row; addAll below
            // copies the group's list as it is.
            if (CollectionUtils.isEmpty(group.getModulelist()) == false) {
                for (SystemSettingGroup.SettingItem item : group.getModulelist()) {
                    if (item == null) {
                        continue;
                    }
                    // Only the first check-update item in a group is marked: the red point is "1"
                    // when the cached update info says an upgrade is possible and "0" in every
                    // other case, including missing info, and break ends the scan.
                    if ("dfcft://setting/checkupdate".equals(item.getJumpurl())) {
                        if (updateInfo == null
                                || updateInfo.Data == null
                                || !updateInfo.Data.CanUpgrade) {
                            item.setRedpoint("0");
                        } else {
                            item.setRedpoint("1");
                        }
                        item.setShowRedAlways(true);
                        break;
                    }
                }
                settingItems.addAll(group.getModulelist());
            }
        }
        return true;
    }

    /**
     * Handlers call this after changing an item's fields so the activity can redraw only that row
     * rather than the whole list.
     */
    public interface ItemChangeListener {
        void onItemChanged(SystemSettingGroup.SettingItem item);
    }

    /**
     * Handlers are tried in declaration order, and a handler is used when its url equals the
     * item's jump URL and handle returns true. Every declared constant overrides handle to return
     * true, so any matching URL stops here; only unmatched URLs, including a null one, reach
     * BrowserUtil.
     */
    private void dispatchItemClick(Context context, final SystemSettingGroup.SettingItem item) {
        for (SettingUrlHandler handler : SettingUrlHandler.values()) {
            if (handler.url.equals(item.getJumpurl()) && handler.handle(SystemSettingActivityNew.this, item, new ItemChangeListener() {
                @Override
                public void onItemChanged(SystemSettingGroup.SettingItem item) {
                    // Acts only when a handler set the changed flag, and clears the flag after the
                    // notify so a later call for the same item redraws nothing.
                    if (item.isChanged()) {
                        int pos = settingItems.indexOf(item);
                        settingAdapter.notifyItemChanged(pos);
                        item.setChanged(false);
                    }
                }
            })) {
                return;
            }
        }
        BrowserUtil.openUrl(context, item.getJumpurl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshRightTexts();
        syncAccountItem();
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps at most one account row, always appended after the config rows, and only while logged
     * in.
     */
    private void syncAccountItem() {
        if (AccountManager.isLoggedIn()) {
            if (!settingItems.contains(accountItem)) {
                settingItems.add(accountItem);
            }
        } else {
            if (settingItems.contains(accountItem)) {
                settingItems.remove(accountItem);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK && AccountManager.isLoggedIn()) {
                    Bundle bundle = data.getExtras();
                    if (null != bundle) {
                        String extraScheme = bundle.getString("extra_scheme", "");
                        if (null == extraScheme || null == pendingItem || false == extraScheme.equals(pendingItem.getJumpurl())) {
                            return;
                        }
                        dispatchItemClick(this, pendingItem);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** 设置项右侧文字 **/
    enum SettingUrlHandler {
        /**
         * Each constant ties one jump URL to an optional subtitle renderer (setRightText, called
         * from refreshRightTexts) and a click action (handle, called from dispatchItemClick). This
         * one shows one subtitle only when system notifications are enabled and the current user's
         * push flag is above zero.
         */
        PushSetting("dfcft://setting/push") {
            @Override
            void setRightText(SystemSettingGroup.SettingItem item) {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppContextHolder.getContext());
                boolean isOpenPush = PushFlag.getFlag(AccountManager.currentUser.getUID()) > 0;
                if (notificationManagerCompat.areNotificationsEnabled() && isOpenPush) {
                    item.setSubtitle(LocaleResources.getString(""));
                } else {
                    item.setSubtitle(LocaleResources.getString(""));
                }
            }

            @Override
            boolean handle(final SystemSettingActivityNew activity, SystemSettingGroup.SettingItem item, ItemChangeListener listener) {
                Intent intent = new Intent();
                // With notifications enabled it opens the app's notification settings screen;
                // otherwise a dialog whose positive button opens the system app-details page,
                // addressed by a package: URI built from this app's package name.
                if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                    intent.setClass(activity, NoficationSettingActivity.class);
                    activity.startActivity(intent);
                } else {
                    DialogUtil.showDialog(activity, LocaleResources.getString(""),
                            LocaleResources.getString(""),
                            LocaleResources.getString(""),
                            LocaleResources.getString(""),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            packageURI);
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                return true;
            }
        },
        TradeAccountManager("dfcft://setting/tradeaccount") {
            @Override
            void setRightText(SystemSettingGroup.SettingItem item) {
                // Three outcomes: the bind-trade-account feature off gives a blank subtitle; on,
                // the text depends on whether the user is logged in and has securities.
                if (AccountConfig.isShowbindTradeAccount.get()) {
                    if (AccountManager.isLoggedIn()
                            && AccountManager.currentUser.isHasSecurities()) {
                        item.setSubtitle(LocaleResources.getString(""));
                    } else {
                        item.setSubtitle(LocaleResources.getString(""));
                    }
                } else {
                    item.setSubtitle("");
                }
            }

            @Override
            boolean handle(SystemSettingActivityNew activity, SystemSettingGroup.SettingItem item, ItemChangeListener listener) {
                // Opens the H5 activity on the configured bind-trade-account URL, with the boolean
                // extra set to false.
                Intent intentFromTrade = ModuleRouter.getService(H5Activity2.class).createIntent();
                Bundle bundlefromtrade = new Bundle();
                bundlefromtrade.putString("url", AccountConfig.bindTradeAccount.get());
                bundlefromtrade.putBoolean("bindtradeaccountcloase", false);
                intentFromTrade.putExtras(bundlefromtrade);
                activity.startActivity(intentFromTrade);
                return true;
            }
        },
        /**
         * Offers three choices: index 0 turns market push mode off, while 1 and 2 turn it on with
         * rate 3 or 5 from MARKET_REFRESH_RATES. The chosen rate is stored under
         * KEY_MARKET_REFRESH_RATE, and push mode is stored in the shared socket key.
         */
        MarketRefreshRates("dfcft://setting/marketrefreshrate") {
            public final String KEY_MARKET_REFRESH_RATE = "KEY_MARKET_REFRESH_RATE";
            public final int DEFAULT_MARKET_REFRESH_RATE = 5;
            private final int DEFAULT_MARKET_REFRESH_RATE_IN_PUSH_MODE = 3;
            private final int[] MARKET_REFRESH_RATES = new int[]{3, 5};

            private String[] getMarketRefreshRateSettingStrings() {
                return new String[]{LocaleResources.getString(""),
                        LocaleResources.getString(""),
                        LocaleResources.getString("")};
            }

            @Override
            void setRightText(SystemSettingGroup.SettingItem item) {
                // Push mode off shows a fixed text; on shows the stored rate after clamping by
                // getMarketRefreshRate, followed by a suffix.
                boolean isMarketPushMode = PreferenceUtil.getBoolean(EmSocketManager.Keys.MARKET_PUSH_MODE, false);
                if (!isMarketPushMode) {
                    item.setSubtitle(LocaleResources.getString(""));
                } else {
                    item.setSubtitle(getMarketRefreshRate() + LocaleResources.getString(""));
                }
            }

            @Override
            boolean handle(SystemSettingActivityNew activity, final SystemSettingGroup.SettingItem item, final ItemChangeListener listener) {
                initHZSettingDialog(activity, item, listener).show();
                return true;
            }

            private AlertDialog initHZSettingDialog(final Context context,
                                                    final SystemSettingGroup.SettingItem item,
                                                    final ItemChangeListener listener) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, com.elveza.android.lib_dialog.R.style.EMDialogListTheme);
                DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the dialog index to a rate: 0 stores 3 with push off, 1 stores 3
                        // with push on, 2 stores 5 with push on, and any other index stores 5 but
                        // forces which to 0, so push goes off. The rate is written in all cases,
                        // even when push is off.
                        int decision;
                        switch (which) {
                            case 0:
                                which = 0;
                                decision = DEFAULT_MARKET_REFRESH_RATE_IN_PUSH_MODE;
                                break;
                            case 1:
                                decision = MARKET_REFRESH_RATES[0];
                                break;
                            case 2:
                                decision = MARKET_REFRESH_RATES[1];
                                break;
                            default:
                                decision = DEFAULT_MARKET_REFRESH_RATE;
                                which = 0;
                                break;
                        }
                        if (which == 0) {
                            PreferenceUtil.putBoolean(EmSocketManager.Keys.MARKET_PUSH_MODE, false);
                            item.setSubtitle(LocaleResources.getString(""));
                        } else {
                            PreferenceUtil.putBoolean(EmSocketManager.Keys.MARKET_PUSH_MODE, true);
                            item.setSubtitle(decision + LocaleResources.getString(""));
                        }
                        PreferenceUtil.putInt(KEY_MARKET_REFRESH_RATE, decision);
                        dialog.dismiss();
                        // Setting the changed flag before calling the listener is what makes the
                        // activity redraw this row and then clear the flag.
                        item.setChanged(true);
                        listener.onItemChanged(item);
                    }
                };
                // The preselected radio option comes from the stored preferences, so reopening the
                // dialog shows the last saved choice.
                alertDialogBuilder.setSingleChoiceItems(getMarketRefreshRateSettingStrings(), getCheckedChoiceItem(), onItemClickListener);
                alertDialogBuilder.setTitle(LocaleResources.getString(""));
                return alertDialogBuilder.create();
            }

            // Push mode off gives 0; on, a stored 3 gives 1 and a stored 5 gives 2, and any other
            // stored value, such as 4 or 10, also selects 2.
            private int getCheckedChoiceItem() {
                boolean isMarketPushMode = PreferenceUtil.getBoolean(EmSocketManager.Keys.MARKET_PUSH_MODE, false);
                int chooseRate = PreferenceUtil.getInt(KEY_MARKET_REFRESH_RATE, DEFAULT_MARKET_REFRESH_RATE);
                if (!isMarketPushMode) {
                    return 0;
                } else {
                    if (chooseRate == MARKET_REFRESH_RATES[0]) {
                        return 1;
                    } else if (chooseRate == MARKET_REFRESH_RATES[1]) {
                        return 2;
                    }
                }
                return 2;
            }

            // Clamps only from above: a stored 8 becomes 5 and is written back, while a stored 1
            // is returned unchanged. The default of 5 applies only when nothing is stored.
            public int getMarketRefreshRate() {
                int reteSetting = PreferenceUtil.getInt(KEY_MARKET_REFRESH_RATE, DEFAULT_MARKET_REFRESH_RATE);
                if (reteSetting > MARKET_REFRESH_RATES[MARKET_REFRESH_RATES.length - 1]) {
                    reteSetting = MARKET_REFRESH_RATES[MARKET_REFRESH_RATES.length - 1];
                    PreferenceUtil.putInt(KEY_MARKET_REFRESH_RATE, reteSetting);
                }
                return reteSetting;
            }
        },
        ClearCache("dfcft://setting/clearcache") {
            @Override
            void setRightText(SystemSettingGroup.SettingItem item) {
                // Rounds the image cache size to one decimal: 12.34 becomes 123.4, rounds to 123
                // and is divided back to 12.3, with double division because of the cast.
                double imageCache = (double) Math.round(ImageLoader.getCacheSize() * 10.0) / 10;
                item.setSubtitle(imageCache + "");
            }

            @Override
            boolean handle(SystemSettingActivityNew activity, SystemSettingGroup.SettingItem item, ItemChangeListener listener) {
                // Clears the cache database (forced), the image cache and the special-stock
                // template type, blanks the subtitle and redraws the row. An exception skips the
                // remaining steps and the toast, but handle still returns true, so the click never
                // falls through to the browser.
                try {
                    CacheDatabase
                            .with("")
                            .setForce(true)
                            .clear();
                    ImageLoader.clearCache();
                    item.setSubtitle("");
                    item.setChanged(true);
                    listener.onItemChanged(item);
                    SpecialStockUtil.clearTemplateType();
                    Toast.makeText(activity, LocaleResources.getString(""),
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        },
        CheckUpdate("dfcft://setting/checkupdate") {
            @Override
            void setRightText(SystemSettingGroup.SettingItem item) {
                // Shows a localized prefix followed by the installed version name.
                item.setSubtitle(LocaleResources.getString("") + AppInfo.getVersionName());
            }

            @Override
            boolean handle(SystemSettingActivityNew activity, SystemSettingGroup.SettingItem item, ItemChangeListener listener) {
                // The update dialog is shown only when the snapshot taken in onCreate has data,
                // allows an upgrade and carries Info. Info is copied field by field into
                // SilenceUpdateData, with the APK size formatted for display; otherwise a toast
                // appears. Any exception is logged and the update helper state is reset.
                try {
                    UpdateInfoResponse updateInfo = activity.updateInfo;
                    if (updateInfo != null
                            && updateInfo.Data != null
                            && updateInfo.Data.CanUpgrade
                            && updateInfo.Data.Info != null) {
                        UpdateInfoResponse.Info info = updateInfo.Data.Info;
                        SilenceUpdateData data = new SilenceUpdateData();
                        data.setDetails(info.HintWords);
                        data.setMd5(info.MD5);
                        data.setUpGradeUrl(info.DownloadUrl);
                        data.setSize(UpdateUtil.formatSize(info.APKSize));
                        data.setVersionName(info.VersionName);
                        data.setDisplayHint(info.DisplayHint);
                        data.setStrategyType(info.StrategyType);
                        UpdateHelper.showSilenceUpdate(activity, data, true);
                    } else {
                        Toast.makeText(activity, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("SystemSettingActivity", "MoreEvent === Exception:" + e.getMessage());
                    UpdateHelper.resetUpdate();
                }
                return true;
            }
        },
        PingFen("dfcft://setting/pingfen") {
            @Override
            boolean handle(SystemSettingActivityNew activity, SystemSettingGroup.SettingItem item, ItemChangeListener listener) {
                try {
                    String url = "market://details?id=" + activity.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        },
        /**
         * Opens the H5 module on the item's own jump URL with a localized title, starting it from
         * the application context rather than the activity.
         */
        MoreSettings("https://emisfed.elveza.com/page/UIDCancellation.html") {
            @Override
            boolean handle(SystemSettingActivityNew activity, SystemSettingGroup.SettingItem item, ItemChangeListener listener) {
                Bundle args = new Bundle();
                args.putString("url", item.getJumpurl());
                args.putString("title",  LocaleResources.getString(""));
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, args);
                return true;
            }
        }
        ;

        /**
         * Compared with equals against each row's jump URL in both dispatchItemClick and
         * refreshRightTexts; the declared URLs are all distinct, so at most one constant matches a
         * row.
         */
        String url;

        SettingUrlHandler(String url) {
            this.url = url;
        }

        /** 设置右侧标题的方法 **/
        void setRightText(SystemSettingGroup.SettingItem item) {
            // Nothing
        }

        /**
         * Handle the specific handler when "item" is clicked
         */
        boolean handle(SystemSettingActivityNew activity, SystemSettingGroup.SettingItem item, ItemChangeListener listener) {
            // The default refuses the click, which would let dispatchItemClick try the next
            // constant or fall back to the browser; constants that do not override setRightText,
            // such as PingFen and MoreSettings, leave the configured subtitle alone.
            return false;
        }
    }

    /**
     * Spacer, header and account rows carry no jump URL of their own and so match no handler; each
     * config row gets its subtitle from the single constant whose url equals its jump URL.
     */
    private void refreshRightTexts() {
        SettingUrlHandler[] handlers = SettingUrlHandler.values();
        for (SystemSettingGroup.SettingItem item : settingItems) {
            for (SettingUrlHandler handler : handlers) {
                if (handler.url.equals(item.getJumpurl())) {
                    handler.setRightText(item);
                }
            }
        }
    }

    /**
     * The title bar's left control simply finishes the activity.
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(LocaleResources.getString(""));
        titleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSwitchAccount(SystemSettingGroup.SettingItem item) {
        int posInList = settingItems.indexOf(item);
        settingItems.remove(posInList);
        settingAdapter.notifyItemRemoved(posInList);

        AccountHelper.getInstance().logout();
        SessionManager.exitLoginStatus();
        Bundle bundle = new Bundle();
        bundle.putInt("BACK_TO_FLAG", 1);
        bundle.putBoolean("CHANGE_ACCOUNT_FLAG", true);
        ModuleRouter.open(SystemSettingActivityNew.this,
                ModuleNames.accountModule, "", bundle);
    }

    @Override
    public void onLogoutClick(final SystemSettingGroup.SettingItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(LocaleResources.getString(""))
            .setMessage(LocaleResources.getString(""))
            .setCancelable(true)
            .setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int posInList = settingItems.indexOf(item);
                settingItems.remove(posInList);
                settingAdapter.notifyItemRemoved(posInList);

                AccountHelper.getInstance().logout();
                SessionManager.exitLoginStatus();
            }
        }).setNegativeButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
