/*
 * Converts text to int, long, float or a rounded float, returning 0 for null, blank, malformed or
 * out-of-range input instead of throwing.
 */
package com.valbevik.framework.text;

import java.math.BigDecimal;

/**
 * 文字转数字，转换失败时返回0
 */
public class ParseUtil {

    public static int parseInt(String str) {
        try {
            // Surrounding spaces are allowed, so " 42 " gives 42, while "3000000000" overflows int
            // and gives 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parseFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 转为保留scale位小数(四舍五入)的float，如 ("8.75", 1) 为 8.8
     */
    public static float parseScaleFloat(String str, int scale) {
        try {
            // HALF_UP rounds halves away from zero, so ("-8.75", 1) gives -8.8.
            return new BigDecimal(str.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            return 0;
        }
    }
}
