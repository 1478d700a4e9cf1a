package com.melnevel.connect.chatbot;

/**
 * One line of the bot conversation as kept in the database: its text and who wrote it ("user"
 * or "bot"). The no-argument constructor and the setters let the database build it back.
 */
public class ChatMessage {

    private String msgText;
    private String msgUser;

    public ChatMessage() {
    }

    public ChatMessage(String msgText, String msgUser) {
        this.msgText = msgText;
        this.msgUser = msgUser;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getMsgUser() {
        return msgUser;
    }

    public void setMsgUser(String msgUser) {
        this.msgUser = msgUser;
    }
}
