/*
 * Shows the stored search history as a list, newest first, and lets the user re-run, delete or
 * wipe entries. Entries live in one cached string list under the "history" store's "list_recent"
 * key in oldest-first order. saveRecentSearchContent appends to that list, while onCreate and
 * refreshRecentList read it and reverse it in place for display, so historyRecentList and the
 * adapter share one newest-first list. Row taps go to the listener from
 * setRecentContentSearchClickListener, and the keyboard of the EditText from setEditText is hidden
 * on scroll, on taps in the empty area and on destroy. A footer view clears everything after a
 * confirmation dialog.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.SearchListView;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.ViewHolderUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.library.cache.db.CacheDatabase;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 组合搜索-搜索股吧帖子历史搜索
 * 
 */
public class GubaListRecent extends ParentFragment {

	private static final int strokeWidth = DensityUtil.dpToPx(1.0f);

	private SearchListView mListView; // 搜索历史记录

	private List<String> historyRecentList;

	private GubaListRecentAdapter mAdapter;

	private View mView;

	private EditText searchEditView;

	private RelativeLayout rlBg;
	private View cleanView;

	public interface RecentContentSearchClickListener {
		void clickContent(String content);
	}

	/**
	 * 历史记录点击回调
	 */
	private RecentContentSearchClickListener clickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result may be null or empty when nothing was saved, so initView tests for both
		// before using it.
		historyRecentList = CacheDatabase.with("history").key("list_recent")
				.get(new TypeToken<List<String>>() {
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_gubalist_recent, container, false);
		this.initView();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCustomResumed() {
		super.onCustomResumed();
	}

	@Override
	public void onDestroy() {
		// Closes any open keyboard before the fragment goes away; this does nothing if setEditText
		// was never called.
		hindSoftInput();
		super.onDestroy();
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		rlBg = (RelativeLayout) mView.findViewById(R.id.rl_2);
		mAdapter = new GubaListRecentAdapter(mActivity);
		mListView = (SearchListView) mView.findViewById(R.id.recent_list);

		// Attaches the clear footer before the adapter is set; with no history the footer is not
		// added.
		showCleanView();

		List<String> list = null;

		if (this.historyRecentList != null && this.historyRecentList.size() > 0) {
			list = this.historyRecentList;
			// Reverses the stored oldest-first list in place, so historyRecentList itself becomes
			// newest-first and is the very object handed to the adapter; later removals act on
			// both.
			Collections.reverse(list);

		}

		if (list != null) {
			this.mAdapter.setList(list);
			this.mListView.setAdapter(mAdapter);
		} else {
			// With no history there are no rows and no footer; refreshRecentList installs the
			// adapter once entries exist.
			this.mListView.setAdapter(null);
		}

		this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change, including the start of a drag, hides the keyboard.
				hindSoftInput();

			}
		});

		// 处理列表无数据区域的点击监听
		this.mListView.setOnClickNoDateAreaListener(new SearchListView.NoDataAreaListener() {

			@Override
			public void onClickNoDateArea() {
				hindSoftInput();
			}

		});

	}

	/**
	 * 历史搜索点击接口
	 */
	public void setRecentContentSearchClickListener(RecentContentSearchClickListener clickListener) {
		// May stay null, and row taps are then ignored.
		this.clickListener = clickListener;
	}

	/**
	 * 刷新记录列表
	 */
	public void refreshRecentList() {
		this.historyRecentList = CacheDatabase.with("history").key("list_recent")
				.get(new TypeToken<List<String>>() {
				});
		List<String> list = null;

		if (this.historyRecentList != null && this.historyRecentList.size() > 0) {
			list = this.historyRecentList;
			Collections.reverse(list);
		}

		// When the store is empty or missing, the adapter keeps its previous list. The footer is
		// re-evaluated only when rows are set.
		if (list != null) {
			showCleanView();
			this.mAdapter.setList(list);
			this.mListView.setAdapter(mAdapter);
		}
		this.mAdapter.notifyDataSetChanged();

	}

	public void setEditText(EditText et) {
		// Required for hindSoftInput to do anything, because the keyboard is hidden from this
		// view's window token.
		this.searchEditView = et;
	}

	/**
	 * 历史搜索记录列表适配器
	 * 
	 */
	private class GubaListRecentAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list itself, not a copy, so the fragment's reverse and removals show
		 * up after notifyDataSetChanged.
		 */
		private LayoutInflater mInflater = null;

		private List<String> list;

		public GubaListRecentAdapter(Context context) {
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list, as set after clearing all history, yields zero rows.
			if (this.list != null)
				return this.list.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.recent_search_item, null);
			}

			// Captured so the click handlers, which are re-attached on every bind of a recycled
			// view, act on the string currently shown.
			final String data = this.list.get(position);

			final RelativeLayout rl_body_content = (RelativeLayout) ViewHolderUtil.get(convertView,
					R.id.body_layout);
			final TextView tv_value = (TextView) ViewHolderUtil.get(convertView,
					R.id.recent_text);
			// 点击删除某条历史记录
			final LinearLayout llDelete = (LinearLayout) ViewHolderUtil.get(convertView,
					R.id.btn_delete_layout);

			final ImageView deleteImg = (ImageView) ViewHolderUtil.get(convertView,
					R.id.btn_delete);

			tv_value.setText(data);

			rl_body_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (clickListener == null || data == null) {
						return;
					}
					// Blank or whitespace-only entries are not passed on.
					if (data == null || data.trim().equals("")) {
						return;
					}
					clickListener.clickContent(data);
				}
			});

			// 删除某条记录
			llDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the entry from the shown list and from historyRecentList. The cache
					// keeps oldest-first order, so a reversed copy is written back and the
					// displayed list stays newest-first. Example: shown [c, b, a], deleting b
					// stores [a, c].
					synchronized (GubaListRecentAdapter.this.list) {
						GubaListRecentAdapter.this.list.remove(data);
						historyRecentList.remove(data);

						if (historyRecentList.size() >= 0) {
							List<String> stored = new ArrayList<>(historyRecentList);
							Collections.reverse(stored);
							CacheDatabase.with("history").key("list_recent").put(stored);
						}

					}

					// Redraws the rows, then drops the footer once the last entry is gone.
					notifyDataSetChanged();
					showCleanView();

				}

			});

			return convertView;
		}

		public void setList(List<String> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 保存历史的搜索记录
	 */
	public static void saveRecentSearchContent(String content) {
		// Null or empty strings are never stored.
		if (TextUtils.isEmpty(content))
			return;

		List<String> list = CacheDatabase.with("history").key("list_recent")
				.get(new TypeToken<List<String>>() {
				});
		if (list == null)
			list = new ArrayList<>();
		// A repeated search is moved to the end, the newest position, instead of being stored
		// twice.
		if (list.contains(content))
			list.remove(content);
		// Caps the list at 30 by evicting index 0, the oldest. Example: with 30 stored, a new term
		// removes the oldest to leave 29, then the add brings it back to 30. A term already
		// present drops the count to 29 first, so nothing is evicted.
		if (list.size() >= 30)
			list.remove(0);
		list.add(content);
		CacheDatabase.with("history").key("list_recent").put(list);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hindSoftInput() {
		// Without an EditText there is no window token to hide the keyboard from.
		if (null == this.searchEditView)
			return;

		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides the keyboard only when the input method manager exists and reports being active.
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(searchEditView.getWindowToken(), 0);
		}
		return;
	}

	/**
	 * 设置清空历史按钮
	 * 
	 */
	private void showCleanView() {
		// Returns early if the list view has not been looked up yet.
		if (mListView == null)
			return;
		// The footer is inflated and wired once, then reused for every add and remove.
		if (this.cleanView == null) {

			LayoutInflater inflater = (LayoutInflater) this.mActivity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			this.cleanView = inflater.inflate(R.layout.view_clean_query_history, null);
			TextView tvName = (TextView) this.cleanView.findViewById(R.id.tv_clean);
			tvName.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));

			cleanView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// With nothing stored, a tap does nothing and no dialog opens.
					if (historyRecentList == null || historyRecentList.size() == 0) {
						return;
					}

					DialogUtil.showDialog(mActivity, null,
							LocaleResources.getString("ivocjw",
									"清除搜索记录？"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Wipes the cache first, then sets the adapter's list to null
									// so getCount returns 0. It also empties historyRecentList,
									// which showCleanView and the delete handler read.
									CacheDatabase.with("history").key("list_recent").clear();

									mListView.removeAllViewsInLayout();
									mAdapter.setList(null);
									mListView.setAdapter(mAdapter);
									historyRecentList.clear();

									// The footer count stands in for whether cleanView is
									// attached, since it is the only footer this class adds.
									if (mListView.getFooterViewsCount() > 0) {
										mListView.removeFooterView(cleanView);
									}
								}

							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
				}
			});
		}
		// Adds or removes the footer to match whether any history exists; checking the footer
		// count keeps it from being added twice or removed when absent.
		int footerCount = this.mListView.getFooterViewsCount();
		if ((this.historyRecentList == null || this.historyRecentList.size() == 0) && footerCount > 0) {
			this.mListView.removeFooterView(this.cleanView);
		} else if (this.historyRecentList != null && this.historyRecentList.size() > 0 && footerCount == 0) {
			this.mListView.addFooterView(this.cleanView);
		}
	}

	@Override
	public void reSkin(SkinTheme skinTheme) {
		super.reSkin(skinTheme);
		// rlBg is assigned in initView, so this expects the view to have been created first.
		this.rlBg.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6_1));

	}
}
