/*
 * Logs each Smack connection callback and turns the two failure callbacks into a persistent
 * Snackbar on the given view, which is removed again when a reconnection succeeds. Callbacks may
 * come from any thread, so every Snackbar step is posted to the main looper, and the snackbar
 * field is touched only there.
 */
package com.melnevel.connect.chat.utils.qb;

import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.melnevel.connect.R;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Logs every change of the chat connection. While the connection is lost (closed on error, or
 * reconnection failed) a Snackbar on the given view says so; it goes when the reconnection
 * succeeds. Subclasses add their own reaction, calling super.
 */
public class VerboseQbChatConnectionListener implements ConnectionListener {

    private static final String TAG = VerboseQbChatConnectionListener.class.getSimpleName();

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final View rootView;
    /**
     * Null while no notice is shown; kept so that repeated losses reuse one Snackbar and
     * reconnectionSuccessful can dismiss it.
     */
    private Snackbar snackbar;

    public VerboseQbChatConnectionListener(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void connected(XMPPConnection connection) {
        Log.i(TAG, "connected()");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        Log.i(TAG, "authenticated()");
    }

    @Override
    public void connectionClosed() {
        // A normal close only logs; no notice is shown.
        Log.i(TAG, "connectionClosed()");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.i(TAG, "connectionClosedOnError(): " + e);
        showConnectionLost();
    }

    @Override
    public void reconnectingIn(int seconds) {
        Log.i(TAG, "reconnectingIn(): " + seconds);
    }

    @Override
    public void reconnectionSuccessful() {
        Log.i(TAG, "reconnectionSuccessful()");
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (snackbar != null) {
                    snackbar.dismiss();
                    // Cleared so that the next loss builds a fresh Snackbar instead of re-showing
                    // a dismissed one.
                    snackbar = null;
                }
            }
        });
    }

    @Override
    public void reconnectionFailed(Exception error) {
        Log.i(TAG, "reconnectionFailed(): " + error);
        showConnectionLost();
    }

    private void showConnectionLost() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without a view there is nowhere to attach the notice, so only the log line
                // remains.
                if (rootView == null) {
                    return;
                }
                if (snackbar == null) {
                    // LENGTH_INDEFINITE keeps it up until reconnectionSuccessful dismisses it;
                    // show() is called on every loss, even when the notice is already visible.
                    snackbar = Snackbar.make(rootView, R.string.dlg_signal_error, Snackbar.LENGTH_INDEFINITE);
                }
                snackbar.show();
            }
        });
    }
}
