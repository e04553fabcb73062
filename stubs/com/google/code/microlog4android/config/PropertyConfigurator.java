/*
 * Stand-in for microlog4android's PropertyConfigurator (not served by Maven Central). The real one
 * reads microlog.properties and sets up its appenders; this one sets up the single file appender
 * DebugLog relies on: "microlog.txt" in the app's external files folder (the internal files folder
 * when there is no external storage).
 */
package com.google.code.microlog4android.config;

import android.content.Context;

import com.google.code.microlog4android.LoggerFactory;

import java.io.File;

public class PropertyConfigurator {

    public static final String LOG_FILE_NAME = "microlog.txt";

    private final Context context;

    private PropertyConfigurator(Context context) {
        this.context = context;
    }

    public static PropertyConfigurator getConfigurator(Context context) {
        return new PropertyConfigurator(context);
    }

    public void configure() {
        File dir = context.getExternalFilesDir(null);
        if (dir == null)
            dir = context.getFilesDir();
        LoggerFactory.setLogFile(new File(dir, LOG_FILE_NAME));
    }
}
