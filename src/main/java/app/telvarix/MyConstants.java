/*
 * Holds only compile-time constants shared across the app. These are numeric codes for vehicle
 * categories, list filters, report kinds, markers and loading types; string keys for intent
 * extras, fragments and certificate images; text sent to devices as commands; event and
 * notification type names; and date/time patterns. Nothing here has state or methods, so values
 * are read as MyConstants.NAME. Because they are static final primitives or strings, Java inlines
 * them into callers at compile time, so changing a value means rebuilding every class that uses
 * it. Several groups reuse the same small integers, so a code only has meaning within its group.
 */
package app.telvarix;

public class MyConstants {

    /**
     * Vehicle category codes run 0 to 9.
     */
    public static final int VEHICLE_CAR = 0;
    /**
     * The ten codes have no gaps or repeats. These int codes and the DEVICE_TYPE strings below are
     * separate sets: code 5 is named TRAIN, while the strings have a "subway" entry and no train
     * entry.
     */
    public static final int VEHICLE_TRUCK = 1;
    public static final int VEHICLE_BIKE = 2;
    public static final int PERSONAL = 3;
    public static final int BUS = 4;
    public static final int TRAIN = 5;
    public static final int E_RICKSHAW = 6;
    public static final int AMBULANCE = 7;
    public static final int TANKER = 8;
    public static final int WATCH = 9;


    /**
     * Device type names are plain lower-case values, and string equality is exact. For example,
     * "erickshaw" is written with no hyphen and would not equal "e-rickshaw".
     */
    public static final String DEVICE_TYPE_CAR = "car";
    public static final String DEVICE_TYPE_TRUCK = "truck";
    public static final String DEVICE_TYPE_AMBULANCE = "ambulance";
    public static final String DEVICE_TYPE_BUS = "bus";
    public static final String DEVICE_TYPE_E_RICKSHAW = "erickshaw";
    public static final String DEVICE_TYPE_BIKE = "bike";
    public static final String DEVICE_TYPE_PERSONAL = "personal";
    public static final String DEVICE_TYPE_TANKER = "tanker";
    public static final String DEVICE_TYPE_SUBWAY = "subway";
    public static final String DEVICE_TYPE_WATCH = "watch";


    /**
     * There are four geofence shape names. They are exact lower-case strings, so code comparing
     * against them must use the same spelling.
     */
    public static final String GEOFENCE_TYPE_POLYGON = "polygon";
    public static final String GEOFENCE_TYPE_CIRCLE = "circle";
    public static final String GEOFENCE_TYPE_POLYLINE = "polyline";
    public static final String GEOFENCE_TYPE_DIRECTIONS = "directions";

    /**
     * The numeric event codes in this file all fall between 100011 and 100048, and each of the 36
     * is distinct. A new code should take an unused value so it cannot be mistaken for an existing
     * one.
     */
    public static final int VEHICLE_INFO_UPDATED_EVENT = 100034;
    public static final int LAST_IGNITION_TIME_EVENT = 100040;
    public static final int CREATE_GEOFENCE_EVENT = 100043;

    /**
     * The value 1 is shared with BOLT_VEHICLE_ALL, BOLT_REPORT_TRIP, MARKER_TYPE_IGNITION and
     * LOADING_TYPE_LOAD, so it only identifies a tone where it is read as a tone code.
     */
    public static final int SELECT_TONE = 1;

    public static final String INTENT_EXTRA_REPORT_TYPE = "reportType";


