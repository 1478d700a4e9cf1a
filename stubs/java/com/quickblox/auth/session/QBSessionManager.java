/*
 * Stand-in for the QuickBlox SDK's QBSessionManager: what is known of the REST session of this
 * process without a request, read from the in-memory server.
 */
package com.quickblox.auth.session;

import com.quickblox.core.InMemoryServer;
import com.quickblox.core.exception.QBResponseException;

public class QBSessionManager {

    private static final QBSessionManager INSTANCE = new QBSessionManager();

    private QBSessionManager() {
    }

    public static QBSessionManager getInstance() {
        return INSTANCE;
    }

    /** the current session's parameters, or null when no session was created */
    public QBSessionParameters getSessionParameters() {
        try {
            return new QBSessionParameters(InMemoryServer.getInstance().getSession().getUserId());
        } catch (QBResponseException e) {
            return null;
        }
    }
}
