package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The self-stock settings page: with "add at the bottom" switched on, a new stock goes to the end
 * of the list instead of its head.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SelfStockSettingTest {

    // the manager is one object for the whole run: each test starts and ends with no stored stocks
    @Before
    @After
    public void clearSelfStocks() {
        SelfStockManager.getInstance().clearData("eastmoneyAnonymousUid");
    }

    @Test
    public void addToBottomSwitchPutsNewStocksLast() {
        SelfStockSetting setting = Robolectric.buildActivity(SelfStockSetting.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfStockSetting.class)).setup().get();
        ViewGroup row = setting.findViewById(R.id.add_self_stock_to_bottom_iv);
        View onOff = row.getChildAt(row.getChildCount() - 1);
        onOff.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        onOff.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        SelfStockManager manager = SelfStockManager.getInstance();
        manager.addStock("SH600000", 2, "浦发银行", true);
        manager.addStock("SZ000001", 6, "平安银行", true);
        assertEquals(List.of("SH600000", "SZ000001"), new ArrayList<>(manager.getSelfStockCodes(true)));
    }
}
