/*
 * Draws a SortableItemView whose gravity is set to centre onto a bitmap canvas, and checks where
 * its title text starts.
 */
package com.elveza.android.stockpick.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A sortable column title is placed by its column's gravity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SortableItemViewTest {

    @Test
    public void centredColumnDrawsItsTitleInTheMiddle() {
        SortableItemView view = new SortableItemView(RuntimeEnvironment.getApplication());
        view.setDrawParams("Price", 30f, R.color.invest_hot_spot_desc, R.color.em_skin_color_21, Gravity.CENTER);
        // Calling layout directly gives the view 400 by 60 bounds without a parent or a measure
        // pass.
        view.layout(0, 0, 400, 60);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Robolectric's shadow canvas records each drawText call; event 0 is the first text drawn,
        // and x is where it starts.
        float x = shadowOf(canvas).getDrawnTextEvent(0).x;
        // A title drawn from the left edge would start near 0; requiring more than 100, a quarter
        // of the 400 width, shows it was moved toward the middle.
        assertTrue("the title starts at " + x, x > 100);
    }
}
