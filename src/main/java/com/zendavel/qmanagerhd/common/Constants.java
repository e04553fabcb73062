/*
 * Holds the app's fixed identifiers: menu, action, display-mode, file-type, screen-class, grid and
 * status values. Alongside them sit mutable static fields that act as process-wide shared state,
 * such as the current page, album, search keywords, selected files, storage paths, login server
 * and tab host. Any class can read or overwrite these fields directly. Nothing here resets or
 * synchronizes them, so each value lasts for the life of the process until something reassigns it.
 */
package com.zendavel.qmanagerhd.common;

import android.widget.TabHost;

import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {
	public static final String TAG = "Qmanager";
	public static final String TAKE_IMAGE_PATH = "/QPhoto_Image.jpg";

	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static int secondLaunch = 0;
	/**
	 * Both start null and stay null until some caller assigns them, so readers must handle null.
	 */
	public static TabHost tabHost = null;
	public static QCL_Server loginServer = null;

	/**
	 * Menu ids are grouped by screen, and values repeat across groups. For example, 0 is used by
	 * MENU_MAIN_MENU, MENU_SHARED_PHOTO, MENU_RESOURCE_MONITOR and MENU_ACTION_REFRESH, so a value
	 * alone does not identify an entry.
	 */
	public static final int MENU_SERVER_NAME = -1;
	public static final int MENU_MAIN_MENU = 0;
	public static final int MENU_PRIVATE_COLLECTION = 1;
	public static final int MENU_QSYNC = 2;
	public static final int MENU_SYSTEM_MESSAGE = 3;
	public static final int MENU_SMART_ALBUM = 4;
	public static final int MENU_BACKUP_STATION = 4;
	public static final int MENU_SYSTEM_TOOL = 6;
	public static final int MENU_LOGOUT = 8;
	public static final int MENU_DEFAULT = 99;

	public static final int MENU_SHARED_PHOTO = 0;
	public static final int MENU_PRIVILEGE_SETTING = 1;
	public static final int MENU_APP_CENTER = 2;
	public static final int MENU_ALBUM = 3;
	public static final int MENU_DOWNLOAD_STATION = 5;
	public static final int MENU_RESOURCE_MONITOR = 0;
	public static final int MENU_TRASH_CAN = 7;
	public static final int MENU_DOWNLOAD_FOLDER = 10;

	public static final int MENU_TRANSFER_STATUS = 9;
	public static final int MENU_SETTING = 11;

	public static final int MENU_RECENTLY_IMPORTED = 5;
	public static final int MENU_RECENTLY_TAKEN = 6;

	public static final int MENU_ACTION_REFRESH = 0;
	public static final int MENU_ACTION_DELETE = 1;
	public static final int MENU_ACTION_REMOVE = 2;
	public static final int MENU_ACTION_UPLOAD = 3;
	public static final int MENU_ACTION_SEARCH = 4;

	public static final int ACTION_PHOTO = 0;
	public static final int ACTION_SEARCH = 1;
	public static final int ACTION_UPLOAD = 2;

	public static int CURRNETPAGE = -1;
	public static int CURRNETDISPLAYIDX = -1;
	public static String ALBUMID = "";
	public static String ALBUMNAME = "";
	public static String SEARCH_KEYWORD = "";
	public static String ACTION_SEARCH_KEYWORD = "";
	public static String FOLDERVIEW_CURRENT_PATH = "";
	public static String NOW_SELECT_POLICY = "0";

	public static final int DISPLAY_GRIDVIEW = 0;
	public static final int DISPLAY_LISTVIEW = 1;
	public static final int DISPLAY_TIMELINEVIEW = 2;
	public static final int DISPLAY_FOLDERVIEW = 3;
	public static int DISPLAY_FILETYPE = 0;
	public static final int FILETYPE_PHOTO = 0;
	public static final int FILETYPE_VIDEO = 1;
	public static final int FILETYPE_ALL_MEDIA = 2;
	public static int IN_ACTION_MODE = 0;

	public static int SELECTMENU_TYPE = 99;
	/**
	 * This copies SELECTMENU_TYPE's starting value of 99 (the same as MENU_DEFAULT) once, at class
	 * initialization. Later writes to either field do not affect the other.
	 */
	public static int LAST_SELECTMENU_TYPE = SELECTMENU_TYPE;
	public static int HAS_FOLFERVIREW_DISPLAY_MODE = DISPLAY_TIMELINEVIEW;
	public static int NO_FOLFERVIREW_DISPLAY_MODE = DISPLAY_TIMELINEVIEW;

	/**
	 * These are strings, so compare them with equals rather than ==.
	 */
	public static final String RecentTaken = "-3";
	public static final String RecentImported = "-2";

	/**
	 * The same collection instances are shared by every reader, and nothing here guards concurrent
	 * access.
	 */
	public static HashMap<String, String> UPLOAD_REMOVE_QUEUE = new HashMap<String, String>();

	public static ArrayList<String> SELECT_FILE = new ArrayList<String>();
	public static boolean NEW_DATA_UPDATE = false;
	public static boolean LOAD_HIGH_QUALITY_DRAWABLE = true;
	/**
	 * The forward reference works because NORMAL_SCREEN is a compile-time constant, so "normal" is
	 * inlined. A non-constant initializer referenced this way would still be null here.
	 */
	public static String SCREEN_SIZE = Constants.NORMAL_SCREEN;
	/**
	 * The starting value 3 equals GRID_NUMBER_NORMAL_PORTRAIT, which matches the defaults of a
	 * normal screen in portrait.
	 */
	public static int GRID_NUMBER= 3;

	/**
	 * Column counts per screen class and orientation: normal gives 3/5, large gives 4/6 and xlarge
	 * gives 5/7. Landscape always adds two columns over portrait.
	 */
	public static final int GRID_NUMBER_LARGE_PORTRAIT = 4;
	public static final int GRID_NUMBER_LARGE_LANDSCAPE = 6;
	public static final int GRID_NUMBER_NORMAL_PORTRAIT = 3;
	public static final int GRID_NUMBER_NORMAL_LANDSCAPE = 5;
	public static final int GRID_NUMBER_XLARGE_PORTRAIT = 5;
	public static final int GRID_NUMBER_XLARGE_LANDSCAPE = 7;

	public static final String LARGE_SCREEN = "large";
	public static final String XLARGE_SCREEN = "xlarge";
	public static final String NORMAL_SCREEN = "normal";

	public static final double LARGE_SIZE_LIMIT = 5.0;
	public static final double XLARGE_SIZE_LIMIT = 7.0;
	
	public static String CACHE_PATH = "";
	public static String WRITABLE_PATH = "";
	public static String READABLE_PATH = "";

	public static String NAS_FW_VERSION = "";
	public static boolean USER_IS_ADMIN = true;
	public static int TIMELINE_FIRST_INDEX = 0;

	/**
	 * Status codes are strings, not ints, so compare them with equals.
	 */
	public static final String STATUS_OK = "1";
	public static final String STATUS_EXIST = "7";
	public static final int SCREEN_DENSITY_COMPARE = 240;
	
	public static int PAUSE_DELAY = 500;
	public static int PRELOAD_COUNT = 16;
	public static final int SLIDE_SHOW_DELAY = 5000;
	public static String DEVICE_MANUFACTURER = "Xiaomi";
	
	/**
	 * As with SCREEN_SIZE, the forward reference resolves because ORIENTATION_PORTRAIT is a
	 * compile-time constant.
	 */
	public static String SCREEN_DISPLAY_MODE = Constants.ORIENTATION_PORTRAIT;
	public static final String ORIENTATION_PORTRAIT = "PORTRAIT";
	public static final String ORIENTATION_LANDSCAPE = "LANDSCAPE";
	
	public static boolean USE_CUSTMIZE_FILE_SELECT_UI = false;
}
