package com.melnevel.connect.home;

import com.melnevel.connect.conversation.ConversationsListRequestPayLoad;

/**
 * Body of conversationsListService for the screens that read the reply as
 * ConversationResponsePayLoad. It is the same request as ConversationsListRequestPayLoad (the same
 * endpoint, sent under the same "registerId" key); the separate type only selects the RestAPI
 * overload and so the response class.
 */
public class ConversationRequestPayLoad extends ConversationsListRequestPayLoad {
    public ConversationRequestPayLoad(String login) {
        super(login);
    }
}
