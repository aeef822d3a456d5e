/*
 * Configures the tracking library at startup. init registers extra upload addresses from
 * configuration and forwards library log lines to Logger. It installs two processors: one fills
 * each page entity with account, trade and device fields, and the other fills each event entity
 * with settings, push, permission and, for logged-out users, self-stock parameters. It then builds
 * and starts the tracker with flags from configuration and commits. initMinimal is a reduced path
 * that sets only the device id, starts the tracker, forwards logs and enables tracking, with no
 * processors or extra addresses.
 */
package com.elveza.android.berlin.support;

import android.Manifest;
import android.app.Application;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.settingactivity.SystemSettingActivity;
import com.elveza.android.berlin.LauncherApplication;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.lib.tracking.core.callback.LogCallback;
import com.elveza.android.lib.tracking.core.callback.LogListener;
import com.elveza.android.lib.tracking.core.data.EventEntity;
import com.elveza.android.lib.tracking.core.data.PageEntity;
import com.elveza.android.lib.tracking.api.EntityProcessor;
import com.elveza.android.lib.tracking.api.EventEntityProcessor;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.push.PushFlag;
import com.elveza.android.push.setting.PushMessageRouter;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.UrlUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.config.TrackConfig;
import com.elveza.config.TrackLocalSelfStockConfig;
import com.elveza.permission.PermissionChecker;
import com.elveza.plus.popup.PlusTextProvider;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.display.SelfStockSettings;

import java.util.HashMap;
import java.util.List;

import skin.lib.SkinManager;

public class TrackingInitializer {
    
    public static void init(final LauncherApplication launcherApplication) {
        
        // Each configured address is added only when it is non-empty and a valid URL, so an unset
        // or malformed value is skipped silently.
        final String testAddress = TrackConfig.addTrackTestAddress.get();
        if (!TextUtils.isEmpty(testAddress) && UrlUtils.isValidUrl(testAddress)) {
            TrackManager.addTrackAddress(testAddress);
        }
        
        //添加模块大数据埋点上传地址
        final String bigDataAddress = TrackConfig.trackBigDataAddressConfig.get();
        if (!TextUtils.isEmpty(bigDataAddress) && UrlUtils.isValidUrl(bigDataAddress)) {
            TrackManager.addTrackAddress(bigDataAddress);
        }
        
        // 统计日志回调
        TrackManager.addLogCallback(new LogCallback() {
            
            @Override
            public void onLog(String tag, String log) {
                Logger.log(tag, log);
            }
        });
        
        // The listener overrides nothing, so it keeps the interface's default behaviour.
        TrackManager.addLogListener(new LogListener() {});
        
        // 全局参数配置
        TrackManager.addProcessor(new EntityProcessor() {
            
            @Override
            public PageEntity process(PageEntity entity) {
                // A null entity is replaced with a new one so the fields below always have a
                // target.
                if (entity == null) {
                    entity = new PageEntity();
                }
                
                String appName = ModuleRouter.getService(TradeHelper.class).getAppName();
                entity.setTradeUserId(appName);
                // The page type is the normal trade constant when no app name is returned and the
                // stock trade constant otherwise, turned into a string by concatenation.
                entity.setPageType((TextUtils.isEmpty(appName) ? EMLogeventUserInfo.TRADE_NORMAL : EMLogeventUserInfo.TRADE_STOCK)
                        + "");
                
                entity.setLoginType(getLoginTypeName());
                // Logged-out users send a null uid.
                entity.setUid(AccountManager.isLoggedIn() ? AccountManager.currentUser.getUID() : null);
                entity.setSubtitle(ModuleRouter.getService(PlusTextProvider.class).getSubtitle());
                // Whether an IMEI can be read decides the field: none gives an empty string,
                // otherwise the value comes from getDeviceId.
                if (TextUtils.isEmpty(DeviceInfo.getImei(launcherApplication))) {
                    entity.setImei("");
                } else {
                    entity.setImei(DeviceInfo.getDeviceId(launcherApplication));
                }
                entity.setAndroidId(DeviceInfo.getAndroidId(launcherApplication));
                return entity;
            }
        });
        
        TrackManager.addProcessor(new EventEntityProcessor() {
            
            @Override
            public EventEntity process(EventEntity entity) {
                if (entity == null) {
                    entity = new EventEntity();
                }
                // A new map is built for every event and replaces the entity's params, so the
                // values reflect the settings at the moment the event is processed.
                HashMap<String, Object> map = new HashMap<>();
                map.put("", PushMessageRouter.getStatus("notification_all_status"));
                map.put("zxAddBottom", SelfStockSettings.isAddToBottom());
                map.put("zzRotate", SelfStockSettings.isSelfStockSwitchEnabled());
                map.put("hqRefresh", "" + SystemSettingActivity.loadRefreshRate());
                map.put("skin", getSkinName());
                map.put("myStock", "" + SelfStockManager.getInstance().getSelfStocksSize(true));
                // Push switches are reported only for logged-in users; events from logged-out
                // users omit these keys.
                if (AccountManager.isLoggedIn()) {
                    map.put("pushStatus", PushFlag.getFlag(AccountManager.currentUser.getUID()) > 0);
                    map.put("pushMy", PushMessageRouter.getStatus("notification_gubamessage_status"));
                    map.put("pushOptional", PushMessageRouter.getStatus("notification_warning_status"));
                    map.put("pushCombination", PushMessageRouter.getStatus("push_combination_on"));
                    map.put("pushLimit", PushMessageRouter.getStatus("push_cixingu_on"));
                }
                map.put("privacyPer", PrivacyManager.getInstance().getPrivacyLevel());
                map.put("imeiPer", PermissionChecker.check(launcherApplication,
                        Manifest.permission.READ_PHONE_STATE));
                // Self-stock codes are attached only for logged-out users, when the feature is
                // enabled, the upload interval has passed and the list differs from the stored
                // one. The time and list are saved only in that case, so an unchanged list is
                // checked again on the next event.
                if (!AccountManager.isLoggedIn() && isStockUploadDue()) {
                    String stocks = getSelfStockCodes();
                    if (isStockListChanged(stocks)) {
                        PreferenceUtil.putLong("lastStockUploadTime", System.currentTimeMillis());
                        TrackLocalSelfStockConfig.lastUploadStocks.update(stocks);
                        map.put("stockCodes", stocks);
                        map.put("changeFlag", "1");
                    }
                }
                entity.setParams(map);
                return entity;
            }
        });
        
        // Packs two flags, the platform config in bit 1 and the line config in bit 0: both on
        // gives 3, only the platform gives 2 and only the line gives 1.
        int platform = (TrackConfig.trackPlatformConfig.get() ? 1 : 0) << 1;
        platform |= (TrackConfig.trackLineConfig.get() ? 1 : 0);
        
        // Whether tracking is enabled comes from configuration and test mode from the application,
        // while debug is fixed off and realtime, compression, encryption, auto upload and strict
        // mode are fixed on.
        TrackManager.createBuilder("")
                .setAppType(AppInfo.getAppType())
                .setChannelId(AppInfo.getChannelId()).setDeviceId(PhoneInfoHelper.getDeviceId(launcherApplication))
                .setDebug(false)// 调试模式
                .setRealtime(true)
                .setCompress(true)// 压缩
                .setSecure(true)// 加密
                .setPlatform(platform)// 表明是哪个产品哪条线的
                .setAutoUpload(true)
                .setTestMode(launcherApplication.isTestMode())
                .setEnabled(TrackConfig.isAvailable.get())
                .setStrict(true)
                .start(launcherApplication);// 启动
        
        TrackManager.commit();
    }
    
