/*
 * Stand-in for the QuickBlox SDK's request performer (what QBAuth, QBUsers, QBRestChatService, QBContent
 * and QBPushNotifications return): perform() runs the request against the in-process InMemoryServer and
 * returns its result or throws QBResponseException; performAsync() runs it and posts the answer to the
 * callback on the main looper. The Bundle handed to the callback carries paging facts such as
 * "total_entries".
 */
package com.quickblox.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.exception.QBResponseException;

public abstract class Performer<T> {

    private final Bundle params;

    protected Performer() {
        this(null);
    }

    /** params: the bundle the request fills (for example "content_length"), or null for a new one */
    protected Performer(Bundle params) {
        this.params = params;
    }

    /** does the request's work; puts extra facts into params */
    protected abstract T run(Bundle params) throws QBResponseException;

    public T perform() throws QBResponseException {
        return run(params != null ? params : new Bundle());
    }

    public void performAsync(final QBEntityCallback<T> callback) {
        final Bundle bundle = params != null ? params : new Bundle();
        T value = null;
        QBResponseException failure = null;
        try {
            value = run(bundle);
        } catch (QBResponseException e) {
            failure = e;
        }
        if (callback == null) {
            return;
        }
        final T result = value;
        final QBResponseException error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(result, bundle);
                }
            }
        });
    }
}
