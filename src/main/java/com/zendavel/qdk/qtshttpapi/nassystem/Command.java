/*
 * Sends one HTTP GET per execute call to a URL built from the constructor's command and returns a
 * two-element string array: a state code, then either the response body or the HTTP status. Before
 * the request, execute checks the device's active network through checkNetworkConnected. It skips
 * that check when the class-wide needCheck flag is false. Only needCheckNetwork changes the flag,
 * so it must run before execute to have any effect, and its result then applies to every instance.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Command
{
	/**
	 * State codes are returned as decimal strings in element 0 of the execute result, for example
	 * "1" for success.
	 */
	public final static int STATE_RESULT_OK = 1;
	public final static int STATE_RESULT_ERROR = 2;
	public final static int STATE_NETWORK_DISCONNECTED = 3;
	public final static int STATE_CONNECTION_TIMEOUT = 4;
	public final static int STATE_UNEXCEPTED_EXCEPTION = 8;
	/**
	 * Milliseconds, used for both the connect and socket-read timeouts and substituted for any
	 * non-positive timeout.
	 */
	public final static int DEFAULT_TIMEOUT = 30000;
	public final static String DEFAULT_COMMAND = "http://127.0.0.1/";
	/**
	 * Static, so one value is shared by all instances.
	 */
	private static boolean needCheck = true; 
	private Context context;
	private int timeout = DEFAULT_TIMEOUT;	
	private String command = DEFAULT_COMMAND;
	
	public Command(Context _context, String _command)
	{
		if (null!=_context)
			context = _context;
		
		if (null!=_command)
			command = "http"+_command;
	}
		
	public Command(Context _context, String _command, int _timeout)
	{
		this(_context, _command);		
		if (_timeout>0)
			timeout = _timeout;
		else
			timeout = DEFAULT_TIMEOUT;
	}
	
	public String[] execute()
	{	
		// Element 1 stays null when the network is down and on every exception path.
		String states[]={ null,null };	
		if( needCheck ) {
		if (!checkNetworkConnected())
		{
			states[0]=String.valueOf(STATE_NETWORK_DISCONNECTED);
			return states;
		}
		}
			DefaultHttpClient httpClient = null;
			try
			{
				HttpGet httpRequest = new HttpGet(command);
				// A failed package lookup falls through to the final catch and yields state 8.
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				httpRequest.addHeader("User-Agent", "QNAP Qmanager for Android " + info.versionName);
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
				HttpConnectionParams.setSoTimeout(httpParameters, timeout);				
				httpClient = new DefaultHttpClient(httpParameters);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// Any other status yields the code as the payload, e.g. 404 gives {"2", "404"}.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					// UTF-8 is used only when the response does not declare its own charset.
					String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);	
					states[0]=String.valueOf(STATE_RESULT_OK);
					states[1]=strResult;
				}
				else
				{
					states[0]=String.valueOf(STATE_RESULT_ERROR);
					states[1]=String.valueOf(httpResponse.getStatusLine().getStatusCode());
				}
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				states[0]=String.valueOf(STATE_UNEXCEPTED_EXCEPTION);
			}
			catch (IOException e)
			{				
				// Every I/O failure maps to state 4, not only timeouts. ClientProtocolException
				// extends IOException, so its handler has to stay above this one.
				states[0]=String.valueOf(STATE_CONNECTION_TIMEOUT);			
			} catch (Exception e) {
				states[0]=String.valueOf(STATE_UNEXCEPTED_EXCEPTION);
			}
			finally
			{
				// A new client is created on each call, so shutting down its connection manager
				// releases that call's connections.
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
		return states;
	}
	
	public String getCommand()
	{
		return command;
	}
	
	public void setTimeout(int _timeout)
	{
		if (_timeout>0)
			timeout = _timeout;
		else
			timeout = DEFAULT_TIMEOUT;
	}
	
	public boolean checkNetworkConnected()
	{
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo(); 
		// getActiveNetworkInfo returns null when no network is active, which leaves the result
		// false.
		if (ni != null && ni.isConnected())
			isConnected = ni.isConnected();
		
		return isConnected;
	}
	
	public static boolean needCheckNetwork(QCL_Server server) {
		
		// The flag is reset on every call. It is cleared only when the server passed is non-null
		// and an auto TV remote, and isTASDevice holds; any other call turns the network check
		// back on.
		needCheck = true;
		
		if( null != server && server.isTVRemoteByAuto() ) {
		
			if( QCL_BoxServerUtil.isTASDevice()) {
				needCheck = false;
			}
		}
		
		return needCheck;
	}
}
