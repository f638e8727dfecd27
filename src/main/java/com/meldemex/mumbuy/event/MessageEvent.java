/*
 * Wraps one message type code, one of the seven constants from 0 to 6. It is set at construction
 * and can be read only through its getter.
 */
package com.meldemex.mumbuy.event;

public class MessageEvent {

    /** Message type */
    public static final int ShuoShuoAdd = 0;
    public static final int ShuoShuoRemove = 1;
    public static final int NewsAdd = 2;
    public static final int NewsRemove = 3;
    public static final int Article = 4;
    public static final int Commodity = 5;
    public static final int Text = 6;

    private int MessageType;

    public MessageEvent(int MessageType) {
        this.MessageType = MessageType;
    }

    public int getMessageType() {
        return MessageType;
    }
}
