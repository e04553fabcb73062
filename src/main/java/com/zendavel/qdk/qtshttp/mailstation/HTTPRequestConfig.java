/*
 * Collects String.format templates for the mail-station HTTP API, along with response key names
 * and fixed option values. Most calls are split into a "func=...&sid=%s" fragment and an "&"-led
 * parameter fragment, neither of which carries a base. Login, logout and the push-notification
 * templates start with a %s for the base and include the api.php path themselves. Arguments must
 * follow the placeholder order, and each %d needs an integer.
 */
package com.zendavel.qdk.qtshttp.mailstation;

@SuppressWarnings("unused")
public class HTTPRequestConfig{

	// FS
	public final static String FS_GET_MACADDRESS_0 = "://%s:%s/cgi-bin/filemanager/qsyncPrepare.cgi?user=%s";
	/**
	 * Like the template above it, this begins with "://", so a scheme must be placed in front; its
	 * two %s take host and port.
	 */
	public final static String FS_QSYNC_PREPARE = "://%s:%s/cgi-bin/filemanager/";
	// MMS
	public final static String COMPOSE_MAIL_UID_ARRAY_APP_VERSION="1.3.2";

	/**
	 * Ends with "?", so a formatted base plus a func fragment below forms a complete request
	 * string.
	 */
	public final static String MMS_UTILITY_API = "%s/qmail/mailapi/api.php?";
	public final static String MMS_FILESTATION_API = "%s/qmail/mailapi/filemanager.php?";
	/**
	 * Concatenated at compile time, so format takes base, user, pwd: format(MMS_LOGIN, "B", "u",
	 * "p") gives "B/qmail/mailapi/api.php?func=login&user=u&pwd=p".
	 */
	public final static String MMS_LOGIN = MMS_UTILITY_API + "func=login&user=%s&pwd=%s";
	public final static String MMS_LOGOUT = MMS_UTILITY_API + "func=logout&sid=%s";

	/**
	 * These fragments have no "?" or base, so they must follow a prefix that already ends in "?".
	 */
	public final static String MMS_GET_ACCOUNT_LIST = "func=get_account_list&sid=%s";
	public final static String MMS_GET_ACCOUNT_FOLDER_LIST = "func=get_folder_list&sid=%s";
	/**
	 * account_id is %d, so passing the id as a String throws IllegalFormatConversionException,
	 * while subscribed takes any text.
	 */
	public final static String MMS_ACCOUNT_FOLDER_LIST_PARAMS = "&account_id=%d&subscribed=%s";
	public final static String MMS_ACCOUNT_SAVE = "func=account_save&sid=%s";
	public final static String MMS_SAVE_ACCOUNT_DATA = "&account_id=%d&pass=%s";

	public final static String MMS_GET_MAIL_LIST = "func=get_mail_list&sid=%s";
	/**
	 * Four arguments in order: format(MAIL_LIST_PARAMS, 1, 20, 3, "INBOX") gives
	 * "&page=1&page_size=20&account_id=3&folder=INBOX".
	 */
	public final static String MAIL_LIST_PARAMS = "&page=%d&page_size=%d&account_id=%d&folder=%s";
	public final static String MMS_MAIL_RECIPIENT_PARAMS = "&to=%s&cc=%s&bcc=%s";
	/**
	 * Has no placeholder and is appended as it stands; it equals formatting the draft re-save
	 * fragment with RE_SAVE_DRAFT_PARAMETER_VALUE.
	 */
	public final static String MMS_MAIL_DRAFT_TYPE = "&draft=1";
	public final static String MMS_UPLOAD_ATTACHMENT = "func=upload_attachment&sid=%s";
	public final static String MMS_UPLOAD_ATTACHMENT_PARAMS_XATTCHMENT = "&mime-id=%s";
	public final static String MMS_UPLOAD_ATTACHMENT_PARAMS_ACCOUNT = "&account_id=%d";
	public final static String MMS_UPLOAD_ATTACHMENT_PARAMS_COMPOSE = "&compose_id=%s";
	/**
	 * use_cloud is %d, so a number must be passed, not a boolean or a String.
	 */
	public final static String MMS_UPLOAD_ATTACHMENT_PARAMS_USE_CLOUD = "&use_cloud=%d";
	public final static String MMS_UPLOAD_ATTACHMENT_PARAMS_TEMP_DIR = "&temp_dir=%s";
	public final static String MMS_ZONE_PARAMS = "&zone=%d";
	public final static String MMS_GET_NAS_SHARE_FOLDER = "func=get_tree&sid=%s&is_iso=0&node=share_root";
	/**
	 * path is inserted verbatim, while limit and start must be integers.
	 */
	public final static String MMS_GET_NAS_FILE_LIST = "func=get_list&sid=%s&is_iso=0&list_mode=all&path=%s&limit=%d&start=%d";
	public final static String MMS_GET_CLOUDLINK_STATUS = "func=get_cloudlink_status&sid=%s";

