/*
 * Draws a security code on one line with small rounded badges: an optional market badge before the
 * code, then an optional Rong badge and an optional US pre/post badge after it. All choices are
 * packed into the single flags int by setMarketFlag, setRongFlag and setPrePostFlag through
 * setFlagBits, and onDraw reads them back through the three getters to pick each badge's label and
 * colors. Setters only store values, so changes show on the next draw pass; nothing is drawn while
 * code is null or empty.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.base.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

public class CodeWithFlagView extends View {

    /**
     * Bits 0 to 3 form the market group, bit 4 the Rong flag, bits 5 and 6 the pre/post group;
     * each *_GONE value of 0 clears its group.
     */
    public static final int FLAG_MARKET_GONE = 0;
    public static final int FLAG_MARKET_HK = 1;
    public static final int FLAG_MARKET_US = 1 << 1;

    //沪
    public static final int FLAG_MARKET_SH = 1 << 3;
    //深
    public static final int FLAG_MARKET_SZ = 1 << 2;

    public static final int FLAG_RONG_GONE = 0;
    public static final int FLAG_RONG = 1 << 4;

    public static final int FLAG_US_PRE_POST_GONE = 0;
    public static final int FLAG_US_PRE = 1 << 5;
    public static final int FLAG_US_POST = 1 << 6;


    private String code;
    private final Paint textPaint;
    private final Paint flagPaint;
    private final RectF bounds;

    private int flags;
    private int contentColor;

    //间距
    private final int spacing = DensityUtil.dpToPx(2);
    //角半径
    private final int radius = DensityUtil.dpToPx(2);
    //内填充
    private final int padding = DensityUtil.dpToPx(2);
    //字体高度
    private final int textHeight = DensityUtil.dpToPx(11);

    public CodeWithFlagView(Context context) {
        this(context, null);
    }

    public CodeWithFlagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so the paints and the bounds rectangle are created
     * once and reused by every onDraw.
     */
    public CodeWithFlagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        flagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();

        textPaint.setTextSize(DensityUtil.sp2px(12f));
        flagPaint.setTextAlign(Paint.Align.CENTER);
        flagPaint.setTextSize(DensityUtil.dpToPx(8));
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
    }

    public void setCode(@NonNull String code) {
        this.code = code;
    }

    /**
     * Only the four market bits of the argument are kept; e.g. setMarketFlag(FLAG_MARKET_US |
     * FLAG_RONG) sets the US bit but leaves the Rong bit as it was.
     */
    public void setMarketFlag(int market) {
        int bitMarket = FLAG_MARKET_HK | FLAG_MARKET_US | FLAG_MARKET_SZ | FLAG_MARKET_SH;
        setFlagBits(market, bitMarket);
    }

    public void setRongFlag(int rongFlag) {
        setFlagBits(rongFlag, FLAG_RONG);
    }

    /**
     * @see #FLAG_US_POST
     * @see #FLAG_US_PRE
     */
    public void setPrePostFlag(int prePostFlag) {
        int bitPrePost = FLAG_US_PRE | FLAG_US_POST;
        setFlagBits(prePostFlag, bitPrePost);
    }

    /**
     * Replaces only the bits in the mask and keeps the rest: with flags 0x11 (Rong | HK) and
     * setMarketFlag(FLAG_MARKET_US = 2), the mask is 15, so (2 & 15) | (0x11 & ~15) = 2 | 0x10 =
     * 0x12.
     */
    private void setFlagBits(int value, int bit) {
        flags = (value & bit) | (flags & ~bit);
    }

    public void setContentTextColor(int color) {
        contentColor = color;
    }

    /**
     * Checked in the order HK, US, SZ, SH, so if several market bits are set only the first found
     * gets a badge; SZ and SH share one color, and null means no badge.
     */
    private Pair<String, Integer> getMarketFlag() {
        if ((flags & FLAG_MARKET_HK) != 0) {
            return new Pair<>("", ResourceUtil.getColor(R.color.em_skin_color_421));
        }
        if ((flags & FLAG_MARKET_US) != 0) {
            return new Pair<>("", ResourceUtil.getColor(R.color.em_skin_color_422));
        }
        if ((flags & FLAG_MARKET_SZ) != 0) {
            return new Pair<>("", ResourceUtil.getColor(R.color.em_skin_color_101));
        }
        if ((flags & FLAG_MARKET_SH) != 0) {
            return new Pair<>("", ResourceUtil.getColor(R.color.em_skin_color_101));
        }
        return null;
    }

    @Nullable
    private Pair<String, Pair<Integer, Integer>> getUSPrePostFlag() {
        if ((flags & FLAG_US_PRE) != 0) {
            //PRE
            return new Pair<>(LocaleResources.getString(""),
                    new Pair<>(ResourceUtil.getColor(R.color.em_skin_color_72),
                            ResourceUtil.getColor(R.color.em_skin_color_501)));
        }
        if ((flags & FLAG_US_POST) != 0) {
            //POST
            return new Pair<>(LocaleResources.getString(""),
                    new Pair<>(ResourceUtil.getColor(R.color.em_skin_color_72),
                            ResourceUtil.getColor(R.color.em_skin_color_501)));
        }
        return null;
    }

    private Pair<String, Integer> getRongFlag() {
        if ((flags & FLAG_RONG) != 0) {
            return new Pair<>(LocaleResources.getString(""), ResourceUtil.getColor(R.color.em_skin_color_423));
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(code)) return;

        // Reset on every draw so that setting contentColor back to 0 returns the code to the
        // default color.
        textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));

        // bounds acts as a moving cursor: left advances past each drawn item while top and bottom
        // stay fixed to a box textHeight high below the top padding.
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        // Each baseline is placed so its paint's text is vertically centered in this box: e.g.
        // ascent -10 and descent 3 give |-7| / 2 = 3.5 px below the box middle.
        bounds.bottom = bounds.top + textHeight;

        // flag居中, 计算baseLine
        float flagBaseLine = bounds.top + textHeight / 2f + Math.abs(flagPaint.ascent() + flagPaint.descent()) / 2f;
        // 文字baseLine
        float textBaseLine = bounds.top + textHeight / 2f + Math.abs(textPaint.ascent() + textPaint.descent()) / 2f;

        Pair<String, Integer> shenkPair = getMarketFlag();
        if (shenkPair != null) {
            // Badge width is the label width plus padding on each side; the label is drawn
            // centered over the filled rectangle, then the cursor moves past it by spacing.
            bounds.right = bounds.left + flagPaint.measureText(shenkPair.first) + padding * 2;
            flagPaint.setColor(shenkPair.second);

            canvas.drawRoundRect(bounds, radius, radius, flagPaint);

            flagPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_501));
            canvas.drawText(shenkPair.first, bounds.centerX(), flagBaseLine, flagPaint);
            bounds.left = bounds.right + spacing;
        }

        // contentColor goes through ResourceUtil.getColor, so the setter takes the same kind of
        // value as the R.color constants used here; 0 means keep the default.
        if (contentColor != 0) {
            textPaint.setColor(ResourceUtil.getColor(contentColor));
        }
        canvas.drawText(code, bounds.left, textBaseLine, textPaint);
        bounds.left += textPaint.measureText(code) + spacing;

        Pair<String, Integer> rongPair = getRongFlag();
        if (rongPair != null) {
            bounds.right = bounds.left + flagPaint.measureText(rongPair.first) + padding * 2;
            flagPaint.setColor(rongPair.second);

            canvas.drawRoundRect(bounds, radius, radius, flagPaint);

            flagPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_501));
            canvas.drawText(rongPair.first, bounds.centerX(), flagBaseLine, flagPaint);
            bounds.left = bounds.right + spacing;
        }

        Pair<String, Pair<Integer, Integer>> pair = getUSPrePostFlag();
        if (pair != null) {
            // The cursor is not advanced after this badge because it is the last item drawn.
            bounds.right = bounds.left + flagPaint.measureText(pair.first) + padding * 2;
            Pair<Integer, Integer> colorPair = pair.second;
            flagPaint.setColor(colorPair.first);

            canvas.drawRoundRect(bounds, radius, radius, flagPaint);

            flagPaint.setColor(colorPair.second);
            canvas.drawText(pair.first, bounds.centerX(), flagBaseLine, flagPaint);
        }
    }

}
