package com.bridalia.msg;

import com.bridalia.showdirector.AppSettings;
import com.bridalia.showdirector.MessageType;
import com.bridalia.showdirector.ResultListener;
import com.bridalia.showdirector.StatusItem;
import com.bridalia.util.ObjectQueue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Singleton that owns the named connections and one worker thread; all wire traffic goes through
 * run(), so callers only touch the send and receive queues.
 */
public final class MessageManager implements Runnable
 
{   	
    protected String defaultHost = "";  
    
    protected static MessageManager instance = null;
    int timeout;    
    Hashtable connections = null;   
	private boolean connected = false;
    private boolean busy = false;      
    KeepAliveThread keepAlive = null;
    ResultListener statusListener = null;
    private Thread thread;
    private ObjectQueue sendQueue;
    private ObjectQueue receiveQueue;
    private int sequence = 0;

    volatile boolean running = true;
    
    private MessageManager() 
    {   
    	connections = new Hashtable();
    	sendQueue = new ObjectQueue();
    	receiveQueue =  new ObjectQueue();
    	connected = false;
    	running = true;
    }

     private int readShort(Connection connection)
    {
        int ch1 = 0;
        try
        {
            // Big-endian: the first byte read is the high byte. Any read failure yields 0, so a
            // lost length reads as an empty payload.
            ch1 = (connection.readByte(timeout) << 8) | connection.readByte(timeout);
        }		
        catch(Exception e)
        {
        } 
        return ch1;
    }

    public static MessageManager getInstance()
    {
        // The null check is not synchronized, so two first callers at once could each build an
        // instance and thread.
        if (instance == null)
        {
        	try
        	{
                instance = new MessageManager();
                instance.startThread();     // initialize management thread
                // The keepalive thread is created after the worker thread is running, because it
                // calls back into this instance.
                instance.keepAlive = new KeepAliveThread(instance) ;
                instance.keepAlive .start();        // initialize keepalive thread
        	}
        	catch(Exception e)
        	{
        	}
        }

        return instance;
    }
    
    private static void writeShort(Connection connection, int value) throws IOException
    { 
        // Sends only the low 16 bits, high byte first; a value of 0x1234 goes out as 0x12 then
        // 0x34.
        connection.writeByte(value >>> 8);
        connection.writeByte(value & 0xff);
    }
    
    /**
     * Reads exactly payloadLen bytes into msg in chunks of at most 4096; a 10000-byte payload
     * takes reads of 4096, 4096 and 1808.
     */
    private void readPayload(Connection connection, Message msg, int payloadLen )
    {
        if (payloadLen < 0)
            throw new IllegalArgumentException("Invalid payload length: " + payloadLen);

        // read in chunks so storage grows only with the bytes actually received
        int chunkLen = Math.min(payloadLen, 4096);
        ByteArrayOutputStream payload = new ByteArrayOutputStream(chunkLen);
        byte chunk[] = new byte[chunkLen];
        int remaining = payloadLen;

        while (remaining > 0)
        {
            int n = Math.min(remaining, chunkLen);
            // The shared chunk buffer is reused for full chunks; only the shorter final chunk gets
            // its own array, because readBytes fills up to buffer length.
            byte part[] = (n == chunk.length) ? chunk : new byte[n];

            int read = connection.readBytes(part, n ,timeout);

            payload.write(part, 0, read);
            remaining -= read;
        }

        msg.setPayload(payload.toByteArray());
    }



