/*
 * Transport the messaging code uses: timeout-bound byte reads, flushed writes, a running checksum
 * that callers seed and read, and open, reconnect and close.
 */
package com.bridalia.msg;

import java.io.IOException;

public interface Connection
{
    public int readByte(int timeout);
    public int readBytes(byte[] buffer, int len, int timeout);
    public void close();
    public void writeString(String text) throws IOException;
    
    public void open(String address, int port, String uuid) throws IOException;
   
    public int getChecksum();
    public void writeByte(int data) throws IOException;
    public void reconnect() throws IOException;
    public void setChecksum(int data);

}
