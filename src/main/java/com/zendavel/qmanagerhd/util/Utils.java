/*
 * Collects static helpers used across the app: date and duration formatting, string checks and
 * encoding, network checks and connection setup, XML parsing into a DOM and reading values from
 * it, image decoding and download to a file, and checks of which drawer menu entry is selected.
 * Several helpers catch their errors and return a fallback such as null, an empty string or false
 * instead of throwing, so callers must check results. getAndGetConnection, by contrast, declares
 * IOException and lets connection failures reach the caller.
 */
package com.zendavel.qmanagerhd.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import com.zendavel.qmanagerhd.common.Constants;
import com.zendavel.qmanagerhd.uicomponent.ExpandableDrawerAdapter;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Utils {

	public final static int TIMEOUT = 30000;
	public final static String DATE_FORMAT_1 = "yyyy-MM-dd";
	public final static String DATE_FORMAT_2 = "yyyy/MM/dd";
	private final static String RANDOM_TEMPLATE_NUMERNIC = "1234567890";
	public final static int COUNT_ONE_PAGE = 99;
	public final static int COUNT_ONE_PAGE_PRELOAD = 9;

	private static LinkedList<String> currentFolderPath = null;

	public static Date getDate() {
		Calendar c = Calendar.getInstance();
		return c.getTime();
	}

	/**
	 * Counts occurrences by comparing lengths before and after deleting every copy, e.g. "a/b/c"
	 * with '/' gives 5 - 3 = 2.
	 */
	public static int countChar(String str, char singleChar) {
		return str.length() - str.replace(String.valueOf(singleChar), "").length();
	}

	/**
	 * format must be a SimpleDateFormat pattern such as DATE_FORMAT_1; an invalid pattern makes
	 * the constructor throw IllegalArgumentException.
	 */
	public static String getTodayStringInFormat(String format) {
		SimpleDateFormat setDateFormat = new SimpleDateFormat(format);
		return setDateFormat.format(Calendar.getInstance().getTime());
	}

	/**
	 * Picks the unit with a base-1024 logarithm: 1536 gives log10(1536)/log10(1024) ≈ 1.06, so
	 * group 1 and 1536/1024 = 1.5, printed as "1.5 KB"; zero or negative sizes give a bare "0".
	 */
	public static String readableFileSize(long size) {
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * time is in seconds since the epoch and is multiplied by 1000 for Date; formatting uses the
	 * device's default time zone.
	 */
	public static String convertTime(long time){
	    Date date = new Date(time*1000);
	    SimpleDateFormat format = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
	    return format.format(date).toString();
	}

	@SuppressLint("SimpleDateFormat")
	public static String convertTimeToDate(long time) {
		Date date = new Date(time * 1000);
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		return simple.format(date).toString();
	}

	/**
	 * Gives hour and minute in 24-hour form, e.g. 3600 seconds shows as "01:00" when the default
	 * time zone is UTC.
	 */
	public static String convertTimeOfDay(long time) {
		Date date = new Date(time * 1000);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(date).toString();
	}

	/**
	 * @param dateStr
	 *            2014-08-01
	 * @param type
	 *            yyyy-MM-dd
	 * @return Date
	 */
	public static Date stringToDate(String dateStr, String type) {

		// Returns null instead of throwing when dateStr does not match the pattern, so callers
		// must check for null.
		Date date = null;
		SimpleDateFormat sdf;

		try {
			sdf = new SimpleDateFormat(type);
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			date = null;
		}

		return date;
	}

	public static String toFormatTime(Date date, String format) {
		DateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	/**
	 * Treats any non-null active network info as available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (networkInfo != null);
	}

	public static boolean isStringEmpty(String str) {

		// The literal text "null" counts as empty too, matched case-sensitively after trimming, so
		// " null " is empty but "NULL" is not.
		if (str == null || "".equals(str.trim()) || "null".equals(str.trim())) {
			return true;
		} else {
			return false;
		}
	}

	public static String avoidNullString(String inputStr, String newString) {

		String output;

		// Unlike isStringEmpty, "null" is matched case-insensitively here, so "NULL" or " Null "
		// also fall back to newString.
		if (inputStr != null && !"null".equals(inputStr.toLowerCase().trim()) && !"".equals(inputStr.trim())) {
			output = inputStr;
		} else {
			output = newString;
		}

		return output;
	}

	public static String getLineSeparator() {
		return System.getProperty("line.separator");
	}
	
	/**
	 * The separator is used as a regular expression and only the platform separator is removed,
	 * e.g. "\n" on Android, leaving any "\r" in place.
	 */
	public static String noCRLF(String str) {
		return str.replaceAll(getLineSeparator(), "");
	}

	/**
	 * The digest becomes a positive BigInteger zero-padded to 32 hex digits, so a hash with
	 * leading zero bytes keeps its full length; an empty string is returned if MD5 is unavailable.
	 */
	public static String toMD5String(String password) {
		// Create MD5 Hash
		String digest = "";
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			byte[] passwordBytes = password.getBytes();
			digester.update(passwordBytes, 0, passwordBytes.length);
			digest = String.format("%032x", new BigInteger(1, digester.digest()));
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		}
		return digest;
	}

	/**
	 * Encodes the UTF-8 bytes with Commons Codec; any failure is logged and an empty string
	 * returned.
	 */
	public static String toBase64String(String password) {
		// Base64 Encode
		Base64 encoder = new Base64();
		String encodePassword = "";

		try {
			encodePassword = new String(encoder.encode(password.getBytes("UTF-8")));
		} catch (Exception error) {
			error.printStackTrace();
			DebugLog.log("Error on toBase64String, " + error.toString());
		}

		return encodePassword;
	}

	/**
	 * Turns seconds into mm:ss, prefixing a zero-led hour field when at least an hour is present:
	 * "3725" gives 1 h, 2 min, 5 s, so "01:02:05", while "65" gives "01:05"; an empty string is
	 * returned unchanged and non-numeric text throws NumberFormatException.
	 */
	public static String convertDuration(String secondDuration) {
		String formatDuration = "";
		String mins = "";
		String hour = "";
		String second = "";

		if (!secondDuration.isEmpty()) {
			long duration = Integer.valueOf(secondDuration);

			// Negative input is clamped to zero first, so "-5" gives "00:00".
			if (duration < 0)
				duration = 0;

			long hrs = (duration >= 3600)?duration/3600:0;
			duration = duration - 3600*hrs;

			long min = duration/60;
			if (min < 0) {
				min = 0;
			}
			if (hrs < 0) {
				hrs = 0;
			}

			long sec = duration - 60*min;
			if (sec < 0) {
				sec = 0;
			}

			if (sec < 10) {
				second = "0" + String.valueOf(sec);
			} else {
				second = String.valueOf(sec);
			}

			if (min < 10)
				mins = "0" + String.valueOf(min);
			else
				mins = String.valueOf(min);

			formatDuration = mins + ":" + second;

			if (hrs > 0) {
				formatDuration = "0" + hrs + ":" + formatDuration;
			}

		} else {
			formatDuration = secondDuration;
		}

		return formatDuration;
	}

	/**
	 * Queries external images whose path contains "dcim" in any letter case, walks them in _ID
	 * order and returns the directory, with trailing slash, of the first whose path contains
	 * uppercase "DCIM"; if none does, the last image's directory is returned, or an empty string
	 * when no rows come back.
	 */
	public static String getCameraFolder(Context context) {
		String likeConditionImage = "dcim";
		String path = "";

		String[] img = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED };
		Cursor cursorImage = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, img, MediaStore.Images.Media.DATA + " LIKE '%" + likeConditionImage + "%'", null, MediaStore.Images.Media._ID);

		boolean isOK = false;
		int count = 0;

		if (cursorImage != null) {
			int imageCount = cursorImage.getCount();
			cursorImage.moveToFirst();
			while (isOK == false && count < imageCount) {
				path = cursorImage.getString(1);
				path = path.substring(0, path.lastIndexOf('/') + 1);

				if (path.indexOf("DCIM") != -1) {
					isOK = true;
				} else {
					isOK = false;
				}
				cursorImage.moveToNext();
				count++;
			}
			cursorImage.close();
		}

		DebugLog.log("Only Path: " + path);

		return path;
	}

	/**
	 * The neutral button's listener does nothing, so pressing it only dismisses the dialog.
	 */
	public static void showAlertDialog(Context context, String title, String message, String okText) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);

		android.content.DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		alertDialog.setNeutralButton(okText, okClick);
		alertDialog.show();
	}

	/**
	 * Fetches imageUri with a POST request using a 5 second connect and 3 minute read timeout,
	 * then copies the response body byte by byte to localPath; any failure is logged and returns
	 * false, possibly after part of the file was written.
	 */
	public static boolean saveFileIntoCameraRoll(String imageUri, String localPath) {
		boolean isSaved = false;

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			// Get file from server
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000 * 3);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			httpClient.getParams().setParameter("http.protocol.cookie-policy", CookiePolicy.RFC_2109);

			((AbstractHttpClient) httpClient).getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials("", ""));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("Connection", "close"));
			nameValuePairs.add(new BasicNameValuePair("Accept", "image/jpeg"));
			nameValuePairs.add(new BasicNameValuePair("Authorization", "Basic"));
			HttpPost httpPost = new HttpPost(imageUri);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpClient.execute(httpPost);
			bis = new BufferedInputStream(response.getEntity().getContent());

			// Save file
			int k = 0;
			bos = new BufferedOutputStream(new FileOutputStream(new File(localPath)));
			while ((k = bis.read()) != -1) {
				bos.write(k);
			}
			bos.flush();
			isSaved = true;
		} catch (Exception error) {
			DebugLog.log("Error on saveFileIntoCameraRoll: [" + imageUri + "], " + error.toString());
			isSaved = false;
		} finally {
			// Each stream is closed in its own try so that a failure closing one does not stop the
			// other.
			try {
				if (bos != null)
					bos.close();
			} catch (Exception ignore) {
			}
			try {
				if (bis != null)
					bis.close();
			} catch (Exception ignore) {
			}
		}

		return isSaved;
	}

	// API RequestConnection
	public static HttpURLConnection getAndGetConnection(String targetURL, QCL_Session session) throws IOException {
		// Returns the connection already connected, so this call blocks on the network and any
		// failure surfaces as IOException.
		HttpURLConnection urlConnection = null;
		if (session.getSSL().equals("http://")) {
			urlConnection = (HttpURLConnection) ((new URL(targetURL).openConnection()));
		} else {
			urlConnection = (HttpsURLConnection) ((new URL(targetURL).openConnection()));
		}
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(false);
		urlConnection.setUseCaches(false);
		urlConnection.setRequestMethod("GET");
		// Login methods 5 and 6 get a longer timeout
		if (session.getLoginMethod() == 5 
				|| session.getLoginMethod() == 6)
		{
			// Both timeouts are in milliseconds: two minutes here, one minute otherwise.
			urlConnection.setReadTimeout(120 * 1000);
			urlConnection.setConnectTimeout(120 * 1000);
		}
		else
		{
			urlConnection.setReadTimeout(60 * 1000);
			urlConnection.setConnectTimeout(60 * 1000);
		}

		urlConnection.connect();

		return urlConnection;
	}

	/**
	 * Parses the string with entity references left unexpanded; on any parse error it logs and
	 * returns null.
	 */
	public static Document getDomElementByXML(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setExpandEntityReferences(false);

		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		} catch (Exception error) {
			error.printStackTrace();
			DebugLog.log("Error on getDomElementByXML, " + error.toString());
		}
		return doc;
	}

	/**
	 * Returns the full text of the first descendant with that tag, nested text included, or an
	 * empty string when none exists.
	 */
	public static String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		if(n!=null && n.getLength() > 0){
			return n.item(0).getTextContent();
		}else{
			DebugLog.log("Node is null !");
			return "";
		}

	}

	/**
	 * Returns only the first direct text child, not nested text, and an empty string for null or
	 * childless nodes; if the first child is an element, a later text sibling is still found.
	 */
	public static String getElementValue(Node elem) {

		Node child;
		if (elem != null)

			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		return "";
	}

	/**
	 * Reads the first child of the first matching element, so it expects the tag to exist and its
	 * content to start with a text node.
	 */
	public static String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
		Node nValue = nlList.item(0);
		return nValue.getNodeValue();
	}

	/**
	 * Decodes the image with a sample size chosen from halving its sides
	 * while both halves stay at least 100 pixels.
	 */
	public static Bitmap getScaledBMP(File f) {
		Bitmap bitmap = null;
		try {

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds only outWidth and outHeight are filled and no pixel memory
			// is allocated.
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(fis, null, o);
			} finally {
				closeStream(fis);
			}

			// The new size we want to scale to
			final int REQUIRED_SIZE = 100;

			// Find the scale value
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				// Each halving keeps both sides at least 100 pixels, e.g. 800x600 halves twice to
				// 200x150, giving scale 4.
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// Marks the decoded pixels as purgeable so the system may reclaim their memory.
			o2.inPurgeable = true;
			o2.inInputShareable = true;
			o2.inSampleSize = scale;
			// A fresh stream is opened because the bounds pass already consumed the first one.
			fis = new FileInputStream(f);
			try {
				bitmap = BitmapFactory.decodeStream(fis, null, o2);
			} finally {
				closeStream(fis);
			}
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}

		// null here means the file was missing or could not be decoded.
		return bitmap;
	}

	private static void closeStream(FileInputStream in) {
		try {
			in.close();
		} catch (IOException ignore) {
		}
	}

	/**
	 * Only plus signs are changed, each to "%20", e.g. "a+b" becomes "a%20b".
	 */
	public static String replaceBlank(String str) {
		String plus = "+";
		String blank = "%20";
		if (str.contains(plus)) {
			str = str.replace(plus, blank);
		}
		return str;
	}

	/**
	 * A dot at index 0 or at the end is kept, so ".hidden" and "name." come back unchanged, while
	 * "a.tar.gz" gives "a.tar".
	 */
	public static String removeExtention(String fullName) {
		int lastIndex = fullName.lastIndexOf(".");
		return (lastIndex > 0 && lastIndex < (fullName.length() - 1)) ? fullName.substring(0, lastIndex) : fullName;
	}
	
	/**
	 * Group positions are shifted by 8 before comparing with Constants.SELECTMENU_TYPE, so group 0
	 * matches a stored value of 8 and child position 3 matches 3.
	 */
	public static boolean checkMenuIsSelect(boolean isGroup , int pos){
		int menuPos = pos;
		if (isGroup)
			menuPos = menuPos + 8;
		
		DebugLog.log("Constants.SELECTMENU_TYPE = " + Constants.SELECTMENU_TYPE +" ,pos = " + pos );
		if(menuPos == Constants.SELECTMENU_TYPE){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Compares pos with the adapter's GROUP_MENU_SELECT; the logged SELECTMENU_TYPE plays no part
	 * in the result.
	 */
	public static boolean checkGroupMenuIsSelect(int pos){
		DebugLog.log("Constants.SELECTMENU_TYPE = " + Constants.SELECTMENU_TYPE +" ,pos = " + pos );
		int groupMenu = pos;
		if(groupMenu == ExpandableDrawerAdapter.GROUP_MENU_SELECT){
			return true;
		}else{
			return false;
		}
	}
}
