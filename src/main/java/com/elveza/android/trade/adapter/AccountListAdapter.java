/*
 * Shows trading accounts in a list, with each row showing the account key, name, a selected marker
 * and a quick-login flag. The rows are filled from an AccountProvider each time reload is called.
 * Taps on a row or on its delete button are reported to an AccountActionListener. Which row counts
 * as selected is decided by comparing each account's key with selectedKey.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {

	private Context context;

	private AccountActionListener listener;
	private String selectedKey;

	private boolean deleteHidden;

	private ArrayList<User> accounts;
	/**
	 * This flag is set only through the constructor, so all rows of one adapter share the same row
	 * layout. A recycled view therefore always matches the current style.
	 */
	private boolean thunderStyle = false ;

	public interface AccountProvider {
		public ArrayList<? extends User> getAccounts();
	}

	public interface AccountActionListener {
		public void onSelect(User user);

		public void onDelete(User user);
	}

	private AccountProvider provider;

	public AccountListAdapter(Context context, AccountActionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public AccountListAdapter(Context context, AccountActionListener listener, boolean thunderStyle) {
		this.context = context;
		this.listener = listener;
		this.thunderStyle = thunderStyle ;
	}

	public void setProvider(AccountProvider provider) {
		this.provider = provider;
	}

	/**
	 * Replaces the current rows with a fresh copy of the provider's accounts. getAccounts must not
	 * return null, since addAll would throw. Without a provider, the existing rows are kept but
	 * the view is still refreshed.
	 */
	public void reload() {
		if (provider != null) {
			if (accounts == null) {
				accounts = new ArrayList<User>();
			}
			accounts.clear();
			accounts.addAll(provider.getAccounts());
		}
		notifyDataSetChanged();
	}

	public void removeAccount(User account) {
		if (accounts != null) {
			// Removal relies on List.remove(Object), so it depends on User equality. Only the
			// first matching entry is removed.
			accounts.remove(account);
		}
		notifyDataSetChanged();
	}

	public void setDeleteHidden(boolean deleteHidden) {
		this.deleteHidden = deleteHidden;
	}

	public void setSelectedKey(String key) {
		selectedKey = key;
	}

	public String getSelectedKey() {
		return selectedKey;
	}

	@Override
	public int getCount() {
		return accounts == null ? 0 : accounts.size();
	}

	/**
	 * Rows are not exposed through getItem, which returns null, or through getItemId, which
	 * returns 0. Callers get the User object through the listener callbacks instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class AccountItemViewHolder {
		public ImageView icon;
		public TextView nameText;
		public TextView codeText;
		public TextView deleteButton;
		public ImageView selectIcon;
		public ImageView quickLoginFlag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountItemViewHolder holder = null;
		if (convertView == null) {
			holder = new AccountItemViewHolder();
			if(!thunderStyle){
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_account_list, null);
			}

			else{
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_account_list_thunder, null);
			}
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.account_name);
			holder.codeText = (TextView) convertView.findViewById(R.id.account_code);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
			holder.quickLoginFlag = (ImageView) convertView.findViewById(R.id.quickLoginOpenFlag);
			convertView.setTag(holder);
		} else {
			holder = (AccountItemViewHolder) convertView.getTag();
		}
		final User account = accounts.get(position);
		holder.codeText.setText(account.getKey());
		holder.nameText.setText(account.getKhmc());
		// At most one kind of row is marked: a row shows the marker only when selectedKey is
		// non-empty and equals that account's key.
		if (!TextUtils.isEmpty(selectedKey) && selectedKey.equals(account.getKey())) {
			holder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			holder.selectIcon.setVisibility(View.GONE);
		}
		if (deleteHidden) {
			holder.deleteButton.setVisibility(View.GONE);
		}

		if (account.isQuickLoginOpen()) {
			holder.quickLoginFlag.setVisibility(View.VISIBLE);
		} else {
			holder.quickLoginFlag.setVisibility(View.GONE);
		}

		if (listener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row tap selects only when there is a current selection and it differs from
					// this row. Tapping the row that is already selected does nothing, and so does
					// any tap while selectedKey is empty.
					if (!TextUtils.isEmpty(selectedKey) && !selectedKey.equals(account.getKey())) {
						listener.onSelect(account);
					}
				}
			});
			// The delete tap has no such condition: it always reports the row's account.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDelete(account);
				}
			});
		}
		return convertView;
	}

}
