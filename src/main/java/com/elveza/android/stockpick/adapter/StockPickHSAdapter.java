/*
 * Stock-pick adapter that records an analytics event when a function entry is tapped, choosing the
 * event by the entry's display name. Its red-dot hooks do nothing.
 */
package com.elveza.android.stockpick.adapter;

import android.view.View;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stocktable.bean.StockPickChild;
import com.elveza.android.stocktable.category.StockTableLogger;

public class StockPickHSAdapter extends StockPickAdapter {

    @Override
    protected void onChildExposed(View v, StockPickChild child) {
        // The name must match one of the fixed labels exactly, and unmatched names log nothing.
        // Most labels write an EMLogEvent id against the tapped view, while the last label goes
        // through StockTableLogger instead. A switch on a String calls hashCode, so a null name
        // throws NullPointerException.
        switch (child.getName()) {
            case "一带一路":
                EMLogEvent.w(v, "xg.rmzt.ydyl");
                break;
            case "主题投资":
                EMLogEvent.w(v, "xg.zttz.zttz");
                break;
            case "新能源车":
                EMLogEvent.w(v, "xg.rmzt.xnyc");
                break;
            case "涨停专题":
                EMLogEvent.w(v, "xg.ztzt");
                break;
            case "人工智能":
                EMLogEvent.w(v, "xg.rmzt.rgzn");
                break;
            case "医疗健康":
                EMLogEvent.w(v, "xg.rmzt.yljk");
                break;
            case "大消费":
                EMLogEvent.w(v, "xg.rmzt.dxf");
                break;
            case "国企改革":
                EMLogEvent.w(v, "xg.rmzt.gqgg");
                break;
            case "供给侧改革":
                EMLogEvent.w(v, "xg.rmzt.gjcgg");
                break;
            case "区域经济":
                EMLogEvent.w(v, "xg.rmzt.qyjj");
                break;
            case "军工":
                EMLogEvent.w(v, "xg.rmzt.jg");
                break;
            case "雄安新区":
                EMLogEvent.w(v, "xg.rmzt.xaxq");
                break;
            case "盘口异动":
                StockTableLogger.logXgDpClick();
                break;
        }
    }

    /**
     * No red-dot state is kept, so the dot view stays as laid out.
     */
    @Override
    protected void updateRedDot(String name, View redDot) {

    }

    @Override
    protected void onChildRead(String name, View redDot) {

    }
}
