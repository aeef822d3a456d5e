/*
 * Supplies an item count, a width per item and a view per position; subclasses implement all
 * three.
 */
package com.elveza.android.ui;

import android.view.View;
import android.view.ViewGroup;

public abstract class ItemProvider {
	
	public abstract int getItemCount();
	
	public abstract float getItemWidth(int what);
	
	public abstract View getItemView(int pos, View convertView, ViewGroup parent);
}
