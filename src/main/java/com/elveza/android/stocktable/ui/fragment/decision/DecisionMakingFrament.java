/*
 * Menu screen that lists entries from QuoteConfigManager and opens a target for the tapped row. A
 * tap first tries the row's web URL when the row asks for it. Next it tries the row's app URL
 * through CustomURL. Otherwise it picks a built-in screen by row position. Each tap that gets past
 * the guards then logs an event chosen by position. HomePageAdapter draws each row as its title
 * with a right arrow.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.fragment.TitleBarFragment;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.ChooseStocksActivity;
import com.elveza.android.stocktable.activity.MoneyFlowMenu;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CustomURL;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.QuoteConfigManager;

import java.util.ArrayList;
import java.util.List;

public class DecisionMakingFrament extends TitleBarFragment {
	/**
	 * Title passed to MoneyFlowMenu, indexed by row position; it holds three entries.
	 */
	protected static final String[] titleNames = {LocaleResources.getString(""),
			LocaleResources.getString(""), LocaleResources.getString("")};

	List<HomePageData> homePageList;
	private String pageTag = LocaleResources.getString("");
	private int viewIndex = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Stays at -1 when there are no arguments or no "viewIndex" key.
			viewIndex = bundle.getInt("viewIndex", -1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_listview1, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loaded here, not in onCreateView, because setupListView calls getView() and needs the
		// inflated layout.
		homePageList = QuoteConfigManager.getInstance().getXuanGulist();
		setupListView();

	}

	private void setupListView() {
		EMTitleBar mTitleBar = (EMTitleBar) getView().findViewById(R.id.TitleBar);
		// The layout's own title bar is hidden.
		mTitleBar.setVisibility(View.GONE);
		ListView stockList = (ListView) getView().findViewById(R.id.listview);
		stockList.setOnItemClickListener(itemClickListener);
		stockList.setAdapter(new HomePageAdapter(mActivity, homePageList));
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Guards against a list that was never loaded or a position past its end.
			if (homePageList == null || homePageList.size() <= position) {
				return;
			}

			HomePageData tagetRoot = homePageList.get(position);
			if (tagetRoot == null) {
				return;
			}
			// The web route wins only when the row's flag is set and its web URL is non-empty;
			// otherwise the app routes below apply.
			if (tagetRoot.getIsJumpWebFirst() && !TextUtils.isEmpty(tagetRoot.getJumpWebUrl())) {
				if (tagetRoot.getJumpWebUrl().startsWith("http://www.ishwap.com")) {
					// An extra event is logged only for URLs that start with that prefix.
					EMLogEvent.w(mActivity
							, "jgg.lingliuliang");
				}
				// The H5 screen is built through ModuleRouter. It gets the URL and zoom support
				// turned on as extras.
				Intent intent = ModuleRouter.getService(H5Activity2.class)
						.createIntent(mActivity);
				Bundle bundle = new Bundle();
				bundle.putString("url", tagetRoot.getJumpWebUrl());
				bundle.putBoolean("supportzoom", true);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			} else {

				if (CustomURL.canHandle(tagetRoot.getJumpAppUrl())) {
					CustomURL.handle(tagetRoot.getJumpAppUrl(), new CustomURL.UrlHandleListener() {
						@Override
						public boolean onHandle(CustomURL customURL, String action, CustomURL.UrlParams params) {
							// Puts the current activity into the handler's params under
							// "CONTEXT_KEY_ACTIVITY_INSTANCE".
							params.put("CONTEXT_KEY_ACTIVITY_INSTANCE", mActivity);
							return false;
						}
					});
				} else {
					try {
						Intent Intent = new Intent();
						// Example: position 1 opens ChooseStocksActivity with no extras. Position
						// 0 opens MoneyFlowMenu with titleNames[0] and menuChoice 0. Position 2
						// opens it with titleNames[2] and menuChoice 1. A position of 3 or more
						// throws on titleNames inside this try, so no screen starts.
						if (position == 1) {
							Intent.setClass(mActivity, ChooseStocksActivity.class);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("titleName", titleNames[position]);//传入界面头标题
							if (position == 0) {
								bundle.putInt("menuChoice", 0);//传入第几个单选框选中
							} else {
								bundle.putInt("menuChoice", 1);//传入第几个单选框选中
							}
							Intent.putExtras(bundle);
							Intent.setClass(mActivity, MoneyFlowMenu.class);
						}
						startActivity(Intent);
					} catch (Exception e) {
					}
				}
			}
			// Runs after every route. If the index falls outside DECISION_MENU_EVENTS, the stack
			// trace is printed and the tap is not logged.
			try {
			    EMLogEvent.w(mActivity, ActionEvent.DECISION_MENU_EVENTS[position]);
			}catch(Exception e){
			    e.printStackTrace();
            }
		}
	};

	/**
	 * Reads from its own copy of the list, so later changes to homePageList do not change what is
	 * drawn.
	 */
	private class HomePageAdapter extends BaseAdapter {
		private List<HomePageData> items;
		private final LayoutInflater inflater;

		public HomePageAdapter(Context context, List<HomePageData> items2) {
			inflater = LayoutInflater.from(context);
			items = new ArrayList<>();
			// addAll on a null list throws, so homePageList must be non-null by the time
			// setupListView runs.
			items.addAll(items2);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused, so only the text, padding and drawable are set on each
			// call.
			if (view == null) {
				view = inflater.inflate(R.layout.marketlistrow, parent, false);
			}
			TextView mTextViewLeadUndertake = (TextView) view.findViewById(R.id.text);
			// 20 px right padding keeps the title clear of the arrow set just below.
			mTextViewLeadUndertake.setPadding(0, 0, 20, 0);
			//设置控件集所需显示的数据
			mTextViewLeadUndertake.setText(items.get(position).getTitle());
			mTextViewLeadUndertake.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_normal, 0);
			return view;
		}

	}

}
