/*
 * Listens for peer announcements on a UDP multicast group and keeps the latest PeerInfo for each
 * peer name. getInstance starts one background thread once a context is supplied. While scanning
 * is on, that thread holds a Wi-Fi multicast lock, receives one datagram at a time, parses it and
 * stores it in peers. When scanning is off it releases the lock and waits until startScanning
 * wakes it. fillAdapter copies the known names into a list adapter.
 */
package com.bridalia.msg;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.ArrayAdapter;

import com.bridalia.util.Tokenizer;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.HashMap;
import java.util.Iterator;

public final class MulticastDiscovery extends Thread 
{
	
	static MulticastDiscovery instance = null;
	/**
	 * Guards against a second start, since a Thread can be started only once.
	 */
	static boolean started = false;
	Context context;
	WifiManager.MulticastLock lock;
	
	 /**
	  * Keyed by name, so a repeated announcement with the same name replaces the earlier entry;
	  * access locks on the map itself.
	  */
	 HashMap peers = new HashMap();
	
     static final int port = 59123;
     static final String group = "225.34.113.76";
    
 
     /**
      * Volatile because run reads it outside the monitor that startScanning and stopScanning take.
      */
     volatile boolean scanning = false;
	public MulticastDiscovery()
     
     {
        
      }
	/**
	 * The first token becomes the name and the second must be host:port; tokens Stage and
	 * hostA:7000 give host hostA and port 7000. Returns null for blank input, a second token
	 * without a colon, or any exception, such as a non-numeric port.
	 */
	private PeerInfo parsePeer(String peerString)
	{
		PeerInfo result = null;
		if (!Tokenizer.isBlank(peerString, false))
		{
			try
			{
				
				
	            
	            Tokenizer tokens = new Tokenizer(peerString);
	            PeerInfo peer = new PeerInfo(this);
	            tokens.readToken();
	            peer.name = tokens.getToken();
	            tokens.readToken();
	            String s = tokens.getToken();
	            
	            int p = s.indexOf(":");
	            
	            
	            if (p != -1)
	            {
	             
	            	peer.host = s.substring(0,p);
	            	peer.port = Integer.parseInt(s.substring(p + 1));
 
	            	if (tokens.readToken())
	            	{
	            		peer.extra  = tokens.getToken();
	            	}
	            	result = peer;
	            }
			}
			catch(Exception e)
			{
			}
		}
		return result;
	}
	
	/**
	 * Opens a new socket on the fixed port on each call, joins the group and blocks until one
	 * datagram of up to 256 bytes arrives. Returns it as a string, or null on any error.
	 */
	private static String receivePacket()
	{
		String result = null;
		
            byte[] packet = new byte[256];			
		MulticastSocket s = null;
		try
		{
			s = new MulticastSocket(port);
			InetAddress groupAddress = InetAddress.getByName(group);
	
			s.joinGroup(groupAddress);	
			 DatagramPacket dp = new DatagramPacket(packet, packet.length);
	         s.receive(dp);
	         result = new String(dp.getData());

	         s.leaveGroup(groupAddress); 
     
		}
		catch(Exception e)
		{
			result = null;
			
		}
		finally
		{
			// Closed on every path, so a failed round leaves no socket bound.
			if (s != null)
				s.close();
		}
		return result;
		
	}
	
		/**
		 * Only clears the flag; the scan loop sees it after its current receive returns, then
		 * releases the lock and waits.
		 */
		public final void stopScanning()
		{
			synchronized(this)
			{
				scanning = false;
			}
		}
		public final void fillAdapter(ArrayAdapter aa)
		{
			synchronized(peers)
			{
				for (Iterator i = peers.values().iterator(); i.hasNext();) 
				{
					PeerInfo pi = (PeerInfo)i.next();
					aa.add(pi.name);
				}
			}
	
		}
		
		
		
		public final void  startScanning()
		{
			 synchronized(this)
			 {
			    	if (!scanning)
			    	{
			    		scanning = true;
			    		// Wakes the run thread parked in wait(); both use this object's monitor.
			    		notify();
			    	}
			 }
		 }
		 /**
		  * The thread starts only on the first call with a non-null context, because run needs
		  * context to reach the Wi-Fi service; later non-null contexts just replace the stored
		  * one.
		  */
		 public static MulticastDiscovery getInstance(Context context)
		 {
			 if (instance == null)
			 {
				 instance = new MulticastDiscovery();
			 }
			 
			 if (context != null)
			 {
				 instance.context = context;
				 if (!started)
				 {
					 instance.start();
					 started = true;
				 }
			 }
		        return instance;
		 }
     public final void run()
     { 
    	 while(true)
    	 {

			    			WifiManager wifi;

			    			wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			    			// A new reference-counted lock is created and acquired each time
			    			// scanning begins, and released when it ends.
			    			lock = wifi.createMulticastLock("mylockthereturn");
			    			lock.setReferenceCounted(true);
			    			lock.acquire();
	        	 
	        	 

	        	 // If startScanning has not run yet, scanning is false on the first pass, so the
	        	 // lock is acquired and released at once before the thread waits.
	        	 while(scanning)
	        	{

	        		String peerString = receivePacket();

	        		if (!Tokenizer.isBlank(peerString, false))
	        		{	 
	        			

	        			PeerInfo peer = parsePeer(peerString);
	        			
	        			synchronized(peers)
	        			{
	        				if (peer != null)
	        					peers.put(peer.name,peer);
	        			}
	        			
	        			

	        		}
	        	
	        		

	        		try
	        		{
	        			Thread.sleep(500);
	        		}
	        		catch(Exception e)
	        		{
	        		}
	        	}
	        
	        	lock.release();			
	        	 
	        	synchronized(this)
	        	{
	        		while(!scanning)
	        		{
	        			try
	        			{
	        				// Waits in a loop on the flag, so a spurious wakeup does not restart
	        				// scanning.
	        				wait();
	        			}
	        			catch(Exception e)
	        			{
	        			}
	        		}
	        	}
	        	    
 
    		}
    	}
    	
    

	/**
	 * @return the peers
	 */
	public synchronized HashMap getPeers() {
		// Returns the live map, not a copy; fillAdapter locks on it while reading.
		return peers;
	}


        
    
}
