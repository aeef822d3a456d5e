/*
 * Builds a demo chart screen on a ChartView whose layers are drawn from touch and lifecycle
 * callbacks. The touch listener records each DOWN or MOVE position. A long click sets longPressed
 * and draws crosshair layers at that point, and later moves redraw them until UP or CANCEL removes
 * layer indices 1, 6 and 5 and clears the flag. onActivate draws a label layer plus a stock-name
 * layer at index 7, onInactivate redraws only the stock-name layer, and onReset removes every
 * layer. onCreateView must run first, since every other method uses the chartView it creates.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;

public class DemoChartFragment extends ChartFragment {

    /**
     * Set by the long-click listener and cleared on UP or CANCEL; while it is true, each move
     * redraws the crosshair at the new point.
     */
    private boolean longPressed = false;
    private ChartView chartView;
    CrosshairLayer crosshairLayer = new CrosshairLayer();

    /**
     * The constructor argument shifts both label rectangles down, so this layer's boxes start at y
     * 10 and the next one's at y 110 (10 + 100).
     */
    TextLabelLayer topLabelLayer = new TextLabelLayer(0);
    TextLabelLayer bottomLabelLayer = new TextLabelLayer(100);

    /**
     * Last touch position, kept because onLongClick receives no coordinates of its own.
     */
    private float touchX;
    private float touchY;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView = new ChartView(getContext());
        chartView.setName("");
        chartView.setDebugable(true);
        chartView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bindTouchListeners();
        return chartView;
    }

    private void bindTouchListeners() {

        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);  // keep the parent from intercepting while long pressed
                longPressed = true;

                drawCrosshair(touchX, touchY);
                // Returning false reports the long click as not consumed.
                return false;
            }

        });

        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getActionMasked strips the pointer index bits, so the plain action constants
                // below can be compared directly.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        if (longPressed) {
                            drawCrosshair(touchX, touchY);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // These indices match the ones used in drawCrosshair, so the crosshair and
                        // both circles disappear together.
                        chartView.removeLayer(new int[]{1, 6, 5});
                        longPressed = false;
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own handling still
                // runs and can detect the long click.
                return false;
            }
        });
    }

    /**
     * Builds two circle layers anchored at the touch point (a translucent one of radius 60 and one
     * of radius 50 offset by 15, 15) and moves the shared crosshairLayer there, labelled with the
     * truncated coordinates; a touch at (120.7, 45.2) gives labels 120 and 45.
     */
    private void drawCrosshair(final float x, final float y) {
        ChartView.ChartLayer layer2 = new ChartView.ChartLayer() {
            @Override
            public void draw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setColor(0x88FFFF00);
                canvas.drawCircle(x, y, 60, paint);
            }
        };

        ChartView.ChartLayer layer3 = new ChartView.ChartLayer() {
            @Override
            public void draw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setColor(0xFF0000FF);
                canvas.drawCircle(x + 15, y + 15, 50, paint);
            }
        };

        crosshairLayer.setCrosshairX((int) x);
        crosshairLayer.setCrosshairY((int) y);
        crosshairLayer.setTopLabel((int) x + "");
        crosshairLayer.setLeftLabel((int) y + "");
        // Indices and layers are paired by position: crosshairLayer at 1, layer2 at 6, layer3 at
        // 5.
        chartView.drawLayersAt(new int[]{1, 6, 5},
                new ChartView.ChartLayer[]{crosshairLayer, layer2, layer3});
    }

    @Override
    protected void onActivate() {
        final Stock stock = getStock();

        ChartView.ChartLayer stockNameLayer = new ChartView.ChartLayer() {
            @Override
            public void draw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setColor(0xFFFFFF00);
                paint.setTextSize(30);
                // Concatenating with "" turns a null name into the text null instead of passing
                // null to drawText.
                canvas.drawText(stock.getStockName() + "", 200, 220, paint);
            }
        };

        chartView.drawLayer(new ChartView.ChartLayer[]{topLabelLayer});
        chartView.drawLayer(7, new ChartView.ChartLayer[]{stockNameLayer});
    }

    @Override
    protected void onInactivate() {
        final Stock stock = getStock();

        ChartView.ChartLayer stockNameLayer = new ChartView.ChartLayer() {
            @Override
            public void draw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setColor(0xFFFFFF00);
                paint.setTextSize(30);
                canvas.drawText(stock.getStockName() + "", 200, 220, paint);
            }
        };

        chartView.drawLayer(7, new ChartView.ChartLayer[]{stockNameLayer});
    }

    @Override
    protected void onReset() {
        chartView.removeAllLayer();
    }

    /**
     * Draws two labelled boxes whose vertical position depends on offset and exposes them as
     * clickable regions; a click on either region only invalidates the chart.
     */
    class TextLabelLayer extends ChartView.ChartLayer {

        Rect firstRect;
        Rect secondRect;
        LayerRegion[] labelBoxes;

        private int offset = 0;

        public TextLabelLayer(int offset) {
            this.offset = offset;
            firstRect = new Rect(10, 10 + offset, 150, 60 + offset);
            secondRect = new Rect(210, 10 + offset, 350, 80 + offset);
            labelBoxes = new LayerRegion[]{
                    new LayerRegion(LocaleResources.getString(""), firstRect),
                    new LayerRegion(LocaleResources.getString(""), secondRect)};
        }

        @Override
        public void draw(Canvas canvas) {
            Paint paint = new Paint();
            paint.setColor(0xFF0000FF);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(30);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);

            ChartView.drawTextWithRect(canvas, firstRect, labelBoxes[0].text, paint, 5, 0xFFFF0000, 10);
            ChartView.drawTextWithRect(canvas, secondRect, labelBoxes[1].text, paint, 5, 0xFFEEEE00, 50);

            // Writes this layer's index followed by its tag at (200, 100).
            canvas.drawText(this.getIndex() + "" + this.getTag() + "", 200, 100, paint);
        }

        @Override
        public LayerRegion[] getRegions() {
            Rect firstRect = new Rect(10, 10 + offset, 150, 60 + offset);
            new LayerRegion("", firstRect);
            // Returns the regions built in the constructor, so the clickable rectangles are the
            // same offset boxes that draw uses.
            return labelBoxes;
        }

        @Override
        public void onRegionClick(LayerRegion region) {
            chartView.invalidate();
        }
    }
}
