/*
 * Bottom tip bar of a special-topic page. bindData shows or hides the bar and sets its
 * HTML-rendered text, and a tap on the tip opens the link stored by the last visible bind in a
 * browser. The owner toggles the dashed divider separately through setDashLineVisibility.
 */
package com.elveza.android.berlin.fragment.special;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.util.SpecialStockUtil;
import com.elveza.android.ui.DashLine;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.StringUtils;

public class HomeSpecialBottomLayout extends ConstraintLayout implements View.OnClickListener {

    protected AppCompatTextView tipView;
    protected DashLine dashLine;
    protected String linkUrl;

    public HomeSpecialBottomLayout(Context context) {
        this(context, null);
    }

    public HomeSpecialBottomLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fragment_home_special_bottom, this);
        dashLine = findViewById(R.id.dl_bottom);
        tipView = findViewById(R.id.actv_bottom_tip);
        tipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.actv_bottom_tip){
            // An empty or missing url makes the tap do nothing.
            if(StringUtils.isNotEmpty(linkUrl)){
                BrowserUtil.openUrl(getContext(), linkUrl);
            }
        }
    }

    public void bindData(boolean isShow, String content, String url) {
        // The bar is hidden when isShow is false or content is empty. In that case linkUrl keeps
        // its earlier value, but the tip cannot be tapped while the bar is gone.
        if(!isShow || StringUtils.isEmpty(content)){
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
            this.linkUrl = url;
            // SpecialStockUtil first rewrites the highlight markers in the content, and the result
            // is then parsed as HTML.
            tipView.setText(Html.fromHtml(SpecialStockUtil.replaceHighLight(content)));
        }
    }

    public void setDashLineVisibility(int visibility){
        if(dashLine != null){
            dashLine.setVisibility(visibility);
        }
    }

}
