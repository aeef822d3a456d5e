/*
 * Fills the stock database from a comma-separated text file, either one downloaded to external
 * storage or a copy bundled on the classpath. loadStockList starts a StockDownloader with this
 * object as its callback. A successful download writes the downloaded file, while error code 6 or
 * onConfigError writes the bundled file. Each write runs on a new normal-priority thread, parses
 * every line into StockData and saves the whole list in one call. On success the version is stored
 * in ConfigPreference: stockVersion for the server file and "0" for the bundled one, so
 * setStockVersion should be called before a server write completes.
 */
package com.elveza.emlive.live.resource;

import android.os.Environment;
import android.text.TextUtils;

import com.elveza.emlive.common.ui.StockDownloader;
import com.elveza.emlive.sdk.ApiUrl;
import com.elveza.emlive.sdk.stock.db.StockDbHelper;
import com.elveza.emlive.sdk.stock.model.StockData;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elribex.android.util.ConfigPreference;
import com.elribex.android.util.haitunutil.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StockDataLoader implements StockDownloader.StockDownloadCallback {
    private static final String TAG = "e";

    private String stockVersion;

    public void setStockVersion(String stockVersion) {
        this.stockVersion = stockVersion;
    }

    public void loadStockList(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            // An empty or null URL falls back to the fixed endpoint under ApiUrl.baseUrl.
            downloadUrl = ApiUrl.baseUrl + "/api/GetLiveStock/AllLiveStock";
        }
        // The file is saved as emlive/stock.txt under the external storage root.
        String storagePath = getExternalDir() + "emlive/stock.txt";
        StockDownloader stockDownloader = new StockDownloader(downloadUrl, storagePath);
        stockDownloader.setCallback(this);
        stockDownloader.download();
    }

    @Override
    public void onDownloadSuccess(String path) {
        writeStocksToDb(path, true);
    }

    @Override
    public void onDownloadError(int errorCode) {
        LogUtil.info(TAG, "stock fileDownLoad onNetworkError state:" + errorCode);
        // 写入默认的文本股票信息到数据库
        if (errorCode == 6) {
            writeStocksToDb("assets/stock.txt", false);
        }
    }

    /**
     * 服务器股票文件写入数据库成功
     */
    private void saveServerVersion() {
        LogUtil.info(TAG, "stock writeServerFileToDbSuccess sharePreference version put stockVersion with " + stockVersion);
        // Called only after saveStockList reported success for the downloaded file.
        ConfigPreference.putString("stockVersion", stockVersion);
    }

    /**
     * 默认股票文件写入数据库成功
     */
    private void saveDefaultVersion() {
        LogUtil.info(TAG, "stock writeDefaultFileToDbSuccess sharePreference version put stockVersion with 0");
        // The bundled file is recorded as version "0".
        ConfigPreference.putString("stockVersion", "0");
    }

    public void onConfigError() {
        LogUtil.info(TAG, "stock configManager onNetworkError");
        writeStocksToDb("assets/stock.txt", false);
    }

    /**
     * 将股票信息写入数据库
     *
     * @param fromServer true来自服务器，false来自默认文本文件
     */
    private void writeStocksToDb(final String filePath, final boolean fromServer) {
        LogUtil.info(TAG, "stock writeToDb filePath:" + filePath + " isFromServer:" + fromServer);
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                // The version is saved only when the write returns true; both failure hooks do
                // nothing.
                if (fromServer) {
                    if (writeDbFromServerFile(filePath)) {
                        saveServerVersion();
                    } else {
                        onServerWriteFailed();
                    }
                } else {
                    if (writeDbFromDefaultFile(filePath)) {
                        saveDefaultVersion();
                    } else {
                        onDefaultWriteFailed();
                    }
                }
            }
        });
    }

    private boolean writeDbFromServerFile(String filePath) {
        LogUtil.info(TAG, "stock writeToDbFromServerFile");
        boolean reb = false;
        long t = System.currentTimeMillis();
        List<StockData> tempList = new ArrayList<>();

        BufferedReader reader = null;
        try {
            String line;

            File file = new File(filePath);
            FileReader fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            // In a do-while loop, continue jumps to the condition, so a blank line is skipped and
            // a null line ends the loop.
            do {
                line = reader.readLine();
                if (line == null || "".equals(line.trim())) {
                    continue;
                }
                String[] strings = line.trim().split(",");
                // A line needs at least five fields, with the first and fifth non-empty; fields
                // after the fifth are ignored. split drops trailing empty strings, so "a,b,c,d,"
                // yields 4 fields and is skipped, while "a,b,c,d,e,f" becomes
                // StockData("a","b","c","d","e").
                if (strings.length >= 5 && !TextUtils.isEmpty(strings[0]) && !TextUtils.isEmpty(strings[4])) {
                    StockData stockData = new StockData(strings[0], strings[1], strings[2], strings[3], strings[4]);
                    tempList.add(stockData);
                }
            } while (line != null);

            // Nothing is saved unless the whole file was read; an IOException leaves reb false.
            reb = StockDbHelper.saveStockList(tempList);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        LogUtil.info(TAG, "stock " + "网络股票信息写入数据库" + (reb ? "成功" : "失败") + " 耗时:" + (System.currentTimeMillis() - t) + " reb:" + reb);
        return reb;
    }

    /**
     * 读取文本中股票信息写入数据库
     */
    private boolean writeDbFromDefaultFile(final String path) {
        LogUtil.info(TAG, "stock writeToDbFromDefaultFile");
        boolean reb = false;
        long t = System.currentTimeMillis();
        InputStream reader = null;
        List<StockData> tempList = new ArrayList<>();

        // The class loader resolves the path from the classpath root, e.g. assets/stock.txt. A
        // missing resource returns false without touching the database.
        reader = this.getClass().getClassLoader().getResourceAsStream(path);
        if (reader != null) {
            try {
                // Read as UTF-8 with a 512-character buffer; the line parsing matches
                // writeDbFromServerFile.
                BufferedReader bf = new BufferedReader(new InputStreamReader(reader, "UTF-8"), 512);
                String line;
                do {
                    line = bf.readLine();
                    if (line == null || "".equals(line.trim())) {
                        continue;
                    }
                    String[] strings = line.trim().split(",");
                    if (strings.length >= 5 && !TextUtils.isEmpty(strings[0]) && !TextUtils.isEmpty(strings[4])) {
                        StockData stockData = new StockData(strings[0], strings[1], strings[2], strings[3], strings[4]);
                        tempList.add(stockData);
                    }
                } while (line != null);

                reb = StockDbHelper.saveStockList(tempList);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtil.info(TAG, "stock " + "默认文本股票信息写入数据库" + (reb ? "成功" : "失败") + " 耗时:" + (System.currentTimeMillis() - t) + " reb:" + reb);
        return reb;
    }

    private void onServerWriteFailed() {
        //do nothing
    }

    private void onDefaultWriteFailed() {
        //do nothing
    }

    private String getExternalDir() {
        // Public external storage root, returned as a string that ends in the path separator.
        return Environment.getExternalStorageDirectory().toString() + File.separator;
    }

}
