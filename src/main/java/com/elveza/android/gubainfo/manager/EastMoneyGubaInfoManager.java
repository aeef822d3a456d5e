/*
 * Gives the post count of one guba, chosen by its code, as styled text, taken first from a local
 * cache and then from the network. init stores the activity, the code and the Handler, registers
 * for NetworkEvents and reads the cached count on a new thread. doRefresh starts a request, and
 * the matching reply is parsed, cached and reported. Each result reaches the Handler as an empty
 * message, 1 when a post count is available and 0 otherwise, after which getPostCountText formats
 * the stored count.
 */
package com.elveza.android.gubainfo.manager;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;

import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.GubaCount;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.NetworkUtil;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.threadpool.EMThreadFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 股吧帖子数信息管理
 * 
 */
public class EastMoneyGubaInfoManager implements IGubaInfoContent {

	private final String	TAG				= this.getClass().getSimpleName();

	private final String	KEY_HEAD		= this.getClass().getSimpleName();
	/**
	 * getKey appends the guba code to this prefix, so counts for different codes are kept in
	 * separate cache entries.
	 */
	private final String	KEY_GUBACOUNT	= KEY_HEAD + "_gubacount";

	private GubaCount		mGubaCount;

	private Handler			mHandler;
	private ConnectRequest	mRequest;
	private Activity		mActivity;
	private String			mGubaCode;

	@Override
	public void init(Activity activity, String code, Handler handler) {
		mActivity = activity;
		mGubaCode = code;
		mHandler = handler;

		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			// 此时这里eventBus注册重复，需要捕获错误
		}

		EMThreadFactory.newThread().start(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		});
	}

	@Override
	public void doRefresh() {
		// When offline it reports 0 at once and sends no request.
		if (!NetworkUtil.isNetworkAvailable()) {
			mHandler.sendEmptyMessage(0);
			return;
		}
		mRequest = GubaApiImpl.getInstance().open(mGubaCode);
	}

	@Override
	public void clearData() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}

	@Override
	public CharSequence getPostCountText() {
		// "--" is shown when nothing has loaded or the count is empty.
		String postCount = "--";
		if (mGubaCount != null && !TextUtils.isEmpty(mGubaCount.getStockbar_post_count())) {
			postCount = NumberFormatter.formatCountString(mGubaCount.getStockbar_post_count());
		}

		SkinTheme currentTheme = SkinManager.getInstance();

		String head = LocaleResources.getString("");
		String colon = LocaleResources.getString("");

		// Wraps the count in a font tag whose colour depends on whether the BLACK skin is active,
		// and Html.fromHtml turns the markup into styled text.
		String temp = head + "<font color='"
				+ (currentTheme == SkinTheme.BLACK ? "" : "") + "'>" + postCount
				+ "</font>" + colon;
		return Html.fromHtml(temp);
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(NetworkEvent event) {
		// Events for other requests are ignored; BACKGROUND delivery keeps the parsing and the
		// database write off the main thread.
		if (mRequest == null || event.requestId != mRequest.requestId) {
			return;
		}
		if (!event.success) {
			mHandler.sendEmptyMessage(0);
			return;
		} else {
			mGubaCount = GubaCount.parseData((String) event.data);
			// Only a count that parsed is cached; a failed parse keeps the old cache entry but
			// still reports 0.
			if (mGubaCount != null) {
				saveData();
			}
			if (mGubaCount == null || TextUtils.isEmpty(mGubaCount.getStockbar_post_count())) {
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(1);
			}
			return;
		}
	}

	private String getKey(String key) {
		key = key + mGubaCode;
		return key;
	}

	private void loadData() {
		GubaSessionManager manager = new GubaSessionManager(mActivity);
		mGubaCount = manager.select(getKey(KEY_GUBACOUNT), GubaCount.class);
		// When nothing is cached, no message is sent, and the caller waits for doRefresh.
		if (mGubaCount != null) {
			if (TextUtils.isEmpty(mGubaCount.getStockbar_post_count())) {
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(1);
			}
		}
		// Each load and each save opens its own GubaSessionManager and closes its dao after that
		// one operation.
		manager.close(manager.getGubaDao());
	}

	private void saveData() {
		GubaSessionManager manager = new GubaSessionManager(mActivity);
		manager.insert(getKey(KEY_GUBACOUNT), mGubaCount, 7);
		manager.close(manager.getGubaDao());
	}

}
