/*
 * Shows short custom toasts centered on screen: a text toast whose message can change, and a fixed
 * icon toast. Each kind is inflated once, on first use, and then reused. Both show methods share
 * one cancel task on a main-looper handler, so whichever toast was shown last is cancelled
 * TOAST_DURATION ms later. Each show removes any pending cancel first, so a new toast always gets
 * the full delay.
 */
package com.elveza.stock.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils;

public class SelfStockToast {

    /**
     * Built on the first non-empty showToast call and reused after that; later calls only replace
     * the text in its TextView.
     */
    private static Toast textToast;
    private static long TOAST_DURATION = 2000;
    /**
     * Created when the class loads, so AppContextHolder must already hold a context when any
     * member is first used.
     */
    private static Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());
    private static Runnable cancelToastTask = new Runnable() {

        @Override
        public void run() {
            // Cancels only currentToast, the toast shown most recently by either method.
            if(currentToast == null){
                return;
            }
            currentToast.cancel();
        }
    };
    private static Toast iconToast;
    private static Toast currentToast;

    public static void showToast(String message){
        if(StringUtils.isEmpty(message)){
            return;
        }
        Context context = AppContextHolder.getContext();
        if(context == null){
            return;
        }
        // Drop the cancel scheduled by an earlier show so it cannot cut this toast short; the
        // cancel is then posted again below.
        handler.removeCallbacks(cancelToastTask);

        if(textToast == null){
            View rootView = LayoutInflater.from(context).inflate(R.layout.toast_self_stock, null);
            TextView messageTv = (TextView) rootView.findViewById(R.id.toast_self_stock_tv);
            messageTv.setText(message);
            textToast = new Toast(context);
            textToast.setDuration(Toast.LENGTH_SHORT);
            textToast.setGravity(Gravity.CENTER, 0, 0);
            textToast.setView(rootView);
        }else{
            TextView messageTv = (TextView) textToast.getView().findViewById(R.id.toast_self_stock_tv);
            messageTv.setText(message);
        }
        currentToast = textToast;
        // The cancel is posted before show(), so the toast is cut off after 2000 ms even if the
        // system would keep it longer.
        handler.postDelayed(cancelToastTask, TOAST_DURATION);
        currentToast.show();
    }

    public static void showIconToast(){
        Context context = AppContextHolder.getContext();
        if(context == null){
            return;
        }
        handler.removeCallbacks(cancelToastTask);

        // The icon layout is inflated once and has no text to update, so a reused icon toast is
        // simply shown again.
        if(iconToast == null){
            View rootView = LayoutInflater.from(context).inflate(R.layout.toast_self_stock_with_icon, null);
            iconToast = new Toast(context);
            iconToast.setDuration(Toast.LENGTH_SHORT);
            iconToast.setGravity(Gravity.CENTER, 0, 0);
            iconToast.setView(rootView);
        }

        currentToast = iconToast;
        handler.postDelayed(cancelToastTask, TOAST_DURATION);
        currentToast.show();
    }
}