    // COMMANDS
    public static final String COMMAND_CHECK_LOCATION = "URL#";
    /**
     * Complete commands such as this one end in '#'.
     */
    public static final String COMMAND_REBOOT = "RESET#";
    public static final String COMMAND_FUEL_CUT_OFF = "RELAY,1#";
    public static final String COMMAND_FUEL_CUT_OFF_RESTORE = "RELAY,0#";
    /**
     * This value ends in a comma rather than '#', so more text must be appended to make a whole
     * command. The delete form below already ends in '#'.
     */
    public static final String COMMAND_SET_ALERT_NUM = "SOS,A,";
    public static final String COMMAND_DELETE_ALERT_NUM = "SOS,D,1#";
    public static final String COMMAND_VIBRATION_ON = "SENALM,ON,0#";
    public static final String COMMAND_VIBRATION_OFF = "SENALM,OFF#";
    /**
     * Like the SOS add form, this ends in a comma and needs a value appended after it.
     */
    public static final String COMMAND_SET_CENTER_NUM = "CENTER,A,";
    /**
     * This also ends in a comma, and its fixed field 30 sits before the part still to be appended.
     */
    public static final String COMMAND_OVER_SPEED_ON = "SPEED,ON,30,";
    public static final String COMMAND_OVER_SPEED_OFF = "SPEED,OFF#";
    /**
     * The streaming values end in neither '#' nor a comma. Their last field equals CAMERA_IN or
     * CAMERA_OUT below.
     */
    public static final String COMMAND_STREAMING_IN_CAMERA = "RTMP,ON,IN";
    public static final String COMMAND_STREAMING_OUT_CAMERA = "RTMP,ON,OUT";
    public static final String COMMAND_STREAMING_OFF = "RTMP,OFF";

    //main screen events
    public static final int BOLT_VEHICLE_ALL = 1;
    /**
     * The filter codes run 1 to 4 with no 0, unlike the report codes below.
     */
    public static final int BOLT_VEHICLE_ACTIVE = 2;
    public static final int BOLT_VEHICLE_INACTIVE = 3;
    public static final int BOLT_VEHICLE_OFFLINE = 4;

    /**
     * The report codes run 0 to 3. Codes 1 to 3 overlap numerically with the vehicle filter codes
     * above.
     */
    public static final int BOLT_REPORT_STOP = 0;
    public static final int BOLT_REPORT_TRIP = 1;
    public static final int BOLT_REPORT_DAILY = 2;
    public static final int BOLT_REPORT_EVENT = 3;

    /**
     * These five values are the same strings as the matching LIST_NOTIFICATION_TYPE values below
     * ("alarm", "ignitionOn", "ignitionOff", "geofenceEnter", "geofenceExit"). A string equal to
     * one constant is therefore also equal to the other.
     */
    public static final String EVENT_TYPE_ALARM = "alarm";
    public static final String EVENT_TYPE_IGNITION_ON = "ignitionOn";
    public static final String EVENT_TYPE_IGNITION_OFF = "ignitionOff";
    public static final String EVENT_TYPE_GEOFENCE_ENTER = "geofenceEnter";
    public static final String EVENT_TYPE_GEOFENCE_EXIT = "geofenceExit";

    /**
     * The alarm names mix casing: "poweron" is all lower case while "lowBattery" is camel case.
     * Comparisons must keep each spelling exactly as written.
     */
    public static final String LIST_NOTIFICATION_ALARM_TYPE_SOS = "sos";
    public static final String LIST_NOTIFICATION_ALARM_TYPE_POWER_ON = "poweron";
    public static final String LIST_NOTIFICATION_ALARM_TYPE_POWER_OFF = "poweroff";
    public static final String LIST_NOTIFICATION_ALARM_TYPE_LOW_BATTERY = "lowBattery";
    public static final String LIST_NOTIFICATION_ALARM_TYPE_VIBRATION = "vibration";
    public static final String LIST_NOTIFICATION_ALARM_TYPE_OVER_SPEED = "overspeed";

    public static final String LIST_NOTIFICATION_TYPE_DEVICE_ONLINE  = "deviceOnline";
    public static final String LIST_NOTIFICATION_TYPE_DEVICE_OFFLINE = "deviceOffline";
    public static final String LIST_NOTIFICATION_TYPE_DEVICE_MOVING = "deviceMoving";
    public static final String LIST_NOTIFICATION_TYPE_DEVICE_STOPPED = "deviceStopped";
    public static final String LIST_NOTIFICATION_TYPE_DEVICE_UNKNOWN = "deviceUnknown";
    public static final String LIST_NOTIFICATION_TYPE_POWER_CUT = "powerCut";
    public static final String LIST_NOTIFICATION_TYPE_IGNITION_OFF = "ignitionOff";
    public static final String LIST_NOTIFICATION_TYPE_IGNITION_ON = "ignitionOn";
    public static final String LIST_NOTIFICATION_TYPE_GEO_FENCE_ENTER = "geofenceEnter";
    public static final String LIST_NOTIFICATION_TYPE_GEO_FENCE_EXIT = "geofenceExit";
    public static final String LIST_NOTIFICATION_TYPE_ALARM = "alarm";
    /**
     * "deviceOverspeed" is a different string from the alarm name "overspeed" above, so the two do
     * not match each other.
     */
    public static final String LIST_NOTIFICATION_TYPE_OVER_SPEED = "deviceOverspeed";
    public static final String LIST_NOTIFICATION_TYPE_COMMAND_RESULT = "commandResult";

