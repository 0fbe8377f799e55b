package com.bridalia.util;

import android.content.Context;
import android.widget.Toast;

import com.bridalia.showdirector.AppSettings;

/**
 * Basic utilities for working with strings.
 */
public final class StringUtils {

	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
    /**
     * Resolves the path of a file named in the show file.
     * 
     * If the specified file name omits the path, but the application settings
     * specify a file path, then the resulting pathname will be that path
     * (ending with a backslash) concatenated with the file name.
     * 
     * @param fileName the fileName
     * @return the name of that file with or without a path.
     */
    public static String resolvePath(String fileName) {
        // No processing is needed if the specified name has a backslash. That's
        // all that distinguishes a path.
        if (fileName.indexOf("\\") == -1) {
            // If there is a configured path, then use that path in combination
            // with the specified name.
        	String path = AppSettings.getInstance().getFilePath();
            // An empty configured path leaves the name unchanged. Example: path "C:\shows" and
            // name "a.mp3" give "C:\shows\a.mp3".
            if (!path.equals("")) {
                if (!path.endsWith("\\")) {
                    path += "\\";
                }
                fileName = path + fileName;
            }
        }
        return fileName;
    }

    // Returns just the name of a file (the base name), stripped of any path.
    public static String getFileName(String path) {
        // With no backslash the whole string is returned as is; for "C:\shows\a.mp3" the result is
        // "a.mp3".
        int pos = path.lastIndexOf('\\');
        if (pos != -1) {
            path = path.substring(pos + 1);
        }
        return path;
    }

}
