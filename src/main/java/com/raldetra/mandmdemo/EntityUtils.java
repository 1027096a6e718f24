/*
 * Loads the actionbar_bg drawable for the given context through ContextCompat.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class EntityUtils {
    public static Drawable getActionBarBgImage(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.actionbar_bg);
    }
}
