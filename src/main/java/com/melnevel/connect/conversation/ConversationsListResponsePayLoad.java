package com.melnevel.connect.conversation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of conversationsListService when asked with ConversationsListRequestPayLoad. No caller
 * reads it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConversationsListResponsePayLoad {
}
