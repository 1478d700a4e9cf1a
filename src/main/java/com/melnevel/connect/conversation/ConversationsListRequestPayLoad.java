/*
 * Request body carrying a login, which Jackson writes to JSON under the key registerId.
 */
package com.melnevel.connect.conversation;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConversationsListRequestPayLoad {

    public ConversationsListRequestPayLoad(String login) {
        registerId = login;
    }

    @JsonProperty("registerId")
    private String registerId;
}
