/*
 * Binds user entries into ListView rows showing nickname, description and avatar. setList copies
 * the entries and a total count into the adapter. getView inflates or reuses a row, finds its
 * children through the $ cache, then styles and fills it. Row taps go to the registered listener
 * with that row's entry.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class EastMoneyStockFriendAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GubaUserDataList> mList = new ArrayList<GubaUserDataList>();
	private Context mContext;
	private int mTotalCount;
	private EastMoneyStockFriendListener mListener;
	/**
	 * Style selector from the two-argument constructor. Only 12321 triggers the skin colors in
	 * getView, and the one-argument constructor leaves it at 0.
	 */
	private int type;
	/**
	 * Becomes true on the first non-empty setList and is never reset. It decides whether the first
	 * row shows the catalog label.
	 */
	private boolean isFrist = false;

	public EastMoneyStockFriendAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public EastMoneyStockFriendAdapter(Context context, int type) {
		this.type = type;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_gubainfo_eastmoney_stock_friend, parent,
					false);
		}

		final RelativeLayout relativeLayout = $(convertView,
				R.id.list_view_layout);
		TextView title = $(convertView, R.id.stock_friend_title);
		TextView content = $(convertView, R.id.stock_friend_content);
		TextView catalog = $(convertView, R.id.stock_friend_catalog);
		TextView more = $(convertView, R.id.stock_friend_more);
		View line = $(convertView, R.id.stock_friend_line);
		ProgressBar progressBar = $(convertView,
				R.id.stock_friend_progressBar);
		ImageView pic = $(convertView, R.id.stock_friend_pic);

		// Skinned background and text colors are applied only for this style value; for any other
		// value the layout's own styling stays as inflated.
		if (type == 12321) {
			relativeLayout.setBackgroundDrawable(SkinManager.getInstance()
					.getDrawable(R.drawable.gubainfo_item_exchange));
			title.setTextColor(SkinManager.getInstance().getColor(
					R.color.em_skin_color_13));
			content.setTextColor(SkinManager.getInstance().getColor(
					R.color.em_skin_color_16));
			catalog.setTextColor(SkinManager.getInstance().getColor(
					R.color.em_skin_color_13));
			line.setBackgroundColor(SkinManager.getInstance().getColor(
					R.color.em_skin_color_10));
		}
		// The progress bar and "more" label are hidden on every bind, so reused rows never show
		// them.
		progressBar.setVisibility(View.GONE);
		more.setVisibility(View.GONE);

		if (isFrist) {
			if (position == 0) {
				catalog.setVisibility(View.VISIBLE);
			} else {
				catalog.setVisibility(View.GONE);
			}
		} else {
			catalog.setVisibility(View.GONE);
		}
		// Compared with the total passed to setList, not with the list size. With a total of 5,
		// the divider is hidden at position 4.
		if (position == this.getTotalCount() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		final GubaUserDataList data = mList.get(position);
		title.setText(data.uNickName);
		content.setText(data.userDescription);
		AvatarLoader.loadAvatar(data.picUrl, pic, 10,
				R.drawable.guba_icon_default_head,
				GubaUtils.getVLevel(data.uV));
		// The entry goes in the view's plain tag, while the $ cache uses a keyed tag, so neither
		// overwrites the other.
		convertView.setTag(data);
		// A new listener is set on each bind so a recycled row reports its current entry, not the
		// one it showed before.
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onItemClickListener(data);
			}
		});
		return convertView;
	}

	/**
	 * Null or empty input is ignored, keeping the previous entries, total and catalog flag.
	 * Otherwise the contents are copied into the adapter's own list, so later adds or removals on
	 * the caller's list don't show here.
	 */
	public synchronized void setList(List<GubaUserDataList> list, int totalCount) {
		if (list != null && list.size() > 0) {
			isFrist = true;
			mTotalCount = totalCount;
			if (mList == null) {
				mList = new ArrayList<GubaUserDataList>();
			}
			mList.clear();
			mList.addAll(list);
		}
	}

	public synchronized List<GubaUserDataList> getList() {
		return mList;
	}

	public synchronized int getTotalCount() {
		return mTotalCount;
	}

	public synchronized void setEastMoneyStockFriendListener(
			EastMoneyStockFriendListener listener) {
		mListener = listener;
	}

	public interface EastMoneyStockFriendListener {
		void onItemClickListener(GubaUserDataList gubaUserDataList);
	}

	// Child views are cached in a SparseArray kept as a tag on the item view
	@SuppressWarnings("unchecked")
	public <T extends View> T $(View parent, int id) {
		// Keyed by the row layout's id, so it sits apart from the plain tag set in getView. The
		// first lookup of each id calls findViewById, and later binds of the same recycled view
		// reuse the stored child.
		SparseArray<View> holder = (SparseArray<View>) parent.getTag(R.layout.item_gubainfo_eastmoney_stock_friend);
		if (holder == null) {
			holder = new SparseArray<View>();
			parent.setTag(R.layout.item_gubainfo_eastmoney_stock_friend, holder);
		}
		View view = holder.get(id);
		if (view == null) {
			view = parent.findViewById(id);
			holder.put(id, view);
		}
		return (T) view;
	}

}
