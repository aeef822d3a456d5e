/*
 * Provides the abstract base for HK/US trade frame screens; subclasses supply initContent, the
 * deep-link scheme prefixes and returnToHome. Launch arguments come either from a deep-link URI
 * whose query is parsed into a bundle, or from the intent extras. Local broadcasts are received
 * only between onResume and onPause. EventBus events are received from onCreate to onDestroy, and
 * those events target one activity by its hashCode; both paths lead to logout dialogs, relogin or
 * going home. Login results (request codes 100 to 103) and the in-place relogin dialog push fresh
 * user info into an H5 fragment's TradeWebPresenter. currentFragment is read throughout but never
 * assigned here, and its type decides how keys, results and broadcasts are routed.
 */
package com.elveza.android.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.elveza.android.agt.trade.fragment.AgtBuySellFrameFragment;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.NeLoginDialogHelper;
import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeHistoryBaseFragment;
import com.elveza.android.common.fragment.TradeAccountSettingFragment;
import com.elveza.android.common.fragment.TradeHkLoginSettingFragment;
import com.elveza.android.common.fragment.TradeNeDeviceSettingFragment;
import com.elveza.android.common.view.HkTradeLogoutDialogFragment;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.hk.trade.fragment.HkAccountExplainFragment;
import com.elveza.android.hk.trade.fragment.HkBuySellFrameFragment;
import com.elveza.android.hk.trade.fragment.HkProtocolFragment;
import com.elveza.android.hk.trade.fragment.HkQueryHandlingFragment;
import com.elveza.android.hk.trade.fragment.HkTradeHistoryFragment;
import com.elveza.android.lib.h5.module.H5Module;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageCenterFragment;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageDetailFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.trade.callback.TradeStateCallbacks;
import com.elveza.android.trade.fragment.TradeFragment;
import com.elveza.android.trade.h5.IWebTradeH5Methods;
import com.elveza.android.trade.h5.TradeWebPresenter;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.usa.trade.fragment.UsaBuySellFrameFragment;
import com.elveza.android.usa.trade.fragment.UsaTradeHistoryFragment;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.codec.CodecHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.IntlText;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.model.EmptyResult;
import com.elveza.service.hk.trade.model.ValueFilter;
import com.elveza.service.hk.trade.model.ValueHolder;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.security.DesUtils;
import com.elveza.stock.util.StockMarketUtil;