    /**
     * The day comes first, hh is the 1-12 hour, and a adds the AM/PM marker.
     */
    public static final String _12_HR_DATE_TIME_FORMAT_AM_PM = "dd-MM-yyyy hh:mm a";


    /**
     * There are 36 characters: 26 upper-case letters, then the digits 1 to 9, with 0 last. Index 0
     * is 'A', index 25 is 'Z' and index 35 is '0'. No lower-case letters are included.
     */
    public static final String DEFAULT_ALPHA_NUMERIC_CHAR_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    public static final String IMAGE_CHOICE_CANCEL = "Cancel";
    public static final String IMAGE_CHOICE_TAKE_PHOTO = "Take Photo";
    public static final String IMAGE_CHOICE_GALLERY = "Gallery";
    /**
     * These are upper-case values, distinct from the mixed-case choice labels above.
     */
    public static final String IMAGE_ACCESS_TYPE_CAMERA = "CAMERA";
    public static final String IMAGE_ACCESS_TYPE_GALLERY = "GALLERY";

    /**
     * All the patterns below use java.text.SimpleDateFormat letters. HH is the 0-23 hour, hh is
     * the 1-12 hour (paired with a for AM/PM), and quoted text is copied literally.
     */
    public static final String SIMPLE_DATE_FORMAT = "yyyy-MM-dd";
    public static final String SIMPLE_TIME_FORMAT = "HH:mm:ss";
    public static final String DEFAULT_24_HR_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * The quoted 'T' is a literal separator between date and time, and no zone offset is included.
     */
    public static final String _24_HR_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * SSS adds three-digit milliseconds and Z adds a numeric zone offset such as +0530.
     */
    public static final String _24_HR_DATE_TIME_FORMAT_WITH_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * The output has no spaces or colons: eight date digits, an underscore, then four time digits,
     * 13 characters in all.
     */
    public static final String _24_HR_DATE_TIME_FORMAT_WITHOUT_SPACES = "yyyyMMdd_HHmm";
    public static final String DEFAULT_24_HR_TIME_FORMAT = "HH:mm";
    public static final String DEFAULT_TIME_FORMAT_AM_PM = "hh:mm a";
    public static final String DEFAULT_12_HR_DATE_TIME_FORMAT_AM_PM = "yyyy-MM-dd hh:mm:ss a";
    /**
     * The quoted '+' is copied literally, and SSSS is the millisecond field again, zero-padded to
     * four places.
     */
    public static final String COMPLICATED_24_HR_DATE_TIME_FORMAT_WITH_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'+'SSSS";

    /**
     * Z adds a numeric zone offset after a space, following the seconds.
     */
    public static final String FIREBASE_24_HR_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss Z";

    public static final String ANOTHER_24_HR_DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm:ss";
    /**
     * The order is the same as SIMPLE_DATE_FORMAT, with slashes in place of hyphens.
     */
    public static final String ANOTHER_SIMPLE_DATE_FORMAT = "yyyy/MM/dd";

    /**
     * EEE gives the abbreviated weekday and MMM the abbreviated month, both taken from the
     * formatter's locale. '@' is literal text.
     */
    public static final String DEFAULT_DATE_TIME_HALF_WEEKDAY_FORMAT_AM_PM = "EEE MMM dd, yyyy '@' hh:mm a";
    /**
     * MMMM gives the full month name, and there is no space between the comma and the year.
     */
    public static final String DEFAULT_FULL_MONTH_NAME_DATE_FORMAT = "MMMM dd,yyyy";
    public static final String DEFAULT_HALF_MONTH_NAME_DATE_FORMAT = "MMM dd,yyyy";
    public static final String DEFAULT_FULL_MONTH_NAME_DATE_TIME_FORMAT_AM_PM = "MMMM dd, yyyy '@' hh:mm a";
    public static final String DEFAULT_HALF_MONTH_NAME_DATE_TIME_FORMAT_AM_PM = "MMM dd, yyyy '@' hh:mm a";


