/*
 * Records this app's logcat output into dated files under the app's external "Log" folder,
 * switched on and off through a private preferences file. The static preference helpers store the
 * enable flag and, when it is true, call StartRecord on the single shared instance, which launches
 * a WriteLogThread; StopRecord ends it through interrupt. The thread repeatedly runs logcat,
 * filters each line and appends it to the current file, moving to a new file when the date
 * changes, the size passes 10 MiB or the file disappears. zipLogger packs the Log folder into one
 * zip for sharing, and cleanLoggerFile empties it.
 */
package com.lanmetro.debugtools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogReporter {
	private static final String processId = Integer.toString(android.os.Process.myPid());
	private static LogReporter mSingleInstance = null;
	/**
	 * Per-file limit of 10 MiB (10,485,760); once the running size count passes it, getLogFileName
	 * moves on to the next numbered file.
	 */
	private static long MAX_LOG_FILE_SIZE = 10 * 1024 * 1024;
	/**
	 * Writing pauses while free space on external storage is below 50 MiB (52,428,800 bytes).
	 */
	private static long MIN_DEVICE_FREE_SIZE = 50 * 1024 * 1024;
	private String mLogFile = "";
	private Thread mThread = null;
	/**
	 * Shared stop flag: set by StopRecord and WriteLogThread.interrupt, and cleared by StartRecord
	 * before a new thread starts.
	 */
	private boolean bCanceledThread = false;
	/**
	 * Running size of the current log file, seeded from the file's length by getLogFileName and
	 * then grown by one per character written plus one per line break.
	 */
	private long mFileSize = 0;
	private boolean bStorageFull = false;
	public static final String PREFERENCE_LOGREPORT_NAME = "QBU_LOGREPORT_PROPERTY"; 
	public static final String PREFERENCE_LOGREPORT_KEY = "bEnableLogReport"; 
	public static final String PREFERENCE_LOGREPORT_SHOW = "logreport_show";
	Context mContext = null;
	private Process mProcess = null;
	
	public static synchronized LogReporter sharedInstance() {
		if (mSingleInstance == null) {
			mSingleInstance = new LogReporter();
			mSingleInstance.bStorageFull = false;
		}
		return mSingleInstance;
	}
	
	 /**
	  * Only reads the enable flag, false when absent; unlike isLogReorterEnabled it never starts
	  * or stops recording.
	  */
	 public static boolean getLogReorterEnabled(Context context) {
		boolean bEnable = false;
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_LOGREPORT_NAME, Context.MODE_PRIVATE);
		bEnable = settings.getBoolean(PREFERENCE_LOGREPORT_KEY, false);
		return bEnable;
	}

	public static boolean isLogReorterEnabled(Context context) {
		return isLogReorterEnabled(context, "");
	}
	
	/**
	 * Reads the enable flag and brings the recorder in line with it: true starts recording
	 * (ignored if a thread is already alive), false stops it. Any exception makes the result
	 * false.
	 */
	public static boolean isLogReorterEnabled(Context context, String filterString) {
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFERENCE_LOGREPORT_NAME, Context.MODE_PRIVATE);
			boolean bEnable = settings.getBoolean(PREFERENCE_LOGREPORT_KEY, false);
			result = bEnable;
			if (bEnable == true) {
				LogReporter.sharedInstance().StartRecord(context, filterString);
			} else {
				LogReporter.sharedInstance().StopRecord();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	public static void showLogReportUI(Context context) {
		SharedPreferences settings = context.getSharedPreferences(LogReporter.PREFERENCE_LOGREPORT_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREFERENCE_LOGREPORT_SHOW, true);
		editor.commit();
	}

	/**
	 * Besides hiding the UI flag, this also persists recording as disabled and stops the thread.
	 */
	public static void closeLogReportUI(Context context) {
		SharedPreferences settings = context.getSharedPreferences(LogReporter.PREFERENCE_LOGREPORT_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREFERENCE_LOGREPORT_SHOW, false);
		editor.commit();
		setLogReorter(context, false);
	}
	
	public static boolean isShowLogReportUI(Context context) {
		SharedPreferences settings = context.getSharedPreferences(LogReporter.PREFERENCE_LOGREPORT_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(PREFERENCE_LOGREPORT_SHOW, false);
	}
	
	 public static boolean setLogReorter(Context context, boolean bEnable) {
		 return setLogReorter(context, bEnable, "");
	 }
	 
	 /**
	  * The flag is written with commit, which saves synchronously, before recording is started or
	  * stopped. Returns false for a null context or when an exception is thrown, otherwise true.
	  */
	 public static boolean setLogReorter(Context context, boolean bEnable, String filterString) {
		boolean result = false;
		if (context != null) {
			try {
				SharedPreferences settings = context.getSharedPreferences(PREFERENCE_LOGREPORT_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(PREFERENCE_LOGREPORT_KEY, bEnable);
				editor.commit();

				if (bEnable == true) {
					LogReporter.sharedInstance().StartRecord(context, filterString);
				} else {
					LogReporter.sharedInstance().StopRecord();
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	 
	private boolean isOverDeviceFreeSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Both factors are cast to long before multiplying so the product cannot overflow int; for
		// example 4096 bytes × 20,000 blocks = 81,920,000, which is above the limit, so the method
		// returns false.
		long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
		
		if(bytesAvailable < MIN_DEVICE_FREE_SIZE) {
			String msg = "Storage is full, device free size is:" + bytesAvailable + ", which is < " + MIN_DEVICE_FREE_SIZE;
			Log.d("LogReporter", msg);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Formats a timestamp in the device locale; its only use here is setting mPreviousLogTime.
	 */
	private String transferTimeFormat(long time) {
		java.text.SimpleDateFormat formatter;
		formatter = new java.text.SimpleDateFormat ("MM-dd HH:mm:ss.SSS", Locale.getDefault());
		Date currentTime = new java.util.Date(time);
		return formatter.format(currentTime);
	}
	
	/**
	 * Starts from "<Log dir>/<label>-<yyyy-MM-dd>.log" and, while that file exists and is larger
	 * than MAX_LOG_FILE_SIZE, tries "-1", "-2" and so on. It stops at the first name that is
	 * missing or still below the limit. For example, if the base file holds 11 MiB and "-1" holds
	 * 2 MiB, it returns the "-1" name and leaves mFileSize at 2 MiB; a missing file leaves
	 * mFileSize unchanged.
	 */
	private String getLogFileName(Context context) {
		int n = 0;
		String appName = context.getString(context.getApplicationInfo().labelRes);
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat ("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		
		String strFilename = context.getExternalFilesDir("Log") + "/" + appName + "-" + formatter.format(curDate) + (n == 0 ? "" : ("-" + n)) + ".log";
		File file = new File(strFilename);
		
		while(file.exists()) {
			mFileSize = file.length();
			if(mFileSize > MAX_LOG_FILE_SIZE) {
				n++;
				strFilename = context.getExternalFilesDir("Log") + "/" + appName + "-" + formatter.format(curDate) + (n == 0 ? "" : ("-" + n)) + ".log";
				file = new File(strFilename);
			} else
				break;
		}
		
		return strFilename;
	}
	
	private class WriteLogThread extends Thread {
		private String mFilterString = "";
		/**
		 * Per-thread stop flag. Because StopRecord drops its reference at once, StartRecord can
		 * clear the shared flag for a new thread while an old one is still unwinding, and this
		 * flag keeps the old one stopping.
		 */
		private volatile boolean mCanceled = false;
		
		public WriteLogThread(String filterString) {
			mFilterString = filterString;
			setName("WriteLogThread");
		}
		private String mPreviousLogTime = "";
		@Override
		public void run() {
			super.run();
			
			// Outer loop: each pass opens the log file, runs logcat until its stream ends or an
			// error occurs, then waits one second and starts again, until one of the stop flags is
			// set.
			while(!bCanceledThread && !mCanceled) {
				if(mContext == null)
					break;
				
				try {
					mLogFile = getLogFileName(mContext);
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
					Date curDate = new Date(System.currentTimeMillis());
					String strDate = formatter.format(curDate);
					
					// When storage is low, continue goes straight to the next pass and skips the
					// one-second sleep, so the free-space check repeats until space returns or
					// recording is stopped.
					if(isOverDeviceFreeSize()) {
						continue;
					} else {
						bStorageFull =false;
					}
					
					String[] command;
					long currentTimeStamp = System.currentTimeMillis();
					FileWriter fw = null;
					BufferedWriter bW = null;
					Process process = null;
					try {
						int pid = android.os.Process.myPid();
						String strPackageName = mContext.getPackageName();
						// On levels above M, logcat is limited to this process's pid; on older
						// levels it reads every process's log. "-v time" adds a timestamp to each
						// line.
						if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            command = new String[]{"logcat", "--pid", String.valueOf(pid), "-v", "time"};
						}
						else
                            command = new String[]{"logcat", "-v", "time"};

                        // The file is opened in append mode, so a restarted logcat pass adds to
                        // the same file instead of overwriting it.
                        fw = new FileWriter(mLogFile, true);
                        bW = new BufferedWriter(fw);

                        // Run the command.
                        process = Runtime.getRuntime().exec(command);
                        mProcess = process;
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(process.getInputStream()));

                        String line = "";
						// A comma-separated filter such as "Net,Db" keeps a line that contains
						// either key, "System.err" or the package name. An empty filter keeps
						// every line.
						String[] filterkeyList = mFilterString.split(",");
                        // The stop flags are checked only after readLine returns a line, so the
                        // loop also ends when logcat's stream reaches its end.
                        while ((line = bufferedReader.readLine())!= null && bCanceledThread == false && !mCanceled) {
							boolean isContainKey = false;
							if( (mFilterString != null) && (!mFilterString.isEmpty()) ) {
								for(String item: filterkeyList) {
									isContainKey = line.contains(item); //filter by App
									if(isContainKey) {
										break;
									}
								}
								//filter by App and System
								if(line.contains("System.err") || line.contains(strPackageName)) {
									isContainKey = true; 
								}
								if(!isContainKey) {
									continue;
								}
							}

                            Date lineDate = new Date(System.currentTimeMillis());
                            SimpleDateFormat lineFormatter = new SimpleDateFormat("yyyy-MM-dd");
                            // The line's date uses the outer formatter, whose pattern is the same,
                            // and is compared with strDate below to detect a change of day.
                            String strLineDate = formatter.format(lineDate);

                            // Lines read while storage is low are dropped rather than buffered.
                            if (isOverDeviceFreeSize()) {
                                continue;
                            }

                            long lineTimeStamp = System.currentTimeMillis();
                            // At most once every 2 s the thread checks that the file still exists.
                            // If it was deleted, for example by cleanLoggerFile, the writer is
                            // closed and reopened on a freshly chosen name with the size count
                            // reset.
                            if (lineTimeStamp - currentTimeStamp > 2000) {
                                File file = new File(mLogFile);

                                if(!file.exists()) {
                                    DebugLog.log("171013 - debug log not exist");
                                    bW.flush();
                                    bW.close();

                                    //get new file name
                                    strDate = lineFormatter.format(lineDate);
                                    mLogFile = getLogFileName(mContext);
                                    mFileSize = 0;

                                    fw = new FileWriter(mLogFile, true);
                                    bW = new BufferedWriter(fw);
                                }

                                currentTimeStamp = System.currentTimeMillis();

                            }

                            // When the date changes, the writer is closed and the next line goes
                            // into a file carrying the new date.
                            if(0!= strDate.compareTo(strLineDate)){
                                bW.flush();
                                bW.close();

                                //get new file name
                                strDate = lineFormatter.format(lineDate);
                                mLogFile = getLogFileName(mContext);
                                mFileSize = 0;

                                fw = new FileWriter(mLogFile,true);
                                bW = new BufferedWriter(fw);
                            }
                            // Once the count passes the limit, getLogFileName skips the full file
                            // and returns the next numbered name.
                            if(mFileSize > MAX_LOG_FILE_SIZE)
                            {
                                bW.flush();
                                bW.close();

                                //get new file name
                                mFileSize = 0;
                                mLogFile = getLogFileName(mContext);

                                fw = new FileWriter(mLogFile,true);
                                bW = new BufferedWriter(fw);
                            }

                            // Lines containing "dalvikvm" or "AbsListView" are never written.
                            if(line.contains("dalvikvm")||line.contains("AbsListView"))
                            {
                                //remove the noisy message
                            }
                            else {
                                bW.append(line);
                                bW.newLine();

                                mFileSize += line.length()+1;
                                // Flushing after every line keeps the file complete on disk, so
                                // zipLogger can copy it while recording goes on.
                                bW.flush();
                            }
                        }

                        bW.flush();
                        bW.close();
                        mPreviousLogTime = transferTimeFormat(System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closing the BufferedWriter also closes the FileWriter under it, so fw is
                        // closed directly only when bW was never created. The logcat process is
                        // destroyed on every exit path.
                        if (bW != null) {
                            try {
                                bW.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (fw != null) {
                            try {
                                fw.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (process != null) {
                            process.destroy();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The sleep is skipped once stopped; an interrupt during it is swallowed and the
                // loop condition then sees the flags.
                if(!bCanceledThread && !mCanceled) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
		}
		
		@Override
		public void interrupt() {
            super.interrupt();
            bCanceledThread = true;
            mCanceled = true;
		}		
	}
	
	/**
	 * Starts a thread only when none exists or the last one has died; otherwise it returns false
	 * and the new filter is ignored. The context is kept for the thread to build file names.
	 */
	public synchronized boolean StartRecord(Context context, String filterString) {
		boolean result = false;
		if(mThread == null || mThread.isAlive() != true) {
			mContext = context;
			mThread = new WriteLogThread(filterString);
			bCanceledThread = false;
			mThread.start();
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns false when nothing is recording. Clearing mThread lets the next StartRecord begin at
	 * once even while the old thread is still finishing its current line.
	 */
	public synchronized boolean StopRecord() {
		boolean result = true;
		try {
			if(mThread == null) {
				result = false;
			} else {
				bCanceledThread = true;
				mThread.interrupt();
				mThread = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Copies each file in the Log folder, in 1 KiB chunks, into a temporary zip in the external
	 * cache folder. Each zip entry is named after its file, and the zip name carries the app
	 * label, version, manufacturer, model and OS release. Returns the zip's file Uri, or null for
	 * an empty folder or any exception, including a null file list.
	 */
	public static Uri zipLogger(Context context) {
		Uri uri = null;
		try {
			String strLogFolder = context.getExternalFilesDir("Log") + "/";
			File srcFile = new File(strLogFolder);
			File[] files = srcFile.listFiles();
			if(files.length == 0) {
				uri = null;
			} else {
				PackageInfo  pInfo  = null;
				pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				String appName = context.getString(context.getApplicationInfo().labelRes);
				String versionName = pInfo.versionName;
				File outputDir = context.getExternalCacheDir();
				File outputFile = File.createTempFile(appName + "-" + versionName + "-" 
						+  Build.MANUFACTURER + "." + Build.MODEL + "-" + Build.VERSION.RELEASE + "-Log-", ".zip", outputDir);
	            FileOutputStream fos = new FileOutputStream(outputFile);
	            ZipOutputStream zos = new ZipOutputStream(fos);
	            try {
	                for(int i=0; i<files.length; i++) {
	                    byte[] buffer = new byte[1024];
	                    FileInputStream fis = new FileInputStream(files[i]);
	                    try {
	                        zos.putNextEntry(new ZipEntry(files[i].getName()));
	                        int length;
	                        while((length = fis.read(buffer)) > 0) {
	                            zos.write(buffer, 0, length);
	                        }
	                        zos.closeEntry();
	                    } finally {
	                        fis.close();
	                    }
	                }
	            } finally {
	                // Nested finally blocks close fos even if closing the zip stream throws.
	                try {
	                    zos.close();
	                } finally {
	                    fos.close();
	                }
	            }
	            uri = Uri.fromFile(outputFile);
			}
		} catch(Exception e) {
			e.printStackTrace();
			uri = null;
		}
        
        return uri;
	}
	
	/**
	 * Deletes every file in the Log folder; a running thread notices the missing file within its 2
	 * s check and starts a new one.
	 */
	public static void cleanLoggerFile(Context context) {
		if(context == null) {
			return;
		}
        File dataDir = context.getExternalFilesDir("Log");
        for(File logFile: dataDir.listFiles()) {
            try {
                logFile.delete();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * True only when the Log folder lists at least one entry; a null list or an exception gives
	 * false.
	 */
	public static boolean isExistLoggerFile(Context context) {
		boolean result = false;

		if(context == null) {
			return result;
		}
		
		try {		
			File dataDir = context.getExternalFilesDir("Log");
			File[] fileList = dataDir.listFiles();
			if((fileList != null) && (fileList.length > 0)) {
		        result = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
        return result;
	}
}
