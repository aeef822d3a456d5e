/*
 * Horizontal bar with two centred tap targets: one opens the user's own portfolio list through the
 * app's custom URL handler, and the other opens portfolio creation. The layout is inflated into
 * this LinearLayout at construction, and both frames share this view as their click listener.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.util.CustomURL;

/**
 * 我的组合底部的操作条，显示“我的组合”和“创建组合”按钮，分别跳转对应的组合模块和创建组合界面
 */
public class PfHomeBottomView extends LinearLayout implements View.OnClickListener{

	public PfHomeBottomView(Context context) {
		super(context);
		initView(context);
	}

	public PfHomeBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PfHomeBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context){
		setOrientation(LinearLayout.HORIZONTAL);
    	setGravity(Gravity.CENTER);
		// attachToRoot is true, so the inflated frames become direct children of this centred
		// horizontal row.
		LayoutInflater.from(context).inflate(R.layout.pf_layout_home_bottom, this, true);

		FrameLayout leftMinePf = (FrameLayout) findViewById(R.id.fl_my_pf);
		FrameLayout rightCreatePf = (FrameLayout) findViewById(R.id.fl_create_pf);
        leftMinePf.setOnClickListener(this);
        rightCreatePf.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fl_my_pf) {
            EMLogEvent.w(v,"");
			// Goes through the URL pattern rather than PfNavigator, so the destination is whatever
			// CustomURL maps that pattern to.
			CustomURL.handle(CustomURL.SelfPortfolio.getUrlPattern());
		} else if (v.getId() == R.id.fl_create_pf){
            EMLogEvent.w(v,"");
			PfNavigator.openCreatePf(getContext());
		}
	}

}
