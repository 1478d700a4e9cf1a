/*
 * Stand-in for the QuickBlox SDK's QBSubscription: one device's push registration (its registration
 * token) kept by the in-memory server for a user.
 */
package com.quickblox.messages.model;

import java.io.Serializable;

public class QBSubscription implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer userId;
    private String registrationId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }
}
