/*
 * Builds a test and settings screen: it shows the real server list URL, a build renaming check, a
 * live server clock and all socket servers grouped by filter in an expandable list. Buttons open a
 * device and account info popup, a server history popup, other test pages, and one editor dialog
 * per server group. The editor dialog loads the in-use, default and packaged lists for a static
 * ServerGroup. It then validates the text the user typed and pushes the result into the shared
 * adapter, the EmSocketManager server source and the group's ConfigurableItem. onCreate starts a
 * one-second ticker on the main looper, and onDestroy removes it.
 */
package com.elveza.android.update;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.configactivity.NewConfigureActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.oaid.OaidHelper;
import com.elveza.android.lib.tracking.core.utils.TrackingDeviceInfo;
import com.elveza.android.network.speedmeasure.NetworkSpeedMeasurement;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.ServerListParser;
import com.elveza.android.sdk.net.socket.server.filter.ServerGroupFilter;
import com.elveza.android.ui.AEListView;
import com.elveza.android.ui.ServerGroupAdapter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.AppVersionInfo;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.MemoryUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ResourceUtils;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.codec.base64.Base64Util;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.router.RouteRequest;
import com.elveza.android.util.router.Router;
import com.elveza.config.ManualServerListConfig;
import com.elveza.config.ServerListConfig;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.plus.popup.PlusIntentFactory;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.view.ViewFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 它即是测速页面，也是各种配置页面，也是各种功能的测试页
 */
public class NSMActivity extends BaseActivity implements ExpandableListView.OnChildClickListener
{

    /**
     * Singleton measurement manager; the title bar's right button calls startMeasuring on it.
     */
    private NetworkSpeedMeasurement nsmManager;

    private TextView urlView;
    private TextView serverTimeView;
    private Button fundEnvSwitchButton;
    private Button linuxConfigButton;
    private Button windowsConfigButton;
    private Button historyConfigButton;
    private Button superL2ConfigButton;
    private Button serverInfoButton;

    private Button memorySystemButton;
    private Button flutterConfigButton;

