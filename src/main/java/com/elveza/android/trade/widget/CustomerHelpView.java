/*
 * Builds a help panel of four clickable entries from view_customer_help and routes each click to
 * an analytics event followed by an action: dialing for the phone entry, and an H5 page for the
 * online service, question and feedback entries. marketType picks where the number and links come
 * from: agu reads TradeGlobalConfigManager, while hk and usa read the HK/US managers, and only the
 * phone number tells hk and usa apart. isGgt only switches the logged event keys. Both default to
 * agu and false in each constructor, and both are read on every click, so they can be changed at
 * any time.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.CommonUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinAware;
import skin.lib.SkinTheme;

/**
 * 功能描述: 客服与帮助 view
 */

public class CustomerHelpView extends LinearLayout implements View.OnClickListener, SkinAware {

    private TextView telTextView;
    private TextView kfTextView;
    private TextView questionTextView;
    private TextView feedbackTextView;
    private LinearLayout totalLayout;
    /**
     * Set only when the constructing context is an Activity. Every click action goes through it,
     * so the view needs an Activity context to work.
     */
    private Activity activity;
    public enum MarketType {agu,hk,usa}
    private MarketType marketType;
    private boolean isGgt;

    public CustomerHelpView(Context context) {
        super(context);
        marketType=MarketType.agu;
        isGgt=false;
        initView(context);
    }

    public CustomerHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        marketType=MarketType.agu;
        isGgt=false;
        initView(context);
    }

    public CustomerHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        marketType=MarketType.agu;
        isGgt=false;
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 绑定皮肤
        if (getContext() instanceof BaseSkinActivity){
            ((BaseSkinActivity)getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 反绑定皮肤
        try{
            // A NullPointerException during the skin unregistration is swallowed, so detaching
            // goes on without it.
            if (getContext() instanceof BaseSkinActivity){
                ((BaseSkinActivity)getContext()).removeCustomView(this);
            }
        }catch(NullPointerException e){

        }
    }

    public void setMarketType(MarketType type) {
        this.marketType=type;
    }

    /**
     * Only switches the analytics event keys between the ggt and jy sets. The phone number and
     * links still follow marketType.
     */
    public void setmIsGgt(boolean isGgt) {
        this.isGgt = isGgt;
    }

    private void initView(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        LayoutInflater inflate = LayoutInflater.from(context);

        // Inflating with this view as root but attachToRoot false lets the XML root's layout
        // params be generated for this LinearLayout before addView attaches it.
        View view = inflate.inflate(R.layout.view_customer_help, CustomerHelpView.this, false);

        totalLayout = (LinearLayout) view.findViewById(R.id.total_layout);
        telTextView = (TextView) view.findViewById(R.id.telTextView);
        kfTextView = (TextView) view.findViewById(R.id.kfTextView);
        questionTextView = (TextView) view.findViewById(R.id.questionTextView);
        feedbackTextView = (TextView) view.findViewById(R.id.feedbackTextView);

        // This view listens for all four entries and tells them apart by view id in onClick.
        telTextView.setOnClickListener(this);
        kfTextView.setOnClickListener(this);
        questionTextView.setOnClickListener(this);
        feedbackTextView.setOnClickListener(this);

        this.addView(view);
    }

    public void setTextColor(int color){
        telTextView.setTextColor(color);
        kfTextView.setTextColor(color);
        questionTextView.setTextColor(color);
        feedbackTextView.setTextColor(color);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {

    }

    public void setBottomPadding(int padding) {
        // The argument is in dp and converted to pixels. The other three paddings are kept as they
        // are.
        totalLayout.setPadding(totalLayout.getPaddingLeft(), totalLayout.getPaddingTop(), totalLayout.getPaddingRight(), DensityUtil.dpToPx(padding));
    }

    @Override
    public void onClick(View view) {
        // Each branch logs its event first and then acts. The event key depends only on isGgt,
        // while the target depends only on marketType.
        if (view.getId() == R.id.telTextView) {
            if (isGgt) {
                EMLogEvent.w(activity, "ggt.kfrx");
            } else {
                EMLogEvent.w(activity, "jy.dianhua");
            }
            CommonUtils.dialPhone((Context) activity, getTelNum());
        } else if (view.getId() == R.id.kfTextView) {
            if (isGgt) {
                EMLogEvent.w(activity, "ggt.zxkf");
            } else {
                EMLogEvent.w(activity, "jy.zxkf");
            }
            openUrl(getOnlineServiceUrl());
        } else if (view.getId() == R.id.questionTextView) {
            if (isGgt) {
                EMLogEvent.w(activity, "ggt.bzzx");
            } else {
                EMLogEvent.w(activity, "jy.bzzx");
            }
            openUrl(getQuestionUrl());
        } else if (view.getId() == R.id.feedbackTextView) {
            if (isGgt) {
                EMLogEvent.w(activity, "ggt.yjfk");
            } else {
                EMLogEvent.w(activity, "jy.yijian");
            }
            openUrl(getFeedbackUrl());
        }

    }

    private String getTelNum(){
        // Only the phone lookup separates usa from hk. The three link lookups send every non-agu
        // market to the same HK/US values.
        if(marketType==MarketType.agu){
            return TradeGlobalConfigManager.getInstance().TEL_NUM;
        }else if(marketType==MarketType.usa){
            return TradeHkUsaGlobalConfigManager.getInstance().TEL_NUM_USA;
        }else {
            return TradeHkUsaGlobalConfigManager.getInstance().TEL_NUM_HK;
        }
    }

    private void openUrl(String url) {
        // Launches the H5 activity obtained through ModuleRouter. It passes the URL, after
        // TradeUtils.appendDeviceParam, and a rightbtn extra. Both createIntent and startActivity
        // use activity, so it must not be null.
        Intent i = ModuleRouter.getService(H5Activity2.class).createIntent(activity);
        i.putExtra("url", TradeUtils.appendDeviceParam(url));
        i.putExtra("rightbtn", "刷新");
        activity.startActivity(i);
    }

    private String getOnlineServiceUrl(){
        if(marketType==MarketType.agu){
            return TradeGlobalConfigManager.getInstance().TRADE_ONLINE_SERVICE;
        }else{
            // Unlike the other links, the hk/usa online-service URL is looked up by the key
            // list_hk_online instead of being read from a field.
            return TradeHkUsaConfigManager.getInstance().lookUpLinkUrl("list_hk_online");
        }
    }
    private String getQuestionUrl(){
        if(marketType==MarketType.agu){
            return TradeGlobalConfigManager.getInstance().TR_CJWT;
        }else{
            return TradeHkUsaGlobalConfigManager.getInstance().TR_HK_CJWT;
        }
    }
    private String getFeedbackUrl(){
        if(marketType==MarketType.agu){
            return TradeGlobalConfigManager.getInstance().TR_YJSL;
        }else{
            return TradeHkUsaGlobalConfigManager.getInstance().TR_HK_YJFK;
        }
    }
}
