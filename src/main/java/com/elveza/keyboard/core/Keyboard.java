/*
 * Parses a keyboard layout XML once, in the constructor, into a flat list of positioned keys plus
 * the overall width and height the view measures with. Values cascade: the Keyboard tag sets
 * defaults, each Row may override them, and each Key may override its row. A parse error is
 * logged, and the keys read before it are kept.
 */
package com.elveza.keyboard.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A trade keyboard read from an XML layout in the standard Keyboard/Row/Key form (android:codes,
 * keyLabel, keyWidth, keyHeight, horizontalGap, verticalGap, isRepeatable). Widths may be given
 * as a fraction of the screen width (%p) or as a dimension.
 */
public class Keyboard {
    private static final String TAG = "Keyboard";

    /** The attributes read from Keyboard, Row and Key tags, sorted as obtainAttributes needs. */
    private static final int[] ATTRS = sorted(android.R.attr.codes, android.R.attr.keyLabel,
            android.R.attr.keyWidth, android.R.attr.keyHeight, android.R.attr.horizontalGap,
            android.R.attr.verticalGap, android.R.attr.isRepeatable);

    /**
     * Keys in XML order; the view hit-tests in this order, so an earlier key wins where two keys
     * overlap.
     */
    private final List<Key2> keys = new ArrayList<>();
    private final int displayWidth;
    private int defaultWidth;
    private int defaultHeight;
    private int defaultHorizontalGap;
    private int defaultVerticalGap;
    private int totalWidth;
    private int totalHeight;

    public Keyboard(Context context, int xmlLayoutResId) {
        Resources res = context.getResources();
        displayWidth = res.getDisplayMetrics().widthPixels;
        // Defaults before the XML is read: a square key one tenth of the screen wide, e.g. 108 x
        // 108 px on a 1080 px wide display.
        defaultWidth = displayWidth / 10;
        defaultHeight = defaultWidth;
        XmlResourceParser parser = res.getXml(xmlLayoutResId);
        try {
            load(res, parser);
        } catch (Exception e) {
            Log.e(TAG, "parse keyboard xml failed", e);
        } finally {
            parser.close();
        }
    }

    private void load(Resources res, XmlResourceParser parser) throws Exception {
        // x is the right edge of the last key placed in the row, and y is the top of the current
        // row.
        int x = 0;
        int y = 0;
        int rowWidth = defaultWidth, rowHeight = defaultHeight, rowHGap = 0, rowVGap = 0;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            String tag = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), ATTRS);
                try {
                    if ("Keyboard".equals(tag)) {
                        defaultWidth = size(a, android.R.attr.keyWidth, defaultWidth);
                        defaultHeight = size(a, android.R.attr.keyHeight, defaultHeight);
                        defaultHorizontalGap = size(a, android.R.attr.horizontalGap, 0);
                        defaultVerticalGap = size(a, android.R.attr.verticalGap, 0);
                    } else if ("Row".equals(tag)) {
                        // Each row starts at the left edge, and its own values become the defaults
                        // for its keys.
                        x = 0;
                        rowWidth = size(a, android.R.attr.keyWidth, defaultWidth);
                        rowHeight = size(a, android.R.attr.keyHeight, defaultHeight);
                        rowHGap = size(a, android.R.attr.horizontalGap, defaultHorizontalGap);
                        rowVGap = size(a, android.R.attr.verticalGap, defaultVerticalGap);
                    } else if ("Key".equals(tag)) {
                        Key key = new Key();
                        key.gap = size(a, android.R.attr.horizontalGap, rowHGap);
                        key.width = size(a, android.R.attr.keyWidth, rowWidth);
                        key.height = size(a, android.R.attr.keyHeight, rowHeight);
                        // The gap comes before the key: with gap 10 and width 100, the first two
                        // keys land at x 10 and x 120.
                        key.x = x + key.gap;
                        key.y = y;
                        key.codes = codes(a);
                        key.text = a.getText(index(android.R.attr.keyLabel));
                        key.repeatable = a.getBoolean(index(android.R.attr.isRepeatable), false);
                        x = key.x + key.width;
                        totalWidth = Math.max(totalWidth, x);
                        keys.add(key);
                    }
                } finally {
                    // recycle runs for every start tag, whatever its name, because the attributes
                    // are obtained before the name is checked.
                    a.recycle();
                }
            } else if (event == XmlPullParser.END_TAG && "Row".equals(tag)) {
                // Each row moves y down by its height plus its vertical gap, so the last row's gap
                // is counted in the total height.
                y += rowVGap + rowHeight;
                totalHeight = y;
            }
        }
    }

    private int size(TypedArray a, int attr, int defValue) {
        int index = index(attr);
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defValue;
        }
        // Dimensions become whole pixels, and fractions are taken of the display width and rounded
        // (25%p on a 1080 px display gives 270). Any other value type, a plain number included,
        // falls back to the default.
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return a.getDimensionPixelOffset(index, defValue);
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            return Math.round(a.getFraction(index, displayWidth, displayWidth, defValue));
        }
        return defValue;
    }

    private static int[] codes(TypedArray a) {
        int index = index(android.R.attr.codes);
        TypedValue value = a.peekValue(index);
        // A missing attribute gives {0} and a single integer gives one code. Otherwise the text is
        // split at commas, so "-5, 67" gives {-5, 67}, and a part that is not a number throws
        // NumberFormatException, which ends the parse in the constructor's catch.
        if (value == null) {
            return new int[]{0};
        }
        if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            return new int[]{value.data};
        }
        String[] parts = String.valueOf(value.coerceToString()).split(",");
        int[] codes = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            codes[i] = Integer.parseInt(parts[i].trim());
        }
        return codes;
    }

    private static int index(int attr) {
        // Index of attr within the TypedArray, which is ordered like ATTRS; binarySearch is only
        // valid because ATTRS is sorted.
        return Arrays.binarySearch(ATTRS, attr);
    }

    private static int[] sorted(int... attrs) {
        Arrays.sort(attrs);
        return attrs;
    }

    public List<Key2> getKeys() {
        return keys;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    /**
     * Only changes the stored default; keys already parsed keep their widths.
     */
    public void setDefaultWidth(int width) {
        defaultWidth = width;
    }

    public int getHeight() {
        return totalHeight;
    }

    public int getMinWidth() {
        return totalWidth;
    }

    /**
     * What a key shows: its codes, label text, text colour, and its place in the keyboard.
     */
    public static class Key2 {
        public int[] codes;
        public CharSequence text;
        public ColorStateList textColor;
        public int x;
        public int y;
        public int width;
        public int height;
        /**
         * Only recorded; x already includes it.
         */
        public int gap;
        public boolean repeatable;
        public boolean enabled = true;

        public boolean isInside(int px, int py) {
            // Half-open on the right and bottom, so a point on the edge shared by two adjacent
            // keys belongs to the right or lower key.
            return px >= x && px < x + width && py >= y && py < y + height;
        }
    }

    /**
     * A key with its handler routing: sendsHandlerFirst keys go to the handler only, sendsHandler
     * keys notify the handler and are then typed as usual.
     */
    public static class Key extends Key2 {
        public boolean sendsHandler;
        public boolean sendsHandlerFirst;
    }
}
