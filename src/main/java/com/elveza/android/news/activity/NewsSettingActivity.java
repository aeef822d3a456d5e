/*
 * Shows two news settings rows, a switch for Wi-Fi picture download and a font-size chooser, and
 * keeps each row in step with where its value is stored. initViews looks up each row by the ids in
 * itemIds and wires it up. The switch writes the "wif_download" preference and mirrors it into
 * WifiDownloadSetting. The font row opens a four-option dialog whose choice is saved through
 * NewsFontConfig and shown as the row's right-hand text.
 */
package com.elveza.android.news.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.content.NewsFontConfig;
import com.elveza.android.news.content.WifiDownloadSetting;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.DialogUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

/**
 * 资讯设置界面
 */
public class NewsSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 设置项的数据
	 */
	// 设置项的id
	private int itemIds[] = new int[] { R.id.more_wifdownload,
			R.id.more_keyfont };

	// 设置项的view
	private MoreListItemView itemViews[] = new MoreListItemView[itemIds.length];
	// 字体大小设置项在itemViews中的下标
	private int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_setting);
		// The layout must be set first, because initViews finds the title bar and rows with
		// findViewById.
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Only the font row has a case here. The Wi-Fi row is also registered with this listener,
		// but its clicks do nothing; its switch delegate handles changes.
		switch (v.getId()) {
		case R.id.more_keyfont:
			EMLogEvent.w(this, "more.zixun.ziti");
			// Options run from largest to smallest. The save below turns the list position into a
			// size: picking the second option (which = 1) stores 4 - 1 = 3.
			DialogUtil.showListDialog(
					NewsSettingActivity.this,
					LocaleResources.getString(""),
					new String[] { LocaleResources.getString(""),
							LocaleResources.getString(""),
							LocaleResources.getString(""),
							LocaleResources.getString("") }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// 选项从大到小排列，对应字号4到1
							NewsFontConfig.saveFontSize(4 - which);
							// Updates the font row's text through selectedIndex, which initViews
							// set, so the row matches the choice without rereading the config.
							switch (which) {
							case 0:
								itemViews[selectedIndex].setRightText(LocaleResources.getString(""));
								break;
							case 1:
								itemViews[selectedIndex].setRightText(LocaleResources.getString(""));
								break;
							case 2:
								itemViews[selectedIndex].setRightText(LocaleResources.getString(""));
								break;
							case 3:
								itemViews[selectedIndex].setRightText(LocaleResources.getString(""));
								break;
							}
						}
					});
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once the activity is finishing, every key is swallowed.
		if (isFinishing()) {
			return true;
		}
		// Only the first back event finishes the screen; repeat events from a held key fall
		// through to the checks below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH
				|| super.onKeyDown(keyCode, event)) {
			// The search key is always consumed; any other key is consumed only when the base
			// class handles it.
			return true;
		}
		return false;
	}

	private void initViews() {
		EMTitleBar title = (EMTitleBar) findViewById(R.id.TitleBar);
		title.setTitleText(LocaleResources.getString(""));
		title.setLeftCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		for (int i = 0; i < itemIds.length; i++) {
			itemViews[i] = (MoreListItemView) findViewById(itemIds[i]);
			itemViews[i].setOnClickListener(this);
			if (itemIds[i] == R.id.more_wifdownload) {
				// Reads the stored flag, which defaults to off when it was never saved, and shows
				// it as a switch in place of the row's arrow.
				SharedPreferences pref = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
				Boolean wifiValue = pref.getBoolean("wif_download", false); 
				itemViews[i].hideArrowView();
				itemViews[i].showUiSwitch((boolean) wifiValue);
				itemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
					@Override
					public void onSwitchChanged(boolean on) {
						EMLogEvent.w(NewsSettingActivity.this, "more.zixun.picture");
						SharedPreferences pref = getSharedPreferences("eastmoney",
								Context.MODE_PRIVATE);
						// commit writes synchronously before the value is copied into
						// WifiDownloadSetting.
						pref.edit().putBoolean("wif_download", on).commit();
						WifiDownloadSetting.getInstance().setWifiDownload(on);
					}
				});
				continue;
			}
			if (itemIds[i] == R.id.more_keyfont) {
				int index;
				String info;
				index = NewsFontConfig.getFontSize();
				info = getFontSizeText(index);
				itemViews[i].setRightText(info);
				// Remembers this row's position so the dialog callback in onClick can update its
				// text.
				selectedIndex = i;
				continue;
			}
		}

	}

	/**
	 * Maps a stored font size to its label. Sizes 1, 3 and 4 each have their own label, and any
	 * other value, including 2 or an out-of-range size, gets the default label.
	 */
	private String getFontSizeText(int fontSize) {
		String size;
		switch (fontSize) {
		case 1:
			size = LocaleResources.getString("");
			break;
		case 3:
			size = LocaleResources.getString("");
			break;
		case 4:
			size = LocaleResources.getString("");
			break;
		default:
			size = LocaleResources.getString("");
			break;
		}
		return size;
	}
}
