/*
 * Rounds a float to a fixed number of decimals, half up.
 */
package im.norlerix.com.imlib.utils;

import java.math.BigDecimal;

/**
 * 数字工具
 */
public class NumberUtil {

    /**
     * 保留 scale 位小数（四舍五入）
     */
    public static float keepPrecision(float number, int scale) {
        // The string form avoids float noise: 2.675f at scale 2 gives 2.68.
        return new BigDecimal(String.valueOf(number)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
