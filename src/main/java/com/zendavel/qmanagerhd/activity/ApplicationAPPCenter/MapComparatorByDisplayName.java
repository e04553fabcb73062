/*
 * Orders app maps by their displayName text, ignoring case, for the adapter's sorts. For example,
 * "abc" comes before "ABD". Both maps must hold a non-null displayName, and the raw Comparator
 * casts each argument to HashMap.
 */
package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import java.util.Comparator;
import java.util.HashMap;

public class MapComparatorByDisplayName implements Comparator{
	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object o1,Object o2) {
		HashMap<String, Object> map1 = (HashMap<String, Object>) o1;
		HashMap<String, Object> map2 = (HashMap<String, Object>) o2;

		return map1.get("displayName").toString().compareToIgnoreCase(map2.get("displayName").toString());
	} 
}
