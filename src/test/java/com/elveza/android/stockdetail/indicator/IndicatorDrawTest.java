/*
 * Draws K-line indicators onto an offscreen bitmap canvas from hand-built bars. It checks that
 * they cope with a comma decimal separator and with a series mode below the bar count. The bars
 * helper gives every bar the same open, high, low and volume, a close that rises by 10 per bar,
 * and the amounts it is given.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.elveza.android.berlin.EMApplication;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The K-line indicators draw their series and value labels from the bars they are given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class IndicatorDrawTest {

    /**
     * With five amounts, the closes run from 1000 to 1040 and the date numbers count up by one.
     * endIndex covers every bar.
     */
    private static BaseIndicator.DrawParams bars(long... amounts) {
        BaseIndicator.DrawParams params = new BaseIndicator.DrawParams();
        params.points = new KLine[amounts.length];
        for (int i = 0; i < amounts.length; i++) {
            params.points[i] = new KLine(20261201 + i, 1000, 1100, 900, 1000 + 10 * i, 500, amounts[i]);
        }
        params.endIndex = amounts.length;
        params.barWidth = 10;
        return params;
    }

    @Test
    public void movingAverageLabelsDrawWhereTheDecimalSeparatorIsAComma() {
        // The default locale is restored in finally, so the German setting cannot leak into other
        // tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            BaseIndicator.DrawParams params = bars(12_000_000, 3_000_001, 8_000_000);
            params.startIndex = 1;
            // There is no assertion: the test passes as long as drawing under German number
            // formatting does not throw. startIndex 1 starts the drawing at the second bar.
            new MovingAverageIndicator(new Rect(0, 0, 300, 100))
                    .draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)), params);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void multiLineSeriesStayFiniteWhenTheModeIsBelowTheBarCount() {
        BaseIndicator.DrawParams params = bars(100, 200, 300, 400, 500);
        params.mode = 2;
        MultiLineIndicator indicator = new MultiLineIndicator(new Rect(0, 0, 300, 100));
        indicator.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)), params);
        for (BaseIndicator.LegendItem item : indicator.getLegendItems(4)) {
            // Each label must hold a digit, which rules out "NaN" and "Infinity".
            assertTrue("a number: " + item.label, item.label.matches(".*\\d.*"));
        }
    }
}
