/*
 * Holds one chat line's sender id, sender name and text.
 */
package com.calvitor.fa.model;

/**
 * One line of the room chat log: who said it and what.
 */
public class ChatLogInfo {

    /**
     * All three fields are set only in the constructor and have no setters.
     */
    private long uId;
    private String userName;
    private String userChat;

    public ChatLogInfo(long uId, String userName, String userChat) {
        this.uId = uId;
        this.userName = userName;
        this.userChat = userChat;
    }

    public long getuId() {
        return uId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserChat() {
        return userChat;
    }
}
