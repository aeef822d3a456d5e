package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;

public class SavedAccountAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference rather than copied, so changes the caller makes show up on the
	 * next bind. It must not be null, because getCount calls size on it.
	 */
	private ArrayList<User> accounts;
	private SavedAccountListener listener;

	public SavedAccountAdapter(Context context, ArrayList<User> accounts, SavedAccountListener listener) {
		this.context = context;
		this.listener = listener;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder;
		if (convertView == null) {
			holder = new AccountViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_login_save_item, null);
			holder.accountName = (TextView) convertView.findViewById(R.id.textview_account);
			convertView.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}
		View view = convertView.findViewById(R.id.item);
		// Rows are recycled, so the position tags and both click listeners are set again on every
		// bind. This keeps them pointing at the row's current position.
		view.setTag(position);
		holder.accountName.setText(accounts.get(position).getKey());
		ImageView mDelete = (ImageView) convertView.findViewById(R.id.button_deleteAccount);
		mDelete.setTag(position);
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The account is looked up by position when the tap happens, not when the row
					// is bound. The callback therefore gets whatever the list holds at that index
					// at tap time.
					listener.onSelect(accounts.get(position));
				}
			});
			mDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDelete(accounts.get(position));
				}
			});
		}
		return convertView;
	}

	public interface SavedAccountListener {
		public void onSelect(User user);

		public void onDelete(User user);
	}

	public class AccountViewHolder {
		public TextView accountName;
	}

}
