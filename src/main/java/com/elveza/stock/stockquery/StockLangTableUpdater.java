/*
 * Downloads StockLangRow entries page by page over HTTP and hands them to StockDataBaseHelper.
 * start() marks the helper as updating, reads the stored increment id and requests a page of up to
 * 1000 rows. parseResponse collects rows up to the server's Incid and requests further pages until
 * the local id reaches it. onUpdateCompleted ends the run: success writes the collected rows and
 * the new id, while failure only clears isLangUpdating. Callbacks arrive asynchronously, and the
 * rows, the id and both counters carry over between pages.
 */
package com.elveza.stock.stockquery;

import com.elveza.android.network.connect.http.retrofit.RetrofitServiceFactory;
import com.elveza.android.util.log.Logger;
import com.elveza.config.StockLangDataConfig;
import com.elveza.stock.bean.StockLangRow;
import com.elveza.stock.selfstock.request.AddressGetApi;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockLangTableUpdater {
    private AddressGetApi langService;
    /**
     * Rows gathered across pages, cleared by start() and written only when a run succeeds.
     */
    private List<StockLangRow> rows = new LinkedList<>();

    /**
     * retryCount starts at 1, so the first request gets two retries; after a non-null reply it is
     * 0, allowing three retries per page. resetCount starting at 1 permits one clear-and-restart
     * per updater, since start() resets neither counter.
     */
    private int retryCount = 1;
    private long latestIncrementId;
    private int resetCount =1;

    public StockLangTableUpdater(){
        langService = RetrofitServiceFactory.Provider.INSTANCE.create(AddressGetApi.class);
    }

    public void start(){
        rows.clear();
        //查询一下要从哪里开始同步
        StockDataBaseHelper stockDataBaseHelper = StockDataBaseHelper.getInstance();
        stockDataBaseHelper.isLangUpdating = true;
        latestIncrementId = stockDataBaseHelper.queryLangIncrementId();
        requestPage();
    }
    private void requestPage() {
        Map<String,Object> map = new HashMap<>();
        map.put("Ml", "-1");
        map.put("Fl", "-1");
        // The current latestIncrementId is sent as Incid, and MaxNum sets the page size to 1000.
        map.put("Incid", latestIncrementId);
        map.put("MaxNum", 1000);
        Call<String> md5Call=langService.getByAddress(StockLangDataConfig.stockLangDataUrl.get(),  StockTableUpdater2.buildCommonParams(), map);
        md5Call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> httpResponse) {
                String response = httpResponse.body();
                parseResponse(response);
            }
            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // When retries run out, the run still counts as a success if earlier pages
                // produced rows, so those rows and the reached id are saved.
                if (retryCount < 3) {
                    retryCount++;
                    requestPage();
                }else {
                    onUpdateCompleted(rows.size() > 0);
                }
            }
        });
    }

    private void parseResponse(String response){
        // A null body ends the run as a failed update.
        if (response == null){
            onUpdateCompleted(false);
            return;
        }
        retryCount = 0;
        try {
            JSONObject object = new JSONObject(response);
            int rc = object.getInt("Rc");
            long incid = object.getLong("Incid");
            // Num is read only so that a reply lacking it fails parsing. data.code must also be
            // present, even when Rc is non-zero.
            object.getInt("Num");
            JSONObject data = object.getJSONObject("data");
            JSONArray code = data.getJSONArray("code");
            //存储数据
            if (rc==0){
                //不在最新版本，继续请求下一页
                if (latestIncrementId < incid) {
                    // latestIncrementId becomes the running maximum of Inc, and a row is kept only
                    // while that maximum stays within Incid; each kept row stores the maximum, not
                    // its own Inc. Example: with local 100, Incid 150 and rows 120, 160, 140, only
                    // 120 is kept, because the maximum is 160 from the second row onward.
                    for (int k = 0, updateCodeSize = code.length(); k < updateCodeSize; k++) {
                        JSONObject item = code.getJSONObject(k);
                        long inc = item.getLong("Inc");
                        long Id = item.getLong("Id");
                        int mk = item.getInt("Mk");
                        String colum = item.getString("Cd");
                        String ft = item.getString("Ft");

                        StockLangRow stockPo = new StockLangRow(mk, colum, ft, inc, Id);
                        this.latestIncrementId = Math.max(inc,latestIncrementId);
                        if (latestIncrementId <= incid) {
                            stockPo.incrementID = this.latestIncrementId;
                            rows.add(stockPo);
                        }
                    }
                    // Another page is requested until the running maximum reaches Incid.
                    if (this.latestIncrementId < incid) {
                        requestPage();
                    } else {
                        onUpdateCompleted(true);
                    }

                }
                //已在最新版本，不做更新
                else {
                    onUpdateCompleted(true);
                }
            }
            else if (rc==1||rc==2){
                // For rc 1 or 2, local data is cleared and the sync restarts. Any other rc value
                // ends as a failed update.
                if (resetCount<2){
                    resetCount++;
                    // start() rereads the increment id and begins again only after
                    // clearLangStockData succeeds; a failed clear ends the run.
                    boolean b = StockDataBaseHelper.getInstance().clearLangStockData();
                    if (b){
                        start();
                    }else {
                        onUpdateCompleted(false);
                    }
                }else {
                    onUpdateCompleted(false);
                }
            }
            else {
                onUpdateCompleted(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onUpdateCompleted(false);
        }
    }

    /**
     * 更新策略完成
     * @param isSuccess 更新策略是否成功 成功则更新incrementID等StockTable参数 失败则不修改数据库 仅停止后台更新
     */
    public void onUpdateCompleted(boolean isSuccess) {
        Logger.info("StockLangTableDataUpdater", "stock table dealCompleted isSuccess:" + isSuccess + " update to Version:" + latestIncrementId);
        StockDataBaseHelper stockDataBaseHelper = StockDataBaseHelper.getInstance();
        if (isSuccess){
            // On success isLangUpdating is left as it is, and only the rows and the id go to
            // updateLangStockData.
            stockDataBaseHelper.updateLangStockData(rows,latestIncrementId);
        }else {
            //更新失败
            stockDataBaseHelper.isLangUpdating = false;
        }
    }
}
