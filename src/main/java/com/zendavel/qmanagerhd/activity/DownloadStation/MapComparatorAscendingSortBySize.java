/*
 * Orders task maps by their "size" value, smallest first, after turning each value into whole
 * units of 1024, rounded up.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.HashMap;

public class MapComparatorAscendingSortBySize implements Comparator{
	
	public int compare(Object arg0, Object arg1) {
		@SuppressWarnings("unchecked")
		HashMap<String,Object> hashmap1 = (HashMap<String,Object>)arg0;
		@SuppressWarnings("unchecked")
		HashMap<String,Object> hashmap2 = (HashMap<String,Object>)arg1;
	
		String currentSize1=(String) hashmap1.get("size");
		long result_order1=0;
	    BigDecimal Dividend1 = new BigDecimal(currentSize1);
	    // Example: "1025" becomes 2 and "2048" also becomes 2, so they compare equal and keep
	    // their order in a stable sort, while "1" becomes 1. The value must be a String that
	    // BigDecimal can parse.
	    result_order1=Dividend1.divide(new BigDecimal("1024"),0, RoundingMode.CEILING).longValue();
	    
	    String currentSize2=(String) hashmap2.get("size");
	    long result_order2=0;
	    
	    BigDecimal Dividend2 = new BigDecimal(currentSize2);
	    result_order2=Dividend2.divide(new BigDecimal("1024"),0, RoundingMode.CEILING).longValue();
		
		if (result_order1>result_order2)
			return 1;
		else if(result_order1<result_order2)
			return -1;
		else 
			return 0;
	}
}
