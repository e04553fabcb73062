/*
 * Performs one HTTPS GET per execute call and returns the same two-element state/payload array as
 * the plain HTTP class. It adds state 16 for handshake failures and for I/O errors whose message
 * says something was not verified. The class is also an X509TrustManager whose checks defer to the
 * platform's default trust manager. allowAllSSL installs it, together with a hostname verifier
 * that delegates to the previous default, as the process-wide defaults for HttpsURLConnection. The
 * Context, needCheck flag, cached trust manager, serverId and isSslCertificatePass are all static
 * and shared by every instance. serverId and isSslCertificatePass must therefore be set before
 * execute, which passes them to setConnectionInfo for each connection.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class Command_SSL implements X509TrustManager
{
	public final static int STATE_RESULT_OK = 1;
	public final static int STATE_RESULT_ERROR = 2;
	public final static int STATE_NETWORK_DISCONNECTED = 3;
	public final static int STATE_CONNECTION_TIMEOUT = 4;
	public final static int STATE_UNEXCEPTED_EXCEPTION = 8;
	public final static int STATE_LOGIN_CERTIFICATE_EXCEPTION = 16;
	public final static int DEFAULT_TIMEOUT = 30000;
	public final static String DEFAULT_COMMANDSSL = "https://127.0.0.1/";
	/**
	 * Empty and shared: getAcceptedIssuers returns this same array on every call.
	 */
	private final static X509Certificate[] _AcceptedIssuers = new X509Certificate[] {};
	/**
	 * Static, so the last non-null context passed to any constructor replaces the previous one for
	 * every instance.
	 */
	private static Context context;
	/**
	 * Filled by the first allowAllSSL call with that instance as the trust manager, then reused by
	 * later calls, even when they come from other instances.
	 */
	private static TrustManager[] trustManager;
	private static boolean needCheck = true;
	private int timeout = DEFAULT_TIMEOUT;
	private String commandssl = DEFAULT_COMMANDSSL;
	/**
	 * Read by execute and passed to setConnectionInfo as its isCheckOkBtn argument.
	 */
	public static boolean isSslCertificatePass = false;
	public static String serverId="";
	
	public Command_SSL(Context _context, String _command)
	{
		if (null!=_context)
			context = _context;
		
		if (null!=_command)
			commandssl = "https"+_command;
	}
	
	public Command_SSL(Context _context, String _command, int _timeout)
	{
		this(_context, _command);		
		if (_timeout>0)
			timeout = _timeout;
		else
			timeout = DEFAULT_TIMEOUT;
	}
	@Override
	public void checkClientTrusted(X509Certificate[] cert, String candidate) throws CertificateException
	{
		// The platform default trust manager validates the chain first and throws on failure.
		// isClientTrusted can only add a further rejection, and it returns true.
		getDefaultTrustManager().checkClientTrusted(cert, candidate);
		if (!isClientTrusted(cert))
		{
			throw new CertificateException("Certificate not trusted.");
		}
	}
	@Override
	public void checkServerTrusted(X509Certificate[] cert, String candidate) throws CertificateException
	{
		// Same order as for clients: the default validation runs first, then isServerTrusted,
		// which returns true, so the default trust manager's verdict decides.
		getDefaultTrustManager().checkServerTrusted(cert, candidate);
		if (!isServerTrusted(cert))
		{		
			throw new CertificateException("Certificate not trusted.");  
		}
	}

	public boolean isClientTrusted(X509Certificate[] cert)
	{
		 return true;
	}

	public boolean isServerTrusted(X509Certificate[] cert)
	{		
		 return true;
	}
	private static X509TrustManager getDefaultTrustManager() throws CertificateException
	{
		try
		{
			// A new factory is built on every certificate check. Passing a null KeyStore to init
			// makes it use the system's default trust store.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			// The first X509 trust manager found is returned. If there is none, the method throws
			// rather than returning null.
			for (TrustManager tm : tmf.getTrustManagers())
			{
				if (tm instanceof X509TrustManager)
					return (X509TrustManager) tm;
			}
		}
		catch (GeneralSecurityException e)
		{
			throw new CertificateException(e);
		}
		throw new CertificateException("No default trust manager.");
	}
	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return _AcceptedIssuers;
	}

	public void allowAllSSL()
	{
		// The earlier default is captured before it is replaced, so the new verifier returns that
		// default's verdict instead of looking itself up.
		final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier()
		{
			@Override
			public boolean verify(String hostname, SSLSession session)
			{
				return defaultVerifier.verify(hostname, session);
			}
		});
		SSLContext context = null;
		if (trustManager == null)
		{
			trustManager = new TrustManager[] {this};
		}
		try
		{
			context = SSLContext.getInstance("TLS");
			context.init(null, trustManager, new SecureRandom());
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (KeyManagementException e)
		{
			e.printStackTrace();
		}
		// This sets the default socket factory for every HttpsURLConnection created afterwards in
		// the process, not just those opened by this class.
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	}
	
	
	
	public String[] execute()
	{
		String states[]={ null,null };		
		if( needCheck ) {
		if (!checkNetworkConnected())
		{
			states[0]=String.valueOf(STATE_NETWORK_DISCONNECTED);
			return states;
		}
		}
			HttpsURLConnection con = null;
			BufferedReader in = null;
			try
			{
				URL url = new URL(commandssl);
				PackageInfo info = null;
				try {
					// A failed lookup leaves info null, which only omits the User-Agent header
					// below; the request still goes ahead.
					info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				con = (HttpsURLConnection) url.openConnection();
				// Applied before connect() with the static serverId and isSslCertificatePass and a
				// null context.
				setConnectionInfo(con,serverId,isSslCertificatePass,null);
				con.setUseCaches(false);
		        con.setDoOutput(false);
		        con.setDoInput(true);
		        con.setRequestMethod("GET");
				con.setConnectTimeout(timeout);
				con.setReadTimeout(timeout);
				if( null != info ) {
					con.setRequestProperty("User-Agent", "QNAP Qmanager for Android " + info.versionName);
				}
			    con.connect();
			    if (con.getResponseCode() == HttpsURLConnection.HTTP_OK)
				{
			    	in = new BufferedReader(new InputStreamReader(con.getInputStream()));
					String inputLine;
					StringBuilder sb = new StringBuilder();	    
					// readLine drops line terminators and each line is re-terminated with '\n', so
					// a body "a\r\nb" comes back as "a\nb\n".
					while ((inputLine = in.readLine()) != null)
					{
						sb.append(inputLine + '\n');
					}
					states[0]=String.valueOf(STATE_RESULT_OK);
					states[1]=sb.toString();
				}
				else
				{
					states[0]=String.valueOf(STATE_RESULT_ERROR);
					states[1]=String.valueOf(con.getResponseCode());
				}
				con.disconnect();
			}
			catch (MalformedURLException e)
			{
				states[0]=String.valueOf(STATE_UNEXCEPTED_EXCEPTION);
				e.printStackTrace();
			}	
			catch(SSLHandshakeException e) {
				// SSLHandshakeException and MalformedURLException both extend IOException, so both
				// must be caught before the general handler. A handshake failure, such as a chain
				// the trust manager rejects, reports state 16.
				states[0]=String.valueOf(STATE_LOGIN_CERTIFICATE_EXCEPTION);
				e.printStackTrace();
				DebugLog.log(e);
			}
			catch (IOException e)
			{
				// A failure whose message contains "was not verified" is reported as state 16.
				// Every other I/O error, including timeouts, reports state 4.
				if (e.getMessage() != null && e.getMessage().contains("was not verified")) {
					states[0]=String.valueOf(STATE_LOGIN_CERTIFICATE_EXCEPTION);
					e.printStackTrace();
				}
				else {
					states[0]=String.valueOf(STATE_CONNECTION_TIMEOUT);			
					e.printStackTrace();
				}
			} 	
			finally
			{
				// The reader is closed before the connection is released. This runs on every path,
				// including after the disconnect in the success branch.
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if (con != null)
					con.disconnect();
			}
		
		return states;
	}
	
	public String getCommand()
	{
		return commandssl;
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
		// Uses the static context, so the result depends on whichever context a constructor stored
		// last.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo(); 
		if (ni != null && ni.isConnected())
			isConnected = ni.isConnected();
		
		return isConnected;
	}
    public static void setConnectionInfo(HttpsURLConnection connection,String serverId, boolean isCheckOkBtn,Context context){
    	// Any exception while building or applying the helper is only logged, so the request goes
    	// ahead with the connection as it was.
    	try{
    		DebugLog.log(" 0205 setConnectionHostnameVerifier called");
        	DebugLog.log("serverId = " + serverId + ", allow = " + isCheckOkBtn);
    		HttpRequestSSLUtil sslCheck = new HttpRequestSSLUtil(context,serverId,isCheckOkBtn);
    		sslCheck.setConnectionInfo(connection);
    	}catch (Exception e){
    		DebugLog.log(e);
    	}
    }
	
	public static boolean needCheckNetwork(QCL_Server server) {
		
		// This flag is separate from the one in the HTTP class and is set by the same rule:
		// cleared only for a non-null auto TV-remote server when isTASDevice holds.
		needCheck = true;
		
		if( null != server && server.isTVRemoteByAuto() ) {
		
			if( QCL_BoxServerUtil.isTASDevice()) {
				needCheck = false;
			}
		}
		
		return needCheck;
	}
}
