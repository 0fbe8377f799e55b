/*
 * Checks a keepalive echo reply; any payload other than the thread's token marks the manager
 * disconnected, and the next poll then calls connect.
 */
package com.bridalia.msg;

final class KeepAliveListener  implements ResponseListener
{
	final KeepAliveThread keepAlive;
	
	KeepAliveListener(KeepAliveThread keepAlive)
	{
		this.keepAlive = keepAlive;
	}
	
	public final void onResponse(Message msg)
	{
        if (!msg.getPayloadText().equals(keepAlive.token))
        {
        	keepAlive.manager.setConnected(false);
        }
		
		
	}
}
