/*
 * Connects a trade H5 page in a web view to native features: quote subscriptions over socket jobs,
 * locally stored trade account data, screenshot sharing, certificate signing calls, and ID-card or
 * portrait capture with upload. Page script calls the interface methods, and results go back by
 * executing page functions such as getHQdata, refreshquote or getValueWithKey, or a callback name
 * the page supplies. The quote callbacks share the mutable priceData, fiveQuoteData and JSON
 * fields, so a five-level response fills fiveQuoteJson, and a later tick or minute response embeds
 * it in resultJson. The CA flow stores page parameters in the TradeH5CaInfo singleton and
 * callbackName, picks a scan, camera or gallery source, compresses the image on a worker thread,
 * uploads it, and reports back through CaCallbackScriptBuilder.
 */
package com.elveza.android.trade.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.common.view.TitleBottomDialog;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.h5.provider.ContentViewProvider;
import com.elveza.android.listener.OnShareItemListener;
import com.elveza.android.kaihu.entity.IdCardInfo;
import com.elveza.android.lib.h5.presenter.BaseH5Presenter;
import com.elveza.android.lib.h5.helper.H5CameraHelper;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.network.quote.TickDataResult;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.P5095Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5504.OneDayChartProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5513.P5513Protocol;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.h5.bean.CaCallbackScriptBuilder;
import com.elveza.android.trade.h5.bean.TradeH5CaInfo;
import com.elveza.android.trade.ui.BottomPopDialog;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.codec.Codec;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.recognize.beans.CardInfo;
import com.elveza.recognize.beans.RecogResult;
import com.elveza.recognize.beans.ScanResult;
import com.elveza.recognize.callback.RecognizeCallback;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.manager.RecognizeManager;
import com.elveza.security.szca.SzcaStampManager;
import com.elveza.service.hk.trade.model.EmptyBase;
import com.elveza.service.hk.trade.model.ValueFilter;
import com.elveza.service.hk.trade.model.ValueHolder;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.minute.HqRespPackage5512Parser;
import com.elveza.service.trade.minute.HqResp5513Parser;
import com.elveza.service.trade.minute.Minute5095Parser;
import com.elveza.service.trade.minute.Quote5056Parser;
import com.elveza.service.trade.request2.BasicRequest;
import com.elveza.service.trade.request2.QuoteRequest;
import com.elveza.service.trade.request2.StockQuoteRequest;
import com.elveza.service.trade.request2.TimedQuoteRequest;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.security.RsaUtils;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.trade.TradeStore;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.sdk.upload.FileUploader;

/**
 * 用来执行与Html中Javascript交互的类
 */
public class TradeWebPresenter extends BaseH5Presenter implements IWebTradeH5Methods {
    /**
     * Default for marketCode and callbackName, the fallback for missing bundle strings, and the
     * filler passed for the unused arguments when account numbers are saved.
     */
    private final String PLACE_HOLDER = "";
    private static final String TAG = "TradeWebPresenter";

    // 分享
    public static Bitmap shareBitmap;
    /**
     * Success and failure callbacks come in pairs, one pair per socket protocol. They are built
     * once in the constructor and handed to the looping jobs started by getMinuteDataReq, so every
     * response of a job reuses the same instance.
     */
    private JobCallback fiveQuoteCallback;
    private JobCallback fiveQuoteErrorCallback;
    /**
     * Reused for every tick response; Minute5095Parser writes into it, and tickDataCallback reads
     * its rows right after.
     */
    private TickDataResult tickData = new TickDataResult();
    private JobCallback tickDataCallback;
    private JobCallback tickDataErrorCallback;
    private JobCallback sellBuyCallback;
    private JobCallback sellBuyErrorCallback;
    /**
     * setMobileToCache posts its jump message here only when this is non-null; otherwise it just
     * logs.
     */
    private Handler handler;
    /**
     * Passed unchanged to every request builder and parser in this class; nothing shown here
     * changes it from 0.
     */
    private short accountType = 0;
    /**
     * Upper-cased market followed by the code, e.g. market "hk" and code "00700" give "HK00700",
     * which becomes the Stock used by the callbacks.
     */
    private String marketCode = PLACE_HOLDER;
    /**
     * Set by getMinuteDataReq before any job starts; the tick and minute callbacks dereference it
     * without a null check.
     */
    private Stock stock = null;
    /**
     * Shared by the tick, minute and minute-error callbacks. Its keys build up across responses
     * and are never cleared, so each push carries the latest value of every key written so far.
     */
    private JSONObject resultJson = new JSONObject();
    /**
     * Only used to report an empty security code to the page; onDestroy sets it to null.
     */
    private JSONObject minuteJson = new JSONObject();
    private JSONObject fiveQuoteJson = new JSONObject();
    private JSONObject realtimeQuoteJson = new JSONObject();
    /**
     * Filled in place by the quote parsers; priceData.getDelLen() supplies the decimal length used
     * to format every price sent to the page.
     */
    private StockGroupPriceData priceData = new StockGroupPriceData();
    private BuySellFiveRespData fiveQuoteData = new BuySellFiveRespData();
    private JobCallback minuteCallback;
    private JobCallback minuteErrorCallback;

    // ca认证
    private IdCardInfo idCardInfo;
    /**
     * Page function named by the last identitycardcompress or userheadcompress call; the
     * dialog-cancel path and onUploadResult use it to report back.
     */
    private String callbackName = PLACE_HOLDER;
    /**
     * Dialog labels read from LocaleResources by key with a fallback text. A tapped label's index
     * plus one gives position 1 for the first option and 2 for the second.
     */
    private String[] scanOptions = new String[]{LocaleResources.getString("itufzw", "扫描"), LocaleResources.getString("aakezh", "相册")};
    private String[] photoOptions = new String[]{LocaleResources.getString("mzmwqu", "拍照"), LocaleResources.getString("aakezh", "相册")};

