package com.elveza.emlive.sdk.stock.db;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.emlive.sdk.stock.model.StockData;
import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrm;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.List;

/**
 * The live stock database: the stock list replaces the stored one as a whole.
 */
public class StockDbHelper {

    public static final Configuration DATABASE = new Configuration("emlive_stock.db", 1).addTable(StockData.class);

    /**
     * Replaces the stored stocks with the list in one transaction; false when writing failed and
     * the old list stays.
     */
    public static synchronized boolean saveStockList(List<StockData> stocks) {
        EmOrm.initialize(AppContext.getContext(), DATABASE);
        SQLiteDatabase db = EmOrm.getDatabase(DATABASE.getDatabaseName());
        db.beginTransaction();
        try {
            db.delete(StockData.class.getSimpleName(), null, null);
            for (StockData stock : stocks) {
                if (stock.save() == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            LogUtil.logException("StockDbHelper saveStockList", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
