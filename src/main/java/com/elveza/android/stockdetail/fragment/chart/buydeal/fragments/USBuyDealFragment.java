/*
 * Shows a US stock's bid/ask quote strip and its recent trades in one chart layer, with an
 * optional promotion strip and a realtime-quote permission banner above them. On activation it
 * starts a 5514 trade-detail socket job, and a 5512 quote job only in the compare and landscape
 * self-stock modes; in other modes quote data comes in through onPriceBoardData. Both paths end in
 * handleBuySellData or handleDealDetailData, which store the data in the BuyDealLayer and ask the
 * ChartView to redraw it. precision, volumeUnit and yesterdaySettle are shared by both handlers
 * and by the layer's drawing and hit-testing, and onReset sets them back to -1, -1 and 0. The ad
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.advertisement.ADManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.USBuyDealFragmentADBean;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.P5514Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.PermissionDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.stockdetail.view.BMPOpenPermissionView;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.USRealtimeQuotePermission;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.USPermissionConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockSocketHelper;

import java.util.Arrays;

import skin.lib.SkinManager;

/**
 * 美股买卖盘和成交明细
 */
public class USBuyDealFragment extends AbsBuyDealFragment {
    //广播的Action
    private static final String adUpdateAction = String.format("", "ACTION_WHEN_AD_GET_FROM_NET|", new USBuyDealFragmentADBean.Args().getCacheKey());
    /**
     * Added to adFilter in onCreate so that one receiver handles both the ad update and the ad
     * close broadcasts.
     */
    private static final String adCloseAction = String.format("", "ACTION_WHEN_AD_GET_FROM_NET|", "CLOSE_AD");

    /**
     * Vertical gap between the sell row and the buy row; the quote strip height is padding * 2 +
     * gapSize, so with 13dp padding the strip is 32dp tall.
     */
    private static final int gapSize = DensityUtil.dpToPx(6);//Gap Size

    //广告展示选择的
    private ADItem adItem;

    /**
     * Hosts buyDealLayer. It is null until onCreateView runs, so every redraw checks it first.
     */
    private ChartView chartView;
    /**
     * Created anew in onBindStock, so isDataReady stays false until a stock is bound. Data from a
     * previously bound stock is never carried into the new layer.
     */
    private BuyDealLayer buyDealLayer;

    /**
     * Visibility, title and expanded state are set in updatePermissionView; clicks are wired in
     * onCreateView.
     */
    private BMPOpenPermissionView permissionView;    //美股开通交易盘权限view
    /**
     * -1 means no data has arrived yet; describeAt returns a trade price only when this is not -1.
     */
    private int precision; // 价格精确度
    private int volumeUnit; // 成交量单位
    /**
     * Raw protocol value, not a formatted price. It is passed to the trade drawing helper together
     * with precision and volumeUnit.
     */
    private long yesterdaySettle; // 昨收价

    /**
     * Kept so that an earlier dialog is dismissed before a new one is built.
     */
    private AlertDialog permissionDialog; //买卖盘问卷调查
    private View adContainer;
    private TextView adText;

    //上次买卖盘数据
    private DataBundle lastData;

