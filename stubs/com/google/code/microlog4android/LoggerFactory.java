/*
 * Stand-in for microlog4android's LoggerFactory (not served by Maven Central): hands out the one
 * logger that PropertyConfigurator.configure() set up (a file logger), or a logger that writes
 * nowhere when nothing was configured.
 */
package com.google.code.microlog4android;

import java.io.File;

public class LoggerFactory {

    private static Logger logger = new Logger(null);

    public static synchronized Logger getLogger() {
        return logger;
    }

    /** Called by the configurator: later loggers append to this file. */
    public static synchronized void setLogFile(File file) {
        if (logger.getFile() == null || !logger.getFile().equals(file))
            logger = new Logger(file);
    }
}
