/*
 * Shows warning-ad digests in a simple list, one title per item, using the item_notice_warnad
 * layout.
 */
package com.elveza.android.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.stock.R;
import com.elveza.android.ui.SimpleListAdapter2;

import java.util.List;

public class WarnADAdapter extends SimpleListAdapter2<WarnADItem> {

    public WarnADAdapter(List<WarnADItem> dataList) {
        super(dataList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_notice_warnad;
    }

    @Override
    protected void bindView(View view, int position, WarnADItem warnADItem) {
        TextView title = (TextView) view.findViewById(R.id.title);
        // With more than one item, the title is formatted from the 1-based position and the
        // digest; the first row passes 1. A single item shows just its digest.
        if(getCount() > 1){
            title.setText(String.format("", position + 1, warnADItem.getDigest()));
        }else{
            title.setText(warnADItem.getDigest());
        }
    }
}
