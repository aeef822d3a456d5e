/*
 * Shows portfolio search results with name, owner, a real-account mark and an optional add
 * control. When the add control is shown, the item's concern flag decides whether it is disabled
 * or offered. For logged-out users, that flag is first refreshed from the local portfolio store. A
 * tap on an addable item swaps the add label for a progress bar and hands the item to
 * SearchItemListener; the spinner stays until the row is rebound.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.LocalPortfolioStore;
import com.elveza.android.util.ViewHolderUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.PfSearchItem;
import skin.lib.SkinManager;

import java.util.ArrayList;

public class SearchPortfolioAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PfSearchItem> items;
    private LayoutInflater inflater;
    private boolean showAddGroup;
    private SearchItemListener listener;

    /**
     * Keeps the list reference. A null list yields a count of 0, but getItem and getView need a
     * real list.
     */
    public SearchPortfolioAdapter(Context context, ArrayList<PfSearchItem> items, SearchItemListener listener) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null check; it is only valid for positions within the
        // count.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating with a null parent means the layout root's parameters are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_search_portfolio, null);
        }

        View layoutAdd = ViewHolderUtil.get(convertView, R.id.layout_addGroup);
        final TextView tvAdd = (TextView) ViewHolderUtil.get(convertView, R.id.addGroup);
        final TextView tvGroupName = (TextView) ViewHolderUtil.get(convertView, R.id.groupName);
        TextView tvReal = (TextView) ViewHolderUtil.get(convertView, R.id.mark_real);
        TextView tvAdmin = (TextView) ViewHolderUtil.get(convertView, R.id.groupAdmin);

        final PfSearchItem item = items.get(position);
        tvGroupName.setText(LocaleResources.getString("", "") + item.getZhuheName());
        tvAdmin.setText(LocaleResources.getString("", "") + item.getUerName());

        tvReal.setVisibility(item.isRealZuhe() ? View.VISIBLE : View.GONE);

        // Each bind shows the add label and hides the progress bar again, clearing a spinner left
        // by an earlier tap.
        if (showAddGroup) {
            layoutAdd.setVisibility(View.VISIBLE);
            layoutAdd.findViewById(R.id.addGroup).setVisibility(View.VISIBLE);
            layoutAdd.findViewById(R.id.progressBar).setVisibility(View.GONE);
            String zjzh = item.getZjzh();

            // When logged out, the item's concern flag is overwritten from the local store; when
            // logged in, the flag already on the item is kept.
            if (!AccountManager.isLoggedIn()) {
                item.setIsConcern(LocalPortfolioStore.getInstance().isLocal(context, zjzh));
            }
            if (item.isConcern()) {
                tvAdd.setEnabled(false);
                tvAdd.setText(LocaleResources.getString("", ""));
                tvAdd.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16_1));
            } else {
                tvAdd.setEnabled(true);
                tvAdd.setText(LocaleResources.getString("", ""));
                tvAdd.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_12_1));
            }
        } else {
            // INVISIBLE rather than GONE keeps the add area's space, so rows keep the same layout
            // in both modes.
            layoutAdd.setVisibility(View.INVISIBLE);
        }


        //点击条目添加组合
        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concerned items, or a missing listener, make the tap do nothing. Otherwise the
                // view swap happens before the callback, so the spinner shows while the add is
                // handled.
                if (!item.isConcern() && listener != null) {

                    v.findViewById(R.id.addGroup).setVisibility(View.GONE);
                    v.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    listener.onAddGroupClick(item);
                }
            }
        });
        return convertView;
    }

    /**
     * Does not refresh the list; the caller must notify for rows to change.
     */
    public void setShowAddGroup(boolean showEdit) {
        this.showAddGroup = showEdit;
    }

    /**
     * Replaces the reference without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setItems(ArrayList<PfSearchItem> items) {
        this.items = items;
    }

    public interface SearchItemListener {
        void onAddGroupClick(PfSearchItem item);
    }
}
