/*
 * Orders task maps by their "peers" count, fewest first, parsing each String value as an int so
 * "9" sorts before "12", unlike text order.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import java.util.Comparator;
import java.util.HashMap;

public class MapComparatorAscendingSortByPeers implements Comparator{
	
	public int compare(Object arg0, Object arg1) {
		@SuppressWarnings("unchecked")
		HashMap<String,Object> hashmap1 = (HashMap<String,Object>)arg0;
		@SuppressWarnings("unchecked")
		HashMap<String,Object> hashmap2 = (HashMap<String,Object>)arg1;
		// A non-String value throws ClassCastException and non-numeric text throws
		// NumberFormatException.
		long result_order1 =Integer.parseInt ((String) hashmap1.get("peers"));			
		long result_order2 =Integer.parseInt ((String) hashmap2.get("peers"));			
		
		if (result_order1>result_order2)
			return 1;
		else if(result_order1<result_order2)
			return -1;
		else 
			return 0;
	}
}
