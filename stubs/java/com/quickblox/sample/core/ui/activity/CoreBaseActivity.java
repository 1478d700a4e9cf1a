/*
 * Stand-in for the QuickBlox samples' core library's CoreBaseActivity: the AppCompatActivity base of
 * the app's screens, with the action bar title, a plain findViewById and a network check.
 */
package com.quickblox.sample.core.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.IdRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class CoreBaseActivity extends AppCompatActivity {

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public View _findViewById(@IdRes int viewId) {
        return findViewById(viewId);
    }

    /** true while a network is connected */
    protected boolean checkInternet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }
}