    /**
     * BaseActivity reports the camera permission result here after openCamera on Android M and
     * above. Per the inline note, what 0 means granted: the flag is set so isHandleImageUpload
     * will accept the photo, and then the camera opens.
     */
    private Handler permissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {//有权限
                isHandleUploadImage = true;
                H5CameraHelper.openCamera(mH5WebView.getRootActivity(), H5CameraHelper.getCameraOutput(mH5WebView.getRootActivity()), false);
            }
        }
    };


    /**
     * Registers IWebTradeH5Methods with the base presenter and builds the eight job callbacks. No
     * request is sent until the page calls getMinuteDataReq.
     */
    public TradeWebPresenter(H5View webView) {
        super(webView, IWebTradeH5Methods.class);

        fiveQuoteCallback = new JobCallback() {
            @Override
            public void run(Job job) {
                // parseIfMatched fills priceData and fiveQuoteData when it returns true. The five
                // ask and five bid levels are then written as formatted prices, with their counts
                // as strings. Nothing is pushed to the page from here; the next tick response
                // embeds fiveQuoteJson.
                if (Quote5056Parser.parseIfMatched(job, priceData, fiveQuoteData, accountType)) {
                    try {
                        fiveQuoteJson.put("sale1", PriceFormatter.formatPrice(fiveQuoteData.sale1, priceData.getDelLen()));
                        fiveQuoteJson.put("sale1_count", String.valueOf(fiveQuoteData.sale1_count));
                        fiveQuoteJson.put("sale2", PriceFormatter.formatPrice(fiveQuoteData.sale2, priceData.getDelLen()));
                        fiveQuoteJson.put("sale2_count", String.valueOf(fiveQuoteData.sale2_count));
                        fiveQuoteJson.put("sale3", PriceFormatter.formatPrice(fiveQuoteData.sale3, priceData.getDelLen()));
                        fiveQuoteJson.put("sale3_count", String.valueOf(fiveQuoteData.sale3_count));
                        fiveQuoteJson.put("sale4", PriceFormatter.formatPrice(fiveQuoteData.sale4, priceData.getDelLen()));
                        fiveQuoteJson.put("sale4_count", String.valueOf(fiveQuoteData.sale4_count));
                        fiveQuoteJson.put("sale5", PriceFormatter.formatPrice(fiveQuoteData.sale5, priceData.getDelLen()));
                        fiveQuoteJson.put("sale5_count", String.valueOf(fiveQuoteData.sale5_count));
                        fiveQuoteJson.put("buy1", PriceFormatter.formatPrice(fiveQuoteData.buy1, priceData.getDelLen()));
                        fiveQuoteJson.put("buy1_count", String.valueOf(fiveQuoteData.buy1_count));
                        fiveQuoteJson.put("buy2", PriceFormatter.formatPrice(fiveQuoteData.buy2, priceData.getDelLen()));
                        fiveQuoteJson.put("buy2_count", String.valueOf(fiveQuoteData.buy2_count));
                        fiveQuoteJson.put("buy3", PriceFormatter.formatPrice(fiveQuoteData.buy3, priceData.getDelLen()));
                        fiveQuoteJson.put("buy3_count", String.valueOf(fiveQuoteData.buy3_count));
                        fiveQuoteJson.put("buy4", PriceFormatter.formatPrice(fiveQuoteData.buy4, priceData.getDelLen()));
                        fiveQuoteJson.put("buy4_count", String.valueOf(fiveQuoteData.buy4_count));
                        fiveQuoteJson.put("buy5", PriceFormatter.formatPrice(fiveQuoteData.buy5, priceData.getDelLen()));
                        fiveQuoteJson.put("buy5_count", String.valueOf(fiveQuoteData.buy5_count));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        fiveQuoteErrorCallback = new JobCallback() {
            @Override
            public void run(Job job) {
                Logger.d(TAG, "P5056 request failed!");
            }
        };


        tickDataCallback = new JobCallback() {
            @Override
            public void run(Job job) {
                // stock was set by getMinuteDataReq before this job started. A false result skips
                // to the refreshquote path below.
                boolean flag = Minute5095Parser.parseMinuteData(tickData, job, accountType, stock.getStockCodeWithMarket(), null, 0);
                Logger.info(TAG, "isSuccess=" + flag + ">>>>");
                if (flag) {

                    try {
                        // This is overwritten a few lines down with the market-prefixed code, so
                        // the page sees the prefixed form.
                        resultJson.put("code", stock.getCode());
                        JSONArray data = new JSONArray();
                        // Each tick row holds four columns. Columns 0 to 2 are formatted as time,
                        // price, price, and column 3 is appended raw, giving one comma-joined
                        // string per row. An empty array leaves data empty.
                        int length = tickData.getData().length;
                        if (length > 0) {
                            for (int idx = 0; idx < length; idx++) {
                                data.put(idx, PriceFormatter.formatTime((int) tickData.getData()[idx][0]) + "," + PriceFormatter.formatPrice(PriceFormatter.toPrice((int) tickData.getData()[idx][1]), priceData.getDelLen()) + ","
                                        + PriceFormatter.formatPrice(PriceFormatter.toPrice((int) tickData.getData()[idx][2]), priceData.getDelLen()) + "," + tickData.getData()[idx][3]);
                            }
                        }

                        // The display name is looked up by market-prefixed code and written both
                        // at the top level and inside realtimequote.
                        String ShowName = StockDataBaseHelper.getInstance().queryNameByCode(stock.getStockCodeWithMarket());
                        resultJson.put("code", stock.getStockCodeWithMarket());
                        resultJson.put("name", ShowName);

                        realtimeQuoteJson.put("closePrice", priceData.getStrYesterdayClosePrice());
                        realtimeQuoteJson.put("openPrice", priceData.getStrOpenPrice());
                        realtimeQuoteJson.put("currentPrice", priceData.getStrNewPrice());
                        realtimeQuoteJson.put("code", stock.getStockCodeWithMarket());
                        realtimeQuoteJson.put("name", ShowName);
                        realtimeQuoteJson.put("zdf", priceData.getStrDeltaRate());
                        realtimeQuoteJson.put("upStopPrice", priceData.getStrTopPrice());
                        realtimeQuoteJson.put("downStopPrice", priceData.getStrDownPrice());

                        // Both objects are created as fields and never reassigned, so they are
                        // always attached here, and result below becomes 1 after a successful
                        // parse.
                        if (fiveQuoteJson != null && realtimeQuoteJson != null) {
                            resultJson.put("fivequote", fiveQuoteJson);
                            resultJson.put("realtimequote", realtimeQuoteJson);
                            Logger.info(TAG, ">>>HK>>fiveQuote=" + fiveQuoteJson);
                        }

                        // info repeats the latest priceData prices under short keys for the page.
                        // time is always empty, and ticks is a fixed string sent unchanged.
                        JSONObject infoJson = new JSONObject();
                        infoJson.put("c", priceData.getStrNewPrice());
                        infoJson.put("h", priceData.getStrHighPrice());
                        infoJson.put("l", priceData.getStrLowPrice());
                        infoJson.put("o", priceData.getStrOpenPrice());
                        infoJson.put("yc", priceData.getStrYesterdayClosePrice());
                        infoJson.put("time", "");
                        infoJson.put("ticks", "34200|54000|41400|46800");
                        resultJson.put("info", infoJson);

                        resultJson.put("data", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // result is 1 only when both sub-objects are present in resultJson. On this
                    // path they were just put, so it is 1.
                    if (resultJson != null && resultJson.has("fivequote") && resultJson.has("realtimequote")) {
                        try {
                            resultJson.put("result", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            resultJson.put("result", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // WebView methods must run on the UI thread, and this job callback gives no
                    // such guarantee, so the script runs through mUIHandler.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.verbose(TAG, resultJson.toString());
                            mH5WebView.executeJS("getHQdata(" + jsString(resultJson.toString()) + ")");
                        }
                    });
                } else {
                    // On a failed parse, earlier keys stay in resultJson. result is 1 if an
                    // earlier success already attached the sub-objects and 0 otherwise, and the
                    // page gets refreshquote instead of getHQdata.
                    if (resultJson != null && resultJson.has("fivequote") && resultJson.has("realtimequote")) {
                        try {
                            resultJson.put("result", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            resultJson.put("result", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.verbose(TAG, resultJson.toString());
                            mH5WebView.executeJS("refreshquote(" + jsString(resultJson.toString()) + ")");
                        }
                    });
                }
            }
        };
        tickDataErrorCallback = new JobCallback() {
            @Override
            public void run(Job job) {
                Logger.d(TAG, "P5095 request failed!");
            }
        };


        sellBuyCallback = new JobCallback() {
            @Override
            public void run(Job job) {
                // Same output as fiveQuoteCallback but for P5512 responses. The parser is given
                // the current market-prefixed code, or null if no stock has been requested yet, to
                // match the response.
                if (HqRespPackage5512Parser.parseIfMatches(stock != null ? stock.getStockCodeWithMarket() : null, job, priceData, fiveQuoteData, accountType)) {
                    try {
                        fiveQuoteJson.put("sale1", PriceFormatter.formatPrice(fiveQuoteData.sale1, priceData.getDelLen()));
                        fiveQuoteJson.put("sale1_count", String.valueOf(fiveQuoteData.sale1_count));
                        fiveQuoteJson.put("sale2", PriceFormatter.formatPrice(fiveQuoteData.sale2, priceData.getDelLen()));
                        fiveQuoteJson.put("sale2_count", String.valueOf(fiveQuoteData.sale2_count));
                        fiveQuoteJson.put("sale3", PriceFormatter.formatPrice(fiveQuoteData.sale3, priceData.getDelLen()));
                        fiveQuoteJson.put("sale3_count", String.valueOf(fiveQuoteData.sale3_count));
                        fiveQuoteJson.put("sale4", PriceFormatter.formatPrice(fiveQuoteData.sale4, priceData.getDelLen()));
                        fiveQuoteJson.put("sale4_count", String.valueOf(fiveQuoteData.sale4_count));
                        fiveQuoteJson.put("sale5", PriceFormatter.formatPrice(fiveQuoteData.sale5, priceData.getDelLen()));
                        fiveQuoteJson.put("sale5_count", String.valueOf(fiveQuoteData.sale5_count));
                        fiveQuoteJson.put("buy1", PriceFormatter.formatPrice(fiveQuoteData.buy1, priceData.getDelLen()));
                        fiveQuoteJson.put("buy1_count", String.valueOf(fiveQuoteData.buy1_count));
                        fiveQuoteJson.put("buy2", PriceFormatter.formatPrice(fiveQuoteData.buy2, priceData.getDelLen()));
                        fiveQuoteJson.put("buy2_count", String.valueOf(fiveQuoteData.buy2_count));
                        fiveQuoteJson.put("buy3", PriceFormatter.formatPrice(fiveQuoteData.buy3, priceData.getDelLen()));
                        fiveQuoteJson.put("buy3_count", String.valueOf(fiveQuoteData.buy3_count));
                        fiveQuoteJson.put("buy4", PriceFormatter.formatPrice(fiveQuoteData.buy4, priceData.getDelLen()));
                        fiveQuoteJson.put("buy4_count", String.valueOf(fiveQuoteData.buy4_count));
                        fiveQuoteJson.put("buy5", PriceFormatter.formatPrice(fiveQuoteData.buy5, priceData.getDelLen()));
                        fiveQuoteJson.put("buy5_count", String.valueOf(fiveQuoteData.buy5_count));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        sellBuyErrorCallback = new JobCallback() {
            @Override
            public void run(Job job) {
                Logger.d(TAG, "P5512 request failed!");
            }
        };


        // P5513
        minuteCallback = new JobCallback() {
            @Override
            public void run(Job job) {
                TickDataResult minuteData;
                // Builds a new result per response instead of reusing a field. A null result means
                // nothing is pushed to the page for this response.
                minuteData = HqResp5513Parser.parseFirstResponse(job, accountType);
                Logger.info(TAG, "wp minuteData=" + minuteData + ">>>>");
                if (minuteData != null) {
                    try {
                        JSONArray data = new JSONArray();
                        int length = minuteData.getData().length;

                        if (length > 0) {
                            for (int idx = 0; idx < length; idx++) {
                                // Each row is formatted the same way as in tickDataCallback: time,
                                // two prices with priceData's decimal length, then column 3
                                // unchanged.
                                data.put(idx, PriceFormatter.formatTime((int) minuteData.getData()[idx][0]) + "," + PriceFormatter.formatPrice(PriceFormatter.toPrice((int) minuteData.getData()[idx][1]), priceData.getDelLen()) + ","
                                        + PriceFormatter.formatPrice(PriceFormatter.toPrice((int) minuteData.getData()[idx][2]), priceData.getDelLen()) + "," + minuteData.getData()[idx][3]);
                            }
                        }

                        String ShowName = StockDataBaseHelper.getInstance().queryNameByCode(stock.getStockCodeWithMarket());
                        resultJson.put("code", stock.getStockCodeWithMarket());
                        resultJson.put("name", ShowName);

                        // Unlike the tick path, realtimequote here gets no upStopPrice or
                        // downStopPrice keys, though earlier tick responses may have left them in
                        // the shared object.
                        realtimeQuoteJson.put("closePrice", priceData.getStrYesterdayClosePrice());
                        realtimeQuoteJson.put("openPrice", priceData.getStrOpenPrice());
                        realtimeQuoteJson.put("currentPrice", priceData.getStrNewPrice());
                        realtimeQuoteJson.put("code", stock.getStockCodeWithMarket());
                        realtimeQuoteJson.put("name", ShowName);
                        realtimeQuoteJson.put("zdf", priceData.getStrDeltaRate());

                        if (fiveQuoteJson != null && realtimeQuoteJson != null) {
                            resultJson.put("fivequote", fiveQuoteJson);
                            resultJson.put("realtimequote", realtimeQuoteJson);
                            Logger.info(TAG, ">>>HK>>fiveQuote=" + fiveQuoteJson);
                        }

                        JSONObject infoJson = new JSONObject();
                        infoJson.put("c", priceData.getStrNewPrice());
                        infoJson.put("h", priceData.getStrHighPrice());
                        infoJson.put("l", priceData.getStrLowPrice());
                        infoJson.put("o", priceData.getStrOpenPrice());
                        infoJson.put("yc", priceData.getStrYesterdayClosePrice());
                        infoJson.put("time", "");
                        infoJson.put("ticks", "34200|54000|41400|46800");
                        resultJson.put("info", infoJson);

                        resultJson.put("data", data);

                        // The sub-objects were attached just above, so result is 1 whenever this
                        // line is reached.
                        if (resultJson != null && resultJson.has("fivequote") && resultJson.has("realtimequote")) {
                            try {
                                resultJson.put("result", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                resultJson.put("result", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.verbose(TAG, ">>>2222>>" + resultJson.toString());
                                mH5WebView.executeJS("getHQdata(" + jsString(resultJson.toString()) + ")");
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Shows a toast, then marks result 0 on the shared resultJson and calls refreshquote. Any
        // earlier quote keys are still sent along with the failure.
        minuteErrorCallback = new JobCallback() {
            @Override
            public void run(Job job) {
                Logger.d(TAG, "P5513 request failed!");
                mH5WebView.showToast("获取行情失败！");
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            resultJson.put("result", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mH5WebView.executeJS("refreshquote(" + jsString(resultJson.toString()) + ")");
                    }
                });
            }
        };

    }

    /**
     * H5CameraHelper works out whether this result belongs to the camera or the gallery. Either
     * way, a successful file goes through compressAndUpload with needConfirm false, so it is sent
     * to the front-image URL.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.e(TAG, "onActivityResult requestCode:" + requestCode + "  resultCode:" + resultCode);

        H5CameraHelper.handleActivityResult(mH5WebView.getRootActivity(), requestCode, resultCode, data, new H5CameraHelper.CameraResultCallback() {
            @Override
            public void onCameraResult(boolean success, String filePath, boolean isTakePhoto) {
                if (success) {
                    compressAndUpload(filePath, false);
                }
            }

            @Override
            public void onGalleryResult(boolean success, String filePath) {
                if (success) {
                    compressAndUpload(filePath, false);
                }
            }
        });
    }

    /**
     * While the bundle's isfund flag is true, login info is re-sent to the page on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume ");
        if (mBundle != null && mBundle.containsKey("isfund") && mBundle.getBoolean("isfund", false)) {
            callLoginCallback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause");
    }

    /**
     * Clears minuteJson and recycles the static share bitmap through releaseResources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        minuteJson = null;
        releaseResources();
    }

    /**
     * Returns the flag that openCamera, openGallery or the permission handler set before opening a
     * picker. Only when it is true is the file compressed and uploaded here.
     */
    @Override
    public boolean isHandleImageUpload(boolean fromFeedback, String filePath,
                                       boolean isTakePhoto) {
        Logger.verbose(TAG, "isHandleImageUpload filePath:" + filePath);
        if (isHandleUploadImage) {
            compressAndUpload(filePath, false);
        }
        return isHandleUploadImage;
    }

    /**
     * Kept only to satisfy the interface; it just logs.
     */
    @Deprecated
    @Override
    @JavascriptInterface
    public void refereshQuoteData() {
        Logger.info(TAG, "refereshQuoteData");
    }

    @Deprecated
    @Override
    @JavascriptInterface
    public void openZSTradeClient() {
        Logger.info(TAG, "openZSTradeClient");
    }

    /**
     * Saves the mobile number, then takes the trade URL from TradeStore or, if that is empty, a
     * fixed fallback. It sends message 0 carrying the url and currentId 0. The fragment's own
     * argument bundle is changed in place when present. Any exception shows a verification-failed
     * toast.
     */
    @Override
    public void setMobileToCache(String mobile) {
        try {
            Logger.e(TradeWebPresenter.class.getSimpleName(), ">>>>>Come into setMobileToCache");
            TradeStore.saveTradeMobileSecret(AppContextHolder.getContext(), mobile);
            String url = TradeStore.getTongxinTradeUrl(AppContextHolder.getContext());
            if (TextUtils.isEmpty(url)) {
                Logger.e(TradeWebPresenter.class.getSimpleName(), ">>>>>Error setMobileToCache url is empty");
                url = "https://trade.example/LogIn/Transit";
            }
            if (handler != null) {
                Logger.e(TradeWebPresenter.class.getSimpleName(), ">>>>>setMobileToCache jump to url:" + url);
                Message msg = handler.obtainMessage(0);
                Bundle args;
                if (mH5WebView.getFragmentArguments() != null) {
                    args = mH5WebView.getFragmentArguments();
                } else {
                    args = new Bundle();
                }
                args.putString("url", url);
                args.putInt("currentId", 0);
                msg.setData(args);
                handler.sendMessage(msg);
            } else {
                Logger.e(TradeWebPresenter.class.getSimpleName(), ">>>>>Error setMobileToCache handler is null");
            }
        } catch (Exception e) {
            Logger.e(TradeWebPresenter.class.getSimpleName(), e.toString() + ">>>>>");

            Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString("jarmei", "手机号码验证失败，请重试！"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads height, title, type and callbackname from the JSON. Nothing happens if height is 0 or
     * type is empty. If type contains "all" anywhere, ids {1, 2, 3, 0} are used. Otherwise each
     * comma-separated name maps to an id, and an unknown name keeps the array default 0; e.g.
     * "more,x" gives {0, 0}.
     */
    @Override
    @JavascriptInterface
    public void emTradeShareScreenShotImage(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            int totalHeight = jsonObject.optInt("height", 0);
            String title = jsonObject.optString("title");
            String shareChannelsJsonStr = jsonObject.optString("type");
            String callBackFunction = jsonObject.optString("callbackname");
            if (totalHeight != 0 && !TextUtils.isEmpty(shareChannelsJsonStr)) {
                String targetChannels[] = shareChannelsJsonStr.split(",");
                int[] shareChannelIds;
                // String.split never returns null, so this check always passes.
                if (targetChannels != null) {
                    if (shareChannelsJsonStr.contains("all")) {
                        shareChannelIds = new int[]{1, 2, 3, 0};
                    } else {
                        shareChannelIds = new int[targetChannels.length];
                        for (int i = 0; i < targetChannels.length; i++) {
                            String shareChannelName = targetChannels[i];
                            if (shareChannelName.equals("weixin")) {
                                shareChannelIds[i] = 1;
                            } else if (shareChannelName.equals("pengyouquan")) {
                                shareChannelIds[i] = 2;
                            } else if (shareChannelName.equals("weibo")) {
                                shareChannelIds[i] = 3;
                            } else if (shareChannelName.equals("more")) {
                                shareChannelIds[i] = 0;
                            }
                        }
                    }
                    showShareDialog(shareChannelIds, totalHeight, title, callBackFunction);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示分享的dialog
     */
    private void showShareDialog(int[] shareChannelIds, final int height, final String title, final String callbackName) {

        // Any earlier share bitmap is recycled first, so one left over from a previous share can
        // never be sent.
        releaseResources();
        // Sharing needs the view to expose its content (title) view. Otherwise, or if the web
        // view, title view or activity is missing, no dialog is shown.
        if (mH5WebView instanceof ContentViewProvider) {

            final WebView webView = mH5WebView.getWebview();
            final View titleView = ((ContentViewProvider) mH5WebView).getContentView();
            final Activity activity = mH5WebView.getRootActivity();
            if (webView == null || titleView == null || activity == null) {
                return;
            }

            DialogHelper.showShareDialog(activity, shareChannelIds, new OnShareItemListener() {
                @Override
                public void onShareItemClick(int shareItemFlag) {
                    // Items 1 and 2 share the captured image through ShareHelper, differing only
                    // in the final flag. Item 3 builds app-name text and shares a scene keyed by
                    // the activity's hash. Any other id, including 0, does nothing. The page
                    // callback runs with an empty argument before sharing, and only when the
                    // capture produced a bitmap.
                    switch (shareItemFlag) {
                        case 1: {
                            captureShareImage(webView, height, activity, title);
                            if (shareBitmap != null) {
                                if (!TextUtils.isEmpty(callbackName)) {
                                    executeCallBack(callbackName, "");
                                }
                                ShareHelper.shareStockImage(activity, shareBitmap, "", null, false);
                            }
                            break;
                        }
                        case 2: {
                            captureShareImage(webView, height, activity, title);
                            if (shareBitmap != null) {
                                if (!TextUtils.isEmpty(callbackName)) {
                                    executeCallBack(callbackName, "");
                                }
                                ShareHelper.shareStockImage(activity, shareBitmap, "", null, true);
                            }
                            break;
                        }
                        case 3: {
                            captureShareImage(webView, height, activity, title);
                            if (shareBitmap != null) {
                                if (!TextUtils.isEmpty(callbackName)) {
                                    executeCallBack(callbackName, "");
                                }
                                String shareText = ShareTextBuilder.
                                        buildShareContent("", "", activity.getString(R.string.app_name));
                                SocialShareScene scene = new SocialShareScene(activity.hashCode(), shareText, shareBitmap);
                                com.vellebex.android.socialsdk.SocialEntry.shareToWeibo(activity, scene, false);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });

        }
    }

    /**
     * Draws a bitmap from top to bottom: a title-coloured strip with the centred title, the web
     * view's drawing cache, and the scaled promotional image. On success the result is stored in
     * the static shareBitmap.
     */
    private void captureShareImage(WebView webView, int height, Activity activity, String title) {

        try {
            if (webView == null) {
                return;
            }
            View titleView = null;
            if (mH5WebView instanceof ContentViewProvider) {
                titleView = ((ContentViewProvider) mH5WebView).getContentView();
            }

            // The page height is scaled to pixels and capped by the rendered content height. E.g.
            // height 2000 at scale 1.5 gives 3000. With content 2500 (3750 scaled), 3000 is used.
            // A height of 0 or one above the content falls back to 3750.
            float scale = webView.getScale();
            int htmlContentHeight = (int) (height * scale);
            int webContentHeight = (int) (webView.getContentHeight() * scale);
            int webViewRealContentHeight = htmlContentHeight > 0 && htmlContentHeight <= webContentHeight ?
                    htmlContentHeight : webContentHeight;

            // 拼接在底部的分享图
            Bitmap shareImage = loadShareBitmap(activity);


            // Canvas height = title view height + chosen content height + share image height, and
            // width is the web view's width.
            int totalHeight = (titleView != null ? titleView.getHeight() + webViewRealContentHeight :
                    +webViewRealContentHeight) + shareImage.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // 绘制标题栏
            int color = SkinManager.getInstance().getColor(R.color.title_bar_bg);

            // The title strip is filled to the title view's size. White text at 18dp is centred by
            // taking half the text bounds away from the centre point on each axis.
            Paint paint = new Paint();
            paint.setColor(color);
            canvas.drawRect(0, 0, titleView.getWidth(), titleView.getHeight(), paint);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            Rect rect = new Rect();
            if (!TextUtils.isEmpty(title)) {
                paint.setTextSize(DensityUtil.dpToPx(activity, 18));
                paint.getTextBounds(title, 0, title.length(), rect);
                canvas.drawText(title, titleView.getWidth() / 2 - rect.width() / 2, titleView.getHeight() / 2 + rect.height() / 2, paint);
            }
            // Moves the origin below the title strip, so the web content starts at y = 0 of the
            // new origin.
            canvas.translate(0, titleView.getHeight());
            // getDrawingCache returns null unless the cache is enabled.
            webView.setDrawingCacheEnabled(true);
            // The cache is copied into a new bitmap so that destroyDrawingCache on the next line
            // does not release the pixels before they are drawn.
            Bitmap webBitmap = Bitmap.createBitmap(webView.getDrawingCache(true));
            webView.destroyDrawingCache();
            canvas.drawBitmap(webBitmap, 0, 0, null);
            // The promotional image goes right after the chosen content height, not after the web
            // view's on-screen height.
            canvas.translate(0, webViewRealContentHeight);
            canvas.drawBitmap(shareImage, 0, 0, null);
            shareBitmap = bitmap;
        } catch (Exception e) {
            // On any failure a toast is shown, and shareBitmap keeps its old value, which is null
            // after showShareDialog's release.
            Logger.e(TAG, "captureShareImage failed: " + e.toString());
            mH5WebView.showToast("分享图片生成失败！");
        }
    }

    /**
     * Scales the share resource to the screen width and keeps its aspect ratio with integer maths.
     * E.g. a 750x300 image on a 1080-wide screen gives 1080 * 300 / 750 = 432, so 1080x432.
     */
    public static Bitmap loadShareBitmap(Activity activity) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.trade_account_analyse_share);
        int scalWidth = ScreenUtil.getScreenWidth();
        int scalHeight = scalWidth * bitmap.getHeight() / bitmap.getWidth();
        bitmap = Bitmap.createScaledBitmap(bitmap, scalWidth, scalHeight, false);
        return bitmap;
    }

    /**
     * Static because shareBitmap is static. It recycles only a bitmap not already recycled, always
     * nulls the field, and also clears StockConstantsManager's cached bitmap.
     */
    public static void releaseResources() {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        shareBitmap = null;
        StockConstantsManager.clearCachedBitmap();
    }

    @Deprecated
    @Override
    @JavascriptInterface
    public void getLocalQuoteData(String code, String market) {

    }

    /**
     * An empty code makes the page get refreshquote with result 0. Otherwise market must be
     * non-null, since it is upper-cased. Stocks routed to the isToWindowsServer branch start
     * looping P5512 (five-level) and P5513 (minute) jobs under HK market hours, plus the one-day
     * chart. Others start P5056 (basic quote) and P5095 (ticks) under US market hours.
     */
    @Override
    @JavascriptInterface
    public void getMinuteDataReq(String code, String market, int cycle) {
        Logger.info(TAG, "getMinuteDataReq  code:" + code + " market:" + market + " position:" + cycle);

        if (TextUtils.isEmpty(code)) {
            mH5WebView.showToast(LocaleResources.getString("pjtskr", "证券代码不能为空！"));
            try {
                minuteJson.put("result", 0);
                mH5WebView.executeJS("refreshquote(" + jsString(minuteJson.toString()) + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        marketCode = market.toUpperCase() + code;
        stock = new Stock(marketCode, "");
        // A freshly constructed Stock is never null, so this block always runs.
        if (stock != null) {
            if (stock.isToWindowsServer()) {
                // Note the pairing: the QuoteRequest bundle feeds P5513 and the StockQuoteRequest
                // bundle feeds P5512.
                DataBundle timedRequest = QuoteRequest.buildRequest(accountType, stock.getStockCodeWithMarket(), PushType.REQUEST);
                DataBundle newRequest = StockQuoteRequest.buildRequest(accountType, stock.getStockCodeWithMarket(), PushType.REQUEST);

                SocketJobBuilder.create(new P5512Protocol(), this.getClass().getSimpleName() + "-P5512")
                        .request(newRequest)
                        .onSuccess(this.sellBuyCallback)
                        .onFail(this.sellBuyErrorCallback)
                        .build()
                        .life(MarketHoursLife.hk)
                        .loop()
                        .start();

                SocketJobBuilder.create(new P5513Protocol(), this.getClass().getSimpleName() + "-P5513")
                        .request(timedRequest)
                        .onSuccess(this.minuteCallback)
                        .onFail(this.minuteErrorCallback)
                        .build()
                        .life(MarketHoursLife.hk)
                        .loop()
                        .start();

                requestOneDayChart();
            } else {
                SocketJobBuilder.create(new BasicInfoProtocol(), this.getClass().getSimpleName() + "-P5056")
                        .request(BasicRequest.buildRequest(accountType, stock.getStockCodeWithMarket(), PushType.REQUEST))
                        .onSuccess(this.fiveQuoteCallback)
                        .onFail(this.fiveQuoteErrorCallback)
                        .build()
                        .life(MarketHoursLife.usMarket)
                        .loop()
                        .start();


                SocketJobBuilder.create(new P5095Protocol(), this.getClass().getSimpleName() + "-P5095")
                        .request(TimedQuoteRequest.buildRequest(accountType, stock.getStockCodeWithMarket(), 0, PushType.REQUEST))
                        .onSuccess(this.tickDataCallback)
                        .onFail(this.tickDataErrorCallback)
                        .build()
                        .life(MarketHoursLife.usMarket)
                        .loop()
                        .start();
            }

        }
    }

    // P5504 请求
    private void requestOneDayChart() {
        // Starts a looping P5504 job for the current stock with the default life. Its success
        // callback only reads the response data length, and no failure callback is set.
        DataBundle params = new DataBundle();
        params.put(OneDayChartProtocol.KEY_CODE, stock
                .getStockCodeWithMarket());
        SocketJobBuilder.create(new OneDayChartProtocol(), "OneDayChartFragment-P5504")
                .request(params)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        int length = job.getResponse().get(OneDayChartProtocol.KEY_DATA).length;
                    }
                })
                .build()
                .life(LoopJob.DEFAULT_LIFE).loop()
                .start();
    }

    /**
     * For login/userId, the stored fund number is returned, and a null one sends no callback at
     * all. Any other pair is read from TradeStore and always answered. A null value reaches the
     * page as the string "null" through jsString.
     */
    @Override
    @JavascriptInterface
    public void getTradeInfoWithKey(String src, String key) {
        Logger.info(TAG, "getTradeInfoWithKey  src:" + src + " key:" + key);

        if ("login".equals(src) && "userId".equals(key)) {
            String funcId = TradeLocalManager.getTradeFuncNumber(AppContextHolder.getContext());
            if (funcId != null) {
                String js = "getValueWithKey(" + jsString(src) + "," + jsString(key) + "," + jsString(funcId) + ")";
                mH5WebView.executeJS(js);

                Logger.info(TAG, "getTradeInfoWithKey  js:" + js);
            }


        } else {
            String value = TradeStore.getTradeInfo(AppContextHolder.getContext(), src, key);
            String js = "getValueWithKey(" + jsString(src) + "," + jsString(key) + "," + jsString(value) + ")";
            mH5WebView.executeJS(js);

            Logger.info(TAG, "getTradeInfoWithKey  js:" + js);
        }

    }

    /**
     * For login/userId the value may hold several accounts joined by "|". E.g. "A|B" saves A and
     * then B, each with placeholder extras. An empty value saves nothing. Other pairs go to
     * TradeStore as given.
     */
    @Override
    @JavascriptInterface
    public void saveTradeInfoWithKey(String src, String key, String value) {
        Logger.info(TAG, "saveTradeInfoWithKey  src:" + src + " key:" + key + "  value:" + value);

        if ("login".equals(src) && "userId".equals(key)) {
            String[] accounts;
            if (!TextUtils.isEmpty(value)) {
                accounts = value.split("\\|");
                for (int i = 0; i < accounts.length; i++) {
                    TradeLocalManager.saveTradeFuncNumber(AppContextHolder.getContext(), accounts[i], PLACE_HOLDER, PLACE_HOLDER);
                }

            }

        } else {
            TradeStore.saveTradeInfo(AppContextHolder.getContext(), src, key, value);
        }

    }

    /**
     * For login/userId, value names the account number to delete. For other pairs, value is
     * ignored and the whole key is removed.
     */
    @Override
    @JavascriptInterface
    public void delteTradeInfoWithKey(String src, String key, String value) {
        Logger.info(TAG, "delteTradeInfoWithKey  src:" + src + " key:" + key + " value:" + value);

        if ("login".equals(src) && "userId".equals(key)) {
            TradeLocalManager.deleteTradeFuncNumber(AppContextHolder.getContext(), value);
        } else {
            TradeStore.removeTradeInfo(AppContextHolder.getContext(), src, key);
        }

    }

    /**
     * Only login/userId is answered, with the HK fund number. Every other pair, or a null fund
     * number, gets no callback.
     */
    @Override
    @JavascriptInterface
    public void getHkTradeInfoWithKey(String src, String key) {
        Logger.info(TAG, "getHkTradeInfoWithKey  src:" + src + " key:" + key);

        if ("login".equals(src) && "userId".equals(key)) {
            String fundNumber = HkTradeLocalManager.getTradeFuncNumber(AppContextHolder.getContext());
            if (fundNumber != null) {
                String js = "getValueWithKey(" + jsString(src) + "," + jsString(key) + "," + jsString(fundNumber) + ")";
                mH5WebView.executeJS(js);

                Logger.info(TAG, "getHkTradeInfoWithKey  js:" + js);
            }

        }

    }

    /**
     * Like saveTradeInfoWithKey but for HK fund numbers, split on "|". Pairs other than
     * login/userId are ignored rather than stored.
     */
    @Override
    @JavascriptInterface
    public void saveHkTradeInfoWithKey(String src, String key, String value) {
        Logger.info(TAG, "saveHkTradeInfoWithKey  src:" + src + " key:" + key + "  value:" + value);

        if ("login".equals(src) && "userId".equals(key)) {
            String[] accounts;
            if (!TextUtils.isEmpty(value)) {
                accounts = value.split("\\|");
                for (int i = 0; i < accounts.length; i++) {
                    HkTradeLocalManager.saveFundNumber(AppContextHolder.getContext(), PLACE_HOLDER, accounts[i]);
                }
            }
        }

    }

    /**
     * Only login/userId deletes, using value as the fund number; other pairs do nothing.
     */
    @Override
    @JavascriptInterface
    public void deleteHkTradeInfoWithKey(String src, String key, String value) {
        Logger.info(TAG, "deleteHkTradeInfoWithKey  src:" + src + " key:" + key + " value:" + value);

        if ("login".equals(src) && "userId".equals(key)) {
            HkTradeLocalManager.deleteFundNumber(AppContextHolder.getContext(), value);
        }

    }

    /**
     * When the bundle's trade_uesrinfo JSON has a non-empty userName, the bar shows
     * "userName-title". Missing or invalid JSON, or a null bundle, falls through the catch to the
     * plain title.
     */
    @Override
    @JavascriptInterface
    @Deprecated
    public void initTitleBarText(String title) {
        Logger.e(TAG, "initTitleBarText:" + title);
        try {
            JSONObject jsonObject = new JSONObject(mBundle.getString("trade_uesrinfo", PLACE_HOLDER));
            if (!TextUtils.isEmpty(jsonObject.optString("userName", PLACE_HOLDER))) {
                mH5WebView.setTitleBar(jsonObject.optString("userName", PLACE_HOLDER) + "-" + title, PLACE_HOLDER);
            } else {
                mH5WebView.setTitleBar(title, PLACE_HOLDER);
            }
        } catch (Exception e) {
            mH5WebView.setTitleBar(title, PLACE_HOLDER);
        }

    }

    /**
     * Passes the bundle's raw trade_uesrinfo string to the page as a quoted argument, or an empty
     * one if the key is absent. Nothing is sent when the bundle is null.
     */
    @Override
    public void getLocalCurrentFuncidV2() {
        Logger.e(TAG, "getLocalCurrentFuncidV2");
        if (mBundle != null) {
            String accountStr = mBundle.getString("trade_uesrinfo", PLACE_HOLDER);
            Logger.e(TAG, accountStr);
            String js = "getCurrentAccountsV2(" + jsString(accountStr) + ")";
            mH5WebView.executeJS(js);
        }


    }

    /**
     * The market text comes from the local stock database by name and code. When that returns
     * empty, TradeRule derives it from the code alone.
     */
    @Deprecated
    @Override
    public void openNativeTradeClientV2(int position, String code, String name) {
        Logger.e(TAG, "openNativeTradeClientV2  type = " + position + ",zqdm = " + code + ",zqmc = " + name);

        String marketCode = StockDataBaseHelper.queryStock(name, code);
        String marketText;
        if (TextUtils.isEmpty(marketCode)) {
            marketText = TradeRule.getQuoteMarket(code);
        } else {
            marketText = StockMarketUtil.getMarketPrefixWithSep(marketCode);
        }

        Intent intent = new Intent();
        intent.putExtra("islogin", "1");
        intent.putExtra("tab_position", position);
        intent.putExtra("stock_market", marketText);
        intent.putExtra("stock_code", code);
        intent.putExtra("stock_name", name);
        AppContextHolder.getContext().startActivity(intent);
    }

    @Deprecated
    @Override
    public void openNativeWebFragmentV2(String url, String titleText, int position) {
        Logger.e(TAG, "openNativeWebFragmentV2 url = " + url);

        Intent intent = new Intent();
        intent.putExtra("islogin", "1");
        intent.putExtra("url", url);
        intent.putExtra("TRADE_TITLE", titleText);
        intent.putExtra("FUNC_TAG", position);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * Posts an event keyed by the root activity's hash so subscribers can tell which screen asked
     * for login.
     */
    @Override
    public void openNativeLoginV2() {
        Logger.e(TAG, "openNativeLoginV2 ");
        ValueFilter filter = new ValueFilter(mH5WebView.getRootActivity().hashCode(), "", false, false);
        EventBus.getDefault().post(filter);
    }

    @Override
    public void openNativeLoginV3() {
        Logger.e(TAG, "openNativeLoginV3 ");
        ValueHolder holder = new ValueHolder(mH5WebView.getRootActivity().hashCode());
        EventBus.getDefault().post(holder);
    }

    /**
     * Sends the URL in a local broadcast instead of opening the login screen directly.
     */
    @Override
    public void opennativejumpurllogin(String tempurl) {
        Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_LOGIN_FRAGMENT);
        intent.putExtra("tempurl", tempurl);
        LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
    }

    @Override
    public void openNativeDialogV2(String text) {
        Logger.e(TAG, "openNativeDialogV2 message = " + text);
        mH5WebView.showToast(text);

    }

    @Override
    public void currentAccountFinished(String uid, String isfinished) {
        Logger.e(TAG, "currentAccountFinished  uid = " + uid + ", isfinished = " + isfinished);
    }

    /**
     * A non-empty URL loads that page; otherwise the web view goes back natively.
     */
    @Override
    public void goback(String url) {
        if (!TextUtils.isEmpty(url)) {
            mH5WebView.jumpToNewUrl(url);
        } else {
            mH5WebView.doWebViewNativeGoBack();
        }
    }

    /**
     * A null accounts string throws on toString, which the catch swallows, so the page is not
     * called.
     */
    public void notifyCurrentAccounts(String accounts) {
        try {
            Logger.e(TAG, accounts.toString());
            String js = "getCurrentAccountsV2(" + jsString(accounts) + ")";
            mH5WebView.executeJS(js);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each comma-separated id is saved with "--" placeholders. E.g. "a,b" saves a then b, and then
     * marks the loading web view once after the loop. An empty string saves nothing.
     */
    @Override
    public void initH5Funcids(String funcids) {
        Logger.e(TAG, "initH5Funcids  funcids = " + funcids);

        if (!TextUtils.isEmpty(funcids)) {
            String[] funcArr = funcids.split(",");
            if (funcArr != null) {
                for (int i = 0; i < funcArr.length; i++) {
                    TradeLocalManager.saveTradeFuncNumber(AppContextHolder.getContext(), funcArr[i],
                            "--", "--");
                }
                TradeLocalManager.saveLoadingWebView(AppContextHolder.getContext());
            }
        }
    }

    /**
     * Sends the same payload as callLoginCallback, but to h5gettradeaccountinfo.
     */
    @Override
    public void getTradeInfo() {
        String js = "h5gettradeaccountinfo(" + jsString(buildLoginInfo().toString()) + ")";
        mH5WebView.executeJS(js);
    }

    @Override
    public void updateQuestionStatus(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // optString returns an empty string, not null, for a missing key, so a status is
            // always saved once the JSON parses.
            String status = jsonObject.optString("status");
            if (status != null) {
                HkTradeLocalManager.saveUSQuestionStatus(AppContextHolder.getContext(), status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The SDK call runs on the main thread. The callback name is spliced in unquoted as a function
     * name, and only the result is quoted.
     */
    @Override
    public void verifysdk(String params) {
        Logger.verbose("TradeWebPresenter", "verifysdk" + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            final String callback = jsonObject.optString("callbackname");
            AppInfo.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    String result = SzcaStampManager.getInstance().initSdk();
                    Logger.verbose("TradeWebPresenter", "verifysdk initSdk = " + callback + "('" + result + "')");
                    mH5WebView.executeJS(callback + "(" + jsString(result) + ")");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.verbose("TradeWebPresenter", "verifysdk JSONException = " + e.getMessage());
        }
    }


    /**
     * Same pattern as verifysdk: source goes to createCsr on the main thread, and the quoted
     * result is passed to the page's callback.
     */
    @Override
    public void createp10withsuject(String params) {
        Logger.verbose("TradeWebPresenter", "createp10withsuject " + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            final String source = jsonObject.optString("source");
            final String callback = jsonObject.optString("callbackname");

            AppInfo.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    String result = SzcaStampManager.getInstance().createCsr(source);
                    Logger.verbose("TradeWebPresenter", "createp10withsuject p10  = " + callback + "('" + result + "')");
                    mH5WebView.executeJS(callback + "(" + jsString(result) + ")");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.verbose("TradeWebPresenter", "createp10withsuject JSONException = " + e.getMessage());
        }
    }

    /**
     * Same pattern again, with source passed to signWithP1.
     */
    @Override
    public void p1signdata(String params) {
        Logger.verbose("TradeWebPresenter", "p1signdata " + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            final String source = jsonObject.optString("source");
            final String callback = jsonObject.optString("callbackname");

            AppInfo.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    String result = SzcaStampManager.getInstance().signWithP1(source);
                    Logger.verbose("TradeWebPresenter", "p1signdata p1  = " + callback + "('" + result + "')");
                    mH5WebView.executeJS(callback + "(" + jsString(result) + ")");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.verbose("TradeWebPresenter", "p1signdata JSONException = " + e.getMessage());
        }
    }

    /**
     * Clears any earlier scan data, then stores the page parameters in TradeH5CaInfo. "source"
     * (default 200) is kept through setTimeout and later read as compressImage's target size.
     * buildUploadParams reads yjxx, user, neSession and tgSession back under the same keys.
     * uploadurl and scanurl become the two upload targets chosen by getUploadUrl.
     */
    @Override
    public void identitycardcompress(String params) {
        idCardInfo = null;
        Logger.verbose("TradeWebPresenter", "identitycardcompress " + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            TradeH5CaInfo.getInstance().setTimeout(jsonObject.optInt("source", 200));
            final int type = jsonObject.optInt("identitytype", 3);
            TradeH5CaInfo.getInstance().setImageType(TradeH5CaInfo.ImageType.instance(type));
            TradeH5CaInfo.getInstance().setUserName(jsonObject.optString("user"));
            TradeH5CaInfo.getInstance().setFaceImage(jsonObject.optString("yjxx"));
            TradeH5CaInfo.getInstance().setIdNumber(jsonObject.optString("neSession"));
            TradeH5CaInfo.getInstance().setUploadUrl(jsonObject.optString("tgSession"));
            TradeH5CaInfo.getInstance().setFrontImage(jsonObject.optString("uploadurl"));
            TradeH5CaInfo.getInstance().setBackImage(jsonObject.optString("scanurl"));
            callbackName = jsonObject.optString("callbackname");

            String title = "";
            // Only the two ID-card types get a dialog title; any other type shows the dialog
            // untitled.
            if (TradeH5CaInfo.ImageType.IDCARD_EMBLEM.getType() == type) {
                title = LocaleResources.getString("eegkdz", "获取身份证国徽面");
            } else if (TradeH5CaInfo.ImageType.IDCARD_HEAD.getType() == type) {
                title = LocaleResources.getString("yphoby", "获取身份证人像面");
            }
            TitleBottomDialog titleBottomDialog = createDialog(title, scanOptions, -1);
            titleBottomDialog.setItemClickListener(new BottomPopDialog.ItemClickListener() {
                @Override
                public void onItemClick2(String tag) {

                    // The tapped label is matched back to its index. Position 1 starts
                    // recognition, using the front (portrait) mode only for the IDCARD_HEAD type,
                    // and position 2 opens the gallery. An unmatched label gives position 0, which
                    // is stored and nothing starts.
                    int itemIndex = -1;
                    for (int i = 0; i < scanOptions.length; i++) {
                        if (scanOptions[i].equals(tag)) {
                            itemIndex = i;
                            break;
                        }
                    }
                    int position = itemIndex + 1;
                    TradeH5CaInfo.getInstance().setCallbackId(position);

                    if (position == 1) {
                        boolean front = false;
                        if (TradeH5CaInfo.ImageType.IDCARD_HEAD.getType() == type) {
                            front = true;
                        }
                        recognizeIdCard(front);
                    } else if (position == 2) {
                        openGallery();
                    }
                }

                @Override
                public void onViewClick(View view) {
                    // Stores callback id 0, then reports to the page only if a callback name was
                    // supplied.
                    TradeH5CaInfo.getInstance().setCallbackId(0);
                    if (!StringUtils.isNotEmpty(callbackName)) {
                        return;
                    }
                    String js = CaCallbackScriptBuilder.buildCallbackScript(TradeH5CaInfo.getInstance(), callbackName);
                    mH5WebView.executeJS(js);
                }

            });
            titleBottomDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Portrait variant of identitycardcompress: no scanurl and no title. The options are camera
     * and gallery, so every upload from here goes to the uploadurl target.
     */
    @Override
    public void userheadcompress(String params) {
        idCardInfo = null;
        Logger.verbose("TradeWebPresenter", "userheadcompress " + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            TradeH5CaInfo.getInstance().setTimeout(jsonObject.optInt("source", 200));
            TradeH5CaInfo.getInstance().setUserName(jsonObject.optString("user"));
            TradeH5CaInfo.getInstance().setFaceImage(jsonObject.optString("yjxx"));
            TradeH5CaInfo.getInstance().setIdNumber(jsonObject.optString("neSession"));
            TradeH5CaInfo.getInstance().setUploadUrl(jsonObject.optString("tgSession"));
            TradeH5CaInfo.getInstance().setFrontImage(jsonObject.optString("uploadurl"));
            final int type = jsonObject.optInt("identitytype", 3);
            TradeH5CaInfo.getInstance().setImageType(TradeH5CaInfo.ImageType.instance(type));
            callbackName = jsonObject.optString("callbackname");

            TitleBottomDialog dialog = createDialog("", photoOptions, -1);

            dialog.setItemClickListener(new BottomPopDialog.ItemClickListener() {
                @Override
                public void onItemClick2(String tag) {
                    int itemIndex = -1;
                    for (int i = 0; i < photoOptions.length; i++) {
                        if (photoOptions[i].equals(tag)) {
                            itemIndex = i;
                            break;
                        }
                    }
                    int position = itemIndex + 1;
                    TradeH5CaInfo.getInstance().setCallbackId(position);
                    if (position == 1) {
                        openCamera();
                    } else if (position == 2) {
                        openGallery();
                    }

                }

                @Override
                public void onViewClick(View view) {
                    TradeH5CaInfo.getInstance().setCallbackId(0);
                    if (!StringUtils.isNotEmpty(callbackName)) {
                        return;
                    }
                    String js = CaCallbackScriptBuilder.buildCallbackScript(TradeH5CaInfo.getInstance(), callbackName);
                    mH5WebView.executeJS(js);
                }
            });

            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the page's result as the HK user's CA status, then calls the named page function with
     * no arguments.
     */
    @Override
    public void caresult(String params) {
        idCardInfo = null;
        Logger.verbose("TradeWebPresenter", "caresult " + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            String result = jsonObject.optString("result", "");
            HkTradeAccountManager.getInstance().getUser().setCAStatus(result);

            String js = jsonObject.optString("callbackname");
            js = js + "()";
            mH5WebView.executeJS(js);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts an EmptyBase event before closing the activity, so subscribers hear of it before the
     * screen goes away.
     */
    @Override
    public void noValidateCA(String params) {
        Logger.e("TradeWebPresenter", "noValidateCA " + params);
        EventBus.getDefault().post(new EmptyBase());
        mH5WebView.closeActivity();
    }

    /**
     * Sends buildLoginInfo's JSON to the page's login callback function.
     */
    public void callLoginCallback() {
        String js = "txtradeLoginCallbackFunction(" + jsString(buildLoginInfo().toString()) + ")";
        mH5WebView.executeJS(js);
    }

    /**
     * Quotes any value as a JSON string literal so it can be spliced into script. String.valueOf
     * turns null into "null", so a null value reaches the page as the quoted text "null".
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    public void loadPage(String downloadUrl) {
        mH5WebView.loadUrl(downloadUrl);
    }

    /**
     * When a user is available and not timed out, the user fields are serialized, encrypted with
     * the embedded public key and encoded by Codec.DigestUtils. That goes out as data with code 0.
     * Otherwise code is 1 and data is empty. An exception returns whatever keys were written
     * before it.
     */
    private JSONObject buildLoginInfo() {
        JSONObject rs = new JSONObject();
        try {
            JSONObject resultInfo = new JSONObject();
            String cacheUserName = UserInfo.getInstance().getUser().getUserId();

            if (UserInfo.getInstance().isUserAvailable() && !UserInfo.getInstance().isLoginTimeout(cacheUserName)) {
                resultInfo.put("userId", UserInfo.getInstance().getUser().getUserId());
                resultInfo.put("token", UserInfo.getInstance().getUser().getSessionId());
                resultInfo.put("sblx", "Android");
                resultInfo.put("version", AppInfo.getVersionName());
                resultInfo.put("appkey", UserInfo.getInstance().getUser().getHardwareinfo());
                byte[] enToken = RsaUtils.encryptByPublicKey(resultInfo.toString().getBytes(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzGBq2T8dVERN+gPmSsLEUVOjHix5JOw7562ccfEWopJk8O1r0+yK9IAoGUM2NWcC3JDSNkCUYU3mjsvZwluzPKylpCACjBgZ4o4a1xj+AZi0Ctxlo0SqYbXjH8zA4ej3NmyJcmtBCrhetpA5IqjWB2u1kZBP3pQeYH8sIuCiOEwIDAQAB");
                String md5Token = Codec.DigestUtils.encode(enToken);
                rs.put("code", 0);
                rs.put("data", md5Token);
                rs.put("version", AppInfo.getVersionName());
                rs.put("appkey", UserInfo.getInstance().getUser().getHardwareinfo());
            } else {
                rs.put("code", 1);
                rs.put("data", "");
                rs.put("version", AppInfo.getVersionName());
                rs.put("appkey", UserInfo.getInstance().getUser().getHardwareinfo());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * With the config flag at 1, position 1 asks the page's tradeGoBack and any other position
     * goes back natively. With any other flag value the page's goBack handles it.
     */
    private void handleBackKeyClicked(int position) {
        Log.e(TAG, "handleBackKeyClicked:" + position);
        if (TradeGlobalConfigManager.ENABLE_URL_TRADE_ADDRESS == 1) {
            if (position == 1) {
                mH5WebView.executeJS("tradeGoBack()");
            } else {
                mH5WebView.doWebViewNativeGoBack();
            }
        } else {
            mH5WebView.executeJS("goBack()");
        }

    }

    /**
     * Takes over the back key only for trade screens (bundle isTrade true), and uses the bundle's
     * TAG int as the position.
     */
    @Override
    public boolean isHandleBackPressed() {
        boolean handled = false;
        if (mBundle != null && mBundle.getBoolean("isTrade", false)) {
            handled = true;
            int position = mBundle.getInt("TAG", 0);
            handleBackKeyClicked(position);
        }
        return handled;
    }

    //============CA业务===============
    public String compressImage(String filePath, int targetSize) {
        // A negative target, or a file whose formatted size is not above the target, returns the
        // original path without writing anything.
        if (targetSize < 0) {
            return filePath;
        }
        int sourceSize = (int) FileUtils.getFormattedSize(filePath, 2);
        if (sourceSize <= targetSize) {
            return filePath;
        }
        FileOutputStream outStream = null;
        int qualitylity = 100;
        // The output always goes to a file named tmp beside the source, and any earlier tmp file
        // there is replaced.
        String tmpPath = new File(filePath).getParent();
        tmpPath += "/tmp";
        File out = new File(tmpPath);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bOut);
        // Quality steps down by 10 from 100, re-encoding the decoded bitmap each time until the
        // size in KB fits. E.g. target 200 with sizes 600, 400, 250, 180 stops at quality 70. The
        // loop also stops at quality 0 even when the file is still too large.
        while (bOut.size() / 1024 > targetSize && qualitylity > 0) {    // 图片大于目标大小时降低压缩质量
            bOut.reset();    // 重置bOut
            qualitylity = qualitylity - 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualitylity, bOut);
        }

        try {
            if (out.exists()) {
                out.delete();
            }
            out.createNewFile();
            outStream = new FileOutputStream(out);
            outStream.write(bOut.toByteArray());
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure the uncompressed original path is returned, so the upload still
            // goes ahead.
            return filePath;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return out.getPath();
    }

    /**
     * On Android M and above the camera opens only after BaseActivity's permission wrapper reports
     * back through permissionHandler. Below M it opens at once. The root activity must be a
     * BaseActivity for the cast to work.
     */
    public void openCamera() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((BaseActivity) mH5WebView.getRootActivity()).setPermissinCameraHandler(permissionHandler);
            ((BaseActivity) mH5WebView.getRootActivity()).insertCameraPermissionWrapper();
        } else {
            isHandleUploadImage = true;
            H5CameraHelper.openCamera(mH5WebView.getRootActivity(), H5CameraHelper.getCameraOutput(mH5WebView.getRootActivity()), false);
        }

    }

    /**
     * The gallery opens only after storage permission is granted; a refusal shows a toast and
     * leaves isHandleUploadImage unchanged.
     */
    public void openGallery() {

        PermissionRequester.requestPermission(mH5WebView.getRootActivity(), new PermissionRequester.PermissionResultCallback() {
            @Override
            public void onResult(boolean granted) {
                if (!granted) {
                    ToastUtil.show(LocaleResources.getString("iqfjft", "获取文件读写权限失败"));
                    return;
                }

                isHandleUploadImage = true;
                H5CameraHelper.openGallery(mH5WebView.getRootActivity());
            }
        });
    }

    private TitleBottomDialog createDialog(String title, String items[], int themeId) {

        // Passes themeId straight to TitleBottomDialog; both callers use -1. An empty title leaves
        // the dialog untitled.
        TitleBottomDialog dialog = new TitleBottomDialog(mH5WebView.getRootActivity(), items, themeId);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    /**
     * Starts ID-card recognition with the app's recognition parameters. A result code of 1 with a
     * camera or gallery channel stores callback id 2 and uploads as needConfirm false. A scan
     * channel stores id 1, copies the recognized fields and uploads as needConfirm true. Other
     * results are only logged.
     */
    private void recognizeIdCard(final boolean isFront) {
        Bundle args = new Bundle();
        args.putString(RecogConsts.KEY_PARAM, RecogConsts.getParam(AppContextHolder.getContext()));

        RecognizeManager.create(AppContextHolder.getContext(), args).startRecognize(RecogConsts.RECOG_TYPE.ID_SCAN,
                (isFront) ? RecogConsts.RECOG_MODE.FRONT : RecogConsts.RECOG_MODE.REAR,
                new RecognizeCallback() {
                    @Override
                    public void onResult(RecogResult result) {
                        if (result != null && result.getResultCode() == 1) {
                            if (result.getChannel() == RecogConsts.RECOG_CHANNEL.CAMERA_CHANNEL ||
                                    result.getChannel() == RecogConsts.RECOG_CHANNEL.GALLERY_CHANNEL) {
                                TradeH5CaInfo.getInstance().setCallbackId(2);
                                String filePath = result.getFilePath();

                                Logger.e("TradeWebPresenter", "onActivityResult image get from local");
                                compressAndUpload(filePath, false);
                            } else if (result.getChannel() == RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL) {
                                TradeH5CaInfo.getInstance().setCallbackId(1);
                                Logger.e("TradeWebPresenter", "onActivityResult scan");
                                if (result instanceof ScanResult) {
                                    ScanResult scanResult = ((ScanResult) result);
                                    Logger.e("TradeWebPresenter", "scan json:" + JsonUtil.toJson(scanResult));
                                    String filePath = scanResult.getFilePath();
                                    CardInfo idCardInfo = scanResult.getCardInfo();
                                    if (idCardInfo != null) {

                                        TradeWebPresenter.this.fillIdCardInfo(idCardInfo);
                                    }
                                    compressAndUpload(filePath, true);
                                }
                            }
                        } else {
                            Logger.e("TradeWebPresenter", "onActivityResult image get error");
                        }

                    }
                });
    }

    /**
     * Compression runs on a thread from EMThreadFactory, and its returned path comes back in
     * msg.obj; a null result skips the upload. needConfirm becomes uploadCaImage's isIdentityCard,
     * which chooses the upload URL.
     */
    private void compressAndUpload(final String filePath, final boolean needConfirm) {
        Handler.Callback callBack = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Object result = msg.obj;
                if (result != null) {
                    String compressedPath = (String) result;
                    uploadCaImage(compressedPath, false, false, needConfirm);
                }
                return true;
            }
        };
        Callable<String> compressImageTask = new Callable<String>() {
            @Override
            public String call() throws Exception {
                return compress();
            }

            public String compress() {
                return compressImage(filePath, TradeH5CaInfo.getInstance().getTimeout());
            }
        };

        EMThreadFactory.newThread().start(compressImageTask, callBack);
    }

    /**
     * The URL is chosen by isIdentityCard. The form fields come from TradeH5CaInfo, and the file
     * goes under the form key "file". The scanAgain and mCheckIdcard flags are only passed on to
     * onUploadResult.
     */
    private void uploadCaImage(String filepath, final boolean scanAgain, final boolean mCheckIdcard, final boolean isIdentityCard) {
        String uploadUrl = getUploadUrl(isIdentityCard);
        Logger.verbose(TAG, "doCaImageUpload url:" + uploadUrl);

        FileUploader fileUploader = new FileUploader(uploadUrl, buildUploadParams(), filepath, new FileUploader.UploadListener() {
            @Override
            public void onFinish() {
                onUploadFinished();
            }

            @Override
            public void onResult(boolean isSuccess, String responseStr) {
                onUploadResult(isSuccess, responseStr, scanAgain, mCheckIdcard);
            }
        });
        fileUploader.setFileKey("file").upload();

    }

    /**
     * true selects the scanurl target stored as the back image, false the uploadurl target stored
     * as the front image.
     */
    private String getUploadUrl(boolean isBackImage) {
        return isBackImage ? TradeH5CaInfo.getInstance().getBackImage() : TradeH5CaInfo.getInstance().getFrontImage();
    }

    private HashMap<String, Object> buildUploadParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("yjxx", TradeH5CaInfo.getInstance().getFaceImage());
        params.put("user", TradeH5CaInfo.getInstance().getUserName());
        params.put("neSession", TradeH5CaInfo.getInstance().getIdNumber());
        params.put("tgSession", TradeH5CaInfo.getInstance().getUploadUrl());
        // imageType is the numeric type from identitytype, default 3.
        params.put("imageType", TradeH5CaInfo.getInstance().getImageType().getType());
        return params;
    }

    private void onUploadFinished() {
    }

    /**
     * Counts as success when the transfer succeeded and the response has status 0; an empty
     * response body also counts, since errorId stays 0. Both branches send the page the same
     * builder output with the raw response. Only the failure branch then clears idCardInfo, and a
     * JSON parse error falls through to it.
     */
    private void onUploadResult(boolean isSuccess, String rc, boolean scanAgain, boolean mCheckIdCard) {
        Logger.verbose(TAG, "file onPostExecute rc:" + rc);
        if (isSuccess) {
            int errorId = 0;
            try {
                if (!TextUtils.isEmpty(rc)) {
                    JSONObject json = new JSONObject(rc);
                    errorId = json.getInt("status");
                }
                if (errorId == 0) {

                    // 通知H5，图片已经上传
                    String js = CaCallbackScriptBuilder.buildCallbackScriptWithData(TradeH5CaInfo.getInstance(), callbackName, rc, idCardInfo);
                    Logger.verbose(TAG, "file onPostExecute jsCallBack:" + js);
                    mH5WebView.executeJS(js);
                    return;
                }
            } catch (Exception e) {
                Logger.verbose(TAG, "file onPostExecute e:" + e.toString());
                e.printStackTrace();
                Logger.e(TAG, e.toString() + ">>");
            }
        }
        Logger.verbose(TAG, "file onPostExecute 上传失败");
        // 上传失败
        String js = CaCallbackScriptBuilder.buildCallbackScriptWithData(TradeH5CaInfo.getInstance(), callbackName, rc, idCardInfo);
        mH5WebView.executeJS(js);
        idCardInfo = null;
    }

    /**
     * Starts from a new IdCardInfo on each scan. The front side carries the personal fields and
     * the ID number, and the back side carries the issuing authority and validity dates, so only
     * one side's fields are ever set.
     */
    private void fillIdCardInfo(CardInfo scanResult) {
        idCardInfo = new IdCardInfo();
        if (scanResult.isFront()) {
            idCardInfo.setName(scanResult.getName());
            idCardInfo.setSex(scanResult.getSex());
            idCardInfo.setPeople(scanResult.getPeople());
            idCardInfo.setBirthday(scanResult.getBirthday());
            idCardInfo.setAddress(scanResult.getAddress());

            idCardInfo.setId_number(scanResult.getId_number());
        } else {
            idCardInfo.setIssue_authority(scanResult.getIssue_authority());
            idCardInfo.setValidstartdate(scanResult.getValidstartdate());
            idCardInfo.setValidenddate(scanResult.getValidenddate());
        }
    }
}
