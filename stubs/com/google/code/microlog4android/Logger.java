/*
 * Stand-in for microlog4android's Logger (com.google.code.microlog4android), which Maven Central
 * does not serve. Only what DebugLog calls: debug(String) and close(). A logger made by
 * LoggerFactory after PropertyConfigurator.configure() appends each message as one line to its
 * log file; before that it writes nowhere.
 */
package com.google.code.microlog4android;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {

    private final File file;
    private BufferedWriter writer;

    Logger(File file) {
        this.file = file;
    }

    /** The file this logger appends to, or null when none is configured. */
    public File getFile() {
        return file;
    }

    public synchronized void debug(String message) {
        if (file == null)
            return;
        try {
            if (writer == null) {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists())
                    dir.mkdirs();
                writer = new BufferedWriter(new FileWriter(file, true));
            }
            writer.write("DEBUG " + message);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            writer = null;
        }
    }

    public synchronized void close() throws IOException {
        if (writer != null) {
            try {
                writer.close();
            } finally {
                writer = null;
            }
        }
    }
}
