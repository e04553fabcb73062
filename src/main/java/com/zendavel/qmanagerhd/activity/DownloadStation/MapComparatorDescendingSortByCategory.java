/*
 * Orders task maps Z to A by the string form of "category", swapping the operands of
 * case-sensitive compareTo to reverse the ascending order; a missing key throws
 * NullPointerException.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import java.util.Comparator;
import java.util.HashMap;

public class MapComparatorDescendingSortByCategory implements Comparator{
	
	
	public int compare(Object arg0, Object arg1) {
		@SuppressWarnings("unchecked")
		HashMap<String,Object> hashmap1 = (HashMap<String,Object>)arg0;
		@SuppressWarnings("unchecked")
		HashMap<String,Object> hashmap2 = (HashMap<String,Object>)arg1;
		String result_order1 = hashmap1.get("category").toString();
		String result_order2 = hashmap2.get("category").toString();
		
		return result_order2.compareTo(result_order1);
	}
}
