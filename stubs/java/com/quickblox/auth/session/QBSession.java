/*
 * Stand-in for the QuickBlox SDK's QBSession: the REST session of this process, an application
 * session (no user) until a user signs in.
 */
package com.quickblox.auth.session;

public class QBSession {

    private final String token;
    private final Integer userId;

    public QBSession(String token, Integer userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    /** the signed-in user's id, or null for an application session */
    public Integer getUserId() {
        return userId;
    }
}
