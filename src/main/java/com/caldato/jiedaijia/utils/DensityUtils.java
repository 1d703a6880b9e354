/*
 * Converts dp to whole pixels, rounding half up: 10 dp at density 2.75 gives 27.5 + 0.5, cast to
 * 28.
 */
package com.caldato.jiedaijia.utils;

import android.content.Context;

public class DensityUtils {

    /** dp 转 px */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
