/*
 * Stand-in for the QuickBlox samples' core library's ResourceUtils: colours and dimensions of the app's
 * resources.
 */
package com.quickblox.sample.core.utils;

import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;

import com.quickblox.sample.core.CoreApp;

public class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(CoreApp.getInstance(), colorId);
    }

    /** the dimension in whole pixels */
    public static int getDimen(@DimenRes int dimenId) {
        return CoreApp.getInstance().getResources().getDimensionPixelSize(dimenId);
    }
}
