/*
 * Orders task maps Z to A by "name", comparing the second map's name to the first's with
 * compareToIgnoreCase, so letter case does not affect the order.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import java.util.Comparator;
import java.util.HashMap;

public class MapComparatorDescendingSortByName implements Comparator{
	
	public int compare(Object arg0, Object arg1) {
		@SuppressWarnings("unchecked")
		HashMap<String,Object> hashmap1 = (HashMap<String,Object>)arg0;
		@SuppressWarnings("unchecked")
		HashMap<String,Object> hashmap2 = (HashMap<String,Object>)arg1;
		String result_order1 = hashmap1.get("name").toString();
		String result_order2 = hashmap2.get("name").toString();
		
		return result_order2.compareToIgnoreCase(result_order1);
		
	}
}
