package com.igexin.base.util;

import java.util.Random;

public final class RandomUtil {
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    // a random positive number with the given count of decimal digits
    public static int getRandomInt(int digits) {
        int low = 1;
        for (int i = 1; i < digits; i++) {
            low *= 10;
        }
        int high = digits >= 10 ? Integer.MAX_VALUE : low * 10;
        return low + RANDOM.nextInt(high - low);
    }
}