    /**
     * The tags come in pairs: playing/stopped, trafficOn/trafficOff and showing/hidden.
     */
    public static final String TAG_PLAYING = "playing";
    public static final String TAG_STOPPED = "stopped";
    public static final String TAG_TRAFFIC_ON = "trafficOn";
    public static final String TAG_TRAFFIC_OFF = "trafficOff";
    public static final String TAG_SHOWING = "showing";
    public static final String TAG_HIDDEN = "hidden";


    /**
     * Only two marker codes exist, 0 and 1.
     */
    public static final int MARKER_TYPE_IDLE = 0;
    public static final int MARKER_TYPE_IGNITION = 1;


    //------------------------//
    //BUNDLE KEYS
    //------------------------//

    public static final String INTENT_EXTRA_VALUE_SPY_MODE  = "spy_mode";
    /**
     * These are values placed under an extra, not keys; they use lower-case words joined by
     * underscores.
     */
    public static final String INTENT_EXTRA_VALUE_ADD_VEHICLE = "add_vehicle";
    public static final String INTENT_EXTRA_VALUE_BOLT_TOOLS = "bolt_tools";



    /**
     * Keys are case-sensitive, so a value put under one of these names can only be read back with
     * the same exact string.
     */
    public static final String INTENT_EXTRA_IMEI = "imei";
    public static final String INTENT_EXTRA_PASSWORD = "password";
    public static final String INTENT_EXTRA_MOBILE = "mobile";
    public static final String INTENT_EXTRA_NAME = "name";
    public static final String INTENT_EXTRA_COUNTRY_CODE = "countryCode";
    public static final String INTENT_EXTRA_USERNAME = "userName";
    public static final String INTENT_EXTRA_USER_ID = "userID";
    public static final String INTENT_EXTRA_CATEGORY = "category";
    public static final String INTENT_EXTRA_UNIQUE_ID = "uniqueId";
    public static final String INTENT_EXTRA_START_TIME = "startTime";
    public static final String INTENT_EXTRA_END_TIME = "endTime";
    public static final String INTENT_EXTRA_PHONE = "phone";
    public static final String INTENT_EXTRA_GEOFENCE_ID = "geofenceId";
    public static final String INTENT_EXTRA_GEOFENCE_ADDED = "geofenceAdded";
    public static final String INTENT_EXTRA_DEVICE_ID = "deviceId";
    public static final String INTENT_EXTRA_START_ADDRESS = "startAddress";
    public static final String INTENT_EXTRA_END_ADDRESS = "endAddress";
    public static final String INTENT_EXTRA_START_LAT = "startLat";
    public static final String INTENT_EXTRA_START_LNG = "startLng";
    public static final String INTENT_EXTRA_TOTAL_DISTANCE = "totalDistance";
    public static final String INTENT_EXTRA_CHECK = "check";
    /**
     * "receivedOtp" and "otpReceived" are two separate keys, so a value stored under one cannot be
     * read through the other.
     */
    public static final String INTENT_EXTRA_RECEIVED_OTP = "receivedOtp";
    public static final String INTENT_EXTRA_OTP_RECEIVED = "otpReceived";
    public static final String INTENT_EXTRA_IS_MAIN_ACTIVITY = "isMainActivity";
    public static final String INTENT_EXTRA_TITLE = "title";
    public static final String INTENT_EXTRA_VIDEO_PATH = "videoPath";
    /**
     * This key is upper case, so it does not match "firstTime" or any other casing.
     */
    public static final String INTENT_EXTRA_FIRST_TIME = "FIRST_TIME";
    public static final String INTENT_EXTRA_FITTER_NAME = "fitterName";

