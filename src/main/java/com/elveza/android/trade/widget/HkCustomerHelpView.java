/*
 * Shows four customer-help rows (phone, online service, FAQ and feedback) and sends each tap to a
 * dialer or an in-app web page. The owner sets the market type and the isGgt flag after
 * construction, and every click reads them. isGgt picks the analytics event key, and the market
 * type picks which config manager supplies the number or URL. While attached, the view also
 * registers itself with a skin-aware host activity.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import skin.lib.SkinObserver;
import skin.lib.SkinTheme;

public class HkCustomerHelpView extends LinearLayout implements View.OnClickListener, SkinObserver {

    /**
     * 市场类型
     */
    public enum MarketType {
        agu,
        hk,
        usa
    }

    /**
     * Stays null when no Activity is found behind the context. Every click handler uses it for logging and
     * starting activities.
     */
    private Activity mActivity;

    private LinearLayout contentLayout;

    /**
     * 客服电话
     */
    private RelativeLayout mTelTv;
    /**
     * 在线客服
     */
    private RelativeLayout mOnlineServiceTv;
    /**
     * 常见问题
     */
    private RelativeLayout mQuestionTv;
    /**
     * 意见反馈
     */
    private RelativeLayout mFeedbackTv;

    /**
     * 市场类型，默认A股
     */
    private MarketType marketType = MarketType.agu;

    /**
     * Only switches the event keys logged on click; it does not change which number or URL is
     * used.
     */
    private boolean isGgt = false;

    public HkCustomerHelpView(Context context) {
        super(context);
        initViews(context);
    }

    public HkCustomerHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HkCustomerHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removeCustomView in onDetachedFromWindow.
        if (this.getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) this.getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A NullPointerException from removal is caught and ignored, so detaching does not fail on
        // it.
        try {
            if (this.getContext() instanceof BaseSkinActivity) {
                ((BaseSkinActivity) this.getContext()).removeCustomView(this);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * 设置市场类型
     */
    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    public void setmIsGgt(boolean isGgt) {
        this.isGgt = isGgt;
    }

    @Override
    public void reSkin(SkinTheme theme) {

    }

    private void initViews(Context context) {
        // Walks down the ContextWrapper chain until an Activity is reached, e.g. a themed wrapper
        // around an Activity yields that Activity, while an application context yields none.
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            mActivity = (Activity) base;
        }

        // Inflated with attachToRoot false and added explicitly below, so the layout root becomes
        // this LinearLayout's child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_hk_customer_help, this, false);
        contentLayout = (LinearLayout) view.findViewById(R.id.total_layout);
        mTelTv = (RelativeLayout) view.findViewById(R.id.telTextView);
        mOnlineServiceTv = (RelativeLayout) view.findViewById(R.id.kfTextView);
        mQuestionTv = (RelativeLayout) view.findViewById(R.id.questionTextView);
        mFeedbackTv = (RelativeLayout) view.findViewById(R.id.feedbackTextView);

        mTelTv.setOnClickListener(this);
        mOnlineServiceTv.setOnClickListener(this);
        mQuestionTv.setOnClickListener(this);
        mFeedbackTv.setOnClickListener(this);

        addView(view);
    }

    /**
     * 设置底部间隙
     */
    public void setBottomPadding(int value) {
        // Keeps the other three paddings and replaces only the bottom one, converting value from
        // dp to pixels.
        contentLayout.setPadding(contentLayout.getPaddingLeft(), contentLayout.getPaddingTop(), contentLayout.getPaddingRight(), DensityUtil.dpToPx((float) value));
    }

    @Override
    public void onClick(View view) {
        // Each branch logs first, then acts; the log key depends only on isGgt and the target only
        // on marketType.
        if (view.getId() == R.id.telTextView) {
            if (isGgt) {
                EMLogEvent.w(mActivity, "ggt.kfrx");
            } else {
                EMLogEvent.w(mActivity, "jy.dianhua");
            }
            // Dialing uses the Activity found in initViews as its context.
            CommonUtils.dialPhone((Context) mActivity, getTelNum());
        } else if (view.getId() == R.id.kfTextView) {
            if (isGgt) {
                EMLogEvent.w(mActivity, "ggt.zxkf");
            } else {
                EMLogEvent.w(mActivity, "jy.zxkf");
            }
            openWebPage(getOnlineServiceUrl());
        } else if (view.getId() == R.id.questionTextView) {
            if (isGgt) {
                EMLogEvent.w(mActivity, "ggt.bzzx");
            } else {
                EMLogEvent.w(mActivity, "jy.bzzx");
            }
            openWebPage(getQuestionUrl());
        } else if (view.getId() == R.id.feedbackTextView) {
            if (isGgt) {
                EMLogEvent.w(mActivity, "ggt.yjfk");
            } else {
                EMLogEvent.w(mActivity, "jy.yijian");
            }
            openWebPage(getFeedbackUrl());
        }
    }

    /**
     * 得到电话号码。
     */
    private String getTelNum() {
        // agu uses the global trade number, usa its own number, and hk falls through to the HK
        // number.
        if (marketType == MarketType.agu) {
            return TradeGlobalConfigManager.getInstance().TEL_NUM;
        } else if (marketType == MarketType.usa) {
            return TradeHkUsaGlobalConfigManager.getInstance().TEL_NUM_USA;
        }
        return TradeHkUsaGlobalConfigManager.getInstance().TEL_NUM_HK;
    }

    /**
     * 安卓内访问H5界面
     */
    private void openWebPage(String url) {
        // Needs mActivity to be non-null, since it both builds the intent and starts it. Device
        // parameters are appended to the URL before it goes into the url extra, and the rightbtn
        // extra is set to a refresh label.
        Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent(mActivity);
        intent.putExtra("url", TradeUtils.appendDeviceParam(url));
        intent.putExtra("rightbtn", "刷新");
        mActivity.startActivity(intent);
    }

    /**
     * 获取“在线客服”URL
     */
    private String getOnlineServiceUrl() {
        if (marketType == MarketType.agu) {
            return TradeGlobalConfigManager.getInstance().TRADE_ONLINE_SERVICE;
        }
        // Unlike the phone number, hk and usa share one online-service link, looked up by key in
        // TradeHkUsaConfigManager.
        return TradeHkUsaConfigManager.getInstance().lookUpLinkUrl("list_hk_online");
    }

    /**
     * 获取“常见问题”URL
     */
    private String getQuestionUrl() {
        if (marketType == MarketType.agu) {
            return TradeGlobalConfigManager.getInstance().TR_CJWT;
        }
        // As with the other links, hk and usa both use the HK entry here and in getFeedbackUrl.
        return TradeHkUsaGlobalConfigManager.getInstance().TR_HK_CJWT;
    }

    /**
     * 获取“意见反馈”URL
     */
    private String getFeedbackUrl() {
        if (marketType == MarketType.agu) {
            return TradeGlobalConfigManager.getInstance().TR_YJSL;
        }
        return TradeHkUsaGlobalConfigManager.getInstance().TR_HK_YJFK;
    }
}
