/*
 * Checks DebugLog's file output and its value file. File logging is a static switch that the test
 * turns on by reflection. Log lines and exceptions then land in microlog.txt, in the external
 * files folder or, when that is absent, the internal one. tearDown closes the log and turns both
 * switches off so later tests start clean.
 */
package com.lanmetro.debugtools;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @After
    public void tearDown() throws Exception {
        // Static state outlives each test, so the log is closed and both switches reset here.
        DebugLog.close();
        setFileLogging(false);
        DebugLog.setEnable(false);
    }

    /** File logging is DebugLog's build switch (DEBUGLOGFile); the test turns it on. */
    private static void setFileLogging(boolean on) throws Exception {
        // setBoolean with a null target works only because the field is static. It must also not
        // be final, or the write throws.
        Field flag = DebugLog.class.getDeclaredField("DEBUGLOGFile");
        flag.setAccessible(true);
        flag.setBoolean(null, on);
    }

    @Test
    public void debugLogWritesToItsFileWhenFileLoggingIsOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        setFileLogging(true);
        DebugLog.setEnable(context, false);

        DebugLog.log("file log line");
        DebugLog.log(new IllegalStateException("logged failure"));

        // The expected folder is the external files folder when it exists, otherwise the internal
        // files folder.
        File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        String text = new String(Files.readAllBytes(new File(dir, "microlog.txt").toPath()), StandardCharsets.UTF_8);
        // Passing the file text as the assertion message prints the whole log when the check
        // fails.
        assertTrue(text, text.contains("[ file log line ]"));
        // Logging an exception writes its stack trace, so this test method's qualified name
        // appears in the file.
        assertTrue(text, text.contains("DebugLogTest.debugLogWritesToItsFileWhenFileLoggingIsOn"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: logged failure"));
    }

    @Test
    public void fileValueIsKeptInTheAppFilesFolder() {
        Context context = RuntimeEnvironment.getApplication();
        DebugLog.setEnable(context, true);

        // setFileValue reports success with true. The value file goes to getFilesDir, not to the
        // external folder used for the log.
        assertTrue(DebugLog.setFileValue("value.txt", "one"));
        assertTrue(new File(context.getFilesDir(), "value.txt").exists());
    }
}