    public static final String INTENT_EXTRA_TIMESTAMP = "TIMESTAMP";
    public static final String INTENT_EXTRA_MODEL_NUMBER = "MODEL_NUMBER";
    /**
     * "DEVICE_ID" is a different key from INTENT_EXTRA_DEVICE_ID ("deviceId"), so the two extras
     * never overwrite each other.
     */
    public static final String INTENT_EXTRA_SIGN_UP_DEVICE_ID = "DEVICE_ID";
    public static final String VEHICLE_NUM= "VEHICLE_NUM";

    public static final String SMS_INTENT_EXTRA_KEY_ADDRESS = "address";
    public static final String SMS_INTENT_EXTRA_KEY_BODY = "sms_body";

    public static final String SMS_SENT_PENDING_INTENT_STRING = "SMS_SENT";

    public static final String SMS_INTENT_TYPE_TEXT = "text/plain";
    /**
     * This is the broadcast action used by the Google Play services SMS Retriever API.
     */
    public static final String SMS_RECEIVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";

    public static final String LIVE_STREAMING_INTENT_EXTRA = "imei_live_streaming";

    public static final String INTENT_EXTRA_KEY_FRAGMENT_FLAG = "fragmentFlag";
    public static final String FRAGMENT_TAG_USER_LIST = "user_List";
    public static final String FRAGMENT_TAG_ADD_VEHICLE_MAIN = "add_Vehicle_Main";


    /**
     * These are image keys for vehicle documents; each value repeats its constant name minus the
     * _IMAGE suffix.
     */
    public static final String REGISTRATION_CERTIFICATE_IMAGE ="REGISTRATION_CERTIFICATE";
    public static final String INSURANCE_CERTIFICATE_IMAGE ="INSURANCE_CERTIFICATE";
    public static final String TAX_CERTIFICATE_IMAGE ="TAX_CERTIFICATE";
    public static final String FITNESS_CERTIFICATE_IMAGE ="FITNESS_CERTIFICATE";
    public static final String POLLUTION_CERTIFICATE_IMAGE ="POLLUTION_CERTIFICATE";


    public static final String NATIONAL_PERMIT_CERTIFICATE_IMAGE ="NATIONAL_PERMIT_CERTIFICATE";
    public static final String YEAR_PERMIT_CERTIFICATE_IMAGE ="YEAR_PERMIT_CERTIFICATE";
    public static final String NATIONAL_PERMIT_DATE ="NATIONAL_PERMIT_DATE";
    public static final String YEAR_PERMIT_DATE ="YEAR_PERMIT_DATE";


    /**
     * Each prefix ends in an underscore, so text appended to it follows directly. For example,
     * "RC_" followed by an id gives "RC_" plus that id.
     */
    public static final String USER_CERTIFICATE_IMAGE_PREFIX = "PROFILE_";
    public static final String REGISTRATION_CERTIFICATE_IMAGE_PREFIX ="RC_";
    public static final String INSURANCE_CERTIFICATE_IMAGE_PREFIX ="INSURANCE_";
    public static final String TOKEN_CERTIFICATE_IMAGE_PREFIX ="TOKEN_";
    public static final String FITNESS_CERTIFICATE_IMAGE_PREFIX ="FITNESS_";
    public static final String POLLUTION_CERTIFICATE_IMAGE_PREFIX ="POLLUTION_";
    public static final String NATIONAL_CERTIFICATE_IMAGE_PREFIX ="NATIONAL_";
    /**
     * Unlike the other prefixes, this one begins with a digit.
     */
    public static final String YEAR_CERTIFICATE_IMAGE_PREFIX ="5YEAR_";

    public static final String TAX_DATE ="TAX_DATE";
    public static final String FITNESS_DATE ="FITNESS_DATE";
    public static final String INSURANCE_DATE ="INSURANCE_DATE";
    public static final String POLLUTION_DATE ="POLLUTION_DATE";
    public static final String SPEED_SUFFIX_KMPH = "kmph";

    /**
     * The two action types are an opposite pair: "engineResume" and "engineStop".
     */
    public static final String MOBILIZE_VEHICLE_ACTION_TYPE = "engineResume";
    public static final String IMMOBILIZE_VEHICLE_ACTION_TYPE = "engineStop";


