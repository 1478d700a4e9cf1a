/*
 * Stand-in for the QuickBlox SDK's QBAuth: the REST session of this process on the in-memory server.
 * createSession() starts an application session (no user; it drops a signed-in user); getSession()
 * gives the current one or fails with 401 when none was created.
 */
package com.quickblox.auth;

import android.os.Bundle;

import com.quickblox.auth.session.QBSession;
import com.quickblox.core.InMemoryServer;
import com.quickblox.core.Performer;
import com.quickblox.core.exception.QBResponseException;

public class QBAuth {

    private QBAuth() {
    }

    public static Performer<QBSession> createSession() {
        return new Performer<QBSession>() {
            @Override
            protected QBSession run(Bundle params) {
                return InMemoryServer.getInstance().createSession();
            }
        };
    }

    public static Performer<QBSession> getSession() {
        return new Performer<QBSession>() {
            @Override
            protected QBSession run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().getSession();
            }
        };
    }
}
