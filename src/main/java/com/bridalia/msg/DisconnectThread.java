/*
 * Resets the default connection in the background: marks the manager disconnected, empties both
 * queues, reopens the default host's connection, then clears busy and reports status.
 */
package com.bridalia.msg;

import com.bridalia.showdirector.ResultListener;

final class DisconnectThread extends Thread
 
{
    private final MessageManager owner;
    private final ResultListener listener;

    DisconnectThread(MessageManager owner, ResultListener handler)
    { 		
    	this.owner = owner;
        listener = handler;
    }
    public final void run()
    {

    	owner.setConnected(false);
        
        owner.clearQueues();
        
        // reconnect to default host
        
        try
        {
         // If there is no default connection or the reconnect throws, connected stays false.
         owner.getConnection("").reconnect();
        
        	owner.setConnected(true);
        }
        catch(Exception e)
        {
        }
        
        
		
        owner.setBusy(false);
        owner.notifyStatus(this.listener);

    }


}
