/*
 * Stand-in for the QuickBlox SDK's QBChatException: an error reported by the chat to a listener.
 */
package com.quickblox.chat.exception;

public class QBChatException extends Exception {

    public QBChatException(String message) {
        super(message);
    }
}
