/*
 * Callback that receives the reply to a message queued with a handler.
 */
package com.bridalia.msg;

public interface ResponseListener
{
	public void onResponse(Message msg);
}
