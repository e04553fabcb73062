/*
 * Holds authPassed and macAddress values as lists. Each setter appends instead of replacing, so
 * repeated elements accumulate in arrival order.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import java.util.ArrayList;

public class XMLGettersSettersNetSetting {
	private ArrayList<String> authPassed = new ArrayList<>();
    private ArrayList<String> macAddress=new ArrayList<>();

	public ArrayList<String> getAuthPassed() {
		return authPassed;
	}
	public void setAuthPassed(String authPassed) {
		this.authPassed.add(authPassed);
	}
	public ArrayList<String> getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress.add(macAddress);
	}
}
