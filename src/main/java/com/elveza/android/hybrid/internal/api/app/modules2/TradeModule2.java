/*
 * Exposes trading-account operations to hybrid web pages. Each request names a market module as a
 * string, and toModuleCode maps it to a numeric code that selects both the account source and the
 * login route. Account data comes either from the mainland trade account (codes 16–18) or from the
 * shared HK/US account (35, 36). It is flattened into AccountInfo with device fields and encrypted
 * IDs. requestLogin opens a login page through ModuleRouter and answers later from a bridge resume
 * listener, and operateOrder answers from TradeHelper's listener; the other methods answer before
 * returning.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.trade.callback.OrderOperateListener;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.codec.CodecUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.security.DesUtils;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.trade.OrderOperateType;
import com.elveza.trade.TradeAppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 交易模块提供的 API
 */
public class TradeModule2 extends TradeHybridModule {

  /**
   * Host bridge used by every method: it supplies the Activity for order operations, the context
   * for device-info lookups and the resume listeners that requestLogin waits on.
   */
  private final HybridModuleBase bridge;

  public TradeModule2(HybridModuleBase bridge) {
    this.bridge = bridge;
  }

  @Override
  public void requestLogin(RequestLoginRequest param, Callback<RequestLoginResponse> callback) {
    // Unknown module strings give -1 and are rejected here, before loadAccountInfo could throw; a
    // null or empty module means code 16.
    final int moduleCode = toModuleCode(param.module);
    if (moduleCode == -1) {
      callback.onError("ERR_BAD_REQUEST", "未知模块类型");
    } else {
      // Without force, an account that is already logged in and not timed out is returned at once
      // and no login page opens.
      if (!param.force) {
        AccountInfo info = loadAccountInfo(moduleCode);
        if (info != null) {
          RequestLoginResponse response = new RequestLoginResponse();
          response.hasLogin = true;
          response.info = info;
          callback.onSuccess(response);
          return;
        }
      }

      // Each code picks a login page URI and the router action that shows it; 16 and 18 share the
      // same page but use different actions.
      String uri, action;
      switch (moduleCode) {
        case 16:
          uri = "dfcft://tradelogin";
          action = "login";
          break;
        case 17:
          uri = "dfcft://credittradelogin";
          action = "creditLogin";
          break;
        case 18:
          uri = "dfcft://tradelogin";
          action = "optionLogin";
          break;
        case 35:
          uri = "dfcft://hktradelogin?requestSessionLogin=" + (param.noPassword ? 1 : 0);
          uri += "&istimeout=" + ((!param.noPassword && param.force) ? "1" : "");
          action = "hkLogin";
          break;
        case 36:
          uri = "dfcft://usatradelogin";
          action = "usaLogin";
          break;
        default:
          throw new IllegalArgumentException("Unknown module: " + moduleCode);
      }

      if (!uri.contains("istimeout")) {
        uri = uri + "?istimeout=" + (param.force ? "1" : "");
      }

      // funcId is URL-encoded so reserved characters cannot break the query; Java guarantees UTF-8
      // support, so the catch is not expected to run.
      if (param.funcId != null) {
        try {
          uri += "&funcid=" + URLEncoder.encode(param.funcId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          // nop
        }
      }

      Bundle args = new Bundle();
      args.putString("uri", uri);

      // If the route cannot be opened the page gets an error at once; otherwise the answer waits
      // until the host resumes.
      if (ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, action, args)) {
        bridge.addResultListener(new HybridModuleBase.ResultListener() {
          @Override
          public void onResume() {
            // The listener removes itself first, so it answers only on the first resume. The
            // account is then read again, so hasLogin reports whether the login actually took
            // effect.
            bridge.removeResultListener(this);
            try {
              AccountInfo info = loadAccountInfo(moduleCode);
              RequestLoginResponse response = new RequestLoginResponse();
              response.hasLogin = info != null;
              response.info = info;
              callback.onSuccess(response);
            } catch (Throwable e) {
              // Any failure while reading the account goes back to the page instead of propagating
              // into the host's resume dispatch.
              callback.onException(e);
            }
          }
        });
      } else {
        callback.onError("ERR_UNSPECIFIED", "打开登录页面失败");
      }
    }
  }

  @Override
  public void getAccountInfo(final GetAccountInfoRequest param,
      Callback<GetAccountInfoResponse> callback) {

    final int moduleCode = toModuleCode(param.module);

    if (moduleCode == -1) {
      callback.onError("ERR_BAD_REQUEST", "未知模块类型");
    } else {
      // Reports the current state without prompting: hasLogin is false and info is null when the
      // module has no available, non-timed-out account.
      AccountInfo info = loadAccountInfo(moduleCode);
      GetAccountInfoResponse response = new GetAccountInfoResponse();
      response.hasLogin = info != null;
      response.info = info;
      Logger.log("TradeHybridModuleImpl", "getAccountInfo>request.module=" + param.module + ";hasLogin=" + response.hasLogin);
      callback.onSuccess(response);
    }
  }

