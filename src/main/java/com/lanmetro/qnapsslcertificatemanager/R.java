package com.lanmetro.qnapsslcertificatemanager;

public final class R
{
	public static final class string {
    	
    	public static final int app_name                            =    0x7F080A20;
	   }
}
