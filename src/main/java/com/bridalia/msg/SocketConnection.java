/*
 * Implements Connection over a TCP socket with polled, timeout-bound reads and a running checksum.
 * reconnect opens the socket from the host and port stored by open, and resets the read buffer and
 * checksum. readByte serves bytes from a 128-byte buffer that it refills from the stream, and
 * writeByte and writeString flush each write. readByte, writeByte and writeString all add their
 * bytes to checksum, which callers seed with setChecksum and read with getChecksum.
 */
package com.bridalia.msg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

// TCP socket implementation of a message connection.

public final class SocketConnection implements Connection
{
	
		
	
	private Socket socket = null;
    public InputStream input;
    public OutputStream output;
    String host;
    String uuid;
    int port;
    
    /**
     * Bytes from bufferPos up to bufferLimit have arrived but are not consumed yet; readBytes
     * drains them before it reads the stream.
     */
    byte[] buffer = new byte[128];
    int bufferLimit = 0;
    int bufferPos = 0;
    
    public SocketConnection()
    {
 
    }
   
    // read byte from input stream with given timeout
    
    public final int readByte(int timeout)
    {
        int hold = 0;

        try
        {
                if (bufferPos < bufferLimit)
                {
                    hold = buffer[bufferPos++] & 0xff;
                    checksum += hold;

                }
                
                else 
                {
                    // Polls every 5 ms and counts the timeout down by 5, so 5000 ms allows about
                    // 1000 polls; any exception during a poll is reported as a timeout.
                    while(timeout > 0)
                    {
                        try
                        {
                        	if(input.available() > 0)
                            {
                                // Takes up to 128 bytes at once; the first is returned and the
                                // rest stay in buffer for later calls.
                                bufferLimit =  input.read(buffer, 0, 128);
                                bufferPos = 0;
                                hold = buffer[bufferPos++] & 0xff;
                                checksum += hold;
                                break;
                            }

                            Thread.sleep(5);

                            timeout -= 5;

                        }
                        catch(Exception e)
                        {
                    		throw new Exception("_Timeout_");
                        }


                    }

                    // After a successful break the timeout is still positive, so only a countdown
                    // to zero or below throws here.
                    if(timeout <= 0)  // read timed out
                 		throw new Exception("_Timeout_");
                   

                }
        }
        catch (Throwable t)
        {
            // sneakyThrow lets the checked _Timeout_ exception escape although the interface
            // declares none; fetchMessage catches it and sets the reply's payload to _Timeout_.
            throw sneakyThrow(t);
        }

        return hold;
    }


    // read minlen into buffer up to maxlen with given timeout

    public final int readBytes(byte[] b, int minlen, int timeout)
    {
        int hold;
        int read = 0;
        

        try
        { 

	        int maxlen = b.length;
	        
	        // get bytes from class level buffer first if available
	        
	        while (bufferPos <  bufferLimit   && read < maxlen  )
	        {
	          b[read++] = buffer[bufferPos++];
 	        	
	        }
	        
	        int initialTimeout = timeout;
       
	        while(timeout > 0)
	        {
	
	        	if(read >= maxlen)    // got maxlen, return
	        		return read;
	        	try
	        	{
	                if(input.available() > 0)
	                {
	                    hold = input.read(b, read, maxlen - read);
	                    read += hold;
	                    timeout = initialTimeout;
	                }
	                else
	                {
	                    Thread.sleep(5);
	                    timeout -= 5;
	                }
	
	                if (read >= minlen)   // got minimum, return
	                {
	                    return read;
	                }
	
	            }
	            catch (Exception e)
	            {
	        		// Stream errors are rethrown with an Error prefix, which keeps them apart from
	        		// the _Timeout_ case.
	        		throw new Exception("Error -" + e.toString());
	        	}
	        }
	
	        if(timeout <= 0)  // read timed out
	        {
	    		throw new Exception("_Timeout_");
	        }
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
        return read;
    }

    public final void close()
    {
    	 // close current socket if it remains open
    	
        if (socket != null)
        {

            try
            {
                input.close();
                output.close();
                socket.close();
                Thread.sleep(100);

            }
            catch(Exception e1)
            {
            }
            // Null marks the connection closed, so a second close does nothing.
            socket = null;
        }


    }

    private int checksum = 0;

    
    public final void writeString(String text) throws IOException
    {
        if (!text.equals(""))
        {
            // Encoded as Cp1252, and each byte is added to the checksum as a value from 0 to 255.
            byte[] cb  = text.getBytes("Cp1252");
            
            for (int i = 0; i < cb.length;i++)
            	this.checksum += cb[i] & 0xff;
            
            output.write(cb);
            output.flush();
        }
    }

    public final void open(String ip, int port, String uuid) throws IOException
    {
		try
    	{
        	 this.host = ip;
      	    this.uuid = uuid;
    	    this.port = port;
        	
    	    reconnect();
    	}
		catch(IOException e)
		{
			// Rethrown as a new IOException that carries only the message.
			throw new IOException(e.getMessage());
		}
  
   
    }
    public final int getChecksum()
    {
    	return checksum;
    }
    public final void writeByte(int b) throws IOException
    {       
    	this.checksum += b;    
    	output.write(b);    
    	output.flush();
    }

    public final void reconnect() throws IOException
    {
    	this.close();
    	
      
        // Blocking connect to the host and port stored by open; uuid is kept but not used by this
        // class.
        socket = new Socket(host,port);
        
        socket.setKeepAlive(true);
        socket.setTcpNoDelay(true);
     	 input = socket.getInputStream();
         output = socket.getOutputStream();
        
        
        // A new stream starts with an empty read buffer and a zero checksum.
        bufferPos = bufferLimit = 0;
    	 this.checksum = 0;  // reset checksum
 
    }
	public void setChecksum(int chksum) {
		this.checksum = chksum;	
	}

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