  @Override
  public void getAccountExpandInfo(GetAccountExpandInfoRequest param, Callback<GetAccountExpandInfoResponse> callback) {
    // The requested module is ignored; the CA status always comes from the HK/US account manager's
    // user.
    callback.onSuccess(buildExpandInfo());
  }

  @Override
  public void getGlobalConfiguration(final GetGlobalConfigurationRequest param,
      Callback<GetGlobalConfigurationResponse> callback) {

    // Mainland codes 16–18 share one cached config string, and HK/US codes 35–36 share a
    // locale-specific one. An unknown name maps to -1 and falls to the error branch.
    int moduleCode = toModuleCode(param.module);
    switch (moduleCode) {
      case 16: // fall through
      case 17:
      case 18: {
        GetGlobalConfigurationResponse response = new GetGlobalConfigurationResponse();
        response.content = TradeGlobalConfigManager.getInstance().getLastConfigStr();
        callback.onSuccess(response);
        break;
      }

      case 35:
      case 36: {
        GetGlobalConfigurationResponse response = new GetGlobalConfigurationResponse();
        response.content = TradeHkUsaGlobalConfigManager.getInstance().getLastLocaleConfigStr();
        callback.onSuccess(response);
        break;
      }

      default:
        callback.onError("ERR_BAD_REQUEST", "未知模块类型");
        break;
    }
  }

  @Override
  public void getServerList(Callback<GetServerListResponse> callback) {
    // The server fields are resolved by key through the TradeHelper service registered with the
    // router.
    TradeHelper tradeHelper = ModuleRouter.getService(TradeHelper.class);
    GetServerListResponse response = new GetServerListResponse();
    response.financeServer = tradeHelper.resolveUrl("financeserver");
    response.h5Server = tradeHelper.resolveUrl("h5server");
    response.chatOnlineUrl = tradeHelper.getPhone();
    response.qrqmAdUrl = tradeHelper.getTradeAccount();
    callback.onSuccess(response);
  }

  @Override
  public void getHistoryTradeAccountInfos(Callback<GetHistoryTradeAccountInfosResponse> callback) {
    GetHistoryTradeAccountInfosResponse response = new GetHistoryTradeAccountInfosResponse();

    ArrayList<AccountInfo> infos = new ArrayList<>();
    // Lists every locally stored trade user whatever its login state; a null or empty store yields
    // an empty list, never null.
    List<User> users = TradeLocalManager.getTradeUserInfoList();
    if (users != null && !users.isEmpty()) {
      for (User user : users) {
        infos.add(toAccountInfo(user));
      }
    }
    response.historyTradeUsers = infos;

    callback.onSuccess(response);
  }

  @Override
  public void operateOrder(final OrderOperateType type, final OrderOperateRequest param,
      final Callback<OrderOperateResponse> callback) {

    // submitOrder is given this Activity, so without one the request is refused before the helper
    // is touched.
    Activity activity = bridge.getActivity();
    if (activity == null) {
      callback.onError("ERR_BAD_REQUEST", "该方法必须执行在一个Activity中!");
      return;
    }
    TradeHelper tradeHelper = ModuleRouter.getService(TradeHelper.class);
    if (tradeHelper == null) {
      callback.onError("ERR_BAD_REQUEST", "没有找到操作订单的方法!");
      return;
    }
    // the helper listens for the order's answer until it reports the result
    tradeHelper.refresh();
    // Both outcomes release the helper prepared by refresh and report through onSuccess. The page
    // tells them apart by isRefresh, which is true after success and false after failure.
    tradeHelper.submitOrder(activity, param.order, type, new OrderOperateListener() {
      @Override
      public void onSuccess(OrderOperateType type) {
        tradeHelper.release();
        OrderOperateResponse response = new OrderOperateResponse();
        response.isRefresh = true;
        callback.onSuccess(response);
      }

      @Override
      public void onFailure(OrderOperateType type) {
        tradeHelper.release();
        OrderOperateResponse response = new OrderOperateResponse();
        response.isRefresh = false;
        callback.onSuccess(response);
      }
    });
  }

  /**
   * Maps the page's module name to the code used by every switch in this class: hs 16, credit 17,
   * option 18, hk 35, usa 36, anything else -1.
   */
  private int toModuleCode(String module) {
    if (module == null || module.length() == 0) {
      return 16;
    }
    switch (module) {
      case "hs":
        return 16;
      case "credit":
        return 17;
      case "option":
        return 18;
      case "hk":
        return 35;
      case "usa":
        return 36;
      default:
        return -1;
    }
  }

