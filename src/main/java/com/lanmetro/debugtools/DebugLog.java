package com.lanmetro.debugtools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DebugLog is a debug tool. It is used in debug mode to print the message and
 * show it in Run window.
 *
 */
public class DebugLog {

    public static final String PREFERENCES_NAME = "qbu_preferences";
    public static final String PREFERENCE_DIAGNOSTIC_LOG_ENABLE_INTERNAL_DEBUG_MODE = "diagnostic_log_enable_internal_debug_mode";

    public static final String PREFIX_DBG = "[DBG]";

    private static boolean DEBUG = false;
    private static boolean DEBUGLOGFile = false;
    private static Logger logger = null;

    private static String fileDir = "";

    /**
     * Whether this module is enable for debug usage. If you want to turn off
     * debug (ex. enter into release mode), you could disable it here or you do
     * not invoke it.
     *
     *  @param enable
     *            true: Enable the function of DebugLog, false: Disable the
     *            function of DebugLog.
     */
    public static void setEnable(boolean enable) {
        DEBUG = enable;
    }

    /**
     * Whether this module is enable for debug usage. If you want to turn off
     * debug (ex. enter into release mode), you could disable it here or you do
     * not invoke it.
     *
     * @param enable
     *            true: Enable the function of DebugLog, false: Disable the
     *            function of DebugLog.
     * @param ct Context  if enable
     */
    public static void setEnable(Context ct, boolean enable) {
        setEnable(enable);
        // The file helpers below keep their files in the app's files folder.
        fileDir = ct.getFilesDir().getAbsolutePath();
        // The microlog4android logger is configured only when file logging is on. Otherwise logger
        // stays null and every file branch is skipped.
        if(DEBUGLOGFile){
            PropertyConfigurator.getConfigurator(ct).configure();
            logger = LoggerFactory.getLogger();
        }
    }

    public static boolean getEnable() {
        return DEBUG;
    }

    /**
     * Print the message and show it in run window, including the function
     * name, row number, and message.
     *
     * The UI of result log:
     * <ul>
     * at MainActivity.testLog(MainActivity.java:62)<br>
     * [ This is message ]
     * </ul>
     *
     * @see Log#d
     * @param msg
     *            The message which you would like to log.
     */
    public static void log(String msg) {
        // Caller details are gathered when either logcat or file output is on. Each branch below
        // then checks its own flag.
        if(DEBUG||DEBUGLOGFile){
            try {
                long threadId = Thread.currentThread().getId();
                // Index 3 skips the stack-walk frames and this method itself, so it names the code
                // that called log. Calling through another helper would shift the right frame by
                // one.
                String strFullClassName = Thread.currentThread().getStackTrace()[3].getClassName();
                // This strips the package: com.example.MainActivity gives MainActivity. A name
                // with no dot is kept whole, since -1 + 1 is 0.
                String strClassName = strFullClassName.substring(strFullClassName.lastIndexOf(".") + 1);
                String strMethodName = Thread.currentThread().getStackTrace()[3].getMethodName();
                int intLineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
                if(DEBUG) {
                    // The tag carries thread, class, method and line. The message repeats them in
                    // at Class.method(File.java:line) form, followed by the text in brackets.
                    Log.d(PREFIX_DBG + "thread: " + threadId + " - " + strClassName + "." + strMethodName + "():" + intLineNumber,
                            "at " + strFullClassName + "." + strMethodName + "(" + strClassName + ".java:" + intLineNumber + ")\n[ " + msg + " ]");
                }
                // The file logger exists only after setEnable(Context, boolean) ran with file
                // logging on. While it is null, file output is skipped.
                if(DEBUGLOGFile&&logger != null){
                    String strCurDate = getCurrentDate();
                    String msgthread = "[" + strCurDate + "] thread: " + threadId + " - " + strClassName + "." + strMethodName + "():" + intLineNumber
                            + " at " + strFullClassName + "." + strMethodName + "(" + strClassName + ".java:" + intLineNumber + ")";
                    String msgDetail = "[" + strCurDate + "] [ " + msg + " ]";
                    logger.debug(PREFIX_DBG + msgthread);
                    logger.debug(PREFIX_DBG + msgDetail);
                }
            } catch (Exception e) {
                // The failure goes to log(Throwable), which prints nothing when debug and file
                // logging are both off.
                DebugLog.log(e);
            }
        }
    }

