/*
 * Tells whether the current configuration is portrait; square or undefined orientation counts as
 * not portrait.
 */
package com.dorritro.lms.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class SystemUtil {

    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
