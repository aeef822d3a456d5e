/*
 * Receives taps on the clickable spans built by SpannableUtil and opens the matching screen. Every
 * callback takes the context from AppContextHolder, returns without action when it is null, and
 * starts a web view, stock home, user home, stock quote or image detail screen through
 * StartActivityUtils or an Intent. Each body catches any exception, prints it and passes it to
 * Logger, so an exception thrown while launching does not escape the tap handler.
 */
package com.elveza.android.gubainfo.text;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.gubainfo.activity.GubaWebViewAcitivity;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;

public class MySpanableStringListener implements SpannableUtil.SpanableStringListener{
    private Context getContext(){
        return AppContextHolder.getContext();
    }

    @Override
    public void onUrlListener(String url) {
        try{
            Context context = getContext();
            if(context == null){
                return;
            }
            // The held context is not known to be an Activity, and starting an activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK; the address travels in the
            // "url" extra.
            Intent intent = new Intent(context, GubaWebViewAcitivity.class);
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            
        }catch (Exception e){
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    @Override
    public void onGubaListener(String marketCode, String stockCode) {
        try{
            Context context = getContext();
            if(context == null){
                return;
            }
            // When no Guba can be found for the market and stock code, the tap does nothing.
            Guba guba = Guba.getFromStockMarket(marketCode, stockCode);
            if (guba != null){
                StartActivityUtils.startStockHome(context, guba);
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    @Override
    public void onAtListener(String uid) {
        try{
            Context context = getContext();
            if(context == null){
                return;
            }
            StartActivityUtils.startUserHome(context, uid, 1);
            
        }catch (Exception e){
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    @Override
    public void onStockQuoteListener(String stockCode, String stockName) {
        try{
            // Both the stock code and the name must be non-empty, so a link whose parsed name is
            // blank opens nothing.
            if(TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(stockName)){
                return;
            }
            Context context = getContext();
            if(context == null){
                return;
            }
            StartActivityUtils.openStockActivity(context, stockCode, stockName);
            
        }catch (Exception e){
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    @Override
    public void onQAAtListener(String uid, String userName) {
        try{
            Context context = getContext();
            if(context == null){
                return;
            }
            StartActivityUtils.startUserHomePage(context, uid, 4);
        }catch (Exception e){
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    @Override
    public void onReplyImgListener(String replyImg) {
        try{
            Context context = getContext();
            if(context == null){
                return;
            }
           // The default grid background drawable is passed alongside the image address handed
           // over from the reply span.
           StartActivityUtils.startSingleImgDetail(context, replyImg, R.drawable.gb_nine_grid_item_default_bg);
        }catch (Exception e){
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    @Override
    public void onMultiReplyUserListener(String commentUid) {
        try{
            Context context = getContext();
            if(context == null){
                return;
            }
            // Opens the same user home screen, with the same second argument, as onAtListener.
            StartActivityUtils.startUserHome(context, commentUid, 1);
        }catch (Exception e){
            e.printStackTrace();
            Logger.logException(e);
        }
    }
}
