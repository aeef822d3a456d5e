/*
 * Fetches stock table updates page by page over a socket protocol and stores them through
 * StockDataBaseHelper, reporting each run as an app update event. start() reads the stored
 * increment id and stock count, and requestStockPage sends them. parseResponse collects items up
 * to the server's increment id, then either requests the next page or calls onUpdateCompleted. The
 * event built in the constructor records the counts before and after, the result and the elapsed
 * time.
 */
package com.elveza.stock.stockquery;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.LogEventReporter;
import com.elveza.android.logevent.bean.EmAppUpdateEventInfo;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5506.StockTableProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5506.dto.StockTableItem;
import com.elveza.android.util.log.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * 股票更新策略
 */
public class StockTableUpdater {

    private List<com.elveza.android.sdk.net.socket.protocol.p5506.dto.StockDataDto> stockItems = new LinkedList<>();
    private DataBundle requestParams = new DataBundle();
    private EmAppUpdateEventInfo eventInfo;
    /**
     * retryCount starting at 1 gives the first request two retries, and a reply resets it to 0 for
     * three per later page. resetCount starting at 1 allows one dump-and-restart per instance,
     * since start() resets neither.
     */
    private int retryCount = 1;
    private long incrementId;
    /**
     * Sent with every request and increased once per accepted item, so later pages carry the
     * stored count plus what has been fetched.
     */
    private int stockCount;
    private int resetCount =1;

    // 开始更新数据
    public void start() {
        try {
            this.stockItems.clear();
            //查询一下要从哪里开始同步
            StockDataBaseHelper stockDataBaseHelper = StockDataBaseHelper.getInstance();
            stockDataBaseHelper.isUpdating = true;
            this.incrementId = stockDataBaseHelper.getStockIncrementId();
            this.stockCount = stockDataBaseHelper.getCurrentStockCount();
            // An empty table forces the request's increment id to 0, whatever id was stored.
            if (stockCount == 0) {
                this.incrementId = 0L;
            }

            Logger.info("StockTableDataUpdater", "stock table incrementId:" +
                    this.incrementId +
                    " stockCount:" +
                    this.stockCount);

            // The count before updating goes into the event report. An exception anywhere in start
            // fails the run.
            this.eventInfo.setBefore(this.stockCount);

            requestStockPage();
        } catch (Exception e) {
            Logger.info("StockTableDataUpdater", "stock table start e:" + e);
            onUpdateCompleted(false);
        }

    }

    private void requestStockPage() {
        requestParams.clear();
        requestParams.put(StockTableProtocol.INCREMENT_ID_KEY, incrementId);
        requestParams.put(StockTableProtocol.STOCK_COUNT_KEY, stockCount);

        SocketJobBuilder.create(new StockTableProtocol(), "StockTableDataUpdater-P5506")
                .request(requestParams)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle responseData = job.getResponse();
                        parseResponse(responseData);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        if (retryCount < 3) {
                            retryCount++;
                            Logger.info("StockTableDataUpdater", "stock table sendUpdateStockDataRequest onFail "
                                    + "$incrementID:" + incrementId
                                    + " $stockTable:" + stockCount);
                            requestStockPage();
                        } else {
                            // After the last retry, items from earlier pages still make the run a
                            // success, and they are saved.
                            onUpdateCompleted(stockItems.size() > 0);
                        }
                    }
                }).build().execute();
    }

    private void parseResponse(DataBundle responseData) {
        if (responseData == null) return;
        retryCount = 0;
        short resultFlag = responseData.get(StockTableProtocol.RESULT_FLAG_KEY).toValue();
        long serviceIncrementId = responseData.get(StockTableProtocol.INCREMENT_ID_KEY).longValue();
        List<StockTableItem> stockList = responseData.get(StockTableProtocol.STOCK_LIST_KEY);

        Logger.info("StockTableDataUpdater", "stock table dealResponse resultFlag:" + resultFlag
                + " serviceIncrementID:" + serviceIncrementId
                + " currentIncrementId:" + incrementId);

        if (resultFlag == 0) {
            if (incrementId < serviceIncrementId) {
                try {

                    // incrementId is the running maximum, and items are kept only while it stays
                    // within serviceIncrementId. With local 10, server 20 and items 15, 25, 18,
                    // only 15 is kept. Any exception in the loop, such as a missing list, fails
                    // the run.
                    int size = stockList.size();
                    for (int i = 0; i < size; i++) {
                        StockTableItem item = stockList.get(i);
                        incrementId = Math.max(item.incrementId, incrementId);
                        if (incrementId <= serviceIncrementId) {
                            // The table keeps codes bare and pinyin as '|'-separated segments
                            // (as the bundled table): pinyin "ABC" is stored as "|ABC|".
                            item.pinyin = wrapWithPipes(item.pinyin);
                            item.incrementId = incrementId;
                            stockItems.add(item);
                            stockCount++;
                        }
                    }
                } catch (Exception e) {
                    Logger.info("StockTableDataUpdater", "stock table dealResponse e:" + e);
                    onUpdateCompleted(false);
                    return;
                }

                // Once the running maximum reaches or passes the server id, the run completes with
                // the collected items.
                if (incrementId < serviceIncrementId) {
                    requestStockPage();
                } else {
                    onUpdateCompleted(true);
                }

            } else {
                //已在最新版本，不做更新
                onUpdateCompleted(true);
            }
        } else if (resultFlag == 1 || resultFlag == 2) {
            if (resetCount < 2) {
                resetCount++;
                // The table is dumped and start() runs again, rereading the id and count from the
                // database.
                StockDataBaseHelper.getInstance().dumpStockTable();
                start();
            } else {
                onUpdateCompleted(false);
            }
        } else {
            onUpdateCompleted(false);
        }
    }

    private String wrapWithPipes(String code) {
        return "|" + code + "|";
    }

    public StockTableUpdater() {
        // The construction time is stored as spend time and replaced by the difference at
        // completion, so the reported duration runs from construction, not from start().
        this.eventInfo = new EmAppUpdateEventInfo(AccountManager.AccountSession.getUID());
        this.eventInfo.setMsgType(EmAppUpdateEventInfo.UpdateMsgType.CODETABLE);
        this.eventInfo.setSpendTime(System.currentTimeMillis());
    }

    /**
     * 更新策略完成
     *
     * @param getDataCompleted 更新策略是否成功 成功则更新incrementID等StockTable参数 失败则不修改数据库 仅停止后台更新
     */

    public void onUpdateCompleted(boolean getDataCompleted) {
        Logger.info("StockTableDataUpdater", "stock table dealCompleted isSuccess:" + getDataCompleted + " update to Version:" + incrementId);
        StockDataBaseHelper stockDataBaseHelper = StockDataBaseHelper.getInstance();
        // getDataCompleted is set on the helper in both cases. Only success saves the items and
        // records their count as the after value, only failure clears isUpdating here, and the
        // event is reported either way.
        stockDataBaseHelper.getDataCompleted = getDataCompleted;
        if (getDataCompleted) {
            stockDataBaseHelper.updateStockData(stockItems, incrementId);
            eventInfo.setAfter(stockItems != null ? stockItems.size() : 0);
        } else {//更新失败
            stockDataBaseHelper.isUpdating = false;
        }
        eventInfo.setResultIn(String.valueOf(getDataCompleted));
        eventInfo.setSpendTime(System.currentTimeMillis() - eventInfo.getSpendTime());
        LogEventReporter.report(eventInfo);
    }
}
