package com.bridalia.showdirector;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Holds application settings and state. Accessed by all activities; some values are persisted
 * in-between application launches.
 * Implements a simple singleton pattern.
 */
public final class AppSettings implements Serializable{
	/**
	 * Transient fields are not restored by deserialization, so a loaded instance gets Java
	 * defaults for them (slides null, strings null, flags false), not these values.
	 */
	private AppSettings () {
		connectionType = "";
		name = "";
		active = true;
		bluetoothAddress = null;
		
		deviceId = "27012F0C-68AF-4FBF-8DBE-6BBAF7AB651B";
		wifiAddress = null;
		port = 8707;
		serverUrl = "";
		filePath = "";
		
		registered = false;
		verified = false;
		startSlide = 0;
		slideCount = 0;
		currentSlide = 0;
		lastMessage = "";
		loaded = false;
		autoOpen = true;
		cacheEnabled = false;
		slides = new SlideList(0);
	}
	
	/** The active flag. */
	private boolean active;
	
	/** The current connection type, e.g. wifi, bluetooth. */
	private String connectionType;
	
	/** The user-defined server or device name. */
	private String name;

	/** The Bluetooth address of the output device. */
	private String bluetoothAddress;
	
	/** The Wifi address of the output device. */
	private String wifiAddress;
	
	/** The globally unique identifier for the application. */
	private final String deviceId;
	
	/** The port number. */
	private int port;
	
	/** The server URL. */
	private String serverUrl;
	
	/** The path to the slide file folder. */
	private String filePath;
	
	/** The registered flag. */
	private boolean registered;
	
	/** The verified flag. */
	public boolean verified;
	
	/** The 1-based index of the first slide in the presentation. */
	private transient int startSlide;
	
	/** The count of the slides in the presentation. */
	private transient int slideCount;
	
	/** The 1-based index of the current slide. */
	private transient int currentSlide;
	
	/** The most recent message. */
	private transient String lastMessage;
	
	/** The list of slides, and cached images. */
	private transient SlideList slides;
	
	/** true if the settings have been loaded, otherwise false. */
	private transient boolean loaded;
	
	/** The auto-open flag. */
	private transient boolean autoOpen;
	
	/** true if slide images and notes should be cached, otherwise false. */
	private transient boolean cacheEnabled;

	/** Screen height, in pixels. */
	private transient int screenHeight;
	
	/** Screen width, in pixels. */
	private transient int screenWidth;
	
	/**
	 * True if the settings have changed and need to be saved, otherwise false.
	 */
	public static boolean dirty = false;
	
	/** 
	 * The shared application settings instance.
	 */
	protected static transient AppSettings instance = null;
	
	/**
	 * Returns the application settings instance. If necessary, creates a new instance.
	 */
	public static AppSettings getInstance() {
		// Not synchronized; concurrent first calls from two threads could create two instances.
		if (instance == null) {
			instance = new AppSettings();
		} 
		
		return instance;
	}
	