    /**
     * Reads one reply frame: sync byte 0xab, two tag chars, a payload type byte, an optional
     * length and payload, then a checksum byte. A read failure leaves "_Timeout_" as the payload.
     */
    private Message fetchMessage(String address)
    {
    	Message msg = new Message();
    	
    	msg.setText(address);
        msg.setPayload("");

        StringBuilder header = new StringBuilder();
        
        try
        {
            Connection connection = getConnection(address);
            

            if (connection == null)
            	return msg; 
        	
            while (connection.readByte(timeout) != 0xab) ; // skip to sync byte

            // The checksum is seeded with the sync byte so it covers the whole frame; the trailing
            // checksum byte is read but never compared.
            connection.setChecksum(0xab);  // chksum on sync byte2

            header.setLength(0);

            header.append((char)connection.readByte(timeout));  // read first of 2 tag chars
            header.append((char)connection.readByte(timeout));  // read second of 2 tag chars

            msg.setTag(header.toString());
            
            // An unknown type byte gets no payload and goes straight to the checksum read.
            switch(connection.readByte(timeout))    // determine payload type
            {
                case 0:             // no payload
                    break;

                case 2:             // text payload
                                    // read 2-byte length
                {
                	try
                	{
                        int	 payloadLen = readShort(connection);

                        // Text lengths come from two bytes, so at most 65535 bytes are allocated
                        // here.
                        byte payload[] = new byte[payloadLen ];

                        connection.readBytes(payload, payloadLen ,timeout);

                        msg.setPayload(new String(payload,  "Cp1252"));
                		
                	}
                	catch(Exception e)
                	{
                		msg.setPayload("Param err: " + e.toString());
                		
                	}
                }
                	
                break;

                case 3:                             // binary payload
                                                    // read 2-byte length
                {
                	try
                	{                	
                        int payloadLen = readShort(connection);
    
                        readPayload(connection,msg, payloadLen );
                		
                	}
                	catch(Exception e)
                	{
                		msg.setPayload("Param err: " + e.toString());
                		
                	}
                }
                break;

                case 4:                             // extended binary payload
                                                    // read 4-byte length
                {
                	try
                	{                	
                        // Two 16-bit halves joined high word first; a high word of 1 and low word
                        // of 0 gives 65536. A set top bit makes the result negative, and
                        // readPayload rejects it.
                        int payloadLen = (readShort(connection) << 16) | readShort(connection);
    
                        readPayload(connection,msg, payloadLen );
                		
                	}
                	catch(Exception e)
                	{
                		msg.setPayload("Param err: " + e.toString());
                		
                	}
                }
                break;
            }

            connection.readByte(timeout);    // read checksum byte

        }
        catch(Exception e)
        {
        	msg.setPayload("_Timeout_");
        }

        return msg;

    }
    
    synchronized void setBusy(boolean b)
    {
        busy = b;
    }


    void notifyStatus(ResultListener handler)
    {
       	AppSettings as = AppSettings.getInstance();
    	String status;
    	
    	if (isConnected())
    	{
    		status = "Connected to " + as.getConnectionType() + ":" + as.getName();
    		
    	}
    	else
    	{
    		status = "Not connected.";
    	}
    		
        
        StatusItem sitem = new StatusItem(MessageType.CONNECT_STATUS, status);
        
        if (handler != null)
        	handler.onResult(sitem);
        
    }

    
    /**
     * Writes one request frame: sync 0xaa, a two-character tag, a payload type, the payload, and a
     * checksum byte. Returns false on any failure or when the address has no connection.
     */
    private boolean writeMessage(Message msg)
    {
        // write message
    	
    	boolean result = false;

        try
        {
            Connection connection = getConnection(msg.getText());
       
            if (connection == null)
            	return result;

            // The checksum starts at zero and starts counting after the sync byte, unlike replies,
            // which count theirs.
            connection.writeByte(0xaa);         // first sync byte
            connection.setChecksum(0x00);   // don't include sync byte in checksum
            
            String tag = msg.getTag().toUpperCase();
            
            // Any tag that is not exactly two characters is replaced with "EC".
            if (tag.length() != 2)
            	tag = "EC";
            
            connection.writeString(tag);    // write operation code

            // write payload
            
            Object payload = msg.getPayload();
            

            if (payload == null)
            {
                connection.writeByte(0);     // no payload

            }
            else if (payload instanceof String)  // text parameter
            {
                connection.writeByte(2);     // string payload flag
                String txt = (String)payload;
                // The length is the char count, but writeString sends Cp1252 bytes. They match
                // only when every char maps to one byte.
                writeShort(connection, txt.length());
                connection.writeString(txt);

            }
            else    // binary parameter 
            {
            	
            	
            	byte[] data = (byte[]) payload;
            	
                int n = data.length; 

                // A payload of exactly 4 bytes uses type 1 with no length field. Every other size
                // uses type 3 with a 16-bit length, so sizes above 65535 are sent with a truncated
                // length.
                if (n == 4)
                {
                    connection.writeByte(1);     // 4-byte parameter
                }
                else
                {
                    connection.writeByte(3);     // variable length parameter
                    writeShort(connection, n);
                }

                for (int i = 0;i < n;i++)
                    connection.writeByte(data[i]);         // write parameter
 
            }
            // Only the low byte of the running sum is sent.
            connection.writeByte(connection.getChecksum() & 0xff);

            result = true;
        }
        catch(Exception e)
        {
        }
        
        return result;
    }