	public final static String MMS_GET_DOMAIN_LIST = "func=get_domain_ip&sid=%s";
	public final static String GET_DOMAIN_LIST_DDNS = "DDNS";
	public final static String GET_DOMAIN_LIST_LANLIST = "LANIP_LIST";
	public final static String GET_DOMAIN_LIST_LANIP = "LANIP";
	public final static String GET_DOMAIN_LIST_MyCloudNAS = "MyCloudNAS";
	public final static String GET_DOMAIN_LIST_EXTIP = "EXTIP";
	public final static String GET_DOMAIN_LIST_EXTPORT = "EXTPORT";
	public final static String GET_DOMAIN_LIST_EXTPORT_SSL = "EXTPORT_SSL";
	public final static String GET_DOMAIN_LIST_INNERPORT = "INNERPORT";
	public final static String GET_DOMAIN_LIST_INNERPORT_SSL = "INNERPORT_SSL";

	public final static String MMS_GET_MAIL_CONTENT = "func=get_mail_content&sid=%s";
	/**
	 * unread is %d, so the read state is sent as a number.
	 */
	public final static String MAIL_CONTENT_PARAMS = "&uid=%s&account_id=%d&mimetype=%s&unread=%d&folder=%s";
	public final static String MMS_GET_MAIL_ATTACHMENT_LIST = "func=get_attachment_list&sid=%s";
	public final static String MAIL_ATTACHMENT_LIST_PARAMS = "&uid=%s&account_id=%d&folder=%s";
	/**
	 * part and download take integers, while uid stays %s.
	 */
	public final static String DOWNLOAD_ATTACHMENT_PARAMS = "&uid=%s&account_id=%d&part=%d&download=%d&folder=%s";
	public final static String MMS_Download_Attachment = "func=save_attachment&sid=%s";
	public final static String MMS_MAIL_ACTION_GOOGLE_STATUS = "&account_id=%d";
	public final static String MMS_COPY_MAIL = "func=copy_mail&sid=%s";
	public final static String MMS_COMPOSE_MAIL = "func=compose_mail&sid=%s";
	/**
	 * Every value is spliced in verbatim, so a subject or content containing "&" or "=" splits
	 * into extra parameters unless it is encoded before formatting.
	 */
	public final static String MMS_COMPOSE_MAIL_PARAMS = "&account_id=%d&to=%s&cc=%s&bcc=%s&subject=%s&content=%s";
	public final static String MMS_MAIL_ACTION_UPLOAD_ATTACHMENT_PARAMS = "&compose_id=%s&attachment_id=%s";
	public final static String MMS_MAIL_ACTION_SHARELINK_TYPE = "&link_type=%s";
	public final static String MMS_MAIL_ACTION_SHARELINK_HOST = "&link_host=%s";

	public final static String MMS_SEND_DRAFT_MAIL = "func=send_draft_mail&sid=%s";
	public final static String MMS_MAIL_ACTION_SEND_DRAFT_PARAMS = "&draft_uid=%s&account_id=%d&to=%s&cc=%s&bcc=%s&subject=%s&content=%s";
	public final static String MMS_UPLOAD_SHARELINK = "func=gen_cloudlink&sid=%s";
	public final static String MMS_DRAFT_MAIL = "func=draft_mail&sid=%s";
	/**
	 * Formatted into the re-save fragment, it gives "&draft=1".
	 */
	public final static int RE_SAVE_DRAFT_PARAMETER_VALUE=1;
	public final static String MMS_MAIL_ACTION_DRAFT_RE_SAVE_PARAMS = "&draft=%d";

	public final static String MMS_MARK_MAIL = "func=mark_mail&sid=%s";
	public final static String MMS_MARK_MAIL_PARAMS = "&uid=%s&account_id=%d&flag=%s";
	/**
	 * The UID_ARRAY variants start with a bare %s in place of "&uid=%s", so the caller passes the
	 * whole uid section, including its leading separator.
	 */
	public final static String MMS_MARK_MAIL_UID_ARRAY_PARAMS = "%s&account_id=%d&flag=%s";
	public final static String MMS_MOVE_MAIL = "func=move_mail&sid=%s";
	public final static String MMS_MOVE_MAIL_PARAMS = "&uid=%s&account_id=%d&target_folder=%s";
	public final static String MMS_MOVE_MAIL_UID_ARRAY_PARAMS = "%s&account_id=%d&target_folder=%s";
	public final static String MMS_DELETE_MAIL = "func=delete_mail&sid=%s";
	public final static String MMS_DELETE_MAIL_PARAMS = "&uid=%s&account_id=%d";
	public final static String MMS_DELETE_MAIL_UID_ARRAY_PARAMS = "%s&account_id=%d";
	public final static String MMS_RESTORE_MAIL = "func=restore_mail&sid=%s";
	public final static String MMS_RESTORE_MAIL_PARAMS = "&uid=%s&account_id=%d&folder=%s";
	public final static String MMS_RESTORE_MAIL_UID_ARRAY_PARAMS = "%s&account_id=%d&folder=%s";

