/*
 * Draws an IPO progress track: evenly spaced dots joined by line segments, with steps up to the
 * current stage in one color, later steps in another, and the current dot drawn larger. setData
 * derives the dark-trade mode and the stage, hiding the view when there is no stage; dark mode
 * adds a fifth step.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.bean.HkIpoResp;
import com.elveza.stock.manager.HkIpoStockManager;

public class IPOStageView extends View {
    /**
     * True only for dark-mode data that also has a dark trade stage; it adds a fifth dot to the
     * track.
     */
    private boolean darkMode = false;
    private HkIpoResp.IPOStage stage = HkIpoResp.IPOStage.BEFORE_SUBSCRIBE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IPOStageView(Context context) {
        super(context);
        // Fill style shapes the dots; the 2 dp stroke width gives the connecting lines their
        // thickness.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtil.dpToPx(2.0F));
    }

    public IPOStageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtil.dpToPx(2.0F));
    }

    public IPOStageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtil.dpToPx(2.0F));
    }

    @UiThread
    public void setData(@Nullable HkIpoResp.IpoInfo ipo, @Nullable HkIpoResp.DarkInfo dark) {
        darkMode = dark != null && dark.isDarkMode() && dark.hasDarkTradeForStage();
        stage = HkIpoStockManager.getStage(ipo, dark);
        // Without a stage the view is hidden; otherwise it is redrawn with the new data.
        if (stage == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Example: width 400 with 4 steps gives segmentWidth 100 and padding 50, so dots sit at
        // 50, 150, 250 and 350.
        int segment = darkMode ? 5 : 4;
        int segmentWidth = width / segment;
        int padding = segmentWidth / 2;
        int radius = DensityUtil.dpToPx(5.0F);
        int activeRadius = DensityUtil.dpToPx(7.0F);

        int componentIndex = getStageIndex();

        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_100));
        for (int i = 0; i < segment; i++) {
            // Once past the current step the color switches and stays switched for the rest of the
            // track.
            if (i > componentIndex) {
                paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_HK_15_1));
            }
            int x = (segmentWidth * i) + padding;
            int y = height / 2;
            // The first dot draws only its right half-line and the last only its left one, e.g. 50
            // to 100 and 300 to 350, so the line runs exactly from the first dot to the last.
            if (i == 0) {
                canvas.drawLine(x, y, x + padding, y, paint);
            } else if (i < segment - 1) {
                canvas.drawLine(x - padding, y, x + padding, y, paint);
            } else {
                canvas.drawLine(x - padding, y, x, y, paint);
            }
            canvas.drawCircle(x, y, i == componentIndex ? activeRadius : radius, paint);
        }
    }

    private int getStageIndex() {
        // Without the dark step TRADE sits one slot earlier on the track.
        if (stage == HkIpoResp.IPOStage.TRADE && !darkMode) {
            return stage.ordinal() - 2;
        } else {
            return stage.ordinal() - 1;
        }
    }
}
