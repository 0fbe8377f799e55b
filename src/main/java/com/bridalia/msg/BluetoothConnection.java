package com.bridalia.msg;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A wrapper for a Bluetooth connection, for sending and receiving data.
 * 
 */
public final class BluetoothConnection implements Connection {
    
    private BluetoothSocket socket = null;
    private InputStream input;
    private OutputStream output;
    private BluetoothDevice remoteDevice;
    String address;
    // The service UUID as a string.
    String uuid;
    
    // The input buffer and the read positions within it
    int bufferEnd = 0;
    int bufferPos = 0;
    /**
     * bufferPos..bufferEnd holds bytes already read from the stream and not yet handed out.
     */
    byte[] buffer = new byte[128];
    
    // The total accumulated checksum
    int checksum = 0;
    
    /**
     * Reads a byte from the Bluetooth connection input stream.
     * 
     * If no byte is available, the method will wait until there is one, up to
     * the number of milliseconds given by the timeout argument. An exception
     * is thrown if the timeout runs out or the read fails.
     * 
     * @param timeout the timeout value, in milliseconds
     */
    @Override
    public final int readByte(int timeout) {
        int result = -1;
        if (bufferPos < bufferEnd) {
            // Return the next byte from the read buffer
            result = buffer[bufferPos++] & 0xFF;
        } else {
            // Nothing in the read buffer; await another.
            while (timeout > 0) {
                try {
                    // Check for an available byte
                    if (input.available() > 0) {
                        // Reading up to a full buffer means later calls can be served without
                        // touching the stream.
                        bufferEnd = input.read(buffer, 0, buffer.length);
                        bufferPos = 0;
                        result = buffer[bufferPos++] & 0xFF;
                        break;
                    } else {
                        Thread.sleep(5);
                        timeout -= 5;
                    }
                } catch (Exception e) {
                    // Abort
                    throw sneakyThrow(new Exception("_Timeout_"));
                }
            }
            if (result == -1) {
                throw sneakyThrow(new Exception("_Timeout_"));
            }
        }
        // Add the value to the total and return it
        checksum += result;
        return result;
    }

    /**
     * Reads a sequence of bytes from the connection input stream. The method
     * will block until at least the minimum number of bytes have been read or
     * the data array is full. The timeout is restarted whenever data arrives;
     * if it runs out first, an exception will be thrown indicating a timeout
     * error.
     * 
     * @param data a byte array to receive the bytes read.
     * @param minimumCount the minimum number of bytes to read.
     * @param readTimeout a timeout duration, in milliseconds.
     * @return the number of bytes read.
     */
    @Override
    public final int readBytes(byte[] data, int minimumCount, int readTimeout) {
        int count = 0;
        int outputLength = data.length;
        int timeout = readTimeout;
        
        // Transfer bytes from the read buffer, if any.
        while (bufferPos < bufferEnd && count < outputLength) {
            data[count++] = buffer[bufferPos++ ];
        }
        
        // Wait for bytes from the device.
        while (timeout > 0) {
            if (count >= outputLength) {
                return count;
            }
            try {
                if (input.available() > 0) {
                    // read the available bytes from the input
                    count += input.read(data, count, outputLength - count);
                    // Any arrival restarts the full timeout, so a slow but steady sender never
                    // times out.
                    timeout = readTimeout;
                } else {
                    // Wait for the input buffer.
                    Thread.sleep(5);
                    timeout -= 5;
                }
            } catch (Exception e) {
                // Abort
                throw sneakyThrow(new Exception("Error -" + e.toString()));
            }
            // If the minimum read threshold has been reached then stop
            // reading.
            if (count >= minimumCount) {
                return count;
            }
        }
        // The timeout ran out
        throw sneakyThrow(new Exception("_Timeout_"));
    }

	@Override
	public final void close() {
        if (socket != null) {
            try {
                input.close();
                output.close();
                socket.close();
            } catch (Exception e) {
                // Do nothing
            }
             // The socket is cleared even when closing fails, so close may be called again and
             // does nothing.
             socket = null;
        }
	}

    /**
     * Sends a string to the connection output stream.
     * 
     * For each byte written an internal checksum will be calculated.
     * 
     * When this method has completed, all the bytes will have been sent and a
     * send buffer flush will also have occurred, so the connected device will
     * receive all the data.
     * 
     * @param str the string to send
     * @exception NullPointerException
     *                if the string is null.
     */
    @Override
    public final void writeString(String str) throws IOException {
        if (!str.equals("")) {
            // The string is sent in the Cp1252 encoding.
            byte[] buffer = str.getBytes("Cp1252");
            for (int i = 0; i < buffer.length; ++i) {
                int b = buffer[i];
                checksum += b & 0xFF;
            }
            // An empty string writes nothing and leaves the checksum unchanged.
            output.write(buffer);
            output.flush();
        }
    }

    /**
     * Opens a connection to the device with the given address and service
     * UUID.
     * 
     * @param address the Bluetooth address of the device
     * @param port not used
     * @param uuid the service UUID, as a string
     */
    @Override
    public final void open(String address, int port, String uuid) throws IOException {
        // Default Bluetooth adapter
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        // Before otherwise trying to use it, stop any device discovery, which
        // is a costly process.
        bta.cancelDiscovery();
        this.uuid = uuid;
        this.address = address;
        reconnect();
    }
    
	@Override
	public final int getChecksum() {
		return checksum;
	}

    @Override
    public final void writeByte(int b) throws IOException {
        // The int is added to the checksum as given, while only its low eight bits are written.
        checksum += b;
        output.write(b);
        output.flush();
    }

    @Override
    public final void reconnect() throws IOException {
        // Any open socket is closed first, so reconnect can be called on a live connection.
        close();
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        // Before otherwise trying to use it, stop any device discovery, which
        // is a costly process.
        bta.cancelDiscovery();
        // Get the device and connect to it.
        remoteDevice = bta.getRemoteDevice(address);
        // uuid and address must be set by open before this; UUID.fromString rejects text that is
        // not in UUID form.
        socket = remoteDevice.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
        // connect blocks until it succeeds or throws an IOException; a socket that did not connect
        // is closed here, since it has no streams for close() to take down.
        try {
            socket.connect();
        } catch (IOException e) {
            socket.close();
            socket = null;
            throw e;
        }
        input = socket.getInputStream();
        output = socket.getOutputStream();
        // Reset the state.
        bufferPos = bufferEnd = checksum = 0;
    }

	@Override
	public final void setChecksum(int n) {
		checksum = n;
	}

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