	/**
	 * forward_uid is %d here, unlike the %s uid in other templates, so the uid must be passed as
	 * an integer.
	 */
	public final static String MMS_FORWARD_MAIL_PARAMS = "&forward_uid=%d&account_id=%d&take_source=%d&to=%s&cc=%s&bcc=%s&folder=%s&subject=%s&content=%s";
	public final static String MMS_FORWARD_MAIL = "func=forward_mail&sid=%s";
	public final static String MMS_ARCHIVE_MAIL = "func=archive_mail&sid=%s";
	/**
	 * reply_uid is %d, and all is %s; folder comes last, after content.
	 */
	public final static String MMS_REPLY_MAIL_PARAMS = "&reply_uid=%d&account_id=%d&all=%s&take_source=%d&subject=%s&content=%s&folder=%s";
	public final static String MMS_REPLY_MAIL = "func=reply_mail&sid=%s";

	// Constants for push notification
	public final static String MMS_GET_PUSH_SERVICE_STATUS = "%s/qmail/mailapi/api.php?func=get_push_notification_status";
	/**
	 * Takes ten %s arguments: base, then the eight device fields in the order shown, and sid last.
	 */
	public final static String MMS_CREATE_DEVICE = "%s/qmail/mailapi/api.php?func=create_push_notification_device&device_and_app_id=%s&device_name=%s&os_type=%s&app_id=%s&app_version=%s&device_type=%s&os_version=%s&enabled=%s&sid=%s";
	public final static String MMS_DELETE_DEVICE = "%s/qmail/mailapi/api.php?func=delete_push_notification_device&pair_id=%s&sid=%s";
	public final static String MMS_GET_DEVICE_STATUS = "%s/qmail/mailapi/api.php?func=get_push_notification_device_status&pair_id=%s&sid=%s";
	/**
	 * Wraps its argument in brackets: format with "a,b" gives "&datas=[a,b]".
	 */
	public static final String MMS_GET_DEVICE_STATUS_COMMAND_KEY_DATAS = "&datas=[%s]";
	public final static String MMS_SET_DEVICE_STATUS = "%s/qmail/mailapi/api.php?func=set_push_notification_device_status&pair_id=%s&enabled=%s&sid=%s";
	public final static String MMS_GET_ACCOUNT_CONFIG = "%s/qmail/mailapi/api.php?func=get_push_notification_config&sid=%s";
	public final static String MMS_SET_ACCOUNT_CONFIG = "%s/qmail/mailapi/api.php?func=set_push_notification_config&sid=%s";
	/**
	 * Response key names, not templates; they have no placeholders.
	 */
	public final static String MMS_CREATE_DEVICE_RETURN_KEY_PAIR_ID = "pair_id";
	public final static String MMS_GET_DEVICE_STATUS_RETURN_KEY_DEVICE_STATUS = "device_status";
	public final static String MMS_GET_DEVICE_STATUS_RETURN_KEY_DATAS = "datas";
	public final static String MMS_GET_DEVICE_STATUS_RETURN_KEY_ACCOUNT_ID = "account_id";
	public final static String MMS_GET_DEVICE_STATUS_RETURN_KEY_ENABLED = "enabled";
	public final static String MMS_GET_DEVICE_STATUS_RETURN_KEY_NEW_MAIL = "new_mail";
	public final static String MMS_GET_DEVICE_STATUS_RETURN_KEY_INVALID_ACCOUNT = "invalid_account";
	public final static String MMS_GET_DEVICE_STATUS_RETURN_KEY_PUSH_SERVICE_ENABLED = "push_service_enabled";
	public final static String MMS_GET_DEVICE_STATUS_RETURN_KEY_ACCOUNT_NAME = "account_name";
	/**
	 * Kept as the String "0", so comparing it with an int code does not match.
	 */
	public final static String MMS_RESPONSE_CODE_UNKNOW_ERROR = "0";

	public static final String SHARE_BY_CLOUDLINK = "cloudlink";
	public static final String SHARE_BY_GOOGLEDRIVE = "ByGoogleDrive";
	public static final String SHARE_BY_NAS = "ByNAS";

	/**
	 * String values, which suit the %s of MMS_MAIL_ACTION_SHARELINK_TYPE.
	 */
	public static final String SHARE_TYPE_NAS = "0";
	public static final String SHARE_TYPE_GOOGLE = "1";

	/**
	 * Joins three strings and puts a colon before the third: format(HOSTNAME_PORT, "a", "b", "c")
	 * gives "ab:c".
	 */
	public final static String HOSTNAME_PORT = "%s%s:%s";
	/**
	 * A charset name accepted by URLEncoder.encode and String.getBytes.
	 */
	public final static String ENC = "UTF-8";
	/**
	 * Plain flag words that fit the flag=%s slot of the mark templates.
	 */
	public final static String ACTION_MARK_READ="read";
	public final static String ACTION_MARK_UNREAD="unread";
	public final static String ACTION_MARK_FLAGGED="flagged";
	public final static String ACTION_MARK_UNFLAGGED="unflagged";
	public final static String ACTION_MARK_RESTORE="restore";
}
