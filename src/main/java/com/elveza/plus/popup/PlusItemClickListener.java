/*
 * Click callback for popup list items, given the view, the config item and its position.
 */
package com.elveza.plus.popup;

import android.view.View;

import com.elveza.home.bean.PlusPopWindowConfigItem;

public interface PlusItemClickListener {
    public void onItemClick(View v, PlusPopWindowConfigItem item,int position);
}
