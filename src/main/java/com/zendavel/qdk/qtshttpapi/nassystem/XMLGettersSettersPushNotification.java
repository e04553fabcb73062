/*
 * Records push-notification fields from SAX end-element callbacks; start elements are ignored.
 * Element names are matched case-insensitively. Each value either sets a string field or, for the
 * two flag elements, a boolean. Each pair_id value is kept both as the latest pair ID and in a
 * list. Fields keep their defaults when their element never appears.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class XMLGettersSettersPushNotification implements QCL_BaseSaxXMLParser {
	private String authPassed = "";
	private boolean isPushNotificationSupport = false;
	private boolean isCanCreatePair = false;
	private String pairID = "";
	private ArrayList<String> pairIDList = new ArrayList<>();
	private String valueReturn = "";
	private String error_code = "";

	@Override
    public void parserStartElement(String namespaceURI, String localName,
                                   String Name, String elementText) {
    }

    @Override
    public void parserEndElement(String namespaceURI, String localName,
                                 String Name, String elementText) {
        // A null name or null text is skipped.
        if (elementText != null && localName != null) {
            if (localName.equalsIgnoreCase("authPassed")) {
                setAuthPassed(elementText);
            } else if (localName.equalsIgnoreCase("isMessengerEnabled")) {
                // Only the exact texts "1" and "0" change the flag. Any other text, including
                // "true" or padded whitespace, leaves the previous value.
                if (elementText.equals("1")) {
                    setIsCanCreatePair(true);
                } else if (elementText.equals("0")) {
                    setIsCanCreatePair(false);
                }
            } else if (localName.equalsIgnoreCase("pushNotificationSupport")) {
                if (elementText.equals("1")) {
                    setPushNotificationSupport(true);
                } else if (elementText.equals("0")) {
                    setPushNotificationSupport(false);
                }
            } else if (localName.equalsIgnoreCase("pair_id")) {
                setPairID(elementText);
                // With two pair_id elements p1 then p2, pairID ends as p2 and the list holds [p1,
                // p2]. The list is null only after setPairIDList(null); then the value goes only
                // to pairID.
                if (pairIDList != null) {
                    pairIDList.add(elementText);
                }
            } else if (localName.equalsIgnoreCase("return")) {
                setValueReturn(elementText);
            } else if (localName.equalsIgnoreCase("error_code")) {
                // The error code is also written to the debug log.
                DebugLog.log(localName + " = " + elementText);
                setError_code(elementText);
            }
        }
    }

	public String getAuthPassed() {
		return authPassed;
	}

	public void setAuthPassed(String authPassed) {
		this.authPassed = authPassed;
	}

	public boolean isPushNotificationSupport() {
		return isPushNotificationSupport;
	}

	public void setPushNotificationSupport(boolean isPushNotificationSupport) {
		this.isPushNotificationSupport = isPushNotificationSupport;
	}

	/**
	 * Reports the value last set from the isMessengerEnabled element.
	 */
	public boolean getIsCanCreatePair() {
		return isCanCreatePair;
	}

	/**
	 * The Boolean argument is unboxed, so passing null throws NullPointerException.
	 */
	public void setIsCanCreatePair(Boolean isCanCreatePair) {
		this.isCanCreatePair = isCanCreatePair;
	}

	public String getPairID() {
		return pairID;
	}

	public void setPairID(String pairID) {
		this.pairID = pairID;
	}

	/**
	 * Writes the same field as setIsCanCreatePair, but takes a primitive boolean.
	 */
	public void setCanCreatePair(boolean isCanCreatePair) {
		this.isCanCreatePair = isCanCreatePair;
	}

	public ArrayList<String> getPairIDList() {
		return pairIDList;
	}

	public void setPairIDList(ArrayList<String> pairIDList) {
		this.pairIDList = pairIDList;
	}

	public String getValueReturn() {
		return valueReturn;
	}

	public void setValueReturn(String return_value) {
		this.valueReturn = return_value;
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

}
