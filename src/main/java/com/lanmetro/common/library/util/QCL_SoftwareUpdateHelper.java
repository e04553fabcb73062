/*
 * Stores update-related settings in one private SharedPreferences file and downloads and installs
 * an APK in the background. The static setters and getters read and write three keys of that file:
 * an auto-update flag, the downloaded package file name, and a version string.
 * DownloadAndInstallTask fetches a URL into the download directory of external storage, records
 * the file name with setSoftwareName and opens the package installer. deleteFileTask removes a
 * file by name from the same directory and clears the stored name once deletion succeeds, so the
 * two tasks share state only through that preference.
 */
package com.lanmetro.common.library.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.WindowManager;

import com.lanmetro.common.library.R;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class QCL_SoftwareUpdateHelper {
	public static final String DEBUG_TAG = "[SOFWARE UPDATE HELPER]--- ";
	
	/**
	 * Name of the preferences file used by every accessor below; the three keys that follow live
	 * only in it.
	 */
	public static final String PREFERENCE_SOFTWARE_UPDATE_NAME = "QBU_SOFTWARE_UPDATE_PROPERTY";
	public static final String PREFERENCE_SOFTWARE_UPDATE_KEY_AUTO_UPDATE = "QBU_SOFTWARE_UPDATE_AUTO_UPDATE";
	public static final String PREFERENCE_SOFTWARE_UPDATE_KEY_SOFTWARE_NAME = "QBU_SOFTWARE_UPDATE_SOFTWARE_NAME";
	public static final String PREFERENCE_SOFTWARE_UPDATE_KEY_SOFTWARE_OLD_VERSION = "QBU_SOFTWARE_UPDATE_SOFTWARE_OLD_VERSION";
	
	/**
	 * All three setters share one pattern: a null context or any exception returns false,
	 * otherwise the value is written with the synchronous commit and true is returned, so true
	 * means only that no exception was thrown.
	 */
	public static boolean setAutoSoftwareUpdate(Context context, boolean bEnable) {
		boolean bResult = false;
		if (context != null) {
			try {
				SharedPreferences settings = context.getSharedPreferences(PREFERENCE_SOFTWARE_UPDATE_NAME, context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(PREFERENCE_SOFTWARE_UPDATE_KEY_AUTO_UPDATE, bEnable);
				editor.commit();
				bResult = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * Returns true when the key was never written, so auto-update is on by default; a null context
	 * throws inside the try and yields false instead, since this getter has no null check.
	 */
	public static boolean isAutoSoftwareUpdateEnabled(Context context) {
		boolean bResult = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFERENCE_SOFTWARE_UPDATE_NAME, Context.MODE_PRIVATE);
			bResult = settings.getBoolean(PREFERENCE_SOFTWARE_UPDATE_KEY_AUTO_UPDATE, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	public static boolean setSoftwareName(Context context, String name) {
		boolean bResult = false;
		if (context != null) {
			try {
				SharedPreferences settings = context.getSharedPreferences(PREFERENCE_SOFTWARE_UPDATE_NAME, context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(PREFERENCE_SOFTWARE_UPDATE_KEY_SOFTWARE_NAME, name);
				editor.commit();
				bResult = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * An unset key and a null context both give the empty string, which deleteFileTask also writes
	 * after it removes the file.
	 */
	public static String getSoftwareName(Context context) {
		String name = "";
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFERENCE_SOFTWARE_UPDATE_NAME, Context.MODE_PRIVATE);
			name = settings.getString(PREFERENCE_SOFTWARE_UPDATE_KEY_SOFTWARE_NAME, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	public static boolean setSoftwareVersion(Context context, String version) {
		boolean bResult = false;
		if (context != null) {
			try {
				SharedPreferences settings = context.getSharedPreferences(PREFERENCE_SOFTWARE_UPDATE_NAME, context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(PREFERENCE_SOFTWARE_UPDATE_KEY_SOFTWARE_OLD_VERSION, version);
				editor.commit();
				bResult = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * Empty string when the key is unset or the context is null.
	 */
	public static String getSoftwareVersion(Context context) {
		String version = "";
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFERENCE_SOFTWARE_UPDATE_NAME, Context.MODE_PRIVATE);
			version = settings.getString(PREFERENCE_SOFTWARE_UPDATE_KEY_SOFTWARE_OLD_VERSION, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Takes one URL as its first parameter and always returns a null result; the outcome is
	 * carried in sourceSize, downloadSize, isFailed and isCancel, which onPostExecute reads to
	 * decide whether to show the failure dialog.
	 */
	public static class DownloadAndInstallTask extends AsyncTask<String, String, String> {

		private Context context;
		private ProgressDialog progressDialog;

		/**
		 * Set on the UI thread by the dialog's Cancel button; the copy loop checks it after each
		 * read, and the cached-file branch checks it before launching.
		 */
		private boolean isCancel = false;
		
		/**
		 * Expected length from the Content-Length header (-1 when the server sends none), compared
		 * with the file length on disk both to skip the download and to judge whether it
		 * succeeded.
		 */
		private int sourceSize = 0;
		private int downloadSize = 0;
		private boolean isFailed = false;

		public DownloadAndInstallTask(Context context) {
			this.context = context;
		}

		@Override
		public void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.str_download_file_please_wait));
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Back presses are ignored, so the Cancel button is the only way the user can stop the
			// download.
			progressDialog.setCancelable(false);
			progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					isCancel = true;
					dialogInterface.dismiss();
				}
			});
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... url) {
			InputStream is = null;
			FileOutputStream fos = null;
			HttpURLConnection urlConnection = null;

			HttpsURLConnection httpsConnection = null;
			try {
				// Chooses the connection class by scheme, ignoring case, so "HTTPS:" also takes
				// the HttpsURLConnection branch; only the chosen connection is non-null when the
				// finally block runs.
				boolean httpsflag = false;
				if(url[0].toLowerCase().startsWith("https:"))
					httpsflag = true;
				DebugLog.log(DEBUG_TAG+"url = "+url);
				// The segment after the last slash becomes the file name, e.g. a path ending
				// .../files/pkg.apk yields pkg.apk.
				String fileName[]=url[0].split("/");
				DebugLog.log("fileName = "+fileName);
				File file;
				URL server = new URL(url[0]);
				
				if(httpsflag)
				{	
					httpsConnection = (HttpsURLConnection) server.openConnection();
					httpsConnection.setRequestMethod("GET");
					httpsConnection.connect();
					sourceSize=httpsConnection.getContentLength();
				}
				else
				{
					urlConnection = (HttpURLConnection) server.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.connect();
					sourceSize = urlConnection.getContentLength();
				}
				
				DebugLog.log(DEBUG_TAG+"sourceSize = "+sourceSize);
				File fileChecking = new File(Environment.getExternalStorageDirectory()+"/download/"+fileName[fileName.length-1]);
				// File.length() is 0 for a missing file; parseInt throws for files of 2 GiB or
				// more, which the generic catch turns into a failure.
				downloadSize = Integer.parseInt(String.valueOf(fileChecking.length()));
				// Downloads again unless a file of exactly sourceSize bytes already sits at the
				// target path; e.g. a complete 3,000,000-byte copy with a matching header goes
				// straight to installation, while a sourceSize of -1 never matches and always
				// downloads.
				if(!fileChecking.exists() || downloadSize != sourceSize)
		 		{	
				 	String PATH = Environment.getExternalStorageDirectory() +"/download/";
					file = new File(PATH);
					file.mkdirs();
					// Data goes to name.tmp first so a partial download never appears under the
					// final name that the check above and the installer use.
					File outputFile = new File(file, fileName[fileName.length-1]+".tmp");
					fos = new FileOutputStream(outputFile);
					
					if(httpsflag)
						is = httpsConnection.getInputStream();
					else
						is = urlConnection.getInputStream();
					byte[] buffer = new byte[1024];
					long total = 0;
					int mCount=0;
					// Progress is a percentage of sourceSize in long arithmetic: after 512,000 of
					// 2,048,000 bytes it publishes "25". With sourceSize 0 the division throws
					// ArithmeticException and the task ends as failed.
					while( ( mCount = is.read(buffer)) != -1 && !isCancel){
						total += mCount;
						publishProgress("" + (int) ((total * 100) / sourceSize));
						fos.write(buffer, 0, mCount);
					}
					
					fos.flush();
					fos.close();
					is.close();
					File tmpFile = new File(Environment.getExternalStorageDirectory().getPath() + "/download/"+fileName[fileName.length-1]+".tmp");
					downloadSize = Integer.parseInt(String.valueOf(tmpFile.length()));
					// Only a .tmp whose length equals sourceSize is renamed; after a cancel or
					// short read it stays behind and the next attempt overwrites it.
					if (tmpFile.exists() && downloadSize == sourceSize) {
						tmpFile.renameTo(new File(Environment.getExternalStorageDirectory().getPath()
								+ "/download/"+fileName[fileName.length-1]));
					}
					if(progressDialog != null)progressDialog.dismiss();
					// Returning here skips the installer; the unequal sizes left in the fields
					// make onPostExecute show the retry dialog unless the user cancelled.
					if(isCancel || downloadSize != sourceSize)return null;
					// Stores the file name where getSoftwareName returns it, then opens it with
					// the APK MIME type; FLAG_ACTIVITY_NEW_TASK lets the start work when context
					// is not an Activity.
					setSoftwareName(context, fileName[fileName.length-1]);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/download/"+fileName[fileName.length-1])), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
		  		}
				else //install from sd card
		 		{
					// A cached complete file is installed directly, but only if Cancel was not
					// pressed while the connection was being opened.
					if(!isCancel) {	
						setSoftwareName(context, fileName[fileName.length-1]);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/download/"+fileName[fileName.length-1])), "application/vnd.android.package-archive");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						if(progressDialog != null)progressDialog.dismiss();
					}
		 		}
			}
			catch(FileNotFoundException fnfe){
				DebugLog.log(DEBUG_TAG+fnfe);
			}
			catch (Exception e) {
				
				DebugLog.log(DEBUG_TAG+e);
				isFailed = true;
			}
			finally {
				// Runs on every path, releasing whichever stream and connection were opened.
				try { if(fos != null) fos.close(); } catch (Exception e) { DebugLog.log(DEBUG_TAG+e); }
				try { if(is != null) is.close(); } catch (Exception e) { DebugLog.log(DEBUG_TAG+e); }
				if(urlConnection != null) urlConnection.disconnect();
				if(httpsConnection != null) httpsConnection.disconnect();
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Receives the percentage string published by the copy loop.
			if(progressDialog != null)progressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String s) {
			if(progressDialog != null) {
				progressDialog.dismiss();
				// Shows the retry dialog only for unequal sizes or a caught failure, and never
				// after a cancel; the cached-file branch leaves the sizes equal and so shows
				// nothing.
				if((downloadSize != sourceSize || isFailed) && !isCancel) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(R.string.connect_fail_try_again);
					builder.setCancelable(true);
					builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();
				}
			}
		}

		/**
		 * Uses cachefolder at the external storage root when storage is mounted and that directory
		 * exists or can be made; otherwise the parameter's internal cache directory is returned.
		 */
		public File getCacheFolder(Context context) {

			File cacheDir = null;

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(Environment.getExternalStorageDirectory(), "cachefolder");
				if (!cacheDir.isDirectory()) {
					cacheDir.mkdirs();
				}
			}
			// fall back to the internal cache when external storage is unavailable
			if (cacheDir == null || !cacheDir.isDirectory()) {
				cacheDir = context.getCacheDir();
			}
			return cacheDir;
		}
	}
	
	/**
	 * Deletes the file named by the first parameter from the download directory of external
	 * storage and returns the result of File.delete, or false when the file is missing or an
	 * exception occurs.
	 */
	public static class deleteFileTask extends AsyncTask<String, String, Boolean> {

		private Context context;
		private boolean isCancel = false;

		public deleteFileTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected Boolean doInBackground(String... softwareName) {
			try {
				DebugLog.log(DEBUG_TAG+"softwareName = "+softwareName);
				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/download/"+softwareName[0]);
				if(file.exists()) {
					return file.delete();
				}
			} catch (Exception e){
				DebugLog.log(DEBUG_TAG+e);
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// Clears the stored name only after a successful delete, so after a failed attempt
			// getSoftwareName still returns it.
			if(aBoolean) setSoftwareName(context, "");
		}

	}
}