    private synchronized boolean isBusy()
    {
        return busy;
    }

    private synchronized void startThread()
    {
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }
	
    /**
     * Blocking request; returns null instead of throwing when the transaction fails or times out.
     */
    public final Message request(String tag,String directive)
    {
        Message result = null;
        try
        {
            Message newmsg = new Message();
            newmsg.setPayload(directive);
            newmsg.setTag(tag);
            result = transact(newmsg);
        }
        catch(Exception e)
        {
        }
        return result;
    }
	/**
	 * An empty or null key selects the current default host. Returns null when no connection is
	 * stored under the key.
	 */
	public final synchronized Connection getConnection(String key)
	{
        Connection result = null;
        if (key == null || key.equals(""))
        {
            key = defaultHost;
        }
        try
        {
            synchronized(connections)
            {
            	result = (Connection)connections.get(key);
            }
        }
        catch(Exception e)
        {
        }
        return result;
	}	

    public final synchronized void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public final synchronized void setStatusListener(ResultListener listener)
    {
        statusListener = listener;
    }

	
	/**
	 * Fire-and-forget: the "S" address means run() expects no reply unless the message has a
	 * handler.
	 */
	public final void enqueue(Message message)
    {
        synchronized(sendQueue)
        {
            message.setAddress("S");
            sendQueue.add(message);
            sendQueue.notify();
        }
    }

	
/**
 * With no connection on the default host, this does nothing and notifies no one.
 */
public synchronized final void connect(ResultListener handler)
{
	if (isBusy())
		return;				// can not have more than one connection request active at a time
	
	if (isConnected())
	{
		notifyStatus(handler);
	}
	else if (getConnection("") != null)	
	{
		setBusy(true);
		setConnected(false);
		new DisconnectThread(this, handler).start();
	}
}
/**
 * Fire-and-forget send. The message's text chooses the connection, and empty text means the
 * default host.
 */
public final void sendMessage(String tag, Message msg)
{
    try
    {
       	msg.setTag(tag);
        enqueue(msg);

    }
    catch(Exception e)
    {
    }
}
/**
 * The message goes to the default host.
 */
public final void sendAsync(String tag, String operation, ResponseListener handler)
{
    Message newmsg = new Message();
    newmsg.setPayload(operation);
    newmsg.setTag(tag);
    newmsg.setHandler(handler);
    enqueue(newmsg);
}

/**
 * For Bluetooth, address is the device address and uuid the service record; a socket ignores uuid.
 */
public final synchronized void connectTo(String connectionId, String type, String address, int port, String uuid, ResultListener handler)
{                    // connect to specified host object only

   	if (isBusy())
		return;				// can not have more than one connection request active at a time
	
	setBusy(true);
	setConnected(false);
    (new ConnectThread(this, connectionId, type, address, port, uuid,  handler)).start();
}


    public final synchronized void setConnected(boolean b)
    {
        connected = b;
    }


    // Place the message on the sending queue to be processed by the engine
    // thread and then wait for the response.  The calling thread blocks
    // while the request is pending.

    public final Message transact(Message msg)
    {
        try
        {
            String address;

            synchronized(sendQueue)
            {
                // An address ending in "R" makes run() put the reply, under the same address, on
                // the receive queue; the number tells this request's reply from any other.
                address = (++sequence) + "R";
                msg.setAddress(address);
                sendQueue.add(msg);
                sendQueue.notify();
            }

            Message inmsg = null;


            synchronized(receiveQueue)
            {
                // Waits at most 20 seconds for this request's reply, whether it was queued before
                // the wait starts or during it; replies to other requests stay queued.
                long end = System.currentTimeMillis() + 20000;
                while (true)
                {
                    for (int i = 0; inmsg == null && i < receiveQueue.size(); i++)
                        if (address.equals(((Message)receiveQueue.get(i)).getAddress()))
                            inmsg = (Message)receiveQueue.remove(i);
                    long left = end - System.currentTimeMillis();
                    if (inmsg != null || left <= 0)
                        break;
                    receiveQueue.wait(left);
                }
            }

            if (inmsg == null)			// timed out
            	throw new Exception("_Timeout_");

            else
            {

                String inmsgtxt = inmsg.getPayloadText();
                
               // Replies carrying "_Timeout_" or starting with "Error" are turned into exceptions,
               // so callers see only good replies.
               if (inmsgtxt.equals("_Timeout_")|| inmsgtxt.startsWith("Error"))
            	   throw new Exception(inmsgtxt);   // timeout reading response

            }

            return inmsg;			// got good response
        }
        catch (Throwable t)
        {
            // Rethrows checked exceptions unchecked, so transact declares no throws clause.
            throw sneakyThrow(t);
        }
    }



