package com.bridalia.msg;

/**
 * A message that may be sent to a device.
 * 
 */
public final class Message {

    private String tag = null;
    private String text = null;
    private String address = null;
    private Object data = null;
	
    private ResponseListener handler = null;
    
    public Message() {
    	// default
    }
    
    public Message(String data) {
        this.data = data;
    }
    
    // Returns the message text, or an empty string if null.
    public final String getText() {
    	// The text names the connection; a message built from a String holds it as payload, not
    	// text.
    	return (text != null) ? text : "";
    }

    public final void setHandler(ResponseListener listener) {
        this.handler = listener;
    }

    public final void setText(String text) {
        this.text = text;
    }
    
    /**
     * The payload is either a byte array or a String, and only the String form is visible through
     * getPayloadText.
     */
    public final void setPayload(byte[] payload) {
    	this.data = payload;
    }

    public final Object getPayload() {
    	return data;
    }
    
    public final void setPayload(String payload) {
        data = payload;
    }

    // Returns the payload text, or an empty string if null or not text.
    public final String getPayloadText() {
        String str = "";
    	if (data != null) {
            // A byte array payload yields an empty string here.
            str = (data instanceof String) ? (String) data : "";
        }
        return str;
    }
    
    public final void setAddress(String address) {
        this.address = address;
    }
    
    public final String getAddress() {
    	return address;
    }
    
    public final void setTag(String t) {
        tag = t;
    }
    
    public final String getTag() {
    	return tag;
    }

    public final ResponseListener getHandler() {
        return handler;
    }

}
