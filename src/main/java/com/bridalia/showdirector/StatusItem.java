/*
 * Mutable pair of a message type and its text; the no-argument constructor starts with empty text
 * and TYPE_STATUS_TEXT, and the other constructor takes both from its arguments.
 */
package com.bridalia.showdirector;

public final class StatusItem {
    private String text = "";
    private MessageType type = MessageType.TYPE_STATUS_TEXT;

    public StatusItem() {

    }
    public StatusItem(MessageType itemType, String itemText) {
        text = itemText;
        type = itemType;
    }

    public final String getText() {
        return text;
    }

    public final void setType(MessageType itemType) {
        this.type = itemType;
    }

    public final void setText(String itemText) {
        text = itemText;
    }

    public final MessageType getType() {
        return type;
    }
}