    /**
     * Bound to the main looper so that showAd touches views on the UI thread, whichever thread
     * loadAd ran on. The message content is ignored.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            showAd();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // adFilter is a field initialized at construction, so it already exists here. The close
        // action must be added before registering, or close broadcasts would not reach adReceiver.
        super.onCreate(savedInstanceState);

        //注册广播
        adFilter.addAction(adCloseAction);
        LocalBroadcastUtil.registerReceiver(getContext(), adReceiver, adFilter);
    }

    @Override
    public void onDestroy() {
        // Unregisters in the callback that mirrors onCreate, so the receiver lives exactly as long
        // as the fragment instance.
        super.onDestroy();

        //解除广播
        LocalBroadcastUtil.unregisterReceiver(getContext(), adReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only looks up and wires views; data and visibility are applied later by onActivate and
        // onReset.
        View root = inflater.inflate(R.layout.fragment_us_buy_deal, container, false);
        chartView = root.findViewById(R.id.chart_view);
        permissionView = root.findViewById(R.id.v_bmp_open);
        adContainer = root.findViewById(R.id.ll_buysell_ad);
        adText = adContainer.findViewById(R.id.tv_lookup_buysell_one);
        // Opens the ad's jump URL when both the ad item and its URL are present, otherwise shows a
        // toast. The click event is logged in every case.
        adText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adItem != null) {
                    String jumpUrl = adItem.jumpurl;
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        BrowserUtil.openUrl(getContext(), jumpUrl);
                    } else {
                        Toast.makeText(getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                }
                EMLogEvent.w(v, "fx.us.account.openingad");
            }
        });
        // Hides the strip here and persists the opt-out, so shouldShowPermission returns false
        // from then on. It also broadcasts the close action so other registered instances hide
        // their strips.
        adContainer.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAd();
                StockTablePrefs.disableUsBuySellOneAd();
                LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent(adCloseAction));
                EMLogEvent.w(v, "fx.us.account.adclosing");
            }
        });

        // Tapping the whole banner or its fold text opens PermissionDialogFragment for the bound
        // stock. The close control goes through showPermissionDialog, which either asks first or
        // just collapses the banner.
        permissionView.setTitle(LocaleResources.getString(""))
                .setDesc(LocaleResources.getString(""))
                .setLoginText(LocaleResources.getString(""))
                .setWholeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionDialogFragment.show(getActivity().getSupportFragmentManager(), stock);
                    }
                }).setFoldText(LocaleResources.getString(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionDialogFragment.show(getActivity().getSupportFragmentManager(), stock);
            }
        }).setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPermissionDialog();
            }
        });
        return root;
    }

    /**
     * Both a bound stock and the layer created in onBindStock are needed before data can be drawn.
     */
    protected boolean isDataReady() {
        return stock != null
                && buyDealLayer != null;
    }

