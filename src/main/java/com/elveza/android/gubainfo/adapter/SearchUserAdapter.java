/*
 * Lists searched users in a ListView, one row per SearchUser with nickname, description and
 * avatar. getView reuses rows through a tagged ViewHolder.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.SearchUser;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

import java.util.ArrayList;

public class SearchUserAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SearchUser> mList;
	private LayoutInflater inflate;

	public SearchUserAdapter(ArrayList<SearchUser> list, Context context) {
		this.context = context;
		this.mList = list;
		this.inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is only called when the list exists.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the SearchUser at index i; getItemId is simply the index.
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows get their holder
		// back from the tag.
		if (view == null) {
			// Inflated with a null parent, so the item layout's own root layout parameters are not
			// applied.
			view = inflate.inflate(R.layout.item_gubainfo_search_user, null);
			holder = new ViewHolder();
			holder.user_nickname = (TextView) view.findViewById(R.id.list_item_search_title);
			holder.user_description = (TextView) view.findViewById(R.id.list_item_search_content);
			holder.user_head = (ImageView) view.findViewById(R.id.list_item_user_pic);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SearchUser searchUser = mList.get(i);
		holder.user_nickname.setText(searchUser.user_nickname);
		holder.user_description.setText(searchUser.user_description);
		// The user id is the avatar key, and the V level decides the badge through
		// GubaUtils.getVLevel.
		AvatarLoader.loadAvatar(holder.user_head, 10, R.drawable.guba_icon_default_head, searchUser.user_id, GubaUtils.getVLevel(searchUser.getUser_v()), 0);
		return view;
	}

	private static class ViewHolder {
		private TextView user_nickname;
		private TextView user_description;
		private ImageView user_head;
	}
}