    public static final int DISMISS_PROGRESS = 100036;
    public static final int CHAT_SENT_EVENT = 100017;
    public static final int CHAT_EXIT_EVENT = 100016;
    public static final int FOLLOWER_DELETE_EVENT = 100019;
    public static final int OWL_MODE_ON_REQUEST_EVENT = 100015;
    public static final int OWL_MODE_OFF_REQUEST_EVENT = 100018;
    public static final int UPDATE_NOTIFICATIONS = 100014;
    public static final int SET_UP_MAP_IF_NEEDED = 100011;
    public static final int UPDATE_EXTRA_FIELD_EVENT = 100044;

    //---SERVER ->APP NOTIFICATIONS---//
    public static final int FETCH_MORE_NOTIFICATIONS = 100029;
    public static final int NOTIFICATION_REQUEST_FAILURE = 100024;
    public static final int ZERO_NOTIFICATIONS = 100023;
    public static final int MESSAGE_EVENT = 100021;
    public static final int SHOW_LOADER_EVENT = 100026;

    //---MAIN EVENT BUS---//
    public static final int SHOW_VEHICLE_LIST = 100022;
    public static final int UPDATE_VEHICLE_LIST = 100020;
    public static final int UPDATE_VEHICLE_LIST_EVENT = 100025;
    public static final int MOVE_TO_MAIN_ACTIVITY = 100031;

    //---IMMOBILIZE EVENT BUS---//
    public static final int IMMOBILIZE_MODE_EVENT = 100030;
    public static final int SWITCH_TO_IMMOBILIZE = 100033;
    public static final int SWITCH_TO_MOBILIZE = 100032;
    public static final int UPDATE_BOTTOM_SHEET = 100041;
    public static final int SYNC_IMMOBILIZE_AND_PARKING = 100042;

    //----PARKING MODE REPORT EVENTS---//
    public static final int PARKING_MODE_EVENT = 100027;
    public static final int PARKING_MODE_BADGE_EVENT = 100028;


    public static final int REVERSE_GEOCODE_EVENT = 100035;

    //------------------------//
    //CHAT UI
    //------------------------//

    public static final String SENT_TO_SERVER_NOT ="N";
    public static final String SENT_TO_SERVER_YES ="Y";
    public static final String SENT_TO_SERVER_INPROGRESS ="I";

    public static final int STOP_TYPE_REPORT_EVENT = 100037;
    public static final int TRIP_TYPE_REPORT_EVENT = 100038;
    public static final int EVENT_TYPE_REPORT_EVENT = 100046;
    public static final int EVENT_TYPE_UPDATE_PLAYBACK_START = 100047;
    public static final int EVENT_TYPE_UPDATE_PLAYBACK_STOP = 100048;
    public static final int USER_CONFIG_UPDATE_EVENT = 100045;
    public static final int SUMMARY_TYPE_REPORT_EVENT = 100039;
    /**
     * These match the final field of the RTMP streaming commands above.
     */
    public static final String  CAMERA_IN = "IN";
    public static final String  CAMERA_OUT = "OUT";


    //------------------------//
    //Notifications
    //------------------------//

    public static final String NOTIFICATION_TYPE_SOS = "SOS";
    public static final String NOTIFICATION_TYPE_POWER_CUT = "PowerCut";
    public static final String NOTIFICATION_TYPE_SPY_MODE = "SpyMode";

    public static final String BRAND_MODEL_UPDATE = "BRAND_MODEL_UPDATE";

    public static final String IMAGE_UPLOAD = "IMAGE_UPLOAD";
    /**
     * Each prefix ends in an underscore, and load and unload each have a start and a stop form.
     */
    public static final String LOAD_START_IMAGE_PREFIX = "LOAD_START_" ;
    public static final String LOAD_STOP_IMAGE_PREFIX = "LOAD_STOP_" ;
    public static final String UNLOAD_START_IMAGE_PREFIX = "UNLOAD_START_" ;
    public static final String UNLOAD_STOP_IMAGE_PREFIX = "UNLOAD_STOP_" ;
    /**
     * The loading types are 1 and 2, with no 0.
     */
    public static final int LOADING_TYPE_LOAD = 1;
    public static final int LOADING_TYPE_UNLOAD = 2;

}
