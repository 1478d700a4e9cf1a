/*
 * Stand-in for the QuickBlox SDK's QBSessionParameters: the user a REST session acts as.
 */
package com.quickblox.auth.session;

public class QBSessionParameters {

    private final Integer userId;

    public QBSessionParameters(Integer userId) {
        this.userId = userId;
    }

    /** the signed-in user's id, or null for an application session */
    public Integer getUserId() {
        return userId;
    }
}
