package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

/**
 * Reads the two-step verification answers: the result of sending the emergency code by mail
 * (send_result) and the security question of the user (security_question_no, the user's own
 * question text and the system question text).
 */
public class XMLGettersSettersTwoStepVerification implements QCL_BaseSaxXMLParser {
	private String authPassed = "";
	private String send_result = "";
	private String security_question_no = "";
	private String security_question_text = "";
	private String system_question_text = "";

	@Override
	public void parserStartElement(String namespaceURI, String localName, String Name, String elementText) {
	}

	@Override
	public void parserEndElement(String namespaceURI, String localName, String Name, String elementText) {
		if (elementText == null || localName == null)
			return;
		if (localName.equalsIgnoreCase("authPassed")) {
			authPassed = elementText;
		} else if (localName.equalsIgnoreCase("send_result")) {
			send_result = elementText;
		} else if (localName.equalsIgnoreCase("security_question_no")) {
			security_question_no = elementText;
		} else if (localName.equalsIgnoreCase("security_question_text")) {
			security_question_text = elementText;
		} else if (localName.equalsIgnoreCase("system_question_text")) {
			system_question_text = elementText;
		}
	}

	public String getAuthPassed() {
		return authPassed;
	}

	public String getSend_result() {
		return send_result;
	}

	public String getSecurity_question_no() {
		return security_question_no;
	}

	public String getSecurity_question_text() {
		return security_question_text;
	}

	public String getSystem_question_text() {
		return system_question_text;
	}
}