    /**
     * Maps the skin value from SkinManager to the string sent under the skin key; a value with no
     * case keeps the initial string.
     */
    private static String getSkinName() {
        String skinName = "";
        switch (SkinManager.getInstance()) {
            case DEFAULT:
                skinName = "";
                break;
            case BLACK: // 黑色皮肤
                skinName = "";
                break;
            case WHITE: // 白色皮肤
                skinName = "";
                break;
            default:
                break;
        }
        return skinName;
    }
    
    /**
     * Maps the current user's login type to the name set on page entities; a type with no case
     * keeps the initial string.
     */
    private static String getLoginTypeName() {
        String loginTypeName = "";
        switch (AccountManager.currentUser.getLoginType()) {
            case "tencent":
                loginTypeName = "";
                break;
            case "weixin":
                loginTypeName = "";
                break;
            case "eastmoney":
                loginTypeName = "";
                break;
            case "phone":
                loginTypeName = "";
                break;
            case "sina":
                loginTypeName = "";
                break;
            default:
                break;
        }
        
        return loginTypeName;
    }
    
    /**
     * Joins the logged-out user's self-stock codes with commas, so two stocks give first,second; a
     * logged-in user gets an empty string.
     */
    private static String getSelfStockCodes() {
        StringBuilder sb = new StringBuilder();
        if (!AccountManager.isLoggedIn()) {
            List<SelfStockPo> list = SelfStockManager.getInstance().getCopySelfStockList(true);
            for (SelfStockPo selfStockPo : list) {
                if (sb.length() == 0) {
                    sb.append(selfStockPo.getCodeWithMarket());
                } else {
                    sb.append(",");
                    sb.append(selfStockPo.getCodeWithMarket());
                }
            }
        }
        return sb.toString();
    }
    
    private static boolean isStockUploadDue() {
        return TrackLocalSelfStockConfig.isEnable.get() && isUploadTimeReached();
    }
    
    private static boolean isUploadTimeReached() {
        // The configured offset is in minutes, so 30 gives 1,800,000 ms.
        long offset = TrackLocalSelfStockConfig.uploadOffset.get() * 60 * 1000;
        // With no stored time the default -1 makes the difference the current time plus one, which
        // passes for any smaller offset.
        long prevTime = PreferenceUtil.getLong("lastStockUploadTime", -1L);
        return System.currentTimeMillis() - prevTime > offset;
    }
    
    private static boolean isStockListChanged(String stocks) {
        String lastStocks = TrackLocalSelfStockConfig.lastUploadStocks.get();
        // True only when a previous list is stored and differs from the new one; a null stored
        // value returns false.
        return lastStocks != null && !lastStocks.equals(stocks);
    }
    
    /**
     * Unlike init, this registers no processors or extra addresses and enables tracking
     * unconditionally, and its log callback is added only after start.
     */
    public static void initMinimal(Application application) {
        TrackManager.setDeviceId(PhoneInfoHelper.getDeviceId(application));
        TrackManager.start(application);
        TrackManager.addLogCallback(new LogCallback() {
            
            @Override
            public void onLog(String tag, String log) {
                Logger.log(tag, log);
            }
        });
        TrackManager.addLogListener(new LogListener() {});
        
        TrackManager.setEnabled(true);
    }
}