  /**
   * Codes 35 and 36 share one HK/US account, so both markets see the same login; any code outside
   * the five known ones throws IllegalArgumentException.
   */
  private AccountInfo loadAccountInfo(int moduleCode) throws IllegalArgumentException {
    switch (moduleCode) {
      case 16: // fall through
      case 17: // fall through
      case 18:
        return buildTradeAccountInfo();

      case 35: // fall through
      case 36:
        return buildHkAccountInfo();

      default:
        throw new IllegalArgumentException("Unknown module: " + moduleCode);
    }
  }

  /**
   * 构造账号扩展信息
   */
  private GetAccountExpandInfoResponse buildExpandInfo() throws IllegalArgumentException {
    GetAccountExpandInfoResponse info = new GetAccountExpandInfoResponse();
    info.requestCA = HkTradeAccountManager.getInstance().getUser().getCAStatus();
    return info;
  }

  /**
   * 构造统一的账户资讯对象
   */
  private AccountInfo buildTradeAccountInfo() {
    User user = UserInfo.getInstance().getUser();
    UserInfo userInfo = UserInfo.getInstance();
    // The && stops before isLoginTimeout, so getUserId is only called when a user is available. A
    // timed-out session counts as logged out and gives null.
    return userInfo.isUserAvailable() && !userInfo.isLoginTimeout(user.getUserId()) ? toAccountInfo(user) : null;
  }

  /**
   * 将交易模块 {@linkplain User} 对象转换为 JS 传送用的 {@linkplain AccountInfo} 对象
   *
   * @param user 用户对象
   * @return AccountInfo 对象
   */
  private AccountInfo toAccountInfo(User user) {
    // User and customer IDs are sent only in encrypted form; the other fields are copied as the
    // User reports them.
    AccountInfo accountInfo = createBaseAccountInfo();
    accountInfo.userId = encryptField(user.getUserId());
    accountInfo.customerId = encryptField(user.getCustomID());
    accountInfo.username = user.getKhmc();
    accountInfo.mobilePhone = user.getMobile();
    accountInfo.token = user.getmToken();
    accountInfo.branchCode = user.getYybdm();
    accountInfo.uuid = user.getUuid();
    accountInfo.appKey = user.getHardwareinfo();
    accountInfo.isLogin = user.getLoginStatus();
    accountInfo.isLoginTimeout = user.getLoginTimeoutStatus();
    return accountInfo;
  }

  /**
   * 构造港美股账户资讯对象
   */
  private AccountInfo buildHkAccountInfo() {
    HkTradeAccountManager tradeAccountManager = HkTradeAccountManager.getInstance();
    HkUser user = tradeAccountManager.getUser();
    // Applies the same availability and timeout rule as the mainland account; the || skips
    // isLoginTimeout when no user is available.
    if (!tradeAccountManager.isUserAvailable() || tradeAccountManager.isLoginTimeout(user.getUserId())) return null;

    AccountInfo accountInfo = createBaseAccountInfo();
    accountInfo.userId = encryptField(user.getUserId());
    // HK/US accounts carry no customer ID, but they add the nesession value that mainland accounts
    // lack.
    accountInfo.customerId = null;
    accountInfo.username = user.getKhmc();
    accountInfo.mobilePhone = user.getMobile();
    accountInfo.token = user.getmToken();
    accountInfo.branchCode = user.getYybdm();
    accountInfo.uuid = user.getUuid();
    accountInfo.appKey = user.getHardwareinfo();
    accountInfo.nesession = user.getmNeSession();
    accountInfo.isLogin = user.getLoginStatus();
    accountInfo.isLoginTimeout = user.getLoginTimeoutStatus();
    return accountInfo;
  }

  /**
   * Fills the device and app fields common to both account kinds; deviceType is always the fixed
   * text Android.
   */
  private AccountInfo createBaseAccountInfo() {
    AccountInfo accountInfo = new AccountInfo();
    accountInfo.appVersionName = AppInfo.getVersionName();
    accountInfo.deviceType = "Android";
    accountInfo.deviceImei = DeviceUtil.getImei(bridge);
    accountInfo.deviceImsi = PhoneInfoHelper.getImsi(bridge);
    accountInfo.deviceMacAddress = PhoneInfoHelper.getMacAddress(bridge);
    accountInfo.androidOsv = TradeAppConfig.getTradeInfoAppType();
    return accountInfo;
  }

  /**
   * DES-encrypts the UTF-8 bytes of the value with the default key and turns the bytes into text
   * through CodecUtils. A null value, or encryption that yields null, gives an empty string, so
   * the AccountInfo field is never set to null.
   */
  private static String encryptField(String userId) {
    if (userId != null) {
      byte[] encryptData = null;
      try {
        encryptData = DesUtils.encryptDes(userId.getBytes("UTF-8"), DesUtils.getDefaultKey());
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      if (encryptData != null) {
        return CodecUtils.Encoder.encode(encryptData);
      }
    }

    return "";
  }
}
