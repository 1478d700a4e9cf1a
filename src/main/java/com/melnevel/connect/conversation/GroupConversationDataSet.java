/*
 * Type constructed from a conversation id and a profile image URL.
 */
package com.melnevel.connect.conversation;

public class GroupConversationDataSet {

    public GroupConversationDataSet(String conversationId, String profileImageUrl) {
    }
}
