/*
 * Lets the user add several stocks to the self-selected list from one screenshot. The pick button
 * opens an image chooser, the chosen image is copied to a cache file, and its path is sent through
 * GubaApiImpl.fetch with the request id kept in mReqId. onHandleGubaEvent accepts only the
 * recognize event for that id, looks each returned string up in the stock table and replaces the
 * list on the UI thread. The add button adds every ticked stock to SelfStockManager and closes the
 * screen if at least one was added.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.RecognizeStockAdapter;
import com.elveza.android.gubainfo.network.bean.RecognizeStockWrap;
import com.elveza.android.util.log.Logger;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.bean.RecognizeStockResp;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds several stocks to the self-selected list at once: the user picks a screenshot of a stock
 * list, the guba service reads the stocks in it, the user ticks the ones to add.
 */
public class BatchImportStockActivity extends HttpListenerActivity {

    private static final String TAG = "BatchImportStockActivity";
    private static final int REQ_PICK_IMAGE = 1;
    /**
     * The only event type onHandleGubaEvent handles.
     */
    private static final int EVENT_RECOGNIZE_STOCK = 117;

    /**
     * Shared with the adapter and changed only on the UI thread.
     */
    private final List<RecognizeStockWrap> mStocks = new ArrayList<>();
    private RecognizeStockAdapter mAdapter;
    /**
     * Stays -1 until a request is sent; each new request replaces it, so only results of the
     * latest one are shown.
     */
    private int mReqId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button pick = new Button(this);
        pick.setText("Choose a screenshot");
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, REQ_PICK_IMAGE);
            }
        });
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecognizeStockAdapter(mStocks);
        recyclerView.setAdapter(mAdapter);
        Button add = new Button(this);
        add.setText("Add selected");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSelected();
            }
        });
        root.addView(pick, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the list fill the space between the two buttons.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(add, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled chooser or a result without a URI send nothing.
        if (requestCode != REQ_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The request is given a file path, so the content URI is first copied into the app cache.
        File file = copyToCache(data.getData());
        if (file != null) {
            // The progress started here is closed when the matching event arrives.
            startProgress();
            mReqId = GubaApiImpl.getInstance().fetch(file.getPath()).requestId;
        }
    }

    private File copyToCache(Uri uri) {
        // One fixed file name, overwritten by each pick.
        File file = new File(getCacheDir(), "batch_import_stock.jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream returns null and no request is sent.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (IOException e) {
            Logger.e(TAG, "reading the picture failed " + e.getMessage());
            return null;
        }
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        // Events of another type or from an older request are ignored.
        if (event.type != EVENT_RECOGNIZE_STOCK || event.requestId != mReqId) {
            return;
        }
        // Built on the calling thread; if the request failed or the data is not a
        // RecognizeStockResp it stays empty, which clears the list and shows a toast.
        final List<RecognizeStockWrap> found = new ArrayList<>();
        if (event.success && event.data instanceof RecognizeStockResp) {
            List<String> result = ((RecognizeStockResp) event.data).getResult();
            if (result != null) {
                for (String key : result) {
                    RecognizeStockWrap wrap = resolve(key);
                    // Strings that match no stock are dropped.
                    if (wrap != null) {
                        found.add(wrap);
                    }
                }
            }
        }
        // Kept for the toast; when empty a default message is shown instead.
        final String message = event.msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgress();
                // Results replace the earlier list rather than being appended.
                mStocks.clear();
                mStocks.addAll(found);
                mAdapter.notifyDataSetChanged();
                if (found.isEmpty()) {
                    Toast.makeText(BatchImportStockActivity.this,
                            TextUtils.isEmpty(message) ? "No stocks found in the picture" : message,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks a recognized code or name up in the stock table; selected at first.
     */
    private static RecognizeStockWrap resolve(String key) {
        // Null or empty strings resolve to nothing.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        List<StockDataBaseHelper.StockRecord> records = StockDataBaseHelper.getInstance().queryStockList(key.trim());
        if (records == null || records.isEmpty()) {
            return null;
        }
        // Only the first matching record is used, e.g. a name matching three stocks yields the
        // first of them.
        StockDataBaseHelper.StockRecord record = records.get(0);
        String code = StockDataBaseHelper.getStockCodeWithMarketUseResult(record);
        // A record that gives no market-qualified code is skipped.
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        RecognizeStockWrap wrap = new RecognizeStockWrap(new StockInfoPo(code, record.name, record.type));
        // Every found stock starts ticked, so adding at once takes all of them.
        wrap.setSelected(true);
        return wrap;
    }

    private void addSelected() {
        // Counts only stocks for which addStock returned true.
        int added = 0;
        for (RecognizeStockWrap wrap : mStocks) {
            if (wrap.isSelected()) {
                StockInfoPo stock = wrap.getStockInfoPo();
                if (SelfStockManager.getInstance().addStock(stock.getCodeWithMarket(), stock.getType(), stock.getName(), true)) {
                    added++;
                }
            }
        }
        Toast.makeText(this, "Added " + added, Toast.LENGTH_SHORT).show();
        // With nothing added the screen stays open after showing "Added 0".
        if (added > 0) {
            finish();
        }
    }
}