    /**
     * Kept so onDestroy can remove the self-reposting tick; startTicker assigns it.
     */
    private Handler tickerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsm);
        // Obtained before the title bar listener that uses it is set up further down.
        nsmManager = NetworkSpeedMeasurement.getInstance();
        serverTimeView = (TextView) findViewById(R.id.server_time);
        urlView = (TextView) findViewById(R.id.url);

        fundEnvSwitchButton = (Button) findViewById(R.id.fundenv_switch);

        linuxConfigButton = (Button) findViewById(R.id.btn_configure_server_linux);
        windowsConfigButton = (Button) findViewById(R.id.btn_configure_server_windows);
        historyConfigButton = (Button) findViewById(R.id.btn_configure_server_history);
        superL2ConfigButton = (Button) findViewById(R.id.btn_configure_server_linux_superL2);
        serverInfoButton = (Button) findViewById(R.id.btn_server_ip_info);

        // Opens NewConfigureActivity with an explicit intent; no result is expected back.
        fundEnvSwitchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(NSMActivity.this, NewConfigureActivity.class);
                startActivity(intent);
            }
        });

        // Builds a read-only report popup; the map is rendered as HTML rows, and the entries whose
        // value is a dash line act as section headers.
        findViewById(R.id.weiyishebei_switch).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final LinearLayout contentView = new LinearLayout(NSMActivity.this);
                final TextView info = new TextView(NSMActivity.this);
                ScrollView scrollView = new ScrollView(NSMActivity.this);
                contentView.setBackgroundColor(0xfff7f7f7);
                // The scroll area is the screen height minus 150dp, which leaves room below it for
                // the three buttons that bind adds to the same LinearLayout.
                contentView.addView(scrollView, LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight() - DensityUtil.dpToPx(150.0F));
                contentView.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(info, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                scrollView.setFillViewport(true);
                info.setTextColor(0xff000000);
                info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                // LinkedHashMap keeps insertion order, so rows appear in the order they are put;
                // reusing a key replaces its value but keeps its first position.
                Map<String, Object> infoMap = new LinkedHashMap<>();
                infoMap.put("版本信息", "---------------------------------------");
                infoMap.put("appName", ResourceUtils.getString(R.string.app_name));
                infoMap.put("packageName", AppInfo.getPackageName3());
                infoMap.put("VersionName", AppInfo.getVersionName());
                infoMap.put("VersionCode", AppInfo.getVersionCode());
                infoMap.put("构建时间", "2021-06-11 13:19");
                infoMap.put("构建版本Git", "73f37c20");
                infoMap.put("正式签名", AppVersionInfo.isFormalSign() ? "正式" : "测试");
                infoMap.put("内测授权", "正式版");
                infoMap.put("构建类型", AppInfo.isDebuggable() ? "debug" : "release");
                infoMap.put("交易配置", TradeGlobalConfig.sFormalEnv ? "正式" : "测试");

                infoMap.put("渠道号", AppInfo.getChannelId());
                infoMap.put("推送类型", PushRegistry.getCurrent().toString());
                // The regId row appears only when the current push channel is MiPush and a
                // non-null id comes back; in that case it is also logged.
                if (PushRegistry.getCurrent().isMiPush())
                {
                    String regId = MiPushClient.getRegId(NSMActivity.this);
                    if (regId != null)
                    {
                        infoMap.put("小米推送regId", regId);
                        Logger.e("MiPushRegId", regId);
                    }
                }

                infoMap.put("安装及覆盖升级的信息", PreferenceUtil.getString("KEY_APP_UPDATE_INFO", ""));
                infoMap.put("升级的时间", AppVersionInfo.getUpdateTime());
                infoMap.put("升级的上一个版本", AppVersionInfo.getUpdateFromVersionCode());
                infoMap.put("上一次启动时的版本", AppVersionInfo.getLastVersionCode());

                infoMap.put("设备信息", "---------------------------------------");
                infoMap.put("IMEI", DeviceInfo.getImei(AppContextHolder.getContext()));
                infoMap.put("EMAndroidId", DeviceInfo.getEmAndroidId(AppContextHolder.getContext()));
                infoMap.put("EMSrcAndroidId", TrackingDeviceInfo.getAndroidId());
                String oaid = OaidHelper.getOaid(AppContextHolder.getContext());
                // The oaid row is omitted entirely when the helper returns null or an empty
                // string.
                if (!TextUtils.isEmpty(oaid))
                {
                    infoMap.put("oaid", oaid);
                }

                infoMap.put("IMEICompat", DeviceInfo.getImeiCompat(AppContextHolder.getContext()));
                infoMap.put("Euid", DeviceInfo.getDeviceId(AppContextHolder.getContext()));
                // Base64 of the device id's bytes in the platform default charset.
                infoMap.put("Euid-Base64", Base64Util.encode(DeviceInfo.getDeviceId(AppContextHolder.getContext()).getBytes()));
                infoMap.put("UniqueId", DeviceInfo.getDeviceId(AppContextHolder.getContext()));
                infoMap.put("Build.MANUFACTURER", Build.MANUFACTURER);
                infoMap.put("Build.BRAND", Build.BRAND);
                infoMap.put("Build.BOARD", Build.BOARD);
                infoMap.put("Build.MODEL", Build.MODEL);
                infoMap.put("Build.PRODUCT", Build.PRODUCT);
                infoMap.put("Build.DEVICE", Build.DEVICE);
                infoMap.put("Build.DISPLAY", Build.DISPLAY);
                infoMap.put("Build.HARDWARE", Build.HARDWARE);
                infoMap.put("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);
                infoMap.put("可用内存情况", MemoryUtil.getAvailableMemory(NSMActivity.this));
                infoMap.put("是否是低内存", MemoryUtil.isLowMemory(NSMActivity.this));
                DisplayMetrics dm = getResources().getDisplayMetrics();
                infoMap.put("screen dpi", dm.densityDpi);
                infoMap.put("screen width and height", dm.widthPixels + "," + dm.heightPixels);
                infoMap.put("density", dm.density);

                infoMap.put("码表信息", "---------------------------------------");
                infoMap.put("码表版本号", StockDataBaseHelper.getInstance().getStockIncrementId());
                infoMap.put("股票总数", StockDataBaseHelper.getInstance().getCurrentStockCount());
                infoMap.put("曾用名版本号", StockDataBaseHelper.getInstance().queryUsedNameIncrementId());
                infoMap.put("曾用名股票总数", StockDataBaseHelper.getInstance().queryUsedNameCount());
                infoMap.put("多语言版本号", StockDataBaseHelper.getInstance().queryLangIncrementId());
                infoMap.put("码表是否正在升级中", StockDataBaseHelper.getInstance().isUpdating);
                infoMap.put("曾用名是否正在升级中", StockDataBaseHelper.getInstance().isUsedNameUpdating);
                infoMap.put("多语言是否正在升级中", StockDataBaseHelper.getInstance().isLangUpdating);
                infoMap.put("是否成功获取升级数据", StockDataBaseHelper.getInstance().getDataCompleted);
                infoMap.put("升级是否成功", StockDataBaseHelper.getInstance().updateSuccess);

                infoMap.put("交易信息", "---------------------------------------");
                infoMap.put("交易用户客户号", getCurrentTradeCustomID());
                infoMap.put("是否有交易用户登录", isTradeUserAvailable());

                // With no current user, the whole user section collapses to one row with an empty
                // key, which displays as "[] 无".
                if (null != AccountManager.currentUser)
                {
                    infoMap.put("用户信息", "---------------------------------------");
                    infoMap.put("状态", AccountManager.isLoggedIn() ? "已登录" : "未登录");
                    infoMap.put("UserName", AccountManager.currentUser.getUserName());
                    infoMap.put("NickName", AccountManager.currentUser.getNickName());
                    infoMap.put("沪深Level2权限", PermissionManager2.hasHSPermission());
                    infoMap.put("港股Level2权限", PermissionManager2.hasHKOrLandIPPermission());
                    infoMap.put("决策版权限", PermissionManager2.hasHSPermissionType3());
                    infoMap.put("投资大师权限", PermissionManager2.hasHSPermissionType4());
                    infoMap.put("351权限|DK=3", AccountManager.currentUser.getPermissionStatus());
                    infoMap.put("美股实时权限", ModuleRouter.getService(ViewFactory.class).isReady());
                    infoMap.put("UID", AccountManager.currentUser.getUID());
                    infoMap.put("CID", AccountManager.currentUser.getCID());
                    infoMap.put("CToken", AccountManager.currentUser.getCToken());
                    infoMap.put("UToken", AccountManager.currentUser.getUToken());
                    infoMap.put("PI", AccountManager.currentUser.getPI());
                    infoMap.put("SSO", AccountManager.currentUser.getSSO());
                    infoMap.put("自选股GroupId", AccountManager.currentUser.getStockGroupId());
                    infoMap.put("mSSOCookie1-C1", AccountManager.currentUser.getC1());
                    infoMap.put("mSSOCookie2-C2", AccountManager.currentUser.getC2());
                    infoMap.put("是否绑定手机号", AccountManager.currentUser.isBindPhone());
                    // The phone number row depends on bindPhoneState, not on the isBindPhone value
                    // shown just above it.
                    if (AccountManager.currentUser.bindPhoneState())
                    {
                        infoMap.put("账户绑定手机号码", AccountManager.currentUser.getuMobPhone());
                    }
                    infoMap.put("是否绑定QQ号", AccountManager.currentUser.isBindQQ());
                    infoMap.put("是否绑定微信号", AccountManager.currentUser.getIsBindWX());
                    infoMap.put("是否绑定新浪微博", AccountManager.currentUser.isBindSinaMicroBlog());
                    infoMap.put("是否绑定淘宝", AccountManager.currentUser.isHasTaoBao());
                    infoMap.put("是否禁言", AccountManager.currentUser.isBanned());
                    infoMap.put("是否企业加V用户", AccountManager.currentUser.isEnterpriseV());
                    infoMap.put("是否个人加V用户", AccountManager.currentUser.isPersonalV());
                } else
                {
                    infoMap.put("", "无");
                }

                infoMap.put("三方信息", "---------------------------------------");
                infoMap.put("WID", ResourceUtils.getString(R.string.emkey_weixin_appid));
                infoMap.put("WSec", ResourceUtils.getString(R.string.emkey_weixin_appsecret));
                infoMap.put("QID", ResourceUtils.getString(R.string.emkey_qq_appid));
                infoMap.put("SID", ResourceUtils.getString(R.string.emkey_sina_weibo_appid));
                infoMap.put("SRU", ResourceUtils.getString(R.string.emkey_sina_weibo_redirect_url));
                infoMap.put("MID", ResourceUtils.getString(R.string.emkey_mipush_appid));
                infoMap.put("MIK", ResourceUtils.getString(R.string.emkey_mipush_appkey));
                // Defaults are kept for anything not reached. If metaData is null or the package
                // lookup throws, the catch below leaves EMP empty and PV and PF at 0, while values
                // assigned before the failing call remain.
                String empId = "";
                int pv = 0;
                int pf = 0;

                try
                {
                    ApplicationInfo appinfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    empId = appinfo.metaData.getString("EASTMONEY_APPKEY");

                    pv = appinfo.metaData.getInt("com.elveza.android.berlin.productVersion");
                    pf = appinfo.metaData.getInt("com.elveza.android.berlin.productFlag");
                } catch (Exception ignore)
                {
                }

                infoMap.put("EMP", empId);
                infoMap.put("PV", String.valueOf(pv));
                infoMap.put("PF", String.valueOf(pf));

                // formatInfo joins rows with <br />, and Html.fromHtml turns them into styled
                // text, so each map entry becomes one visible line.
                info.setText(Html.fromHtml(formatInfo(infoMap)));
                // bind runs after the popup is created and appends the buttons to the view it
                // receives; the cast to ViewGroup requires that view to be a container.
                DialogUtil.showPopup(NSMActivity.this, contentView, new DialogUtil.ViewBinder<PopupWindow>()
                {
                    @Override
                    public void bind(final View dlgView, final PopupWindow dlg)
                    {
                        Button copyUid = new Button(NSMActivity.this);
                        Button printLog = new Button(NSMActivity.this);
                        Button close = new Button(NSMActivity.this);

                        copyUid.setText("复制UID");
                        printLog.setText("复制&打印日志");
                        close.setText("关闭");

                        ViewGroup dlgViewGroup = (ViewGroup) dlgView;
                        dlgViewGroup.addView(copyUid, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        dlgViewGroup.addView(printLog, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        dlgViewGroup.addView(close, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                        copyUid.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ClipboardManager clipboardManager = (ClipboardManager) NSMActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Reads currentUser at click time and copies its UID as a string;
                                // the same text is logged under "device-info" and shown in a long
                                // toast.
                                CharSequence text = String.valueOf(AccountManager.currentUser.getUID());
                                clipboardManager.setText(text);
                                Logger.e("device-info", text.toString());
                                Toast.makeText(NSMActivity.this, "已复制!\nUID=" + text, Toast.LENGTH_LONG).show();
                            }
                        });

                        printLog.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ClipboardManager clipboardManager = (ClipboardManager) NSMActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the rendered text of the report, so the clipboard and the
                                // log get the visible rows without the HTML font tags.
                                CharSequence text = info.getText();
                                clipboardManager.setText(text);
                                Logger.e("device-info", text.toString());
                                Toast.makeText(NSMActivity.this, "已复制!", Toast.LENGTH_LONG).show();
                            }
                        });

                        close.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Only dismisses the popup; the buttons and report are rebuilt on
                                // the next open.
                                dlg.dismiss();
                            }
                        });
                    }
                });
            }

            // Produces one "[key] value<br />" fragment per entry, with null values shown as
            // empty. For example, key VersionCode with value 100 becomes "[VersionCode] <font
            // color=\"#6666AA\">100</font><br />".
            private String formatInfo(Map<String, Object> infoMap)
            {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> entry : infoMap.entrySet())
                {
                    String tips = "[" + entry.getKey() + "] ";
                    String content = highlight(entry.getValue() == null ? "" : entry.getValue().toString());
                    sb.append(tips + content);
                    sb.append("<br />");
                }
                return sb.toString();
            }

            // Wraps the value in a fixed colour so values stand apart from the bracketed keys.
            private String highlight(String content)
            {
                return "<font color=\"#6666AA\">" + content + "</font>";
            }

        });

        // Appends "OK" when ProguardTestBean's runtime name differs from its literal name and
        // "未混淆！" when it does not, followed by the old to new name pair.
        urlView.setText(ServerListConfig.getRealServerListURL() + "\n 混淆监控[" + (ProguardTestBean.isObfuscated() ? "OK" : "未混淆！") + "] " + ProguardTestBean.describeName());
        // Green background when the class was renamed in this build, red when it kept its source
        // name.
        if (ProguardTestBean.isObfuscated())
        {
            urlView.setBackgroundColor(Color.GREEN);
        } else
        {
            urlView.setBackgroundColor(Color.RED);
        }

        serverGroupAdapter = new ServerGroupAdapter(this);
        // Fetched once; each static filter picks its subset. These keys must equal the
        // ServerGroup.label values, because persistAndApply later calls updateGroup by label.
        List<ServerInfo> manualServers = EmSocketManager.getInstance().getServerList();

        LinkedHashMap<String, List<ServerInfo>> allServerGroups = new LinkedHashMap<>();
        allServerGroups.put("内盘", EmSocketManager.LINUX_FILTER.filter(manualServers));
        allServerGroups.put("内盘超级L2", EmSocketManager.LINUX_SUPER_L2_FILTER.filter(manualServers));
        allServerGroups.put("外盘", EmSocketManager.WINDOWS_FILTER.filter(manualServers));
        allServerGroups.put("历史", EmSocketManager.HISTORY_FILTER.filter(manualServers));
        allServerGroups.put("推送", EmSocketManager.PUSH_FILTER.filter(manualServers));
        allServerGroups.put("通行证", EmSocketManager.PASSPORT_FILTER.filter(manualServers));
        allServerGroups.put("资讯", EmSocketManager.NEWS_FILTER.filter(manualServers));
        serverGroupAdapter.setGroups(allServerGroups);
        serverGroupList = (AEListView) findViewById(R.id.list);
        serverGroupList.setAdapter(serverGroupAdapter);
        // Expands every group so all servers are visible without tapping group headers.
        for (int i = 0; i < serverGroupAdapter.getGroupCount(); i++)
        {
            serverGroupList.expandGroup(i);
        }

        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleText("测试页");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleBar.setRightText("刷新");
        titleBar.setRightCtvOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts a new measurement; this screen does not read its result directly.
                nsmManager.startMeasuring();
            }
        });

        // Each config button opens the editor for one static group; the group's tag decides which
        // servers the edit replaces.
        linuxConfigButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showGroupSettingDialog(innerServerGroup);
            }
        });

        windowsConfigButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showGroupSettingDialog(outerServerGroup);
            }
        });

        historyConfigButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showGroupSettingDialog(historyServerGroup);
            }
        });
        superL2ConfigButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showGroupSettingDialog(superL2ServerGroup);
            }
        });

        serverInfoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the Linux and Windows server history dumps in a translucent popup on a
                // plain TextView.
                DialogUtil.showPopup(NSMActivity.this, new TextView(NSMActivity.this), new DialogUtil.ViewBinder<PopupWindow>()
                {
                    @Override
                    public void bind(View contentView, PopupWindow dlg)
                    {
                        // The cast relies on bind receiving the TextView passed to showPopup
                        // above.
                        TextView info = (TextView) contentView;
                        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        info.setBackgroundColor(0x99000000);
                        info.setText(Html.fromHtml("<font color=\"#FFFF00\">服务器历史信息</font><p><font color=\"#FFFF88\">内盘：</font><br>" + colorize(EmSocketManager.LINUX_SERVER_HISTORY.dump())
                                + "<p><font color=\"#FFFF88\">外盘：</font><br>" + colorize(EmSocketManager.WINDOWS_SERVER_HISTORY.dump())));

                    }

                    // Applies three passes in order. First, every bracketed timestamp of the form
                    // [dddd-dd-dd dd:dd:dd.ddd] is coloured and followed by <br>; then newlines
                    // become <br>; then dotted quads are coloured. A null source is returned as
                    // null, and the HTML concatenation above then shows it as the text "null".
                    private String colorize(String src)
                    {
                        if (src != null)
                        {
                            return src.replaceAll("(\\[\\d{4}\\-\\d{2}\\-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}\\])", "<font color=\"#6688FF\">$1</font><br>").replace("\n", "<br>").replaceAll("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})", "<font color=\"#FFFF66\">$1</font>");
                        }
                        return src;
                    }
                });
            }
        });

        // The listener returns false, so child clicks keep the list's default handling.
        serverGroupList.setOnChildClickListener(this);

        // These three setup helpers each wire one navigation button; they do not depend on each
        // other.
        setupTestPageButton();

        setupMemorySystemButton();

        setupFlutterButton();

        // Updates the server time label once per second, using TimeManager's current time rather
        // than the device clock.
        startTicker(new Runnable()
        {
            @Override
            public void run()
            {
                serverTimeView.setText(TimeManager.getTimeNow());
            }
        });
    }

    /**
     * Posts the first tick immediately, and each tick posts itself again. The handler is stored
     * before posting so that onDestroy can always find it.
     */
    private void startTicker(final Runnable task)
    {
        final Handler h = new Handler(Looper.getMainLooper());
        tickerHandler = h;
        h.post(new Runnable()
        {

            @Override
            public void run()
            {
                // Each tick hands the task to AppInfo.postToMainThread instead of running it
                // inline.
                AppInfo.postToMainThread(task);
                // Reschedules itself every 1000 ms until onDestroy removes the callback.
                h.postDelayed(this, 1000L);
            }
        });
    }

    /**
     * Asks the PlusIntentFactory module service for a home intent built from the application
     * context and starts it.
     */
    private void setupTestPageButton()
    {
        final Button btn = (Button) findViewById(R.id.go_test_page);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intent = ModuleRouter.getService(PlusIntentFactory.class).createHomeIntent(getApplicationContext());
                startActivity(intent);
            }
        });

    }

    private void setupMemorySystemButton()
    {
        memorySystemButton = (Button) findViewById(R.id.memory_system_button);
        memorySystemButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Explicit intent to the memory and system info activity.
                Intent intent = new Intent(getApplicationContext(), NSM_MemoryAndSystemActivity.class);
                startActivity(intent);

            }
        });

    }

    private void setupFlutterButton()
    {
        flutterConfigButton = (Button) findViewById(R.id.flutter_config_button);
        flutterConfigButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opened through the app router as a route string rather than an explicit Activity
                // class.
                String url = "em://flutterBackDoor";
                RouteRequest page = new RouteRequest(url);
                Router.open(getApplicationContext(), page);
            }
        });

    }


    @Override
    protected void onDestroy()
    {
        // Removes every pending callback, which stops the self-reposting ticker; without this the
        // handler would keep posting to a destroyed activity's view.
        if (tickerHandler != null)
        {
            tickerHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Opens the group editor as a dialog-style activity. The anonymous binder's instance
     * initializer runs loadServerLists when the binder is constructed, so the group's lists are
     * filled before bind is called.
     */
    private void showGroupSettingDialog(final ServerGroup serverGroup)
    {
        DialogUtil.showDialogActivity(R.layout.dialog_nsm_hs_server_group_setting, new DialogUtil.ViewBinder<Activity>()
        {

            {
                loadServerLists();
            }

            private void loadServerLists()
            {
                // The in-use list is the group's share of whatever EmSocketManager currently
                // holds, including earlier manual edits.
                serverGroup.inUseList = serverGroup.serverListParser.filter(EmSocketManager.getInstance().getServerList());

                // The default list comes from the currently stored server list INI data, filtered
                // to this group.
                ServerListParser parser = ServerListParser.parse(ServerListConfig.serverListIniData.get());
                serverGroup.defaultList = serverGroup.serverListParser.filter(parser.getServerList());

                // The packaged list is computed only once per process, because the group object is
                // static and a non-empty list is never recomputed.
                if (serverGroup.packInList == null || serverGroup.packInList.size() == 0)
                {
                    parser = ServerListParser.parse(ServerListConfig.serverListIniData.getOriginalDefaultConfig());
                    serverGroup.packInList = serverGroup.serverListParser.filter(parser.getServerList());
                }
            }

            // Writes one "ip:port,收费" or "ip:port,免费" line per server, the same format
            // parseServers accepts, so the output can be edited and reapplied. It returns "" for
            // null or empty input, and iterates over a copy of the list.
            private String formatServers(List<ServerInfo> serverList)
            {
                if (serverList == null || serverList.size() == 0)
                {
                    return "";
                }

                StringBuilder newServerList = new StringBuilder();
                List<ServerInfo> servers = new ArrayList<ServerInfo>(serverList);
                for (ServerInfo s : servers)
                {
                    newServerList.append(s.ip + ":" + s.port + "," + (s.isCharged() ? "收费" : "免费") + "\n");
                }

                return newServerList.toString();
            }

            // Compares counts only, not addresses; either list being null counts as different.
            private boolean hasSameSize(List<ServerInfo> serverList1, List<ServerInfo> serverList2)
            {
                if (serverList1 == null || serverList2 == null)
                {
                    return false;
                }

                return (serverList1 != null && serverList2 != null && serverList1.size() == serverList2.size());
            }

            /**
             * 解析服务器列表
             *
             * @param serverInfoList 服务器列表，每行格式是"ip:port,收费|免费"，多个服务器组成列表用\n或者\r分隔
             * @return 解析结果
             */
            private ServerParseResult parseServers(String serverInfoList)
            {
                // An empty or null input is rejected before splitting.
                if (TextUtils.isEmpty(serverInfoList))
                {
                    return new ServerParseResult(false, "服务器列表不能为空!");
                }

                // The character class matches \r, \n or a literal pipe, so each of these ends a
                // line. "\r\n" produces an empty piece, which the check below skips.
                String[] parts = serverInfoList.split("[\\r|\\n]");
                List<ServerInfo> list = new ArrayList<ServerInfo>();
                for (String line : parts)
                {
                    if (TextUtils.isEmpty(line))
                    {
                        continue;
                    }

                    boolean lineValid = false;
                    // A do-while(false) used as a single-pass block; the break leaves it once a
                    // matching line has been handled.
                    do
                    {
                        // matches() requires the whole line to fit: four 1–3 digit octets, a
                        // colon, a 1–5 digit port, a comma and a non-space charge word. Leading or
                        // trailing spaces therefore fail.
                        Pattern p = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}):(\\d{1,5}),(\\S+)");
                        Matcher m = p.matcher(line);
                        if (m.matches())
                        {
                            try
                            {
                                int part1 = Integer.parseInt(m.group(1));
                                int part2 = Integer.parseInt(m.group(2));
                                int part3 = Integer.parseInt(m.group(3));
                                int part4 = Integer.parseInt(m.group(4));
                                int port = Integer.parseInt(m.group(5));
                                String chargeDesc = m.group(6);
                                // The regex alone admits values such as 256 or port 99999; these
                                // range checks reject them, along with port 0 and any charge word
                                // other than the two accepted ones.
                                lineValid = isValidOctet(part1) && isValidOctet(part2) && isValidOctet(part3) && isValidOctet(part4) && isValidPort(port) && ("收费".equals(chargeDesc) || "免费".equals(chargeDesc));
                                if (lineValid)
                                {
                                    // The charge word maps to a bracketed tag stored in
                                    // ServerInfo. The port is narrowed to short, so values above
                                    // 32767 are stored negative; for example, 40000 becomes
                                    // -25536.
                                    String charge = "收费".equals(chargeDesc) ? "[yd_p]" : "[yd_f]";
                                    ServerInfo s = new ServerInfo(part1 + "." + part2 + "." + part3 + "." + part4, (short) port, charge, serverGroup.tag);
                                    list.add(s);
                                }
                            } catch (Exception e)
                            {
                                lineValid = false;
                            }
                            break;
                        } else
                        {
                            lineValid = false;
                        }
                    } while (false);

                    // The first bad line aborts the whole parse, and the message quotes that line;
                    // earlier valid lines are discarded.
                    if (!lineValid)
                    {
                        return new ServerParseResult(false, "服务器格式非法: " + line);
                    }
                }

                // A valid group needs at least one charged and at least one free server; the loop
                // stops as soon as both have been seen.
                boolean hasPayService = false;
                boolean hasFreeService = false;
                for (ServerInfo s : list)
                {
                    if (hasPayService && hasFreeService)
                    {
                        break;
                    }

                    if (s.isCharged())
                    {
                        hasPayService = true;
                    } else if (s.isFree())
                    {
                        hasFreeService = true;
                    }
                }

                if (hasPayService && hasFreeService)
                {
                    return new ServerParseResult(true, "OK", list);
                }

                // When neither kind is present, hasPayService is false, so the message reports
                // missing charged servers. A list of only free entries also gets that message.
                return new ServerParseResult(false, "服务器组至少要包含一个收费服务器和一个免费服务器。当前缺少" + (hasPayService ? "免费服务器!" : "收费服务器!"));
            }

            private boolean isValidOctet(int value)
            {
                // Octets are accepted in the range 0 to 255 inclusive.
                return value >= 0 && value <= 255;
            }

            private boolean isValidPort(int value)
            {
                // Ports are accepted in the range 1 to 65535; 0 is rejected.
                return value > 0 && value <= 65535;
            }

            @Override
            public void bind(View view, final Activity dlg)
            {
                // append is used rather than setText, so the layout's title text stays and " -
                // label" is added after it.
                final TextView titleText = (TextView) view.findViewById(R.id.title);

                Button defaultServerListButton = (Button) view.findViewById(R.id.default_server_list);
                Button inUseServerListButton = (Button) view.findViewById(R.id.in_using_server_list);
                Button packInServerListButton = (Button) view.findViewById(R.id.pack_in_server_list);
                Button lastServerGroupButton = (Button) view.findViewById(R.id.last_server_list);
                Button testServerListButton = (Button) view.findViewById(R.id.test_server_list);
                Button clearServerListButton = (Button) view.findViewById(R.id.clear_server_list);
                Button remain2ServersButton = (Button) view.findViewById(R.id.remain_2_servers);
                final EditText serverListEdit = (EditText) view.findViewById(R.id.server_list);
                Button confirmButton = (Button) view.findViewById(R.id.confirm);
                Button confirmAndPersistButton = (Button) view.findViewById(R.id.confirm_persist);
                Button cancelButton = (Button) view.findViewById(R.id.cancel);

                // 全屏
                LayoutParams params = view.getLayoutParams();
                params.height = LayoutParams.MATCH_PARENT;
                view.setLayoutParams(params);

                titleText.append(" - " + serverGroup.label);
                // The editor opens with the in-use list, matching what the socket manager
                // currently holds for this group.
                serverListEdit.setText(formatServers(serverGroup.inUseList));

                // One listener serves all ten buttons and dispatches on the clicked view's id.
                View.OnClickListener buttonClickListener = new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        if (v.getId() == R.id.cancel)
                        {
                            dlg.finish();
                        } else if (v.getId() == R.id.confirm)
                        {
                            persistAndApply(false);
                        } else if (v.getId() == R.id.confirm_persist)
                        {
                            persistAndApply(true);
                        } else if (v.getId() == R.id.in_using_server_list)
                        {
                            serverListEdit.setText(formatServers(serverGroup.inUseList));
                        } else if (v.getId() == R.id.default_server_list)
                        {
                            serverListEdit.setText(formatServers(serverGroup.defaultList));
                        } else if (v.getId() == R.id.pack_in_server_list)
                        {
                            serverListEdit.setText(formatServers(serverGroup.packInList));
                        } else if (v.getId() == R.id.last_server_list)
                        {
                            // Each group's last saved list lives under the shared cache key plus
                            // its tag, for example "CACHE_KEY_LAST_SERVER_GROUP" + "lvs2".
                            serverListEdit.setText(CacheDatabase.with(serverGroup.cacheKey + serverGroup.tag).get());
                        } else if (v.getId() == R.id.test_server_list)
                        {
                            // Shows the group's fixed sample list; for the super L2 group this is
                            // empty, so applying it fails the empty-input check.
                            serverListEdit.setText(serverGroup.testServers);
                        } else if (v.getId() == R.id.clear_server_list)
                        {
                            serverListEdit.setText("");
                        } else if (v.getId() == R.id.remain_2_servers)
                        {
                            // Keeps one charged and one free server, charged first. Non-charged
                            // entries count as free here, while parseServers uses isFree. With the
                            // order [P1, P2, F1, P3], the loop sets P1 then P2, finds F1 and
                            // stops, leaving "P2, F1".
                            ServerParseResult result = parseServers(serverListEdit.getText().toString());
                            if (result.valid)
                            {
                                List<ServerInfo> servers = result.servers;
                                ServerInfo payService = null;
                                ServerInfo freeService = null;
                                for (int i = 0; i < servers.size(); i++)
                                {
                                    ServerInfo s = servers.get(i);
                                    if (s.isCharged())
                                    {
                                        payService = s;
                                    } else
                                    {
                                        freeService = s;
                                    }

                                    if (payService != null && freeService != null)
                                    {
                                        break;
                                    }
                                }

                                // The parsed list is rebuilt in place; it belongs only to this
                                // result, so no other list changes.
                                servers.clear();
                                if (payService != null)
                                {
                                    servers.add(payService);
                                }

                                if (freeService != null)
                                {
                                    servers.add(freeService);
                                }

                                serverListEdit.setText(formatServers(servers));
                            } else
                            {
                                // An invalid edit leaves the text unchanged and shows the parse
                                // message in a warning dialog.
                                DialogUtil.showDialog(dlg, "警告", "非法数据! " + result.message);
                            }
                        }
                    }

                    // Applies a valid edit in a fixed order: cache, adapter, socket manager
                    // source, then config item. Nothing is changed when parsing fails.
                    private void persistAndApply(boolean isPersistent)
                    {
                        ServerParseResult result = parseServers(serverListEdit.getText().toString());
                        if (result.valid)
                        {
                            List<ServerInfo> newServerList = result.servers;
                            // The text is cached only when the new list's size differs from both
                            // the default and the packaged lists. For example, with a default of 4
                            // entries and a packaged list of 6, a new list of 2 is cached, while a
                            // new list of 4 is not, even if the addresses differ.
                            if (!hasSameSize(newServerList, serverGroup.defaultList))
                            {
                                if (!hasSameSize(newServerList, serverGroup.packInList))
                                {
                                    CacheDatabase.with(serverGroup.cacheKey + serverGroup.tag).put(formatServers(newServerList));
                                }
                            }

                            // updateGroup finds the list group by label, which relies on the same
                            // label strings used as keys in onCreate.
                            serverGroupAdapter.updateGroup(serverGroup.label, newServerList);
                            serverGroupAdapter.notifyDataSetChanged();

                            List<ServerInfo> newServerInfoList = EmSocketManager.getInstance().getServerList();
                            Iterator<ServerInfo> iterator = newServerInfoList.iterator();
                            while (iterator.hasNext())
                            {
                                ServerInfo s = iterator.next();
                                // Removes only servers tagged with this group; servers with a null
                                // tag or another group's tag stay in the list.
                                if (s.groupTag == null ? false : s.groupTag.equals(serverGroup.tag))
                                {
                                    iterator.remove();
                                }
                            }

                            newServerInfoList.addAll(newServerList);
                            // The merged list, with other groups untouched and this group's new
                            // servers appended, is installed as a MANUAL_LIST source.
                            EmSocketManager.getInstance().setServerListSource(new EmSocketManager.ServerListSource(EmSocketManager.ServerListSource.SourceType.MANUAL_LIST, newServerInfoList));

                            // The array has the same length and order as the parsed list, with one
                            // ManualServerInfo per server.
                            ManualServerListConfig.ManualServerInfo[] managementServerInfoList = new ManualServerListConfig.ManualServerInfo[newServerList.size()];
                            int newn = 0;
                            for (ServerInfo s : newServerList)
                            {
                                managementServerInfoList[newn] = new ManualServerListConfig.ManualServerInfo(s.ip, s.port, s.isCharged());
                                newn++;
                            }

                            // The new config is set first. Then "confirm_persist" persists it, and
                            // plain "confirm" calls clearCurrentConfig right after the update.
                            serverGroup.configItem.updateCurrentConfig(managementServerInfoList);
                            if (isPersistent)
                            {
                                serverGroup.configItem.persistCurrentConfig();
                            } else
                            {
                                serverGroup.configItem.clearCurrentConfig();
                            }

                            DialogUtil.showToast("已启用");
                            // The dialog closes only on success; the warning path below keeps it
                            // open for correction.
                            dlg.finish();
                        } else
                        {
                            DialogUtil.showDialog(dlg, "警告", "无法设置! " + result.message);
                        }
                    }
                };

                confirmButton.setOnClickListener(buttonClickListener);
                defaultServerListButton.setOnClickListener(buttonClickListener);
                packInServerListButton.setOnClickListener(buttonClickListener);
                lastServerGroupButton.setOnClickListener(buttonClickListener);
                testServerListButton.setOnClickListener(buttonClickListener);
                confirmAndPersistButton.setOnClickListener(buttonClickListener);
                cancelButton.setOnClickListener(buttonClickListener);
                inUseServerListButton.setOnClickListener(buttonClickListener);
                clearServerListButton.setOnClickListener(buttonClickListener);
                remain2ServersButton.setOnClickListener(buttonClickListener);

            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        // No custom child handling.
        return false;
    }

    /**
     * 混淆后类名不再是ProguardTestBean，以此判断是否已混淆
     */
    private static class ProguardTestBean
    {
        /**
         * Compares the runtime simple name with the literal class name; any difference means the
         * build renamed this class.
         */
        public static boolean isObfuscated()
        {
            return !"ProguardTestBean".equals(ProguardTestBean.class.getSimpleName());
        }

        public static String describeName()
        {
            // Shows the literal name beside the runtime name, for example "ProguardTestBean -> a"
            // after a rename.
            return "ProguardTestBean -> " + ProguardTestBean.class.getSimpleName();
        }
    }

    /**
     * Result of parseServers: servers is null whenever the two-argument constructor is used, and
     * is set only on the valid path.
     */
    static class ServerParseResult
    {
        final boolean valid;
        final String message;
        final List<ServerInfo> servers;

        ServerParseResult(boolean valid, String message)
        {
            super();
            this.valid = valid;
            this.message = message;
            this.servers = null;
        }

        ServerParseResult(boolean valid, String message, List<ServerInfo> servers)
        {
            super();
            this.valid = valid;
            this.message = message;
            this.servers = servers;
        }
    }

    /**
     * Describes one editable server group. loadServerLists fills the three lists, and the
     * instances are static, so those lists persist between dialog openings.
     */
    public static class ServerGroup
    {
        public String name;
        public String label;
        public String tag;
        /**
         * Filter that picks this group's servers out of a full list; it is applied to the in-use,
         * default and packaged sources alike.
         */
        public ServerGroupFilter serverListParser;
        public List<ServerInfo> defaultList;
        public List<ServerInfo> packInList;
        public List<ServerInfo> inUseList;
        public ConfigurableItem<ManualServerListConfig.ManualServerInfo[]> configItem;
        public String testServers;
        /**
         * Shared by all groups; the tag appended at each use keeps their cache entries apart.
         */
        public final String cacheKey = "CACHE_KEY_LAST_SERVER_GROUP";
    }

    /**
     * Package-private because the editor dialog's listener updates it after a successful apply.
     */
    ServerGroupAdapter serverGroupAdapter;
    private AEListView serverGroupList;
    /**
     * Static and shared by every instance of this activity; the dialog writes into their list
     * fields.
     */
    public static final ServerGroup innerServerGroup = new ServerGroup();
    public static final ServerGroup outerServerGroup = new ServerGroup();
    public static final ServerGroup historyServerGroup = new ServerGroup();
    public static final ServerGroup superL2ServerGroup = new ServerGroup();

    /**
     * The labels here must match the group keys in onCreate. The tags select which servers an edit
     * replaces in the socket manager's list and name each group's cache entry.
     */
    static
    {
        innerServerGroup.name = "沪深服务器组";
        innerServerGroup.label = "内盘";
        innerServerGroup.tag = "lvs2";
        innerServerGroup.serverListParser = EmSocketManager.LINUX_FILTER;
        innerServerGroup.configItem = ManualServerListConfig.manualLinuxServerList;
        innerServerGroup.testServers = "203.0.113.1:2960,免费\n203.0.113.1:2961,收费";

        superL2ServerGroup.name = "沪深(超级L2)服务器组";
        superL2ServerGroup.label = "内盘超级L2";
        superL2ServerGroup.tag = "lvs9";
        superL2ServerGroup.serverListParser = EmSocketManager.LINUX_SUPER_L2_FILTER;
        superL2ServerGroup.configItem = ManualServerListConfig.manualLinuxSuperL2ServerList;
        superL2ServerGroup.testServers = "";

        outerServerGroup.name = "外盘服务器组";
        outerServerGroup.label = "外盘";
        outerServerGroup.tag = "lvs1";
        outerServerGroup.serverListParser = EmSocketManager.WINDOWS_FILTER;
        outerServerGroup.configItem = ManualServerListConfig.manualWindowsServerList;
        outerServerGroup.testServers = "203.0.113.2:1863,免费\n203.0.113.2:1863,收费";

        historyServerGroup.name = "历史服务器组";
        historyServerGroup.label = "历史";
        historyServerGroup.tag = "lvs4";
        historyServerGroup.serverListParser = EmSocketManager.HISTORY_FILTER;
        historyServerGroup.configItem = ManualServerListConfig.manualHistoryServerList;
        historyServerGroup.testServers = "203.0.113.3:1861,免费\n203.0.113.3:1861,收费";
    }

}
