/*
 * A bottom popup listing ways to publish about one stock: an article, a blog entry, a question, or
 * a page opened in the H5 module. The static show builds an instance and displays it over the
 * activity's decor view. The constructor inflates the layout, and initView hides each entry whose
 * remote config switch is off, then wires the entries. A click on any entry logs an event tagged
 * with the stock code, dismisses the popup and starts that entry's screen, while the cancel button
 * only dismisses.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.config.CFHConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.QAConfig;

public class StockPostPopWindow extends PopupWindow {

    /**
     * The activity passed in, kept so the click handlers can start screens from it.
     */
    private Context mContext;
    private View mView;

    private String mStockCode;
    private String mStockName;

    private View vArticle;
    private View vBlog;
    private View vQA;
    private View vCFH;

    /**
     * Spacer views paired with the optional entries; each spacer is hidden along with its entry so
     * no stray gap remains.
     */
    private View vGapBlog;
    private View vGapQA;
    private View vGapCFH;

    public static void show(Activity mContext, String stockCode, String stockName) {
        StockPostPopWindow stockPostPopWindow = new StockPostPopWindow(mContext, stockCode, stockName);
        stockPostPopWindow.show(mContext);
    }

    public StockPostPopWindow(Activity mContext, String stockCode, String stockName) {
        super(mContext);
        this.mContext = mContext;
        this.mStockCode = stockCode;
        this.mStockName = stockName;
        mView = View.inflate(this.mContext, R.layout.guba_ui_stock_post_popupwindow, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setContentView(mView);
        init();

    }

    private void init() {
        initView();

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.guba_stock_post_pop_anim);
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        vArticle = findViewById(R.id.tv_article);
        vBlog = findViewById(R.id.tv_blog);
        vQA = findViewById(R.id.tv_qa);
        vCFH = findViewById(R.id.tv_cfh);

        vGapBlog = findViewById(R.id.view_gap_blog);
        vGapQA = findViewById(R.id.view_gap_qa);
        vGapCFH = findViewById(R.id.view_gap_cfh);

        // The blog and question entries each depend on one flag. The H5 entry also needs a
        // non-empty URL, because that URL is what its click opens.
        if (!GubaConfig.isStockPostBlogOn.get()) {
            vBlog.setVisibility(View.GONE);
            vGapBlog.setVisibility(View.GONE);
        }
        if (!QAConfig.isStockPostQAOn.get()) {
            vQA.setVisibility(View.GONE);
            vGapQA.setVisibility(View.GONE);
        }
        if (!CFHConfig.isStockPostCFHOn.get() || TextUtils.isEmpty(CFHConfig.stockPostCFHURL.get())) {
            vCFH.setVisibility(View.GONE);
            vGapCFH.setVisibility(View.GONE);
        }

        // Opens the post editor limited to posts, passing this stock's code and name.
        vArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.wC(v, "gghq.fy.ft", mStockCode);
                dismiss();
                Intent intent = new Intent(mContext, GubaInfoProjPostActivity.class);
                intent.putExtra("intent_guba_code", mStockCode);
                intent.putExtra("intent_guba_name", mStockName);
                intent.putExtra("intent_post_only", true);
                mContext.startActivity(intent);
            }
        });
        // Opens the same editor in blog-only mode; no stock code or name is passed here.
        vBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.wC(v, "gghq.fy.bk", mStockCode);
                dismiss();
                Intent intent = new Intent(mContext, GubaInfoProjPostActivity.class);
                intent.putExtra("intent_blog_only", true);
                mContext.startActivity(intent);
            }
        });
        // Opens the question editor with type "0" and flags that it was opened from this stock.
        vQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.wC(v, "gghq.fy.wd", mStockCode);
                dismiss();
                Intent intent = new Intent(mContext, WenDaAddQuestionActivity.class);
                intent.putExtra("QuestionType", "0");
                intent.putExtra("QA_IS_FROM_STOCK", true);
                intent.putExtra("QA_STOCK_CODE", mStockCode);
                intent.putExtra("QA_STOCK_NAME", mStockName);
                mContext.startActivity(intent);
            }
        });
        // Passes the configured URL to the H5 module route in a bundle, under the key "url".
        vCFH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.wC(v, "gghq.fy.cfh", mStockCode);
                dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("url", CFHConfig.stockPostCFHURL.get());
                ModuleRouter.open(mContext, ModuleNames.h5Module, bundle);
            }
        });
    }


    /**
     * Shows the popup anchored to the bottom of the screen only when the activity window, its
     * decor view and a window token all exist. Without a token the popup cannot be attached yet,
     * so the call does nothing.
     */
    public void show(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                if (decorView.getWindowToken() != null) {
                    showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }

    /**
     * Looks ids up inside the inflated popup content rather than in an activity, and returns the
     * requested view type.
     */
    private <T extends View> T findViewById(@IdRes int id) {
        return mView.findViewById(id);
    }

}