    /**
     * Print the message and show it in run window, including the function
     * name, row number, and message.
     *
     * The UI of result log:
     * <ul>
     * at MainActivity.testLog(MainActivity.java:62)<br>
     * [ This is message ]
     * </ul>
     *
     * @see Log#e
     * @param msg
     *            The message which you would like to log.
     */
    public static void logE(String msg) {
        // Unlike log(String), this writes to logcat whatever DEBUG is, so errors are always
        // reported. Its file lines carry no PREFIX_DBG.
        try {
            long threadId = Thread.currentThread().getId();
            String strFullClassName = Thread.currentThread().getStackTrace()[3].getClassName();
            String strClassName = strFullClassName.substring(strFullClassName.lastIndexOf(".") + 1);
            String strMethodName = Thread.currentThread().getStackTrace()[3].getMethodName();
            int intLineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
            Log.e(PREFIX_DBG + strClassName + "." + strMethodName + "():" + intLineNumber,
                    "at " + strFullClassName + "." + strMethodName + "(" + strClassName + ".java:" + intLineNumber + ")\n[ " + msg + " ]");
            if(DEBUGLOGFile&&logger != null){
                String strCurDate = getCurrentDate();
                String msgthread = "[" + strCurDate + "] thread: " + threadId + " - " + strClassName + "." + strMethodName + "():" + intLineNumber
                        + " at " + strFullClassName + "." + strMethodName + "(" + strClassName + ".java:" + intLineNumber + ")";
                String msgDetail = "[" + strCurDate + "] [ " + msg + " ]";
                logger.debug(msgthread);
                logger.debug(msgDetail);

            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Method to turn on strictmode
     */
    public static void strictMode() {
        if(DEBUG) {
            // The thread policy only logs disk and network access on the calling thread. The VM
            // policy kills the process when a SQLite object is leaked. Call this from the thread
            // to be checked.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }
    }

    /**
     * Close logger
     *
     */
    public static void close(){
        if(logger != null)
            try {
                logger.close();
            } catch (IOException e) {
                // An IOException from closing is only printed, not passed on.
                e.printStackTrace();
            }
    }

    /**
     * Print the exception message in run window, using printStackTrace() in Throwable class.
     * @param e
     *            An instance of the Throwable class.
     */
    public static void log(Throwable e) {
        if(e == null)
            return;
        if(DEBUG){
            e.printStackTrace();
        }
        // Each stack frame becomes its own file line between begin and end markers tagged with the
        // thread id, so traces from different threads can be told apart.
        if(DEBUGLOGFile&&logger != null) {
            String strCurDate = getCurrentDate();
            long threadid = Thread.currentThread().getId();
            String msgthreadid = "[" + strCurDate + "] thread: " + Long.toString(threadid);
            logger.debug("[" + strCurDate + "] -----stack trace begin: " + msgthreadid);
            logger.debug("[" + strCurDate + "] " + e.toString());
            StackTraceElement[] stack = e.getStackTrace();

            if (stack != null) {
                for (StackTraceElement element : stack) {
                    logger.debug("[" + strCurDate + "] at " + element);
                }
            }
            logger.debug("[" + strCurDate + "] -----stack trace end: " + msgthreadid);
        }

    }

    private static String getCurrentDate() {
        SimpleDateFormat formatter;
        // hh is the 12-hour clock and no AM/PM field is written, so 14:05 and 02:05 look alike. S
        // is unpadded milliseconds, so 7 ms prints as 7. A new formatter per call keeps one
        // SimpleDateFormat from being shared across threads.
        formatter = new SimpleDateFormat ("yyyy-MM-dd hh.mm.ss.S");
        Date currentTime = new java.util.Date(System.currentTimeMillis());
        return formatter.format(currentTime);
    }

    /**
     * returns the original file value in the String Object, null or empty will be return if failed or debug is off
     * @param fileName fileName
     * returns the original file value in the String Object
     */
    public static String getFileValue(String fileName){
        // Returns null when debug is off, the file is absent or reading fails. On success every
        // line, the last one included, ends with a newline.
        String result = null;
        if(DEBUG) {
            try {
                StringBuffer outStringBuf = new StringBuffer();
                String inputLine = "";
                File file = new File(fileDir, fileName);
                if (file.exists()) {
                    FileInputStream fIn = new FileInputStream(file);
                    InputStreamReader isr = new InputStreamReader(fIn);
                    BufferedReader inBuff = new BufferedReader(isr);

                    while ((inputLine = inBuff.readLine()) != null) {
                        outStringBuf.append(inputLine);
                        outStringBuf.append("\n");
                    }
                    inBuff.close();
                    return outStringBuf.toString();
                }
            } catch (IOException e) {

            }
        }
        return result;
    }

    /**
     * append the String value into the file
     * @param fileName fileName
     * @param value fileValue
     * returns result (true or false)
     */
    public static boolean appendFileValue(String fileName , String value){
      // MODE_APPEND is only a selector here, and writeToFile appends for it.
      return writeToFile(fileName, value, Context.MODE_APPEND);
    }

    /**
     * set file value, overwriting file contents
     * @param fileName fileName
     * @param value fileValue
     * returns result(true or false)
     */
    public static boolean setFileValue(String fileName, String value){
        // MODE_WORLD_WRITEABLE is only a selector here. writeToFile truncates the file for it and
        // sets no permission.
        return writeToFile(fileName, value, Context.MODE_WORLD_WRITEABLE);
    }

    /**
     * output logcat to a file in the cache directory
     * @param ct Context
     */
    public static void dumpLog(Context ct){
        // External cache is preferred. getExternalCacheDir returns null when shared storage is
        // unavailable, and internal cache is used then.
        File tempFile = ct.getExternalCacheDir();
        if(null == tempFile)
        {
            tempFile = ct.getCacheDir();
        }
        String outputName = "logcat_" + DateFormat.format("yyyy_MM_dd_hh_mm_ss", System.currentTimeMillis()) + ".txt";
        File file = new File(tempFile, outputName);
        // The path is shown before the dump runs, so it appears even if writing fails. ct must be
        // able to host a dialog, such as an Activity.
        new AlertDialog.Builder(ct).setMessage("the log file is "+file.getAbsolutePath())
                .setPositiveButton("ok", null).show();

        try {
            // logcat -d prints the current buffer and exits, so the read loop ends once the dump
            // is complete.
            java.lang.Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            StringBuilder stringBuilder = new StringBuilder();

            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
            } finally {
                process.destroy();
                bufferedReader.close();
            }
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file));
            try {
                outputStreamWriter.write(stringBuilder.toString());
                outputStreamWriter.flush();
            } finally {
                outputStreamWriter.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * write file value, overwriting file contents, or only append
     * @param fileName fileName
     * @param value fileValue
     * @param writeOrAppendMode Context.MODE_WORLD_READABLE, Context.MODE_WORLD_WRITEABLE or Context.MODE_APPEND
     * returns result(true or false)
     */

    public static boolean writeToFile(String fileName, String value, int writeOrAppendMode){
        boolean writeResult = false;

        // Only the three listed modes are accepted. Any other value, or debug being off, returns
        // false without touching the file. Only MODE_APPEND appends; the other two overwrite.
        if(DEBUG&&(writeOrAppendMode==Context.MODE_WORLD_READABLE || writeOrAppendMode == Context.MODE_WORLD_WRITEABLE || writeOrAppendMode == Context.MODE_APPEND)) {
            try {
                File file = new File(fileDir, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                String strCurDate = getCurrentDate();

                // Each write is one line, stamped with the current time and ended by newLine().
                String logString = "[" + strCurDate + "] " + value;
                BufferedWriter buf = null;

                buf = new BufferedWriter(new FileWriter(file, (writeOrAppendMode == Context.MODE_APPEND) ? true : false));
                buf.write(logString);
                buf.newLine();
                buf.flush();
                buf.close();
                writeResult = true;
            } catch (IOException e) {

            }

        }

        return writeResult;
    }

    /**
     * delete file if exist
     * @param fileName fileName
     */
    public static void deleteFile(String fileName){
        File delFile =  new File(fileDir, fileName);
        if(delFile.exists())
            delFile.delete();
    }

    /**
     * Checks if debug mode is enabled.
     *
     * @param context Context.
     * @param def default value which should be used when there is no indication whether
     * debug flag is set or not.
     * @return true if the PREFERENCE_DIAGNOSTIC_LOG_ENABLE_INTERNAL_DEBUG_MODE preference exists,
     * def otherwise.
     */
    public static boolean isEnableDebugMode(Context context, boolean def) {
        boolean result = false;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Only the presence of the key counts, so a stored false still turns debug mode on. def is
        // used only when the key is absent.
        if(pref.contains(PREFERENCE_DIAGNOSTIC_LOG_ENABLE_INTERNAL_DEBUG_MODE)) {
            result = true;
        } else {
            result = def;
        }

        return result;
    }
}
