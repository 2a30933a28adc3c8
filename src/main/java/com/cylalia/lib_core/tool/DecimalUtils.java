package com.cylalia.lib_core.tool;

import java.math.BigDecimal;

/**
 * 小数点工具类
 *
 */
public abstract class DecimalUtils {
    /**
     * 两个浮点数相除
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @param scale    保留小数位
     * @return 四舍五入后的商
     */
    public static double divide(float dividend, float divisor, int scale) {
        // new BigDecimal(float) keeps the exact binary value, so 0.1f becomes
        // 0.100000001490116..., and HALF_UP rounds that value. A zero divisor throws
        // ArithmeticException.
        BigDecimal decimal1 = new BigDecimal(dividend);
        BigDecimal decimal2 = new BigDecimal(divisor);
        return decimal1.divide(decimal2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 舍去小数部分取整,不保留小数位
     *
     * @param input input
     * @return 取整结果
     */
    public static int roundToInt(float input) {
        if (input == 0) {
            return 0;
        }
        try {
            BigDecimal decimal = new BigDecimal(input);
            // Truncates toward zero, so 2.9f gives 2 and -2.9f gives -2. NaN or infinity throws in
            // the constructor and yields 0.
            return decimal.setScale(0, BigDecimal.ROUND_DOWN).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
