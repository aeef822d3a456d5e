/*
 * Lists stock friends in a ListView with avatar, nickname and description. Rows are recycled
 * through a ViewHolder kept in the view tag. The list is supplied later through setList, and until
 * then the adapter shows no rows.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 
 * 股友列表适配器
 * 
 */
public class StockFriendAdapter extends BaseAdapter{

	// 视图构造器
	private LayoutInflater mInflater = null;
	private List<GubaUserDataList> list;

	public StockFriendAdapter(Context context) {
		// Takes the inflater from the context's system service; the context itself is not kept.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		// Returns the list entry directly; getItemId is the position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gubainfo_hots,
					null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.list_view_layout);
			// The skin background color is applied only when a row is inflated, so recycled rows
			// keep the color they got then.
			holder.layout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5_1));
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.list_item_hots_pic);
			holder.titleTV = (TextView) convertView
					.findViewById(R.id.list_item_hots_title);
			holder.contentTV = (TextView) convertView
					.findViewById(R.id.list_item_hots_content);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GubaUserDataList gubaUserDataBean = list.get(position);
		// picUrl is passed as the avatar source, and the uV level picks the badge through
		// GubaUtils.getVLevel.
		AvatarLoader.loadAvatar(gubaUserDataBean.picUrl, holder.imageView, 10, R.drawable.guba_icon_default_head, GubaUtils.getVLevel(gubaUserDataBean.uV));
		holder.titleTV.setText(gubaUserDataBean.uNickName);
		holder.contentTV.setText(gubaUserDataBean.soDescription);
		// The holder is tagged on every call; that tag is what the recycle branch reads back.
		convertView.setTag(holder);
		return convertView;
	}

	public class ViewHolder {
		RelativeLayout layout;
		ImageView imageView;
		TextView titleTV;
		TextView contentTV;

	}

	/**
	 * Replaces the list without notifying; the caller must call notifyDataSetChanged to refresh.
	 */
	public void setList(List<GubaUserDataList> list) {
		this.list = list;
	}
}
