/*
 * Loads the native library "emana" and declares its computation entry points, plus Java helpers
 * for preparing input and checking codes. sliceRecentBars copies a window of long bars into
 * int[][], the input type the native methods take, and getScaleFactor derives a divisor from
 * baseScale. Because the library loads in the static initializer, any first use of the class fails
 * if it cannot be loaded.
 */
package com.elveza.android.kline;

import com.elveza.stock.util.StockMarketUtil;

public class DKIndex {
    public static int baseScale;
    public static int maxBars;
    static {
        // A missing library throws UnsatisfiedLinkError here and class initialization fails.
        System.loadLibrary("emana");

        // Both fields are public and mutable; getScaleFactor and sliceRecentBars read them at each
        // call, and 0x300 is 768 bars.
        baseScale = 10000;
        maxBars = 0x300;
    }

    public static native int GenerateSHLDXFX(int count, int[][] input, float[][] output, String code, int firstOption, int secondOption, int thirdOption);

    public static native int computeDKData(int count, int[][] input, int[][] output, String code, int firstOption, int secondOption, boolean firstFlag, boolean secondFlag);

    public static native int computeDKDataNew2(int count, int[][] input, int[][] output, String code, int firstOption, int secondOption, boolean firstFlag, boolean secondFlag, int thirdOption);

    public static native String computeDKMsg(int count, int index, int[][] input, int[][] output, String code, int firstOption, int secondOption, boolean firstFlag, boolean secondFlag);

    public static native String computeDKMsgNew2(int count, int index, int[][] input, int[][] output, String code, int firstOption, int secondOption, boolean firstFlag, boolean secondFlag, int thirdOption);

    public static native int generateZJLDXFX(int count, int[][] input, float[][] output, String code, int firstOption, int secondOption, int thirdOption);

    public static native int testMemFunc1(int count, int[][] input, int[][] output);

    /**
     * Copies at most {@link #maxBars} bars, ending near bar_count, into int arrays of eight values each.
     */
    public static int[][] sliceRecentBars(long[][] bars, int bar_count) {
        // Example with maxBars 768: 1000 bars and bar_count 900 give start 132 and copy bars 132
        // to 899; 500 bars copy all 500 from index 0 and ignore bar_count.
        int index = bars.length;
        int total = bars.length;
        int start = 0;
        int count = maxBars;
        if(total < count) {
            count = total;
        }
        else {
            // bar_count must not exceed bars.length here, or the copy loop reads past the end of
            // bars.
            start = Math.max(0, bar_count - count);
        }

        int[][] result = new int[count][];
        index = start;
        while(index < count + start) {
            // Each row gets its source row's length but only the first eight values are copied, so
            // source rows need at least eight entries; the long-to-int casts keep only the low 32
            // bits.
            result[index - start] = new int[bars[index].length];
            int target = index - start;
            result[target][0] = ((int)bars[index][0]);
            target = index - start;
            result[target][1] = ((int)bars[index][1]);
            target = index - start;
            result[target][2] = ((int)bars[index][2]);
            target = index - start;
            result[target][3] = ((int)bars[index][3]);
            target = index - start;
            result[target][4] = ((int)bars[index][4]);
            target = index - start;
            result[target][5] = ((int)bars[index][5]);
            target = index - start;
            result[target][6] = ((int)bars[index][6]);
            target = index - start;
            result[target][7] = ((int)bars[index][7]);
            ++index;
        }

        return result;
    }

    /**
     * For stockType 100 to 123 with decimals below 4, n becomes 10 to the power (4 - decimals):
     * decimals 2 gives 10000 / 100 = 100, decimals 0 gives 1, and negative decimals drive the
     * quotient to 0, which Math.max raises to 1; all other inputs return baseScale.
     */
    public static int getScaleFactor(int stockType, int decimals) {
        int ten_digits = 1;
        if(stockType >= 100 && stockType <= 123 && decimals < 4) {
            int n = 1;
            while(decimals < 4) {
                n *= 10;
                ++decimals;
            }

            ten_digits = n;
        }

        return Math.max(DKIndex.baseScale / ten_digits, 1);
    }

    public static boolean isSpecialTreatment(String code) {
        // Skips the first two characters and matches "st" in any case; a null code or one shorter
        // than two characters throws.
        return code.substring(2).toLowerCase().startsWith("st");
    }

    public static boolean isSupportedCode(String code, int securityListType) {
        // The second StockMarketUtil check runs only when the first rejects the code, and a code
        // passing either counts as supported.
        boolean supported = StockMarketUtil.isLongOrType1Or5(code, securityListType);
        if(!supported) {
            supported = StockMarketUtil.isPrefixedBasicCode(code);
        }

        return supported;
    }
}
