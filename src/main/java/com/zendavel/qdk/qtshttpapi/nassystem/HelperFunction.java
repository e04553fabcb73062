/*
 * Runs HTTP GET commands through either the SSL command class or the plain one, chosen by isSSL.
 * It logs the command and returns the String[] that execute produces. The overloads differ in
 * parameter order, in whether a server object is passed, and in whether a returnResult flag is
 * forwarded. Static helpers read a trimmed text value from an XML node list, count XML elements by
 * tag, and read a JSON string with an empty-text fallback.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import android.content.Context;
import android.util.Log;

import com.zendavel.qdk.qtshttpapi.util.Command;
import com.zendavel.qdk.qtshttpapi.util.Command_SSL;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HelperFunction {
	/**
	 * The command is built from the URL and timeout and then run with GET. Only the logged text is
	 * shortened, and execute still uses the full command.
	 */
	public static String[] Command_Execution(String strUrl, int timeoutsec, QBW_CommandResultController cmdResController, boolean isSSL, Context context)
	{
		String[] authResult;
		if ( isSSL )
		{	
			Command_SSL auth_SSL = new Command_SSL(context, strUrl, timeoutsec);
			String msg = auth_SSL.getCommand();
			// Everything from the first "&id=" on is dropped from the logged text, so that part of
			// the URL does not reach the debug log.
			if(msg.contains("&id=")){
				int index = msg.indexOf("&id=");
				msg = msg.substring(0, index);
			}
			DebugLog.log("command-ssl result:"+msg);
			authResult = auth_SSL.execute("GET", cmdResController);
		}
		else
		{
			Command auth = new Command(context, strUrl, timeoutsec);
			String msg = auth.getCommand();
			if(msg.contains("&id=")){
				int index = msg.indexOf("&id=");
				msg = msg.substring(0, index);
			}
			DebugLog.log("command result:"+msg);
			authResult = auth.execute("GET", cmdResController);
		}
		
		
		return authResult;
	}
	
	/**
	 * This variant matches the first overload except that it is not static, so it needs a
	 * HelperFunction instance, and its timeout comes last.
	 */
	public String[] Command_Execution(String strUrl, QBW_CommandResultController cmdResController, boolean isSSL, Context context, int timeoutsec)
	{
		String[] authResult;
		if ( isSSL )
		{	
			Command_SSL auth_SSL = new Command_SSL(context, strUrl, timeoutsec);
			String msg = auth_SSL.getCommand();
			if(msg.contains("&id=")){
				int index = msg.indexOf("&id=");
				msg = msg.substring(0, index);
			}
			DebugLog.log("command-ssl result:"+msg);
			authResult = auth_SSL.execute("GET", cmdResController);
		}
		else
		{
			Command auth = new Command(context, strUrl, timeoutsec);
			String msg = auth.getCommand();
			if(msg.contains("&id=")){
				int index = msg.indexOf("&id=");
				msg = msg.substring(0, index);
			}
			DebugLog.log("command result:"+msg);
			authResult = auth.execute("GET", cmdResController);
		}
		return authResult;
	}
	
	/**
	 * The server object is passed only to Command_SSL. The plain Command is built without it, and
	 * nothing is logged in either branch.
	 */
	public static String[] Command_Execution(String WebAccessUrl, boolean isSSL, Context context, int timeoutsec, QBW_CommandResultController cmdResController, QCL_Server server) 
	{
		// The null start value is overwritten in both branches, so the returned value is whatever
		// execute gives back.
		String[] authResult = null;
		if ( isSSL )
		{	
			Command_SSL auth_SSL = new Command_SSL(context, WebAccessUrl, timeoutsec, server);
			authResult = auth_SSL.execute("GET", cmdResController);
		}
		else
		{
			Command auth = new Command(context, WebAccessUrl, timeoutsec);
			authResult = auth.execute("GET", cmdResController);
		}
		
		
		return authResult;
	}
	
	
	/**
	 * The returnResult flag is forwarded to execute in both branches.
	 */
	public static String[] Command_Execution(String WebAccessUrl, boolean isSSL, Context context, int timeoutsec, QBW_CommandResultController cmdResController, QCL_Server server, boolean returnResult ) 
	{
		String[] authResult;
		if ( isSSL )
		{	
			Command_SSL auth_SSL = new Command_SSL(context, WebAccessUrl, timeoutsec, server);
			// These overloads log the whole command through Log.i, including any "&id=" part,
			// unlike the first two overloads, which cut it off.
			Log.i("command-ssl", "result:"+auth_SSL.getCommand());
			authResult = auth_SSL.execute("GET", returnResult, cmdResController);
		}
		else
		{
			Command auth = new Command(context, WebAccessUrl, timeoutsec);
			Log.i("command", "result:"+auth.getCommand());
			authResult = auth.execute("GET", returnResult, cmdResController);
		}
		
		
		return authResult;
	}
	public static String[] Command_Execution(String WebAccessUrl, boolean isSSL, Context context, int timeoutsec, QBW_CommandResultController cmdResController)
	{
		String[] authResult;
		if ( isSSL )
		{	
			Command_SSL auth_SSL = new Command_SSL(context, WebAccessUrl, timeoutsec);
			Log.i("command-ssl", "result:"+auth_SSL.getCommand());
			authResult = auth_SSL.execute("GET", cmdResController);
		}
		else
		{
			Command auth = new Command(context, WebAccessUrl, timeoutsec);
			Log.i("command", "result:"+auth.getCommand());
			authResult = auth.execute("GET", cmdResController);
		}
		
		
		return authResult;
	}
	
	/**
	 * Counts the elements with this tag anywhere in the document and returns 0 if
	 * getElementsByTagName gives null.
	 */
	private int xmlNodeCount(Document doc, String tagName)
	{
    	NodeList nList = doc.getElementsByTagName(tagName);
    	if( nList != null )
    		return nList.getLength();
    	else
    		return 0;
	}
	
	/**
	 * Scans every node in the list, not just the first match, so when several nodes share the
	 * name, the last one with non-empty text wins. The result is "" when no node matches or none
	 * has text.
	 */
	public static String getNodeValuebyName(NodeList nodelist, String nodeName)
	{
		String nodeValue = "";
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
            if(node.getNodeName().equals(nodeName))
            {
            	// Only the first child's value is read. A node without children, or whose first
            	// child has no value, such as a nested element, leaves the result unchanged.
            	if ((node.hasChildNodes()) && (node.getFirstChild().getNodeValue() != null))
            	{
            		// The length test comes before trim, so a value of only spaces passes the test
            		// and then trims to "".
            		if (node.getFirstChild().getNodeValue().length() != 0)
                    	nodeValue = node.getFirstChild().getNodeValue().trim();
            	}
            }
        }
		return nodeValue;
	}
	/**
	 * Returns the string under the given key, or "" if the key is absent or getString throws.
	 */
	private String jsonParser(JSONObject jsonobj, String value)
	{
		String strVal="";
		try{						
			if(jsonobj.has(value))
				strVal = jsonobj.getString(value);
		}
		catch (JSONException e) 
		{
			// unreadable value: fall back to an empty string
		}
		return strVal;
	}
}
