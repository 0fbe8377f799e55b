package com.bridalia.msg;

/**
 * Structure that holds information about each peer node
 * during a scan.
 */
public final class PeerInfo
 {
	final MulticastDiscovery owner;
	
    /**
     * The user-friendly name of the device.
     */
    public String name;
    
    /**
     * The ip-address of the device.
     */
    public String host;
    
    /**
     * The port number of the device's service.
     */
    public int port;
    
    /**
     * Label for the device.
     */
    public String label;
    
    /**
     * Optional extra value from the announcement.
     */
    public String extra;
    
    /**
     * Additional note.
     */
    public String note;
    
    
    
    /**
     * Text fields start empty rather than null; name and host are set by the parser.
     */
    public PeerInfo(MulticastDiscovery owner)
    { 
    	this.owner = owner;
    	label = "";
    	extra = "";
    	note = "";
    	
    	
    }
}
