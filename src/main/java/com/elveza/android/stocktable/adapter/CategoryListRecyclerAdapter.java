/*
 * Feeds a RecyclerView with a header view at position 0 followed by a mixed list of
 * StockCategoryGroup titles and StockCategory entries, so adapter position p maps to list index
 * p-1. getItemViewType picks the type from the element's class. onCreateViewHolder turns that type
 * into the given header view or an inflated layout, and onBindViewHolder fills the TextView.
 * Subclasses decide through isFollowed whether a category is shown greyed and disabled, and
 * receive onCategoryClick when an unfollowed one is tapped.
 */
package com.elveza.android.stocktable.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.bean.StockCategoryGroup;
import skin.lib.SkinManager;

import java.util.List;

/**
 * 分组列表适配器，第0项为头部View，其后为分组名或分类
 */
public abstract class CategoryListRecyclerAdapter extends
		RecyclerView.Adapter {

	/**
	 * View type codes returned by getItemViewType and matched in buildViewHolder: header 1, group
	 * title 2, category 3.
	 */
	private final int typeHeader=1;
	private final int typeGroup=2;
	private final int typeNormal=3;
	private View headerView;
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		return buildViewHolder(parent, position);
	}

	private static class CategoryViewHolder extends RecyclerView.ViewHolder{

		CategoryViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	private List categories;

	/**
	 * The same headerView instance becomes the holder view for position 0, and categories may mix
	 * StockCategoryGroup and StockCategory elements.
	 */
	public CategoryListRecyclerAdapter(View headerView, List categories) {
		this.categories = categories;
		this.headerView = headerView;
	}

	public CategoryViewHolder buildViewHolder(ViewGroup parent, int viewType) {
		CategoryViewHolder holder = null;
		switch (viewType) {
			case typeHeader:
				holder = new CategoryViewHolder(headerView);
				break;
			case typeGroup:
				holder = new CategoryViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_group_name, parent, false));
				break;
			case typeNormal:
				holder = new CategoryViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_category_normal, parent, false));
				break;
			default:
				holder = new CategoryViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_category_normal, parent, false));
				break;
		}
		return holder;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Position 0 is the header, whose content comes from outside, so nothing is bound.
		if(position==0){
			return;
		}
		
		Object category = categories.get(position-1);
		if (category instanceof StockCategoryGroup) {
			((TextView) holder.itemView)
					.setText(((StockCategoryGroup) category).getGroupName());
		} else {
			// Any element that is not a StockCategoryGroup is cast to StockCategory, so the list
			// must hold only these two types.
			final StockCategory category1 = (StockCategory)category;
			final TextView textView = ((TextView) holder.itemView);
			textView.setText(category1.getName());
			if (isFollowed(category1)) {
				textView.setEnabled(false);
				textView.setTextColor(SkinManager.getInstance().getColor(
						R.color.category_item_followed_text_color));
			} else {
				textView.setEnabled(true);
				textView.setTextColor(SkinManager.getInstance().getColor(
						R.color.category_item_text_color));
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is greyed out at once on tap, before the subclass handles the
						// follow, so it looks followed without waiting for a rebind.
						textView.setEnabled(false);
						textView.setTextColor(SkinManager.getInstance().getColor(
								R.color.category_item_followed_text_color));
						onCategoryClick(category1);
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		// One extra slot holds the header, so an empty list still yields one item.
		return categories.size()+1;
	}
	

	@Override
	public int getItemViewType(int position) {
		if(position==0){
			return typeHeader;
		}
		Object category = categories.get(position-1);
		if (category instanceof StockCategoryGroup) {
			return typeGroup;
		} else {
			return typeNormal;
		}
	}

	public abstract void onCategoryClick(StockCategory category);

	public abstract boolean isFollowed(StockCategory category);

}
