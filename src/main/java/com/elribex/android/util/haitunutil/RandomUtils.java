package com.elribex.android.util.haitunutil;

import java.util.Random;

/**
 * Random picks.
 */
public final class RandomUtils {
    private static final Random RANDOM = new Random();

    private RandomUtils() {
    }

    /**
     * count different numbers from start to start + range - 1 in random order; count is cut to
     * range. pickRandomIndexes(0, 10, 3) may give {7, 2, 9}.
     */
    public static int[] pickRandomIndexes(int start, int range, int count) {
        int[] pool = new int[Math.max(range, 0)];
        for (int i = 0; i < pool.length; i++) {
            pool[i] = start + i;
        }
        int n = Math.min(Math.max(count, 0), pool.length);
        for (int i = 0; i < n; i++) {
            int j = i + RANDOM.nextInt(pool.length - i);
            int tmp = pool[i];
            pool[i] = pool[j];
            pool[j] = tmp;
        }
        int[] picked = new int[n];
        System.arraycopy(pool, 0, picked, 0, n);
        return picked;
    }
}
