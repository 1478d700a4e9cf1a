/*
 * Stand-in for the QuickBlox SDK's QBEvent: a push to send, its message and the users whose subscribed
 * devices get it.
 */
package com.quickblox.messages.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QBEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Integer> userIds = new ArrayList<>();
    private String message;
    private Integer devicesReached;

    public List<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds != null ? new ArrayList<>(userIds) : new ArrayList<Integer>();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** how many devices the sent event reached (set by the server), or null before it is sent */
    public Integer getDevicesReached() {
        return devicesReached;
    }

    public void setDevicesReached(Integer devicesReached) {
        this.devicesReached = devicesReached;
    }
}
