/*
 * Shared integer and string constants for a socket link: listening ports, request and response
 * message codes, result and status codes, fixed storage paths, event names and message ids. Each
 * group of codes is its base plus a small offset, so the groups never overlap: requests run 2001
 * to 2008, responses 3001 to 3005 and file results 4001 to 4003.
 */
package com.solsatra.market.extend.pchelper.data;

public class SocketConstants {
    // socket port
    public final static int DEFAULT_PORT = 11148;
    /**
     * These are three more ports, numbered in sequence after DEFAULT_PORT from 11149 to 11151.
     */
    public final static int BOUND_PORT_1 = 11149;
    public final static int BOUND_PORT_2 = 11150;
    public final static int BOUND_PORT_3 = 11151;

    // socket request and response
    public final static int REQUEST = 2000;
    public final static int RESPONSE = 3000;

    /**
     * Each request code is REQUEST plus an offset, so REQUEST_GETAPPLIST is 2000 + 1 = 2001. The
     * first five offsets line up with the response codes below.
     */
    public final static int REQUEST_GETAPPLIST = REQUEST + 1;
    public final static int REQUEST_GETAPPICON = REQUEST + 2;
    public final static int REQUEST_GETGSVLIST = REQUEST + 3;
    public final static int REQUEST_GETGSVFILE = REQUEST + 4;
    public final static int REQUEST_GETPHONEINFO = REQUEST + 5;
    public final static int REQUEST_PUSHGSFFILE = REQUEST + 6;

    /**
     * These two requests, 2007 and 2008, have no response constant with the same offset.
     */
    public final static int REQUEST_PUSHGOOGLEFILE = REQUEST + 7;
    public final static int REQUEST_GET_UNINSTALL_GOOGLE_STATE = REQUEST + 8;

    /**
     * The responses use the same offsets on the RESPONSE base, so RESPONSE_APPLIST is 3000 + 1 =
     * 3001 and pairs by offset with REQUEST_GETAPPLIST at 2001.
     */
    public final static int RESPONSE_APPLIST = RESPONSE + 1;
    public final static int RESPONSE_APPICON = RESPONSE + 2;
    public final static int RESPONSE_GSVLIST = RESPONSE + 3;
    public final static int RESPONSE_GSVFILE = RESPONSE + 4;
    public final static int RESPONSE_PHONEINFO = RESPONSE + 5;

    // socket result codes
    public final static int FAILE_GSVFILE = 4000 + 1;
    /**
     * The 4000 base keeps these codes apart from the request and response ranges.
     */
    public final static int FAILE_PUSHGSVFILE = 4000 + 2;
    public final static int SUCCESS_PUSHGSVFILE = 4000 + 3;

    // socket file path
    public final static String PATH_FOLDER_DIC = "/mnt/sdcard/examplevendor/data/dic";
    /**
     * These are absolute paths on external storage, fixed at compile time rather than taken from a
     * Context.
     */
    public final static String PATH_FILE_APPLIST = "/mnt/sdcard/examplevendor/market/applist";
    public final static String PATH_FILE_ICON = "/mnt/sdcard/examplevendor/market/icon";
    public final static String PATH_FILE_LOG = "/mnt/sdcard/examplevendor/market/socketlog";

    // events
    public final static String EVENT_GET_ROOT = "getRoot";
    /**
     * Event names are plain strings, so both sides must spell them exactly alike.
     */
    public final static String EVENT_REBOOT = "reboot";
    public final static String EVENT_GET_APPLIST = "getAppList";
    public final static String EVENT_GET_APPICON = "getAppIcon";
    public final static String EVENT_GET_GSVLIST = "getGsvList";
    public final static String EVENT_GET_GSVFILE = "getGsvFile";
    public final static String EVENT_GET_PHONEINFO = "getPhoneInfo";
    public final static String EVENT_PUSH_GSVFILE = "pushGsvFile";
    public final static String EVENT_PUSH_GOOGLE_FILE = "pushGoogleFile";
    public final static String EVENT_UNINSTALL_GOOGLE = "uninstallGoogle";

    /**
     * Success is 1 and every failure is negative, so a sign test tells them apart. -999 covers any
     * error not listed.
     */
    public final static int CODE_SUCCESS = 1;
    public final static int CODE_NO_ROOT = -11;
    public final static int CODE_GAME_NOT_INSTALLED = -12;
    public final static int CODE_FILE_NOT_EXISTS = -13;
    public final static int CODE_NO_BACKUP_DATA = -14;
    public final static int CODE_OTHER_ERROR = -999;

    // test :listening
    public final static int TEST_MSG_SERVERSOCKET_LISTENING = 1000;
    // test :connected
    public final static int TEST_MSG_SERVERSOCKET_CONNECT = 1001;
    /**
     * The test message ids run from 1000 to 1002, below the request range that starts at 2001.
     */
    public final static int TEST_MSG_SERVERSOCKET_CLOSE = 1002;

    // activity and statusreceiver
    public final static int ACTIVITY_2_RECEIVER_MSG_RESTART = 0;
    /**
     * Ids 0 to 2 form their own set, and 1 here has the same value as CODE_SUCCESS, so the two
     * sets can't be told apart in one switch.
     */
    public final static int ACTIVITY_2_RECEIVER_MSG_DISCONNECT = 1;
    public final static int ACTIVITY_2_RECEIVER_MSG_SERVICE_DEAD = 2;
}
