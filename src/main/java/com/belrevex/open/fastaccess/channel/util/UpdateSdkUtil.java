package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

public class UpdateSdkUtil {
    static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
