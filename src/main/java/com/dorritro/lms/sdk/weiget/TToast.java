/*
 * Shows a short toast from either a string resource id or text; PermissionsUtils uses the text
 * form for its refusal tip.
 */
package com.dorritro.lms.sdk.weiget;

import android.content.Context;
import android.widget.Toast;

public class TToast {

    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
