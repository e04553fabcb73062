/*
 * Holds only string constants for Android package names, with no logic, so other code can compare
 * a package name against them. The fields fall into four groups by name: one set with the DEVELOP_
 * infix, a main set, a pair ending _GENERIC, and a final pair under another prefix.
 */
package com.lanmetro.common.library.util;

public class QCL_UtilDefine {

	/**
	 * Thirteen DEVELOP_ names, each with a field of the same suffix in the next group.
	 */
	public static final String APP_PACKAGE_NAME_DEVELOP_QFILE = "qnap.com.qfile";
	public static final String APP_PACKAGE_NAME_DEVELOP_QFILEHD = "qnap.com.qfilehd";
	public static final String APP_PACKAGE_NAME_DEVELOP_QMANAGER = "qnap.com.qmanager";
	public static final String APP_PACKAGE_NAME_DEVELOP_QMANAGERHD = "qnap.com.qmanagerhd";
	public static final String APP_PACKAGE_NAME_DEVELOP_QMAIL = "qnap.com.qmail";
	public static final String APP_PACKAGE_NAME_DEVELOP_QMUSIC = "qnap.com.qmusic";
	public static final String APP_PACKAGE_NAME_DEVELOP_QMUSICHD = "qnap.com.qmusichd";
	public static final String APP_PACKAGE_NAME_DEVELOP_QPHOTO = "qnap.com.qphoto";
	public static final String APP_PACKAGE_NAME_DEVELOP_QPHOTOHD = "qnap.com.qphotohd";
	public static final String APP_PACKAGE_NAME_DEVELOP_QREMOTE = "qnap.com.qremote";
	public static final String APP_PACKAGE_NAME_DEVELOP_QSYNC = "qnap.com.qsync";
	public static final String APP_PACKAGE_NAME_DEVELOP_QVIDEO = "qnap.com.qvideo";
	public static final String APP_PACKAGE_NAME_DEVELOP_QVIDEOHD = "qnap.com.qvideohd";

	/**
	 * Sixteen names, three of them (QGET, QMEDIA and QVR) with no DEVELOP_ counterpart; the QGET
	 * and QVR values carry extra words beyond the field suffix, so code should use the constants
	 * rather than derive package names from field names.
	 */
	public static final String APP_PACKAGE_NAME_QFILE = "com.zendavel.qfile";
	public static final String APP_PACKAGE_NAME_QFILEHD = "com.zendavel.qfilehd";
	public static final String APP_PACKAGE_NAME_QMANAGER = "com.zendavel.qmanager";
	public static final String APP_PACKAGE_NAME_QMANAGERHD = "com.zendavel.qmanagerhd";
	public static final String APP_PACKAGE_NAME_QGET = "com.zendavel.com.qgetpro";
	public static final String APP_PACKAGE_NAME_QMAIL = "com.zendavel.qmail";
	public static final String APP_PACKAGE_NAME_QMEDIA = "com.zendavel.qmedia";
	public static final String APP_PACKAGE_NAME_QMUSIC = "com.zendavel.qmusic";
	public static final String APP_PACKAGE_NAME_QMUSICHD = "com.zendavel.qmusichd";
	public static final String APP_PACKAGE_NAME_QPHOTO = "com.zendavel.qphoto";
	public static final String APP_PACKAGE_NAME_QPHOTOHD = "com.zendavel.qphotohd";
	public static final String APP_PACKAGE_NAME_QREMOTE = "com.zendavel.qremote";
	public static final String APP_PACKAGE_NAME_QSYNC = "com.zendavel.qsync";
	public static final String APP_PACKAGE_NAME_QVIDEO = "com.zendavel.qvideo";
	public static final String APP_PACKAGE_NAME_QVIDEOHD = "com.zendavel.qvideohd";
	public static final String APP_PACKAGE_NAME_QVR = "com.zendavel.qvrproclient";
	
	/**
	 * A QMANAGER and QFILE pair outside the prefixes above; nothing in this class links it to the
	 * other groups.
	 */
	public static final String APP_PACKAGE_NAME_QMANAGER_GENERIC = "com.mynasapp.genericqmanager";
	public static final String APP_PACKAGE_NAME_QFILE_GENERIC = "com.mynasapp.genericqfile";
	
	/**
	 * A second extra QMANAGER and QFILE pair, whose values follow neither the field suffixes nor
	 * the other prefixes.
	 */
	public static final String APP_PACKAGE_NAME_QMANAGER_FUJITSU = "com.fujitsu.fujitsumanager";
	public static final String APP_PACKAGE_NAME_QFILE_FUJITSU = "com.fujitsu.nasexplorer";
}