import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class HkUsaTradeBaseFrameActivity extends BaseActivity {

	/**
	 * Routing depends on this fragment's runtime type, and every branch checks instanceof before
	 * casting.
	 */
	protected Fragment currentFragment;

	/**
	 * Kept so that a new logout dialog dismisses the old one first, and so that timeout broadcasts
	 * can be ignored while a dialog is showing.
	 */
	private HkTradeLogoutDialogFragment logoutDialog;

	protected LinearLayout keyboardLayout;

	private TouchEventListener touchListener;

	protected String pageTag;
	/**
	 * Static, so every instance shares it and it holds the simple class name of whichever instance
	 * ran onCreate last.
	 */
	protected static String logTag;
	/**
	 * Set when request 101 returns; the next onResume reloads an H5 fragment once and clears it.
	 */
	private boolean needRefresh = false;
	/**
	 * Built once in onCreate and reused on every onResume to register actionReceiver.
	 */
	private IntentFilter receiverFilter;
	/**
	 * URL returned by the request-102 login, loaded into the H5 fragment afterwards.
	 */
	private String tempUrl;

	/**
	 * Static map from short page keys to fragment canonical class names, filled once at class
	 * initialisation; "buysell" and "buysellhk" map to the same HK buy/sell fragment.
	 */
	protected static HashMap<String, String> fragmentClassNames = new HashMap<String, String>();

	static {
		// The web fragment class is obtained from the H5Activity2 service through ModuleRouter
		// during class initialisation rather than referenced directly.
		fragmentClassNames.put("webh5", ModuleRouter.getService(H5Activity2.class).getWebFragmentClass().getCanonicalName());
		fragmentClassNames.put("queryHandle", HkQueryHandlingFragment.class.getCanonicalName());
		fragmentClassNames.put("quickloginsetting", TradeHkLoginSettingFragment.class.getCanonicalName());//修改快速登录
		fragmentClassNames.put("accountsetting", TradeAccountSettingFragment.class.getCanonicalName());//账户设置
		fragmentClassNames.put("devicesetting", TradeNeDeviceSettingFragment.class.getCanonicalName());//设备设置
		fragmentClassNames.put("accountexplain", HkAccountExplainFragment.class.getCanonicalName());
		fragmentClassNames.put("protocol", HkProtocolFragment.class.getCanonicalName());
		fragmentClassNames.put("historyhk", HkTradeHistoryFragment.class.getCanonicalName());
		fragmentClassNames.put("historyusa", UsaTradeHistoryFragment.class.getCanonicalName());
		fragmentClassNames.put("buysellhk", HkBuySellFrameFragment.class.getCanonicalName());
		fragmentClassNames.put("buysellusa", UsaBuySellFrameFragment.class.getCanonicalName());
		fragmentClassNames.put("buysell", HkBuySellFrameFragment.class.getCanonicalName());
		//港美股首页
		fragmentClassNames.put("home", TradeFragment.class.getCanonicalName());
	}

	/**
	 * Observer told about every touch reaching the activity, from dispatchTouchEvent before normal
	 * dispatch; it cannot consume the event.
	 */
	public interface TouchEventListener {
		public void onTouchEvent(MotionEvent event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_frame);
		logTag = this.getClass().getSimpleName();
		// Unregistered only in onDestroy, so EventBus events are handled even while the activity
		// is paused.
		EventBus.getDefault().register(this);

		keyboardLayout = (LinearLayout) this.findViewById(R.id.linear_keyboard);

		receiverFilter = new IntentFilter();
		receiverFilter.addAction(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
		receiverFilter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT);
		receiverFilter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_FRAGMENT);

		// Any exception from subclass setup closes the activity instead of crashing it.
		try {
			initContent();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onStart() {
		// A failure in the base onStart is logged and the activity closes.
		try {
			super.onStart();
		} catch (Exception e) {
			Logger.error(logTag, e.getMessage());
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(logTag, "onresume....");
		// 接收动作消息
		LocalBroadcastUtil.registerReceiver(this.getApplicationContext(), actionReceiver, receiverFilter);
		// A pending reload from request 101 is applied only if the current page is an H5 fragment;
		// needRefresh is cleared before reloading so the reload runs once.
		if (currentFragment != null && currentFragment instanceof EastmoenyBaseH5Fragment) {
			if (needRefresh) {
				needRefresh = false;
				((EastmoenyBaseH5Fragment) currentFragment).reload();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 注销
		if (actionReceiver != null) {
			LocalBroadcastUtil.unregisterReceiver(this.getApplicationContext(), actionReceiver);
		}
	}

	/**
	 * 从跳转链接或intent中取出页面参数
	 */
	protected Bundle getLaunchArguments() {
		// Deep-link path when the data string starts with a subclass prefix, otherwise plain
		// extras; both paths add trade_uesrinfo JSON, and the result is never null.
		Bundle bundle;
		// tab,market,stockcode,tradeflag
		if (this.getIntent().getDataString() != null && startsWithAny(this.getIntent().getDataString(), getSchemePrefixes())) {
			Uri uri = this.getIntent().getData();
			String stockCode = getQueryParam(uri, "stock_code");
			String stockname = getDecodedQueryParam(uri, "stock_name");
			String stockMarket = getDecodedQueryParam(uri, "stock_market");
			String tradeFlag = getQueryParam(uri, "tradeflag");
			String tempurl = getDecodedQueryParam(uri, "url");
			String islogin = getQueryParam(uri, "islogin");
			String funcId = getQueryParam(uri, "funcid");
			int position = getIntQueryParam(uri, "tab_position");
			int subpostion = getIntQueryParam(uri, "sub_tab_position");
			int qmdm = getIntQueryParam(uri, "KEY_QUERY_TYPE");
			String zqdm = getQueryParam(uri, "zqdm");
			String tradeDirection = getQueryParam(uri, "trade_direction");
			Bundle argument = new Bundle();
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				argument.putAll(extras);
			}
			// A value in the extras wins; the URI's islogin only fills the key when it is absent.
			if (!argument.containsKey("islogin") && !TextUtils.isEmpty(islogin)) {
				argument.putString("islogin", islogin);
			}
			// 未带市场时，从代码中拆分出市场和代码
			if (TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode)) {
				stockMarket = StockMarketUtil.getMarketPrefixWithSep(stockCode);
				stockCode = StockMarketUtil.getDisplayCodeDefault(stockCode);
			}
			// These keys overwrite same-named extras. A missing plain parameter stores null, a
			// missing decoded one stores "", and a missing int stores 0.
			argument.putString("login_funcid", funcId);
			argument.putString("stock_code", stockCode);
			argument.putString("stock_name", stockname);
			argument.putString("stock_market", stockMarket);
			argument.putInt("tab_position", position);
			argument.putInt("sub_tab_position", subpostion);
			argument.putString("tradeflag", tradeFlag);
			argument.putString("trade_direction", tradeDirection);
			argument.putString("zqdm", zqdm);
			argument.putString("url", TradeHkUsaGlobalConfigManager.getInstance().formatHkUrl(tempurl));
			argument.putInt("KEY_QUERY_TYPE", qmdm);
			argument.putString("rightbtn", "刷新");
			argument.putBoolean("is_layer_type_software", true);
			//user params
			argument.putString("trade_uesrinfo", TradeUtils.buildUserJson());
			Logger.info(logTag, "url=" + tempurl);
			Logger.info(logTag, "tabposition=" + position + ",stockmarket=" + stockMarket + ">>>stockcode=" + stockCode + ">>>>>trade_flag=" + tradeFlag);
			bundle = argument;
		} else {
			// The intent's own extras bundle is modified in place; when there are no extras, an
			// empty bundle is returned without user info.
			bundle = this.getIntent().getExtras();
			if (bundle != null) {
				bundle.putString("trade_uesrinfo", TradeUtils.buildUserJson());
			}
			if (bundle == null) {
				bundle = new Bundle();
			}
		}
		return bundle;
	}

	/**
	 * A missing key makes decode throw, so the result is ""; for example stock_name=a+b yields "a
	 * b".
	 */
	private String getDecodedQueryParam(Uri uri, String key) {
		String p = "";
		try {
			p = URLDecoder.decode(getQueryParam(uri, key), "UTF-8");
		} catch (Exception e) {
		}
		return p;
	}

	/**
	 * Missing or non-numeric values fall back to 0; for example tab_position=2 gives 2 and
	 * tab_position=x gives 0.
	 */
	private int getIntQueryParam(Uri uri, String key) {
		int p = 0;
		try {
			p = Integer.parseInt(getQueryParam(uri, key));
		} catch (Exception e) {
		}
		return p;
	}

	/**
	 * A null or non-hierarchical uri throws into the empty catch and yields "", but a missing key
	 * yields null from getQueryParameter.
	 */
	private String getQueryParam(Uri uri, String key) {
		String p = "";
		try {
			p = uri.getQueryParameter(key);
		} catch (Exception e) {
		}
		return p;
	}

	/**
	 * Any open logout dialog is replaced by a new one whose logout action returns home; if showing
	 * throws, the activity goes home directly.
	 */
	public void showLogoutDialog(String contents) {
		try {
			if (logoutDialog != null) {
				logoutDialog.dismiss();
			}
			logoutDialog = HkTradeLogoutDialogFragment.newInstance("1", "", contents, new TradeLogoutDialogFragment.OnLogoutListener() {
				@Override
				public void onLogout() {
					returnToHome();
				}
			});

			logoutDialog.show(getSupportFragmentManager(), null);
		} catch (Exception e) {
			Logger.error(logTag, "HkUsaTradeBaseFrameActivity showToastDialog error");
			returnToHome();
		}
	}

	private boolean isLogoutDialogShowing() {
		return logoutDialog != null && logoutDialog.getDialog() != null && logoutDialog.getDialog().isShowing() ? true : false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info(logTag, "onActivityResult....requestCode=" + requestCode);
		// 101 defers an H5 reload to onResume, 100 is the login flow, 102 carries a URL to open
		// after login, and 103 is the forced relogin started by startLoginActivity.
		if (requestCode == 101) {
			needRefresh = true;
		} else if (requestCode == 100) {
			// 退出交易界面，添加退出时告知消息中心交易登录失败
			if (resultCode == RESULT_CANCELED) {
				if (currentFragment instanceof TradeMessageCenterFragment || currentFragment instanceof TradeMessageDetailFragment) {
					Intent intent = new Intent("message_login_timeout");
					sendBroadcast(intent);
				}
				// The user is switched and EmptyResult is posted so every registered frame
				// activity finishes. POSTING delivery runs this activity's handler synchronously,
				// hence the isFinishing check. The early return keeps the fragment from seeing
				// this result.
				HkTradeAccountManager.getInstance().switchToNewUser();
				EventBus.getDefault().post(new EmptyResult());
				if (!isFinishing()) {
					finish();
				}
				return;
			} else if (resultCode == RESULT_OK) {
				Logger.info(logTag, "Login Success!!!");
				// After a successful login, an H5 page receives the new user bundle and then the
				// account JSON.
				if (currentFragment instanceof EastmoenyBaseH5Fragment) {
					pushUserInfoBundle();
					sendUserInfoToH5();
				}
			}
		} else if (requestCode == 102) {
			if (data != null) {
				tempUrl = data.getStringExtra("tempurl");
				Logger.info(logTag, "Login Success!!!!" + tempUrl);
				if (currentFragment instanceof EastmoenyBaseH5Fragment) {
					openTempUrlInH5(tempUrl);
				}
			}
		} else if (requestCode == 103) { //二次登录
			if (resultCode == RESULT_OK) {
				Logger.info(logTag, "TwiceLogin1 Success!!!");
				if (currentFragment instanceof EastmoenyBaseH5Fragment) {
					pushUserInfoBundle();
					sendUserInfoToH5();
				}
			}
		}
		// Except for a canceled 100, every result is also forwarded to the current fragment.
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * The cast is unchecked, so callers first confirm that currentFragment is an
	 * EastmoenyBaseH5Fragment. Nothing happens without a logged-in user or when the module is not
	 * a TradeWebPresenter.
	 */
	private void pushUserInfoBundle() {
		if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
			return;
		}
		H5Module h5Methods = ((EastmoenyBaseH5Fragment) currentFragment).getJsPresenter().getModule(IWebTradeH5Methods.class);
		if (h5Methods != null && h5Methods instanceof TradeWebPresenter) {
			Bundle bundle = new Bundle();
			bundle.putString("trade_uesrinfo", TradeUtils.buildUserJson());
			h5Methods.setBundle(bundle);
		}
	}

	/**
	 * Empty URLs and the logged-out state are skipped. The URL is HK-formatted and then given user
	 * params before loadPage, with the user bundle set first.
	 */
	private void openTempUrlInH5(String tempUrl) {
		if (TextUtils.isEmpty(tempUrl)) {
			return;
		}
		if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
			return;
		}
		Logger.info(logTag, formatTradeUrl(tempUrl));
		H5Module h5Methods = ((EastmoenyBaseH5Fragment) currentFragment).getJsPresenter().getModule(IWebTradeH5Methods.class);
		if (h5Methods != null && h5Methods instanceof TradeWebPresenter) {
			Bundle bundle = new Bundle();
			bundle.putString("trade_uesrinfo", TradeUtils.buildUserJson());
			h5Methods.setBundle(bundle);
			((TradeWebPresenter) h5Methods).loadPage(formatTradeUrl(tempUrl));
		}
	}

	/**
	 * HK formatting is applied first, and the user parameters are appended to its result.
	 */
	private String formatTradeUrl(String url) {
		return TradeUtils.appendUserParams(TradeHkUsaGlobalConfigManager.getInstance().formatHkUrl(url));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isFinishing()) {
			return true;
		}

		// D-pad left/right, menu and search are consumed and never reach default handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// H5
			if (currentFragment != null && currentFragment instanceof EastmoenyBaseH5Fragment) {
				((EastmoenyBaseH5Fragment) currentFragment).handleBackPressed();
				return true;
			} else if (currentFragment != null && currentFragment instanceof HkTradeBaseFragment) {
				if (((HkTradeBaseFragment) currentFragment).onBackPressed2()) {
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(ValueFilter event) {
		// Only events carrying this activity's hashCode are handled, so other open frames ignore
		// them. The account is logged out first. enabled then picks the dialog text: the explicit
		// name, else the strict or timeout message. When enabled is false, the activity returns
		// home directly.
		if (!event.matches(this.hashCode())) {
			return;
		}
		HkTradeAccountManager.getInstance().loginOutFunc(HkTradeAccountManager.getInstance().getCurrentFundId(), true, event.strict);

		if (event.enabled) {
			// The logout still happens when finishing; only the dialog is skipped.
			if (isFinishing()) {
				return;
			}
			if (!TextUtils.isEmpty(event.name)) {
				showLogoutDialog(event.name);
			} else if (event.strict) {
				showLogoutDialog(IntlText.get("ubqwlp", "您的登录状态已失效，请重新登录"));
			} else {
				showLogoutDialog(IntlText.get("fcnvlr", "会话已超时，请重新登录!"));
			}
		} else {
			returnToHome();
		}
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(ValueHolder event) {
		// Also addressed by hashCode: only the matching activity starts a relogin.
		if (event.getValue() != this.hashCode()) {
			return;
		}
		relogin();
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(EmptyResult event) {
		// Posted on a canceled request-100 login, so every registered frame closes.
		if (!isFinishing()) {
			finish();
		}
	}

	private void startHkLoginForResult(Bundle bundle, int requestCode) {
		ModuleRouter.open(HkUsaTradeBaseFrameActivity.this, ModuleNames.tradeModule, "hkLogin", bundle, requestCode);
	}

	/**
	 * userid and HSUserid are DES-encrypted with the default key, encoded through CodecHolder, and
	 * sent as "" when empty; mobilemac is omitted when unavailable. Any exception, including a
	 * failed cast, is logged and swallowed.
	 */
	private void sendUserInfoToH5() {
		try {
			JSONObject json = new JSONObject();
			String userid = HkTradeAccountManager.getInstance().getUser().getUserId();
			if (!TextUtils.isEmpty(userid)) {
				json.put("userid", CodecHolder.Encoder.encode(DesUtils.encryptDes(userid.getBytes("UTF-8"), DesUtils.getDefaultKey())));
			} else {
				json.put("userid", "");
			}
			String hskhh = HkTradeAccountManager.getInstance().getUser().getHsUserId();
			if (!TextUtils.isEmpty(hskhh)) {
				json.put("HSUserid", CodecHolder.Encoder.encode(DesUtils.encryptDes(hskhh.getBytes("UTF-8"), DesUtils.getDefaultKey())));
			} else {
				json.put("HSUserid", "");
			}
			json.put("username", HkTradeAccountManager.getInstance().getUser().getKhmc());
			json.put("token", HkTradeAccountManager.getInstance().getUser().getmToken());
			json.put("mobileimei", HkTradeAccountManager.getInstance().getUser().getHardwareinfo());
			String macString = ScreenUtil.getMacAddress();
			if (!TextUtils.isEmpty(macString)) {
				json.put("mobilemac", macString);
			}
			json.put("appversion", AppInfo.getAppVersion());
			json.put("osversion", AppInfo.getOsVersion());
			json.put("ggkrz", HkTradeAccountManager.getInstance().getUser().getGgkrz());
			json.put("mgkrz", HkTradeAccountManager.getInstance().getUser().getMgkrz());
			json.put("agkrz", HkTradeAccountManager.getInstance().getUser().getAgkrz());
			json.put("agktzt", HkTradeAccountManager.getInstance().getUser().getAgktzt());
			json.put("NeSession", HkTradeAccountManager.getInstance().getUser().getmNeSession());
			H5Module h5Methods = ((EastmoenyBaseH5Fragment) currentFragment).getJsPresenter().getModule(IWebTradeH5Methods.class);
			if (h5Methods != null && h5Methods instanceof TradeWebPresenter) {
				((TradeWebPresenter) h5Methods).notifyCurrentAccounts(json.toString());
			}
			// 不输出含token的用户信息
			Logger.error(logTag, ">>>current=" + HkTradeAccountManager.getInstance().getCurrentFundId());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(logTag, e.toString());
		}
	}

	/**
	 * The US market opens the full login screen with request 103. Otherwise an in-place dialog
	 * runs, and on success it pushes user info to H5 as a 103 result would; its other callbacks do
	 * nothing.
	 */
	private void relogin() {
		if (ModuleRouter.getService(TradeHelper.class).isUsaMarket()) {
			startLoginActivity();
		} else {
			NeLoginDialogHelper neLoginDialogHelper = new NeLoginDialogHelper();
			neLoginDialogHelper.show("", this, new TradeStateCallbacks.StateListener() {
				@Override
				public void onResult(boolean success, String tag) {
					if (success) {
						Logger.info(logTag, "TwiceLogin2 Success!!!");
						if (currentFragment instanceof EastmoenyBaseH5Fragment) {
							pushUserInfoBundle();
							sendUserInfoToH5();
						}
					}
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onTimeout() {

				}
			});
		}
	}

	/**
	 * isForced and the current fund id go to the login screen, and its result returns as request
	 * 103.
	 */
	protected void startLoginActivity() {
		Bundle args = new Bundle();
		args.putBoolean("isForced", true);
		args.putString("login_funcid", HkTradeAccountManager.getInstance().getCurrentFundId());
		Intent intent = new Intent(this, TradeHKEntryActivity.class);
		intent.putExtras(args);
		startActivityForResult(intent, 103);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener only observes; the event always continues to normal dispatch.
		if (touchListener != null) {
			touchListener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setTouchEventListener(TouchEventListener listener) {
		this.touchListener = listener;
	}

	public abstract void initWithArguments(Bundle parameters);

	protected abstract void initContent();

	/**
	 * Prefixes tested against the intent data string; returning null disables deep-link parsing.
	 */
	protected abstract String[] getSchemePrefixes();

	/**
	 * Case-sensitive prefix match that returns false for an empty uri or a null array.
	 */
	protected boolean startsWithAny(String uri, String[] schemes) {
		if (TextUtils.isEmpty(uri) || schemes == null) {
			return false;
		}
		for (String scheme : schemes) {
			if (uri.startsWith(scheme)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 交易返回首页
	 */
	protected abstract void returnToHome();

	/**
	 * Receives only the three actions in receiverFilter, and only while resumed.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				Logger.info(logTag, "onReceive " + action);
				// Refreshes the current buy/sell or history fragment; other fragment types ignore
				// the refresh.
				if (action.equals(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH)) {
					if (currentFragment instanceof HkBuySellFrameFragment) {// 买卖界面刷新
						((HkBuySellFrameFragment) currentFragment).refresh2();
					} else if (currentFragment instanceof UsaBuySellFrameFragment) {// 买卖界面刷新
						((UsaBuySellFrameFragment) currentFragment).refresh2();
					} else if (currentFragment instanceof AgtBuySellFrameFragment) {// AGT买卖界面刷新
						((AgtBuySellFrameFragment) currentFragment).refresh2();
					} else if (currentFragment instanceof HkTradeHistoryBaseFragment) {// 历史查询刷新
						((HkTradeHistoryBaseFragment) currentFragment).refresh2();
					}
				} else if (action.equals(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT)) {
					// A timeout not from web logs out and shows the timeout dialog unless one is
					// already showing. A timeout from web logs out silently and goes home, and any
					// other logout request just goes home.
					boolean istimeout = false;
					boolean isfromeweb = false;
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						istimeout = bundle.getBoolean("istimeout");
					}
					if (bundle != null) {
						isfromeweb = bundle.getBoolean("isfromeweb");
					}
					if (istimeout && !isfromeweb) {// 弹出只适用全局，web的超时在web自身处理
						if (isLogoutDialogShowing()) {
							return;
						}
						HkTradeAccountManager.getInstance().loginOutFunc(HkTradeAccountManager.getInstance().getCurrentFundId());
						showLogoutDialog(IntlText.get("fcnvlr", "会话已超时，请重新登录!"));
					} else if (istimeout && isfromeweb) {
						HkTradeAccountManager.getInstance().loginOutFunc(HkTradeAccountManager.getInstance().getCurrentFundId(), true, false);
						returnToHome();
					} else {
						returnToHome();
					}
				} else if (action.equals(TradeAction.ACTION_OPEN_TRADE_LOGIN_FRAGMENT)) {
					Bundle bundle = intent.getExtras();
					// Login is opened with request 102, and the tempurl in its result is later
					// loaded into H5 by onActivityResult.
					startHkLoginForResult(bundle, 102);
				}
			} catch (Exception e) {
				// A null action fails on equals and ends up here, so the broadcast is ignored.
				e.printStackTrace();
			}
		}
	};
}
