/*
 * Stand-in for the QuickBlox samples' core library's Toaster: short toasts from anywhere in the app.
 */
package com.quickblox.sample.core.utils;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.quickblox.sample.core.CoreApp;

public class Toaster {

    private Toaster() {
    }

    public static void shortToast(@StringRes int text) {
        Toast.makeText(CoreApp.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(String text) {
        Toast.makeText(CoreApp.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
