/*
 * Draws a two-line table cell whose lower line can carry small coloured badges around the
 * secondary text. The badge setters all write into one int, badgeFlags, through setFlagBits, and
 * each touches only its own bit range. The three build methods read those bits back as a label
 * with colours, or null when their bits are clear. draw paints the background as TwoLineCell does.
 * It then lays out the lower line left to right: top badge, secondary text, mark badge, double
 * badge, moving badgeRect.left along as a cursor.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

public class BadgedTwoLineCell extends TwoLineCell {

    /**
     * Reused on every draw as the current badge box; draw resets left, top and bottom at the start
     * of the layout and sets right for each badge before drawing it, so nothing from an earlier
     * draw is used.
     */
    private final RectF badgeRect = new RectF();
    private Paint badgePaint;

    /**
     * Packed bits: 0 to 3 for the top badge, 4 for the mark badge, 5 and 6 for the double badge;
     * written only through setFlagBits.
     */
    private int badgeFlags;

    public BadgedTwoLineCell() {
        super();
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets up the badge paint the same way as the no-argument constructor; texts, styles and
     * gravity go to TwoLineCell, whose five-argument constructor also fixes the text scale at 1.5.
     */
    public BadgedTwoLineCell(String upText, String downText, CellStyle upStyle, CellStyle downStyle, Gravity gravity) {
        super(upText, downText, upStyle, downStyle, gravity);
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setTextAlign(Paint.Align.CENTER);
    }

    // bits 0-3 select the top badge
    public BadgedTwoLineCell setBadges(int badges) {
        // Mask 15 leaves bits 4 to 6 untouched, so calling this with 0 clears only the top badge.
        setFlagBits(badges, 15);
        return this;
    }

    // bit 4 selects the mark badge
    public BadgedTwoLineCell setMarkFlag(int flags) {
        // The value is not shifted: 16 sets the mark badge, and any value without bit 4, such as
        // 1, clears it.
        setFlagBits(flags, 16);
        return this;
    }

    /**
     * Same effect as setMarkFlag, as is setFlag below.
     */
    public BadgedTwoLineCell setBadgeFlags(int flags) {
        return setMarkFlag(flags);
    }

    public BadgedTwoLineCell setFlag(int flags) {
        return setMarkFlag(flags);
    }

    // market tag 1 or 2 selects the double badge of bit 5 or bit 6
    public BadgedTwoLineCell setMarketTag(int tag) {
        // Worked values: tag 1 gives 0x20 and tag 2 gives 0x40, while tag 0 clears both bits. Tag
        // 3 sets both bits, and buildDoubleBadge then takes bit 5 first. Tag 4 shifts to 0x80,
        // which the mask drops, so it clears as well.
        setFlagBits(tag << 5, 0x60);
        return this;
    }

    public BadgedTwoLineCell setMarketBadge(int tag) {
        return setMarketTag(tag);
    }

    private void setFlagBits(int flags, int mask) {
        // Example: with badgeFlags 0x13, setBadges(4) computes 0x13 & ~0xF = 0x10 and ORs in 4 to
        // give 0x14. Top bits 0 and 1 are replaced by bit 2, and the mark bit survives.
        badgeFlags = (badgeFlags & ~mask) | (flags & mask);
    }

    /**
     * The lowest set bit of 0 to 3 wins, so several set bits still give a single badge; bits 2 and
     * 3 use the same colour resource.
     */
    private Pair<String, Integer> buildTopBadge() {
        if ((badgeFlags & 1) != 0) {
            return new Pair<>("", ResourceUtil.getColor(R.color.em_skin_color_421));
        }
        if ((badgeFlags & 2) != 0) {
            return new Pair<>("", ResourceUtil.getColor(R.color.em_skin_color_422));
        }
        if ((badgeFlags & 4) != 0) {
            return new Pair<>("", ResourceUtil.getColor(R.color.em_skin_color_101));
        }
        if ((badgeFlags & 8) != 0) {
            return new Pair<>("", ResourceUtil.getColor(R.color.em_skin_color_101));
        }
        return null;
    }

    /**
     * Bit 5 is checked before bit 6, and both branches build the same label and colours. The inner
     * pair holds the box fill first and the label colour second.
     */
    private Pair<String, Pair<Integer, Integer>> buildDoubleBadge() {
        if ((badgeFlags & 0x20) != 0) {
            return new Pair<>(
                    LocaleResources.getString(""),
                    new Pair<>(ResourceUtil.getColor(R.color.em_skin_color_72), ResourceUtil.getColor(R.color.em_skin_color_501)));
        }
        if ((badgeFlags & 0x40) != 0) {
            return new Pair<>(
                    LocaleResources.getString(""),
                    new Pair<>(ResourceUtil.getColor(R.color.em_skin_color_72), ResourceUtil.getColor(R.color.em_skin_color_501)));
        }
        return null;
    }

    private Pair<String, Integer> buildMarkBadge() {
        if ((badgeFlags & 0x10) != 0) {
            return new Pair<>(LocaleResources.getString(""), ResourceUtil.getColor(R.color.em_skin_color_423));
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        CellStyle upStyle = getPrimaryStyle();
        int bg = upStyle.getBackgroundColor();
        // Selection wins over any background; a background of 0 leaves the canvas unpainted, and
        // with useDataBackground a DataStyle supplies its data colour instead.
        if (useDataBackground && upStyle instanceof DataStyle) {
            bg = ((DataStyle) upStyle).getDataColor();
        }
        if (selected) {
            canvas.drawColor(upStyle.getSelectedColor());
        } else if (bg != 0) {
            canvas.drawColor(bg);
        }

        int maxWidth = rect.width();
        int maxW = maxWidth - getLeftPadding() - getRightPadding();

        int textSize = DensityUtil.sp2px(upStyle.getTextSize());
        primaryPaint.setColor(upStyle.getTextColor());
        String text = onPreLongClick();
        // Ellipsizing gets the full size and that size divided by textScale, e.g. 30px and 20px at
        // a scale of 1.5.
        String newText = TextCell.ellipsizeText(primaryPaint, text, maxW, textSize, (int) (textSize / textScale));

        CellStyle downStyle = getSecondaryStyle();
        int textSize2 = DensityUtil.sp2px(downStyle.getTextSize());
        // Badge labels use a fixed 8dp size whatever the cell styles say.
        this.badgePaint.setTextSize(DensityUtil.dpToPx(8.0f));

        secondaryPaint.setColor(downStyle.getTextColor());
        String text2 = this.getSecondaryText();
        String newText2 = TextCell.ellipsizeText(secondaryPaint, text2, maxW, textSize2, (int) (textSize2 / textScale));

        int primaryLeft = rect.left + getLeftPadding();
        int secondaryLeft = rect.left + getLeftPadding();

        float baseline = rect.height() * 0.6f + rect.top;
        float primaryBaseline = baseline - primaryPaint.getFontMetrics().bottom;
        float badgeTextHeight = DensityUtil.dpToPx(11.0f);
        float secondaryTop = baseline + badgeTextHeight / 2.0f;
        // The badge box runs from baseline+2dp to baseline+13dp, centre baseline+7.5dp.
        // secondaryTop is baseline+5.5dp, so the extra 2dp reaches that centre. Adding half of
        // |ascent+descent| lowers the baseline so the label's glyphs sit centred in the box.
        float secondBaseline = secondaryTop + Math.abs(badgePaint.ascent() + badgePaint.descent()) / 2.0f + DensityUtil.dpToPx(2.0f);
        // The same centring for the secondary text with its own paint, so that text lines up
        // vertically with the badges beside it.
        float secondBaseline2 = secondaryTop + Math.abs(secondaryPaint.ascent() + secondaryPaint.descent()) / 2.0f + DensityUtil.dpToPx(2.0f);

        // Only LEFT is handled; with any other gravity this draw paints only the background.
        switch (getGravity()) {
            case LEFT:
                canvas.drawText(newText, primaryLeft, primaryBaseline, primaryPaint);
                badgeRect.left = secondaryLeft;
                badgeRect.top = baseline + DensityUtil.dpToPx(2.0f);
                badgeRect.bottom = badgeRect.top + badgeTextHeight;
                final int gapxx = DensityUtil.dpToPx(2.0f);
                final int circle = DensityUtil.dpToPx(2.0f);
                final int border = DensityUtil.dpToPx(2.0f);
                Pair<String, Integer> badgeTop = buildTopBadge();
                if (badgeTop != null) {
                    // Width is the label width plus 2dp of padding on each side. The fill is drawn
                    // before the label because both use badgePaint, whose colour is switched
                    // between the two calls.
                    badgeRect.right = badgeRect.left + badgePaint.measureText(badgeTop.first) + border * 2;
                    badgePaint.setColor(badgeTop.second);
                    canvas.drawRoundRect(badgeRect, circle, circle, badgePaint);
                    badgePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_501));
                    canvas.drawText(badgeTop.first, badgeRect.centerX(), secondBaseline, badgePaint);
                    // The cursor moves past the badge plus a 2dp gap, so the secondary text then
                    // starts there instead of at the padding edge.
                    badgeRect.left = badgeRect.right + gapxx;
                }
                canvas.drawText(newText2, badgeRect.left, secondBaseline2, secondaryPaint);
                // Advances by the drawn, ellipsized width so the mark badge follows the text
                // directly.
                badgeRect.left = badgeRect.left + secondaryPaint.measureText(newText2) + gapxx;
                Pair<String, Integer> badgeSubNew = buildMarkBadge();
                if (badgeSubNew != null) {
                    badgeRect.right = badgeRect.left + badgePaint.measureText(badgeSubNew.first) + border * 2;
                    badgePaint.setColor(badgeSubNew.second);
                    canvas.drawRoundRect(badgeRect, circle, circle, badgePaint);
                    badgePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_501));
                    canvas.drawText(badgeSubNew.first, badgeRect.centerX(), secondBaseline, badgePaint);
                    badgeRect.left = badgeRect.right + gapxx;
                }
                // The double badge takes its label colour from the pair rather than the fixed one;
                // it is drawn last, so the cursor is not moved after it.
                Pair<String, Pair<Integer, Integer>> badgeHufu = buildDoubleBadge();
                if (badgeHufu != null) {
                    badgeRect.right = badgeRect.left + badgePaint.measureText(badgeHufu.first) + border * 2;
                    Pair<Integer, Integer> hufuColor = badgeHufu.second;
                    badgePaint.setColor(hufuColor.first);
                    canvas.drawRoundRect(badgeRect, circle, circle, badgePaint);
                    badgePaint.setColor(hufuColor.second);
                    canvas.drawText(badgeHufu.first, badgeRect.centerX(), secondBaseline, badgePaint);
                }
                break;
        }
    }

}
