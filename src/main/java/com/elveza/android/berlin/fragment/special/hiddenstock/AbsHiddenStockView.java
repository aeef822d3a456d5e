/*
 * Base view for one hidden-stock block. The subclass supplies the layout id, and the constructor
 * inflates it into this frame. It then looks up the header, item container, bottom and content tip
 * views that subclasses bind.
 */
package com.elveza.android.berlin.fragment.special.hiddenstock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.special.HomeSpecialBottomLayout;
import com.elveza.android.berlin.fragment.special.HomeSpecialContentTextView;
import com.elveza.android.berlin.fragment.special.HomeSpecialHeaderLayout;

public abstract class AbsHiddenStockView extends FrameLayout implements HiddenStockBlockView {

    protected HomeSpecialHeaderLayout header;
    protected LinearLayout container;
    protected HomeSpecialBottomLayout bottom;
    protected HomeSpecialContentTextView contentTip;

    public AbsHiddenStockView(Context context) {
        super(context);
        // onGetItemLayoutId runs here, inside the base constructor and before subclass field
        // initializers, so an override must not read subclass fields.
        LayoutInflater.from(context).inflate(onGetItemLayoutId(), this);

        initView();
    }

    public void initView() {
        header = findViewById(R.id.header);
        container = findViewById(R.id.ll);
        bottom = findViewById(R.id.bottom_layput);
        contentTip = findViewById(R.id.home_special_content_tip);
    }


    public HomeSpecialHeaderLayout getHeader() {
        return header;
    }

    /**
     * Returns this frame for callers that hold the block interface rather than a View.
     */
    public View getView() {
        return this;
    }
}