    @Override
    protected void onPriceBoardData(final DataBundle e) {
        // Price board data is dropped while the fragment is not visible to the user.
        if (!getUserVisibleHint()) {
            Logger.logDebug("ChartFragment", String.format("Fragment is not visible to user:%s", stock));
            return;
        }

        DataBundle board = e.get(PriceBoardFragment.BROADCAST_BOARD_KEY);
        if (board == null) {
            return;
        }

        // Only the 5512 entrust queue inside the board bundle is used here; other board fields are
        // ignored.
        final DataBundle queue5512 = board.get(PriceBoardFragment.ENTRUST_QUEUE_5512_KEY);
        if (queue5512 != null) {
            // Parsing runs on AsyncTask's shared background executor. Visibility is checked again
            // inside because it may change before the task starts.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    if (!getUserVisibleHint()) {
                        Logger.logDebug("ChartFragment", String.format("Fragment is not visible to user:%s", stock));
                        return;
                    }
                    handleBuySellData(queue5512);
                }
            });
        }
    }

    /**
     * 显示美股买卖盘问卷调查
     */
    private void showPermissionDialog() {
        //已有美股行情权限且未弹过问卷提示时，弹出问卷提示
        if (USRealtimeQuotePermission.hasUSQuotePermission()
                && !StockTablePrefs.isUsQuestionTipShown()) {
            // Marked before the dialog is shown, so the prompt appears at most once even if the
            // user leaves without pressing either button.
            StockTablePrefs.markUsQuestionTipShown();
            // Dismisses an earlier dialog so only one is ever on screen.
            if (permissionDialog != null)
                permissionDialog.dismiss();

            // Both buttons collapse the banner; the positive button also opens the questionnaire
            // URL from config.
            permissionDialog =
                    DialogUtil.showConfirmDialog(getActivity(),
                            LocaleResources.getString(""),
                            "",
                            3,
                            LocaleResources.getString(""),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    collapsePermission();
                                    BrowserUtil.openUrl(getContext(), USPermissionConfig.usUTPQuestionnaire.get());
                                }
                            },
                            LocaleResources.getString(""),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    collapsePermission();
                                }
                            });
            // A custom content view replaces the plain message: 15dip text, 24dp side padding,
            // 10dp bottom padding and 1.1 line spacing.
            TextView tvContent = new TextView(getContext());
            tvContent.setTextColor(getContext().getResources().getColor(R.color.dialog_title_dark2));
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            int twenty4DP = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
            tvContent.setPadding(twenty4DP, 0, twenty4DP, DensityUtil.dpToPx(10));
            tvContent.setLineSpacing(0f, 1.1f);

            // The body is the first config text, a blank line, then the second. Only the second
            // part is coloured and sized through highlightText.
            String s2 = USPermissionConfig.uSUTPDialog2.get();
            String text = USPermissionConfig.uSUTPDialog1.get() + "\n\n" + s2;
            SpannableString colorStr= highlightText(text, new String[]{s2},
                    SkinManager.getInstance().getColor(R.color.em_skin_color_60), DensityUtil.dpToPx(12));
            tvContent.setText(colorStr);
            permissionDialog.setView(tvContent);

            // Shown only after setView, so the custom content is in place when the dialog first
            // appears.
            permissionDialog.show();

        } else {
            // Without basic US quote permission, or once the prompt has been shown, closing just
            // collapses the banner.
            collapsePermission();
        }
    }

    /**
     * 美股买卖盘收起权限
     */
    private void collapsePermission() {
        // Persisted under the same key that updatePermissionView reads with a default of true, so
        // a collapse survives rebinds.
        PreferenceUtil.putBoolean("us_expand_status", false);//收起权限栏目
        permissionView.setExpandStatus(false);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stops running jobs before the sentinels are reset, so no late response is handled
        // against the cleared values.
        cancelJobs();
        precision = -1;
        volumeUnit = -1;
        yesterdaySettle = 0;
        if (chartView != null) {
            // Clears the old layer from the view; onBindStock draws a fresh one.
            chartView.removeAllLayer();
        }

        updatePermissionView();
    }

    /**
     * 权限栏目是否显示和显示美股权限栏目
     */
    private void updatePermissionView() {
        // Needs an attached fragment, because getResources is used below, and a bound stock.
        if (!isAdded() || stock == null) return;
        if (permissionView != null) {
            // The banner is hidden when realtime permission is already held, in landscape, in the
            // second compare chart, or for non-US stocks.
            if (USRealtimeQuotePermission.hasUSRealtimeQuotePermission()
                    || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    || getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2
                    || !stock.isUSA()) {
                permissionView.setVisibility(View.GONE);

            } else {
                permissionView.setVisibility(View.VISIBLE);

                // With basic US quote permission, the banner follows the saved expand flag only
                // while the questionnaire is still undone; otherwise it stays collapsed.
                if (USRealtimeQuotePermission.hasUSQuotePermission()) {
                    //已有美股行情权限
                    permissionView.setTitle(LocaleResources.getString("")).setLoginText(LocaleResources.getString(""));

                    if (TextUtils.equals(USRealtimeQuotePermission.STATUS_QUESTION_UNDONE, USRealtimeQuotePermission.getUSPermissionQuestionStatus())) {
                        //未开通美股且未做交易盘问卷
                        permissionView.setExpandStatus(PreferenceUtil.getBoolean("us_expand_status", true));// 默认展开权限栏目
                    } else {
                        permissionView.setExpandStatus(false);//收起权限栏目
                    }

                } else {
                    // Without any US quote permission, the banner follows the saved expand flag,
                    // which defaults to expanded.
                    permissionView.setTitle(LocaleResources.getString(""))
                            .setLoginText(LocaleResources.getString(""));
                    permissionView.setExpandStatus(PreferenceUtil.getBoolean("us_expand_status", true));// 默认展开权限栏目
                }

            }
        }

    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // A new layer per bind drops data left over from the previous stock. It is drawn now if
        // the view already exists; otherwise data arriving later triggers the draw.
        buyDealLayer = new BuyDealLayer();
        if (chartView != null) {
            chartView.drawLayer(new ChartView.ChartLayer[]{buyDealLayer});
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();

        if (stock == null) {
            return;
        }

        // Starts the jobs before the ad and banner checks; the empty dispatch in startBuySellJob
        // triggers layout even before responses arrive.
        requestData();

        // Ads are loaded only when the ad gate passes; otherwise adContainer keeps whatever
        // visibility it already had.
        if (shouldShowPermission()) {
            loadAd();
        }
        updatePermissionView();
    }

    /**
     * 是否展示权限广告
     * @return true显示，false不显示
     */
    private boolean shouldShowPermission() {
        Stock stock = getStock();
        // Portrait here means the chart orientation parameter says portrait and the fragment is
        // not in landscape self-stock mode.
        boolean isPortrait = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"))
                && getChartMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
        // Every condition must hold: a US stock, the ad not dismissed by the user, no realtime
        // permission, and portrait layout.
        return     stock != null
                && stock.isUSA()
                && StockTablePrefs.isUsBuySellOneAdEnabled()
                && !USRealtimeQuotePermission.hasUSRealtimeQuotePermission()
                && isPortrait;
    }

    private void hideAd() {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * If the title is empty, the container is still shown and keeps its previous text.
     */
    private void showAd() {
        if (adContainer != null && adItem != null) {
            adContainer.setVisibility(View.VISIBLE);
            String content = adItem.title;
            if (adText != null && !TextUtils.isEmpty(content)) {
                adText.setText(content);
            }
        }
    }

    private void requestData() {
        startBuySellJob();
        startDealDetailJob();
    }

    /**
     * 启动盘口请求任务
     */
    private void startBuySellJob() {
        // isCurrent is false only in the second compare chart, where the builders then ask for a
        // one-off request push type.
        boolean isCurrent = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        // A dedicated 5512 job runs only in these two modes; in other modes the quote arrives
        // through onPriceBoardData.
        if (getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2 || getChartMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            //启动公用请求
            chartJob = buildBuySellJob(stock, isCurrent);
            chartJob.start();
        }
        // Runs in every mode, so the layout is dispatched even when no dedicated quote job is
        // started.
        sendEmptyRequest();
    }

    /**
     * 启动成交明细请求任务
     */
    private void startDealDetailJob() {
        boolean isCurrent = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        dealDetailJob = buildDealDetailJob(stock, isCurrent);
        dealDetailJob.start();
    }

    /**
     * 发送空的数据，只为了触发布局
     */
    private void sendEmptyRequest() {
        // An empty entrust queue under ENTRUST_QUEUE_KEY, handed to dispatchData so that listeners
        // lay out before real data exists.
        DataBundle bundle = new DataBundle();
        bundle.put(PriceBoardFragment.ENTRUST_QUEUE_KEY, new DataBundle());

        dispatchData(bundle);
    }

    /**
     * 创建买卖盘策略
     * @param stock 股票
     * @param isCurrent 是否实时
     * @return 返回创建的Job
     */
    private Job buildBuySellJob(Stock stock, boolean isCurrent) {
        // Non-current requests carry PushType.REQUEST; current ones leave the push type to
        // requestPushForStock.
        DataBundle args = new DataBundle();
        if (!isCurrent) {
            args.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }

        StockSocketHelper.requestPushForStock(this.stock, args);

        // The code carries the market, so one protocol request covers any market the stock belongs
        // to.
        args.put(P5512Protocol.CODE, stock.getStockCodeWithMarket());
        SocketField[] fields = new SocketField[]{
                P5512Protocol.BUY_SELL_QUEUE,   //买卖盘
                P5512Protocol.KEY_YESTERDAY_CLOSE,  //昨收
                P5512Protocol.YESTERDAY_SETTLE,  //昨结算
                P5512Protocol.HIGH_PRICE,
                P5512Protocol.VOLUME_UNIT,  //成交量单位
                P5512Protocol.PRICE_PRECISION,  //价格精度
                P5512Protocol.SUSPENDED,
                P5512Protocol.BUY_SELL_INFO,
        };
        args.put(P5512Protocol.FIELDS, fields);

        // The tag is the class name plus reqsTagSuffix, and the job is bound to this fragment.
        // Successful responses go to handleBuySellData; failures are only logged.
        SocketJobBuilder builder = SocketJobBuilder
                .create(new P5512Protocol(), getClass().getCanonicalName() + reqsTagSuffix)
                .request(args)
                .bindTo(this)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle bundle = job.getResponse();
                        handleBuySellData(bundle);

                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.logWarn("onFail " + getClass().getCanonicalName() + "");
                    }
                });

        // US jobs are tied to NYSE market hours; others use the builder's default life.
        if (stock.isUSA()) {
            builder.life(MarketHoursLife.nyse);
        }

        // setLoopJobForStock decides the repeat behaviour for this stock before the job is built.
        return StockSocketHelper.setLoopJobForStock(this.stock, builder).build();
    }

    /**
     * 处理买卖盘和报价数据
     */
    private void handleBuySellData(DataBundle w) {
        try {
            //获取买卖盘数据
            DataBundle entrustQueue = w.get(P5512Protocol.BODY);
            // A response without the error flag is taken as a full snapshot. One with the flag is
            // merged into lastData and into the layer's existing queue.
            boolean hasError = w.get(ExtraField.ERROR_FLAG).isTrue();

            if (!hasError) {
                //保存买卖盘信息
                this.lastData = w;
                //价格精度
                precision = entrustQueue.get(P5512Protocol.PRICE_PRECISION).shortValue();
                //成交量的单位
                volumeUnit = entrustQueue.get(P5512Protocol.VOLUME_UNIT).shortValue();
                // Stocks that quote against yesterday's settlement use YESTERDAY_SETTLE; all
                // others use yesterday's close.
                if (stock.isUseYesterdaySettle()) {
                    //昨结算
                    yesterdaySettle = entrustQueue.get(P5512Protocol.YESTERDAY_SETTLE).longValue();
                } else {
                    //昨收
                    yesterdaySettle = entrustQueue.get(P5512Protocol.KEY_YESTERDAY_CLOSE).longValue();
                }

                // Replaces the layer's quote with this body. updateBuySellData later merges into
                // it, so a full snapshot must arrive first.
                buyDealLayer.setBuySellData(entrustQueue);
            } else {
                //与上次的买卖盘数据合并
                P5512Protocol.merge(lastData, w);

                buyDealLayer.updateBuySellData(entrustQueue);
            }

            // Redraws after both full and merged updates.
            if (chartView != null) {
                chartView.drawLayer(new ChartView.ChartLayer[]{buyDealLayer});
            }

        } catch (Exception ex) {
            // Any exception, such as a missing field, is logged and the update skipped, so the
            // previous frame stays on screen.
            Logger.logError("ChartFragment", "handle buy deal data exception " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * 创建成交明细策略
     * @param stock 股票
     * @param isCurrent 是否实时
     * @return 返回创建的Job
     */
    private Job buildDealDetailJob(Stock stock, boolean isCurrent) {
        // Same push-type rule as the quote job; isCurrent is false only in the second compare
        // chart.
        DataBundle args = new DataBundle();
        if (!isCurrent) {
            args.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }

        StockSocketHelper.requestPushForStock(this.stock, args);

        args.put(P5514Protocol.CODE, stock.getStockCodeWithMarket());
        SocketField[] fields = new SocketField[]{
                P5514Protocol.MARKET,
                P5514Protocol.DEAL_PRICE,
                P5514Protocol.NAME,
                P5514Protocol.TIME,
                P5514Protocol.SNAPSHOT_INDEX,
                P5514Protocol.REFERENCE_PRICE,
                P5514Protocol.MARKET_STATUS,
        };
        args.put(P5514Protocol.FIELDS, fields);
        // Asks for a fixed count of 30 trades, matching the 30-entry cap in appendDealDetail and
        // the row cap in draw.
        args.put(P5514Protocol.REQUEST_TYPE, RequestType.COUNT);
        args.put(P5514Protocol.COUNT, 30);

        // Uses a fixed tag plus reqsTagSuffix; success goes to handleDealDetailData.
        SocketJobBuilder builder = SocketJobBuilder
                .create(new P5514Protocol(), "BuySellAndDealDetailChartFragment-P5514" + reqsTagSuffix)
                .request(args)
                .bindTo(this)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle bundle = job.getResponse();
                        handleDealDetailData(bundle);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.logWarn("");
                    }
                });

        if (stock.isUSA()) {
            builder.life(MarketHoursLife.nyse);
        }

        return StockSocketHelper.setLoopJobForStock(this.stock, builder).build();
    }

    /**
     * 处理明细数据
     * @param bundle 明细数据
     */
    private void handleDealDetailData(DataBundle bundle) {
        try {
            // Without the error flag the response is a full list that replaces the stored one;
            // otherwise its trades are appended.
            boolean hasError = bundle.get(ExtraField.ERROR_FLAG).isTrue();
            if (!hasError) {
                precision = bundle.get(P5514Protocol.PRECISION).shortValue();
                volumeUnit = bundle.get(P5514Protocol.VOLUME_UNIT).shortValue();
                // The trade response's base price sets yesterdaySettle first; for
                // settlement-priced stocks it is overwritten below when quote data is already
                // held.
                yesterdaySettle = bundle.get(P5514Protocol.BASE_PRICE).intValue();

                buyDealLayer.setDealDetailData(bundle);

                if (stock.isUseYesterdaySettle() && buyDealLayer.buySellData != null) {
                    //特殊的处理昨收结算
                    yesterdaySettle = buyDealLayer.buySellData.get(P5512Protocol.YESTERDAY_SETTLE).longValue();
                }
            } else {
                // Append assumes a full list was stored earlier; appendDealDetail reads the
                // existing DEAL_LIST from it.
                buyDealLayer.appendDealDetail(bundle);
            }

            if (chartView != null) {
                chartView.drawLayer(new ChartView.ChartLayer[]{buyDealLayer});
            }

        } catch (Exception ex) {
            Logger.logError("ChartFragment", "handle deal detail data exception " + ex.getMessage());
            ex.printStackTrace();
        }

    }

    /**
     * 选择广告
     */
    private void loadAd() {
        try {
            // Uses only positions already in the ad cache; pickRandomItem chooses one item from
            // them for the named slot.
            ADRequest request = ADRequest.make(new USBuyDealFragmentADBean.Args());
            request.setMethod("marketad");

            adItem = ADManager.pickRandomItem(ADManager.getCachedPositions(request), "sm_us_askbid_ad");

            // Showing is posted to the UI handler; if picking throws, adItem keeps its previous
            // value and nothing is posted.
            uiHandler.sendEmptyMessage(0);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * 关键字高亮的数据
     * @param highlightStr 全文
     * @param colorStr 需要高亮的关键字
     * @return 高亮后的文本
     */
    public SpannableString highlightText(String highlightStr,
                                         String[] colorStr, int keyTextColor, int textSize) {
        // For each non-empty keyword, every non-overlapping occurrence gets a colour span and an
        // absolute size span (in pixels) over the same range. For "ab ab" with keyword "ab", the
        // spans cover 0 to 2 and 3 to 5. Searching from -1 behaves like searching from 0.
        SpannableString span = new SpannableString(highlightStr);
        try {
            if (TextUtils.isEmpty(highlightStr)) {
                // Empty text returns an unstyled span; any exception while adding spans also
                // returns the span built so far.
                return span;
            }
            if (colorStr != null && colorStr.length > 0) {
                int j;
                for (String aColorStr : colorStr) {
                    if (!TextUtils.isEmpty(aColorStr)) {
                        j = -1;
                        while ((j = highlightStr.indexOf(aColorStr, j)) != -1) {
                            span.setSpan(
                                    new ForegroundColorSpan(keyTextColor),
                                    j, j + aColorStr.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new AbsoluteSizeSpan(textSize), j, j + aColorStr.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The search resumes after the match, so overlapping matches such as
                            // "aa" inside "aaa" are counted only once.
                            j = j + aColorStr.length();
                        }
                    }
                }
            }
        } catch (Exception e) {
            return span;
        }
        return span;
    }


    /**
     * 买卖盘和成交明细的数据展示
     */
    private class BuyDealLayer extends ChartView.ChartLayer {
        /**
         * Written by the handlers and read by draw and describeAt; buySellData is also read by
         * handleDealDetailData for the settlement price.
         */
        DataBundle buySellData;
        DataBundle dealDetailData;

        /**
         * Both rects are rebuilt on each draw and read by describeAt for hit-testing, so they are
         * null until the first draw.
         */
        private RectF buySellRect;
        private RectF dealRect;
        //文字的padding
        final int padding = DensityUtil.dpToPx(13);

        Paint paint = new Paint();

        /**
         * Built once on first request, using the layer size at that moment.
         */
        ChartView.ChartLayer.LayerRegion[] drawAreas;

        BuyDealLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9));
        }

        /**
         * Copies the top-level SUSPENDED flag into the nested BUY_SELL_QUEUE bundle, so code that
         * reads only the queue can see it.
         */
        public synchronized void setBuySellData(DataBundle buySellData) {
            this.buySellData = buySellData;
            DataBundle leftEntrustSum = this.buySellData.get(P5512Protocol.BUY_SELL_QUEUE);
            if (leftEntrustSum != null) {
                leftEntrustSum.put(P5512Protocol.SUSPENDED, buySellData.get(P5512Protocol.SUSPENDED));
            }
        }

        /**
         * 更新买卖盘数据
         * @param five 新的买卖盘数据
         */
        public void updateBuySellData(DataBundle five) {
            // A merge needs a full snapshot stored earlier; without one, the update is logged and
            // dropped.
            if ((this.buySellData == null) || (five == null)) {
                Logger.logError("ChartFragment", "updateBuySellData error!");
                return;
            }

            DataBundle entrustQueue = this.buySellData.get(P5512Protocol.BUY_SELL_QUEUE);
            // Merges in place into the stored queue bundle, so the next draw picks up the change
            // without another setter call.
            entrustQueue.merge(five);
        }

        public synchronized void setDealDetailData(DataBundle dealDetailData) {
            this.dealDetailData = dealDetailData;
        }

        /**
         * 追加推送来的成交明细，只保留最近的30条数据
         *
         * @param dealDetailData 成交明细数据
         */
        public void appendDealDetail(DataBundle dealDetailData) {
            // Old entries come first and new ones last, then only the last 30 are kept. For
            // example, 25 stored plus 10 new makes 35, and entries 5 to 34 survive, dropping the 5
            // oldest.
            DataBundle[] dealDetailArray = dealDetailData.get(P5514Protocol.DEAL_LIST);

            if ((dealDetailArray == null) || (dealDetailArray.length == 0)) {
                Logger.logError("ChartFragment", "appendDealDetail error!");
                return;
            }

            DataBundle[] bundles = this.dealDetailData.get(P5514Protocol.DEAL_LIST);

            DataBundle[] newBundles = new DataBundle[dealDetailArray.length + bundles.length];
            System.arraycopy(bundles, 0, newBundles, 0, bundles.length);
            System.arraycopy(dealDetailArray, 0, newBundles, bundles.length, dealDetailArray.length);
            if (newBundles.length > 30) {
                newBundles = Arrays.copyOfRange(newBundles, newBundles.length - 30, newBundles.length);
            }

            this.dealDetailData.put(P5514Protocol.DEAL_LIST, newBundles);
        }

        @Override
        public LayerRegion[] getRegions() {
            if (drawAreas == null) {
                // One region covers the whole layer, so every click reaches onRegionClick and is
                // resolved by y position in describeAt.
                drawAreas = new LayerRegion[]{new LayerRegion(LocaleResources.getString(""), new Rect(0, 0, getWidth(), getHeight()))};
            }
            return drawAreas;
        }

        @Override
        public void onRegionClick(LayerRegion region) {
            // Only in the full-screen stock activity is the clicked price forwarded to the trade
            // panel; the placeholder result is ignored.
            if (USBuyDealFragment.this.isInFullScreenActivity()) {
                String price = describeAt(region);
                if (!price.equals(PriceFormatter.PLACEHOLDER)) {
                    ((StockActivity) activityRef.get()).updateTradeFragment(price);
                }
            }
        }

        /**
         * 根据Region获取指定的价格
         * @param region Region
         * @return 指定价格
         */
        private String describeAt(LayerRegion region) {
            // Maps a click height to a price: the top padding-high row of the quote strip gives
            // the sell price, the bottom row gives the buy price, and otherwise the trade row
            // under y is looked up. The placeholder is returned when nothing matches.
            String s = PriceFormatter.PLACEHOLDER;
            float y = region.y;
            if (buySellData != null) {
                // buySellRect.top is always 0, so this band runs from 0 up to padding. The gap
                // between the two rows falls through to the trade lookup below.
                if ((y > 0) && (y < buySellRect.top + padding)) {
                    short unit = buySellData.get(P5512Protocol.PRICE_PRECISION).shortValue();
                    short unit1 = buySellData.get(P5512Protocol.VOLUME_UNIT).shortValue();
                    String price = PriceFormatter.formatBuySell(buySellData.get(P5512Protocol.BUY_SELL_QUEUE).get(P5512Protocol.SELL_PRICE).longValue(),
                            unit1, unit, stock.isWaiHui());
                    return price;
                } else if ((y >= buySellRect.bottom - padding) &&
                        (y < buySellRect.bottom)) {
                    short unit = buySellData.get(P5512Protocol.PRICE_PRECISION).shortValue();
                    short unit1 = buySellData.get(P5512Protocol.VOLUME_UNIT).shortValue();
                    String price = PriceFormatter.formatBuySell(buySellData.get(P5512Protocol.BUY_SELL_QUEUE).get(P5512Protocol.BUY_PRICE).longValue(),
                            unit1, unit, stock.isWaiHui());
                    return price;
                }
            }


            if (dealDetailData != null) {
                // This local holds the trade area's top edge and hides the padding field;
                // this.padding is used for the row height on the next line.
                float padding = dealRect.top;
                // Same row-count formula as draw, so hit rows line up with drawn rows. For
                // example, a 260px area with 26px padding gives 10 rows, each 26px tall.
                int topCount = (int) Math.min(dealRect.height() / this.padding, 30);
                float itemHeight = dealRect.height() / topCount;

                DataBundle[] detailList = dealDetailData.get(P5514Protocol.DEAL_LIST);
                // Keeps the newest topCount trades. With 30 stored and 10 rows, tmp is 20 and
                // entries 20 to 29 are checked, top to bottom.
                int tmp = Math.max(0, detailList.length - topCount);
                DataBundle[] display = new DataBundle[detailList.length - tmp];
                System.arraycopy(detailList, tmp, display, 0, display.length);

                // Without a known precision no trade price is formatted, and the placeholder is
                // returned.
                if (precision != -1) {
                    for (int i = 0; i < display.length; i++) {
                        DataBundle bundle = display[i];
                        float top = padding + i * itemHeight;
                        if ((y >= top) && (y < top + itemHeight)) {
                            return PriceFormatter.formatDealEntry(bundle.get(P5514Protocol.DEAL_PRICE).longValue(), volumeUnit, precision);
                        }
                    }
                    return s;
                }
            }
            return s;
        }

        @Override
        public void draw(Canvas canvas) {
            //画买卖盘
            buySellRect = new RectF(0, 0, canvas.getWidth(), 0);
            float top = 0;
            // The quote strip is drawn for non-US stocks, or for US stocks with realtime
            // permission. Otherwise buySellRect keeps zero height and the trade list starts at the
            // top.
            if (!stock.isUSA() || (stock.isUSA() && USRealtimeQuotePermission.hasUSRealtimeQuotePermission())) {
                float h = padding * 2 + gapSize;
                buySellRect = new RectF(0, 0, canvas.getWidth(), h);
                BuyDealHelper.drawUSBuySellOnRect(canvas, buySellRect, paint, buySellData, stock);
                top = h;
            }

            //成交明细
            float height = DensityUtil.dpToPx(17);
            // A 17dp header row sits above the trades; dealRect takes the rest of the canvas down
            // to its bottom.
            RectF titleRect = new RectF(0, top, canvas.getWidth(), top + height);
            dealRect = new RectF(0, top + height, canvas.getWidth(), canvas.getHeight());

            // Forex stocks get a text column header; other stocks get the icon row.
            if (stock != null && stock.isWaiHui()) {
                BuyDealHelper.drawDealColumnHeader(canvas, titleRect, paint);
            } else {
                BuyDealHelper.drawIconRow(canvas, titleRect, paint, null);
            }
            // Visible trade rows are capped at 30 and at the number of padding-high rows that fit.
            // describeAt repeats this formula.
            int topCount = (int) Math.min(dealRect.height() / padding, 30);
            BuyDealHelper.drawUSDealDetailOnRect(canvas, dealRect, paint, dealDetailData, topCount, precision, volumeUnit, yesterdaySettle, stock);
        }
    }

    /**
     * Built at construction with the update action, before onCreate adds the close action to it.
     */
    private final IntentFilter adFilter = new IntentFilter(adUpdateAction);
    /**
     * 广告更新和关闭的广播
     */
    private final BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ad updates reload the cached ad and show it through the UI handler; close
            // broadcasts, including this instance's own, hide the strip.
            String action = intent.getAction();
            if (adUpdateAction.equals(action)) {
                //更新广告
                loadAd();
            } else if (adCloseAction.equals(action)) {
                //关闭广告
                hideAd();
            }
        }
    };
}
