package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.AtMeActivity;
import com.elveza.android.gubainfo.activity.LikeMeActivity;
import com.elveza.android.gubainfo.activity.ReplyMeActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.ui.ItemView;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageRegistry;
import com.elveza.config.QAConfig;
import com.elveza.config.WalletConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.QAConfigData;
import com.elveza.home.config.AppConfigManager;

import java.util.ArrayList;
import java.util.Arrays;

import skin.lib.SkinManager;

public class MessageFragment extends ParentFragment implements View.OnClickListener {
	private View mLayoutView;
	private LinearLayout container;
	private String[] strs = { LocaleResources.getString("exayxt"),
			LocaleResources.getString("kfgvuh"), LocaleResources.getString("qfsare") };
	private String[] qaStr = { LocaleResources.getString("osiooz") };
	private String[] walletStr = { LocaleResources.getString("exyzjj") };

	private ArrayList<ItemView> itemViews = new ArrayList<ItemView>();
	private final int[] resID = { R.drawable.gubainfo_at,
			R.drawable.gubainfo_pinglun,
			R.drawable.gubainfo_zan};
	private int[] qaResID = {R.drawable.gubainfo_wenda};
	private int[] walletResID = {R.drawable.gubainfo_wallet};

	private String[] newStrs = {};
	private int[] newResId = {};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutView = inflater.inflate(R.layout.guba_message_fragment, null);

		return mLayoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
	}

	private void initView() {

		// The three fixed entries always come first, so indices 0 to 2 stay fixed for
		// initUserMessageViewCount. Labels and icons are always concatenated in pairs, keeping the
		// two arrays index-aligned.
		newStrs = concat(newStrs, strs);
		newResId = concat(newResId, resID);

		//问答tab开关
		if (QAConfig.isQAOn.get()) {
			newStrs = concat(newStrs, qaStr);
			newResId = concat(newResId, qaResID);
		}

		//钱包tab开关
		if(WalletConfig.isWalletOn.get()){
			newStrs = concat(newStrs, walletStr);
			newResId = concat(newResId, walletResID);
		}

		container = (LinearLayout) mLayoutView.findViewById(R.id.container);

		final LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);

		int len = newStrs.length;
		for (int i = 0; i < newStrs.length; i++) {
			ItemView itemview = new ItemView(mActivity);
			// Turns a 70 dp row height into pixels.
			itemview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (70 * getResources().getDisplayMetrics().density)));
			itemview.setIconVisable(View.VISIBLE);
			itemview.setIconDrawable(newResId[i]);
			itemview.setLeftText(newStrs[i]);
			// The label doubles as the click key in onClick, so all labels must stay distinct.
			itemview.setTag(newStrs[i]);
			//设置左边文字的颜色
			itemview.setLeftTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
			itemview.setRightTextVisable(View.GONE);
			itemview.setLeftTwoTextVisable(View.GONE);
			itemview.setUnReadMessageVisable(View.GONE);
			//小红点的背景色
			itemview.setUnReadMessageBackground(Color.RED, Color.WHITE);
			itemview.setArrowVisable(View.VISIBLE);

			itemview.setOnClickListener(this);

			container.addView(itemview);
			itemViews.add(itemview);
			// A divider goes between items but not after the last, so five items get four lines.
			if (len - 1 - i > 0) {
				View lineView = new View(mActivity);
				lineView.setLayoutParams(lineLayoutParams);
				lineView.setBackgroundColor(SkinManager.getInstance().getColor(
						R.color.em_skin_color_10));
				container.addView(lineView);
			}
		}
		initUserMessageViewCount();

	}

	/**
	 * Binds an unread-count badge to the first three rows by position. This relies on the fixed
	 * entries coming first.
	 */
	private void initUserMessageViewCount() {
		itemViews
				.get(0)
				.setContentDescription(
						"eastmoney://message/count?type=guba_atme_zt|guba_atme_pl&clear_onclick=true&clear_type=guba_atme_zt&isVcenter=true#0,30");
		itemViews.get(1).setContentDescription(
				"eastmoney://message/count?type=guba_cme&isVcenter=true#0,30");
		itemViews
				.get(2)
				.setContentDescription(
						"eastmoney://message/count?type=guba_praiseme_hf|guba_praiseme_zt&clear_onclick=true&clear_type=guba_praiseme_zt&isVcenter=true#0,30");
	}



	@Override
	public void onClick(View view) {
		String tag = (String) view.getTag();
		if (strs[0].equals(tag)) {
			EMLogEvent.w(view, "xx.at.tiezi");
			startActivity(new Intent(mActivity, AtMeActivity.class));
		} else if (strs[1].equals(tag)) {
			EMLogEvent.w(view, "xx.reply.tiezi");
			startActivity(new Intent(mActivity, ReplyMeActivity.class));
		} else if (strs[2].equals(tag)) {
			EMLogEvent.w(view, "xx.zan.tiezi");
			startActivity(new Intent(mActivity, LikeMeActivity.class));
		} else if (qaStr[0].equals(tag)) {
			//问答消息h5通知页
			QAConfigData qaConfigData = AppConfigManager.getInstance().getQAConfigData();
			if(qaConfigData != null) {
				EMLogEvent.w(view, "wenda.notice");
				String url = qaConfigData.getQaMessagePageUrl();
				Bundle bundle = new Bundle();
				bundle.putString("leftbtn", "关闭");
				bundle.putString("url", url);
				bundle.putString("supportThemeType", "w");
				ModuleRouter.open(getContext(), ModuleNames.h5Module, bundle);
			}
		} else if (walletStr[0].equals(tag)) {
			String url = WalletConfig.walletConfigUrl.get();
			Bundle bundle = new Bundle();
			bundle.putString("leftbtn", "关闭");
			bundle.putString("url", url);
			ModuleRouter.open(getContext(), ModuleNames.h5Module, bundle);
		}
	}

	@Override
	public void onCustomResumed() {
		super.onCustomResumed();

	}

	@Override
	public void onCustomPaused() {
		super.onCustomPaused();

	}

	@Override
	public void onResume() {
		super.onResume();
		MessageRegistry.register(this);

	}

	public static int[] concat(int[] a, int[] b) {
		int[] c= Arrays.copyOf(a, a.length+b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * Returns a new array holding a's elements, then b's; the inputs are not changed. The result
	 * keeps a's component type, so b elements of another type throw ArrayStoreException.
	 */
	public static <T> T[] concat(T[] a, T[] b){
		T[] c= Arrays.copyOf(a, a.length+b.length);
		System.arraycopy(b, 0, c, a.length, b.length);

		return c;
	}

	/**
	 * Same as concat for any number of arrays, with the component type taken from first.
	 */
	public static <T> T[] concatAll(T[] first, T[]... rest) {
		int totalLength = first.length;
		for (T[] array : rest) {
			totalLength += array.length;
		}
		T[] result = Arrays.copyOf(first, totalLength);
		int offset = first.length;
		for (T[] array : rest) {
			System.arraycopy(array, 0, result, offset, array.length);
			offset += array.length;
		}
		return result;
	}
}