	/**
	 * Returns the application settings instance, and loads the current screen size.
	 * If necessary, creates a new instance.
	 * @param context The parent activity.
	 */
	public static AppSettings getInstanceWithScreen(Context context) {
		AppSettings settings = AppSettings.getInstance();
		
		// Store the current screen dimensions.
		if (context != null) {
			// Screen size is runtime state and transient, so it must be refreshed after every load
			// from file.
			Display display = ((WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
			settings.screenWidth = display.getWidth();
			settings.screenHeight = display.getHeight();
		}
	
		return settings;
	}
	
	/**
	 * Attempts to read the application settings from the specified file.
	 * If the settings cannot be read, returns null.
	 * @param relativePath The path to the file. This is a path relative to the application's 
	 * 		private files area. 
	 * @param context The parent activity.
	 */
	public static AppSettings loadFromFile(String relativePath, Context context) {
		AppSettings settings = null;
		
		// Any read or class mismatch failure yields null, leaving the previous instance in place.
		try (FileInputStream inputStream = context.openFileInput(relativePath)) {
			ObjectInputStream objectStream = new ObjectInputStream(inputStream);

			settings = (AppSettings) objectStream.readObject();
			objectStream.close();
			// The loaded object replaces the singleton before screen size is applied, so
			// getInstanceWithScreen updates the loaded copy.
			instance = settings;
			settings = AppSettings.getInstanceWithScreen(context);
		} catch (IOException ex) {
			settings = null;
		} catch (ClassNotFoundException ex) {
			settings = null;
		}
		
		return settings;
	}
	
	/**
	 * Returns the marketing name of the application.
	 */
	public static String getAppName() {
		return "ShowDirector Trial";
	}
	
	/**
	 * Returns the application's Google Play details URL.
	 */
	public static String getMarketUrl() {
		return "market://details?id=com.bridalia.showdirector.pro";
	}	
	
	/**
	 * Returns the help URL for the application.
	 */
	public static String getHelpUrl() {
		return "http://www.showremote.example/help.asp?product=showdirector&ver=1&min=0"; 
	}
	
	/**
	 * Returns the application's default GUID.
	 */
	public static String getDefaultDeviceId() {
		return "27012F0C-68AF-4FBF-8DBE-6BBAF7AB651B";
	}
	
	public final void setPort(int port) {
		this.port = port;
	}

 	public final void setConnectionType(String newType) {
   		connectionType = newType;
   	}

 	public final void setActive(boolean active) {
		this.active = active;
	}

 	public final void setStartSlide(int newSlide) {
		startSlide = newSlide;
	}

 	public final void setName(String newName) {
		name = newName;
	}

 	public final void setRegistered(boolean registered) {
		this.registered = registered;
	}

 	public final void setCurrentSlide(int slide) {
		currentSlide = slide;
	}

 	/**
	 * Sets the Bluetooth address and connection type for the default output device.
	 * @param newAddress The Bluetooth address.
	 */
	public final void setBluetoothAddress(String newAddress) {
		connectionType = "Bluetooth";
		bluetoothAddress = newAddress;
	}	

 	/**
 	 * Sets all slide data and images to null. Optionally removes the slide collection object.
 	 * @param removeCollection true to remove the slide collection object, otherwise false.
 	 */
 	public final void releaseSlides(boolean removeCollection) {
 		if (slides == null) {
 			return;
 		}
 		
 	   	// Only image data is dropped; titles and notes stay on each SlideData.
 	   	for (int slideNumber = 0; slideNumber < slides.slides.size(); slideNumber++) {
   	   		((SlideData) slides.slides.get(slideNumber)).setData(null);
   	   	}
   	   	
 	   	if (removeCollection) {
            // Callers reading getSlides() after this must handle null.
            slides = null;
        }
 	}

 	/**
 	 * Sets the slide count and creates a new collection.
 	 */
 	public final void setSlideCount(int count) {
   		// The old collection is released first so its image data is dropped before the new list
   		// replaces it.
   		releaseSlides(true);
   		slideCount = count;
   		slides = new SlideList(count);
   	}
	
   	/**
	 * Sets the Wifi server address and connection type for the default output device.
	 * @param newAddress The Wifi IP address.
	 */
	public final void setWifiAddress(String newAddress) {
		connectionType = "Wifi";
		wifiAddress = newAddress;
	}
   	
	/**
	 * Sets the caching flag. If true, slide images and notes should be cached.
	 * @param enabled true if caching should be enabled, otherwise false.
	 */
   	public final void setCacheEnabled(boolean enabled) {
   		cacheEnabled = enabled;
   	}
   	
   	public final String getConnectionType() {
        return connectionType;
    }

	public final void setLastMessage(String newMessage) {
		lastMessage = newMessage;
    }

	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public final String getName() {
		return name;
	}

	public final void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public final void setFilePath(String newPath) {
		filePath = newPath;
	}
	
	/**
	 * Returns the active flag.
	 */
	public final boolean isActive() {
		return active;
	}

	/**
	 * Gets the Bluetooth address for the output device.
	 */
    public final String getBluetoothAddress() {
    	return bluetoothAddress;
    }

    /**
     * Returns the Wifi IP address for the selected device.
     */
    public final String getWifiAddress() {
    	return wifiAddress;
    }

    public final int getPort() {
        return port;
    }

    /**
     * Returns the registered flag.
     */
    public final boolean isRegistered() {
    	return registered;
    }

    /**
     * Gets the most recent message.
     */
    public final String getLastMessage() {
    	return lastMessage;
    }

    /**
     * Gets the collection of slides and loaded images.
     */
	public final SlideList getSlides() {
		return slides;
	}

	public final int getCurrentSlide() {
		return currentSlide;
	}

	public final int getSlideCount() {
		return slideCount;
	}

	public final int getStartSlide() {
		return startSlide;
	}

	public final boolean isLoaded() {
		return loaded;
	}

	public final String getServerUrl() {
		return serverUrl;
	}
    
	/**
	 * Gets the screen width, in pixels.
	 */
	public final int getScreenWidth() {
		return screenWidth;
	}
	
	/**
	 * Gets the scaled image width, in pixels.
	 */
	public final int getScaledWidth() {
		// Width is capped at 480 pixels; a 320-pixel screen gives 320, a 720-pixel screen gives
		// 480.
		int width = screenWidth < 480 ? screenWidth : 480;
		
		return width;
	}

	/**
	 * Gets the scaled image height, in pixels.
	 */
	public final int getScaledHeight() {
		// Fixed 4:3 ratio; width 480 gives height 360, width 320 gives 240.
		return getScaledWidth() * 3 / 4;
	}

	/**
	 * Gets the base file path.
	 */
	public final String getFilePath() {
		return filePath;
	}

	/**
	 * Saves the settings to the specified file.
	 * @param relativePath The file path, relative to the application's private files folder.
	 * @param context The parent activity.
	 * @return true if the settings were saved, otherwise false.
	 */
	public final boolean saveToFile(String relativePath, Context context) {
		try (FileOutputStream fileOutput = context.openFileOutput(relativePath,
				Context.MODE_PRIVATE)) {
			ObjectOutputStream objectOutput = new ObjectOutputStream(fileOutput);
			
			// Only non-transient fields are written; slides, counts and screen size are not
			// persisted.
			objectOutput.writeObject(this);
			objectOutput.close();
		} catch (IOException ex) {
			return false;
		} 
		
		return true;
	}
}
