/*
 * Converts dp to pixels with rounding: 5 dp at density 1.5 is 7.5, giving 8 px.
 */
package com.welrovan.smart.android.diy;

import android.content.Context;

public class Tool {

    public static int dp2px(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
