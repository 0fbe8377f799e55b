/*
 * Opens one named connection on a background thread and proves it with an echo round trip. It sets
 * the manager's read timeout and clears the default host. It closes and unregisters any connection
 * already under the same id, then opens a Bluetooth or socket connection and registers it. It
 * marks the manager connected and sends ECHO,Test through transact. Only a reply payload of Test
 * makes this id the default host, and every path ends by clearing busy and reporting status to the
 * listener.
 */
package com.bridalia.msg;

import com.bridalia.showdirector.ResultListener;

final class ConnectThread extends Thread
 
{

    private final MessageManager owner;
    private final int timeout;
    private final ResultListener listener;
    private final String connectionId;
    private final String type;
    private final String host;
    private final int port;
    private final String uuid;

    ConnectThread(MessageManager owner,
			    		String connectionId,
			    		String type, 
			    		String host, 
			    		int port, 
			    		String uuid,

			    		ResultListener handler)
    { 		
    	this.owner = owner;
    	// Read timeout in milliseconds, handed to the manager before the connect starts.
    	this.timeout = 5000;
        listener = handler;
        this.connectionId = connectionId;
        this.type = type;
        this.host = host;
        this.port = port;
        this.uuid = uuid;

    }
    public final void run()
    {

        try
        {

            MessageManager.getInstance().timeout = timeout;

            // While the default is blank, getConnection("") finds nothing; only a passing echo
            // sets it again.
            owner.defaultHost = "" ;       // clear default connection

            // if we have an existing connection, drop it and
            // close socket
            Connection conx = owner.getConnection(connectionId);
            
            if (conx != null)
            {
            	conx.close();
            	
               	// Locked on the map because MessageManager's lookups lock it too.
               	synchronized(owner.connections)
            	{
            		owner.connections.remove(connectionId);
            	}

            }
            
            if (type.equals("Bluetooth"))
            {
            	conx = new BluetoothConnection(); 
            	
            }
            else	// default to socket
            {
            	conx = new SocketConnection(); 
            }
            
            conx.open(host, port, uuid);
            
            
            synchronized(owner.connections)
            {
            	owner.connections.put(connectionId, conx);
            }

            // Set before the echo because the manager's worker thread only takes messages off the
            // send queue while connected; otherwise transact would wait out its 20 seconds.
            owner.setConnected(true);
            
            // now echo a test string to make sure connection is valid
            
            Message newmsg = new Message();
            newmsg.setPayload("ECHO,Test");
            newmsg.setTag("MH");
            // The text picks the connection by id, so the echo goes over this new connection even
            // though no default is set yet.
            newmsg.setText(connectionId);
           
            Message inmsg = owner.transact(newmsg);
           
            
            if (inmsg.getPayloadText().equals("Test"))
            {
 	            owner.defaultHost = connectionId; // make this endpoint the default
                owner.setBusy(false);
                owner.notifyStatus(this.listener);
                
                return;
            }
        
            // A wrong reply closes the connection and falls through to the failure report.
            conx.close();
            
        }
        catch(Exception e)
        {
        }

        // connect failed, reset connected flag
		
        owner.setConnected(false);  // mark as disconnected
        // Cleared on both paths so a later connectTo or connect is not refused as busy.
        owner.setBusy(false);
        owner.notifyStatus(this.listener);

    }    
}
