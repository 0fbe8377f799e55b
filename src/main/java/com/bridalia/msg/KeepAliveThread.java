/*
 * Polls every 10 seconds while running. When connected it queues an asynchronous ECHO of the token
 * to the default host, and KeepAliveListener checks the reply; when disconnected it calls connect.
 */
package com.bridalia.msg;

final class KeepAliveThread extends Thread
{

    String token = "SO";

    MessageManager manager;
    /**
     * Volatile so shutdown from another thread ends the loop after the current sleep.
     */
    volatile boolean running;

    KeepAliveThread(MessageManager owner)
    {

        running = true;
        manager = owner;

    }

    public final  void shutdown()
    {
        running = false;
    }

    public final void run()
    {

        while(running)
        {

            try
            {
                Thread.sleep(10000);    // sleep 10 seconds between polls
            }
            catch(Exception e)
            {
            }

            // verify we are still connected
            if (manager.isConnected())
            {
            	manager.sendAsync("MH", "ECHO," + token, new KeepAliveListener(this));
            }
            else
            {
               	// reestablish the default connection if not currently connected
            	manager.connect(null);
            }
        }


    }

}