	/**
	* Closes all connections; when kill is set, also stops the
	* keepalive and message threads and releases the singleton.
	*/

    public final void disconnect(boolean kill)
    {
        // Without kill, the keepalive thread keeps running and will later call connect() again.
        if (keepAlive != null)
        	if(kill)
        	{
	            keepAlive.shutdown();
	            keepAlive = null;
        	}
        // mark state as unconnected
        
        
        setConnected(false);  
        setBusy(false);
        
        // close all open connections
        Enumeration vc = connections.elements();

        while(vc.hasMoreElements())
        {
            Connection c = ((Connection) vc.nextElement());
            c.close();
        }	
        connections.clear();
        
        clearQueues();
        
        if (kill)
        {
	        running = false;
	        // Only clears the static reference. The worker thread leaves its loop once it sees
	        // running false, connected or not.
	        instance = null;  // singleton marked as unavailable
        }
    }

    // return connected status
    
    
    
    public final synchronized boolean isConnected()
    {
        return connected;
    }

    public final  void clearQueues()
    {
        synchronized(sendQueue)
        {
            sendQueue.clear();
            sendQueue.notify();
        }
        
        synchronized(receiveQueue)
        {
            receiveQueue.clear();
            receiveQueue .notify();
        }
    }
    
  

    // Main thread entry point to handle message queuing
  
    public final void run()
    {
        // Worker loop: idle while disconnected, then send one queued message, collect its reply if
        // one is wanted, and reconnect after any failure.
        Message msg;
        boolean failed;

        while(running)
        {
        	while(!isConnected() && running)
        	{
    			try
    			{
    				Thread.sleep(100);
    			}
    			catch(Exception e)
    			{
    			}
        	}
                // service the message sending queue


            synchronized(sendQueue)
            {

                msg = (Message)sendQueue.dequeue();

                if(msg == null)
                {
                    try
                    {
                        // The one-second wait bounds how long the loop takes to notice a
                        // disconnect or shutdown.
                        sendQueue.wait(1000);
                    }
                    catch(Exception e)
                    {
                    }
                }
            }
            
            if(msg != null)
            {

            	failed = !writeMessage(msg);   // write message

              	
            	Message inmsg = null;
            	
                String address = msg.getAddress();

                // A reply is read for blocking transactions and for messages carrying a handler.
                if(address.endsWith("R") || msg.getHandler() != null)  // reply requested
               {
                    if (failed)
                    {
                    	// A failed write still produces a reply so a waiting transact returns
                    	// instead of hanging.
                    	inmsg = new Message("_Timeout_");
                    }
                    else
                    {
                    	inmsg = fetchMessage(msg.getText());    // fetch any reply
                    	
                        if (inmsg.getPayloadText().equals("_Timeout_"))
                        {
                            failed = true;
                        }
                    }

                    // Handler replies skip the receive queue, so they never reach a waiting
                    // transact.
                    if (msg.getHandler() !=  null)      // just give to handler no queue
                    {
                        msg.getHandler().onResponse(inmsg);
                    }
                    else                                // give to normal receive queue
                    {
                        synchronized(receiveQueue)
                        {
                            inmsg.setAddress(address);
                            receiveQueue.add(inmsg);
                            receiveQueue.notifyAll();
                        }
                    }
               }
                if (failed)
                {
                	// connection may be down, close and try to reopen
                	
                	Connection connection = getConnection(msg.getText());
                	
                	try
                	{
                		// When no connection exists for the address, this throws on null and the
                		// catch swallows it.
                		connection.reconnect();
                	}
                	catch(Exception e)
                	{
                		
                	}
                	
                } 
            }
        
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

 }
