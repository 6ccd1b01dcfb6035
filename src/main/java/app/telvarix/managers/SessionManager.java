/*
 * Stores login, vehicle-selection, parking, geofence, load/unload, notification and display
 * settings in one private SharedPreferences file, and reads them back with fixed defaults. Each
 * setter opens an editor and applies a single key. The new value is visible in memory at once,
 * while the disk write happens later. Lists and maps are stored as JSON strings: some setters take
 * the caller's JSON text as it is, others serialize with Gson. The readers parse with Gson
 * TypeTokens and fall back to an empty list or map when nothing is stored. Callers reach it
 * through getInstance, which caches one object per application context, or through the
 * constructor, and both share the file.
 */
package app.telvarix.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;

import app.telvarix.MyConstants;
import app.telvarix.boltPojos.BoltNotificationFilterPojo;
import app.telvarix.boltPojos.NotificationResponse;
import app.telvarix.boltPojos.SubUserPojo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The user's session and app settings, kept in one SharedPreferences file. Lists and maps are
 * stored as JSON. Every instance, whether from getInstance or the constructor, reads and writes
 * the same file, so a value saved through one is seen by the other.
 */
public class SessionManager {

    /**
     * The file name. Every instance opens this same file, so changing it leaves all previously
     * saved values behind under the old name.
     */
    private static final String PREF_NAME = "telvarix_session";

    /**
     * Key strings as stored on disk. Renaming one makes its getter fall back to its default for
     * data saved under the old string. Two constants with the same text would share one value.
     */
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_NAME = "name";
    private static final String KEY_LOGIN_COOKIE = "loginCookie";
    private static final String KEY_LOGIN_TYPE = "loginType";
    private static final String KEY_COMPLETE_LOGIN = "isCompleteLogin";
    private static final String KEY_COUNTRY_CODE = "countryCode";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_GCM_TOKEN = "gcmToken";
    private static final String KEY_LANGUAGE = "languagePreference";
    private static final String KEY_INTERNET = "isInternetAvailable";
    private static final String KEY_FROM_FRAGMENT = "isFromFragment";
    private static final String KEY_DEVICE_COUNT = "deviceCount";
    private static final String KEY_DEVICE_TASK_RUNNING = "isDeviceTaskRunning";
    private static final String KEY_UPDATING_DEVICES = "isUpdatingDevices";
    private static final String KEY_SELECTED_DEVICE_ID = "selectedDeviceId";
    private static final String KEY_SELECTED_DEVICE_ID_LIST = "selectedDeviceIdList";
    private static final String KEY_MULTIPLE_SELECTION = "isMultipleSelectionAllowed";
    private static final String KEY_SELECTED_BRANCH_LIST = "selectedBranchList";
    private static final String KEY_RAW_USER_JSON = "rawUserJson";
    private static final String KEY_IDS_AGAINST_SUPER_USERS = "idsAgainstSuperUsers";
    private static final String KEY_USER_NAME_AGAINST_ID = "userNameAgainstId";
    private static final String KEY_DEVICE_ID_AGAINST_USER_NAME = "deviceIdAgainstUserName";
    private static final String KEY_SPY_MODE = "spyModeState";
    private static final String KEY_IMMOBILIZED_LIST = "immobilizedVehicleList";
    private static final String KEY_IMMOBILIZED_FAILURE_LIST = "immobilizedFailureList";
    private static final String KEY_PARKING_MODE_OPENED = "isParkingModeOpened";
    private static final String KEY_PARKING_MODE_ACTIVE = "isParkingModeActive";
    private static final String KEY_PARKING_MODE_DEVICE_IDS = "parkingModeActivatedDeviceIdList";
    private static final String KEY_ACTIVATED_GEOFENCE_IDS = "activatedGeofenceIdList";
    private static final String KEY_TRACEABLE = "traceable";
    private static final String KEY_GENERATED_CODE = "generatedCode";
    private static final String KEY_SHARED_VEHICLE_NAME = "sharedVehicleName";
    private static final String KEY_LOADING_DEVICE_ID = "loadingDeviceId";
    private static final String KEY_STOP_WATCH_RUNNING = "isStopWatchRunning";
    private static final String KEY_LOADING_START_TIME = "loadingStartTime";
    private static final String KEY_LOADING_TYPE = "loadingType";
    private static final String KEY_SHOW_LOAD_UNLOAD = "showLoadUnload";
    private static final String KEY_LAST_CONFIG_REQUEST_TIME = "lastConfigRequestTime";
    private static final String KEY_NOTIFICATION_FILTER_DATA = "notificationFilterData";
    private static final String KEY_NEW_NOTIFICATION = "newNotification";
    private static final String KEY_NEW_NOTIFICATION_TYPE = "newNotificationType";
    private static final String KEY_NOTIFICATION_CHOICE = "notificationChoice";
    private static final String KEY_NOTIFICATION_SOUND_URI = "notificationSoundUri";
    private static final String KEY_NOTIFICATION_TONE_SILENT = "isNotificationToneSilent";
    private static final String KEY_CURRENT_NOTIFICATION_SOUND = "currentNotificationSound";
    private static final String KEY_LAST_NOTIFICATION_ID = "lastNotificationId";
    private static final String KEY_LAST_NOTIFICATION_POSITION = "lastNotificationPosition";
    private static final String KEY_LAST_NOTIFICATION_DEVICE_NAME = "lastNotificationDeviceName";
    private static final String KEY_PROMOTION_RECEIVED = "isPromotionTypeNotificationReceived";
    private static final String KEY_PROMOTION_MESSAGE = "promotionInfoMessage";
    private static final String KEY_PROMOTION_TITLE = "promotionInfoTitle";
    private static final String KEY_PROMOTION_IMAGE_PATH = "promotionImagePath";
    private static final String KEY_AC_STATE = "acState";
    private static final String KEY_SIREN_STATE = "sirenState";
    private static final String KEY_DOOR_STATE = "doorState";
    private static final String KEY_MARKER_LABEL_VISIBLE = "isMarkerLabelVisible";
    private static final String KEY_SELECTED_IMAGE_STRING = "selectedImageString";
    private static final String KEY_SELECTED_STREAMING_CAMERA = "selectedStreamingCamera";
    private static final String KEY_ONLINE_VEHICLE_COLOR = "onlineVehicleColorCode";
    private static final String KEY_COLOR_SEEK_BAR_POSITION = "colorSeekBarPosition";
    private static final String KEY_APP_STORE_VERSION = "currentAppVersionOnAppStore";
    private static final String KEY_FORCED_UPDATE_VERSION = "forcedUpdateVersion";
    private static final String KEY_MARKER_CLUSTER_ENABLED = "isMarkerClusterEnabled";
    private static final String KEY_STOP_DURATION_LIMIT = "stopDurationLimit";
    private static final String KEY_NOTIFICATION_DEVICE_IDS = "notificationDeviceIdList";

    /**
     * Cached by getInstance and replaced whenever getInstance is called with a different
     * application context. It is only read or written inside that synchronized method.
     */
    private static SessionManager instance;

    /**
     * Always the application context, never the caller's activity, so the cached instance does not
     * hold on to a screen.
     */
    private final Context context;
    private final SharedPreferences preferences;

    /**
     * Accepts any Context. getApplicationContext is taken first so the preferences come from the
     * application, and MODE_PRIVATE keeps the file to this app.
     */
    public SessionManager(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context, so a new application (as in each test) gets a fresh
     * one.
     */
    public static synchronized SessionManager getInstance(Context context) {
        // Compares by reference. Another Activity of the same application yields the same
        // application context and so reuses the cached object, while a new Application object
        // builds a new one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Erases the session. The language and the "parking mode opened" values are kept, as logout
     * expects.
     */
    public void clearSharedPref() {
        // Both values are read before the editor is opened, because the clear below wipes them.
        String language = getLanguagePreference();
        boolean parkingModeOpened = isParkingModeOpened();
        // Android's editor runs clear before any put in the same edit, whatever the call order, so
        // the two puts survive. apply updates memory at once and writes to disk later.
        preferences.edit().clear()
                .putString(KEY_LANGUAGE, language)
                .putBoolean(KEY_PARKING_MODE_OPENED, parkingModeOpened)
                .apply();
    }

    // ---- user and login ----

    public String getUserId() {
        // An unset value reads back as an empty string, not null, as in most other string getters
        // here.
        return preferences.getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public String getUsername() {
        return preferences.getString(KEY_USERNAME, "");
    }

    public void saveUsername(String username) {
        putString(KEY_USERNAME, username);
    }

    public String getPassword() {
        return preferences.getString(KEY_PASSWORD, "");
    }

    public void setPassword(String password) {
        putString(KEY_PASSWORD, password);
    }

    public String getName() {
        return preferences.getString(KEY_NAME, "");
    }

    public void setName(String name) {
        putString(KEY_NAME, name);
    }

    public String getLoginCookie() {
        return preferences.getString(KEY_LOGIN_COOKIE, "");
    }

    public void setLoginCookie(String loginCookie) {
        putString(KEY_LOGIN_COOKIE, loginCookie);
    }

    public String getLoginType() {
        return preferences.getString(KEY_LOGIN_TYPE, "");
    }

    public boolean isCompleteLogin() {
        return preferences.getBoolean(KEY_COMPLETE_LOGIN, false);
    }

    public void setIsCompleteLogin(boolean completeLogin) {
        preferences.edit().putBoolean(KEY_COMPLETE_LOGIN, completeLogin).apply();
    }

    /**
     * Takes whatever type the login response gives and keeps its text.
     */
    public void saveCountryCode(Object countryCode) {
        // String.valueOf keeps the text of a number as Java prints it, so an Integer 92 is stored
        // as "92" but a Double 92.0 as "92.0". A null argument becomes putString(key, null), which
        // Android treats as removing the key, so getCountryCode then returns "".
        putString(KEY_COUNTRY_CODE, countryCode == null ? null : String.valueOf(countryCode));
    }

    public String getCountryCode() {
        return preferences.getString(KEY_COUNTRY_CODE, "");
    }

    public void saveGroupId(Object groupId) {
        // Same conversion as saveCountryCode: the object's text is stored, or the key is removed
        // on null.
        putString(KEY_GROUP_ID, groupId == null ? null : String.valueOf(groupId));
    }

    public void saveGCMToken(String token) {
        putString(KEY_GCM_TOKEN, token);
    }

    public String getLanguagePreference() {
        return preferences.getString(KEY_LANGUAGE, "");
    }

    public void saveLanguagePreference(String language) {
        // One of the two values that clearSharedPref restores after clearing.
        putString(KEY_LANGUAGE, language);
    }

    public void setCurrentAppVersionOnAppStore(Object version) {
        putString(KEY_APP_STORE_VERSION, version == null ? null : String.valueOf(version));
    }

    public void setForcedUpdateVersion(Object version) {
        // Stored as text like the store version. getForcedUpdateVersion returns "" when nothing
        // was saved or null was passed.
        putString(KEY_FORCED_UPDATE_VERSION, version == null ? null : String.valueOf(version));
    }

    public String getForcedUpdateVersion() {
        return preferences.getString(KEY_FORCED_UPDATE_VERSION, "");
    }

    public void saveLastConfigRequestTime(long time) {
        // Stored as a long, so a millisecond timestamp is kept whole.
        preferences.edit().putLong(KEY_LAST_CONFIG_REQUEST_TIME, time).apply();
    }

    public boolean shouldShowLoadUnload() {
        return preferences.getBoolean(KEY_SHOW_LOAD_UNLOAD, false);
    }

    public void setShowLoadUnload(boolean show) {
        preferences.edit().putBoolean(KEY_SHOW_LOAD_UNLOAD, show).apply();
    }

    // ---- connection and refresh state ----

    /**
     * True until a connectivity change says otherwise.
     */
    public boolean isInternetAvailable() {
        return preferences.getBoolean(KEY_INTERNET, true);
    }

    public void setInternetAvailable(boolean available) {
        preferences.edit().putBoolean(KEY_INTERNET, available).apply();
    }

    public boolean isDeviceTaskRunning() {
        return preferences.getBoolean(KEY_DEVICE_TASK_RUNNING, false);
    }

    public void setIsDeviceTaskRunning(boolean running) {
        preferences.edit().putBoolean(KEY_DEVICE_TASK_RUNNING, running).apply();
    }

    public void setIsUpdatingDevices(boolean updating) {
        preferences.edit().putBoolean(KEY_UPDATING_DEVICES, updating).apply();
    }

    public int getDeviceCount() {
        // 0 until saveDeviceCount is called, and again after clearSharedPref.
        return preferences.getInt(KEY_DEVICE_COUNT, 0);
    }

    public void saveDeviceCount(int count) {
        preferences.edit().putInt(KEY_DEVICE_COUNT, count).apply();
    }

    // ---- vehicle selection ----

    public boolean isFromFragment() {
        return preferences.getBoolean(KEY_FROM_FRAGMENT, false);
    }

    public void setFromFragment(boolean fromFragment) {
        preferences.edit().putBoolean(KEY_FROM_FRAGMENT, fromFragment).apply();
    }

    public int getSelectedDeviceId() {
        // 0 when nothing has been selected, or after clearSharedPref.
        return preferences.getInt(KEY_SELECTED_DEVICE_ID, 0);
    }

    public void setSelectedDeviceId(int deviceId) {
        preferences.edit().putInt(KEY_SELECTED_DEVICE_ID, deviceId).apply();
    }

    /**
     * The JSON array saved by saveSelectedDeviceIdList; empty when nothing is saved.
     */
    public ArrayList<Integer> getSelectedDeviceIdList() {
        return readIntList(KEY_SELECTED_DEVICE_ID_LIST);
    }

    public void saveSelectedDeviceIdList(String json) {
        // Stored exactly as given. getSelectedDeviceIdList parses it as an integer array, so the
        // text must be a JSON array of numbers such as "[12,40]"; otherwise Gson throws when it is
        // read.
        putString(KEY_SELECTED_DEVICE_ID_LIST, json);
    }

    public boolean isMultipleSelectionAllowed() {
        return preferences.getBoolean(KEY_MULTIPLE_SELECTION, false);
    }

    public void setIsMultipleSelectionAllowed(boolean allowed) {
        preferences.edit().putBoolean(KEY_MULTIPLE_SELECTION, allowed).apply();
    }

    // ---- user hierarchy (saved by UserListDataExtractTask, read by SelectableHeaderHolder) ----

    public void saveRawUserJson(String json) {
        // Kept verbatim; no parsing happens on save.
        putString(KEY_RAW_USER_JSON, json);
    }

    /**
     * JSON map of super-user id to its sub-user ids.
     */
    public void saveIdsAgainstSuperUsers(String json) {
        putString(KEY_IDS_AGAINST_SUPER_USERS, json);
    }

    public LinkedHashMap<String, ArrayList<String>> getIdsAgainstSuperUsers() {
        // A missing key gives an empty map, so a lookup on it returns null for every super-user
        // id.
        return readListMap(KEY_IDS_AGAINST_SUPER_USERS);
    }

    /**
     * JSON map of sub-user id to user name.
     */
    public void saveUserNameAgainstId(String json) {
        putString(KEY_USER_NAME_AGAINST_ID, json);
    }

    /**
     * JSON map of user name to the device ids assigned to it.
     */
    public void saveDeviceIdAgainstUserName(String json) {
        putString(KEY_DEVICE_ID_AGAINST_USER_NAME, json);
    }

    /**
     * The device ids saved for this user name; empty when there are none.
     */
    public ArrayList<String> getDeviceIdListAgainstUsername(String userName) {
        // A name not in the map, or no map saved at all, yields a new empty list. The list is
        // parsed afresh, so changing it does not change what is stored.
        ArrayList<String> list = readListMap(KEY_DEVICE_ID_AGAINST_USER_NAME).get(userName);
        return list != null ? list : new ArrayList<String>();
    }

    /**
     * The device ids of every user name in the selected branch list, each id once.
     */
    public ArrayList<String> getDeviceIdListAgainstUsernameList() {
        // Both the map and the branch list are parsed afresh from storage on each call.
        LinkedHashMap<String, ArrayList<String>> map = readListMap(KEY_DEVICE_ID_AGAINST_USER_NAME);
        ArrayList<String> deviceIds = new ArrayList<>();
        // Order follows the branch list, then each branch's ids. Example: branches ["A","B"] with
        // A mapped to ["1","2"] and B to ["2","3"] give ["1","2","3"]. A branch with no entry is
        // skipped.
        for (String branch : getSelectedBranchList()) {
            ArrayList<String> ids = map.get(branch);
            if (ids != null) {
                for (String id : ids) {
                    // contains is a linear scan, so this dedupe takes time proportional to the
                    // square of the id count.
                    if (!deviceIds.contains(id)) {
                        deviceIds.add(id);
                    }
                }
            }
        }
        return deviceIds;
    }

    /**
     * The sub-users of a super-user, with the names saved by saveUserNameAgainstId.
     */
    public ArrayList<SubUserPojo> getSubUserListFromId(String superUserId) {
        ArrayList<SubUserPojo> subUsers = new ArrayList<>();
        // When the super-user id has no entry, the empty list is returned before the name map is
        // parsed.
        ArrayList<String> subUserIds = getIdsAgainstSuperUsers().get(superUserId);
        if (subUserIds == null) {
            return subUsers;
        }
        // An empty stored value makes Gson return null, which is handled just below.
        LinkedHashMap<String, String> names = new Gson().fromJson(preferences.getString(KEY_USER_NAME_AGAINST_ID, ""),
                new TypeToken<LinkedHashMap<String, String>>() {
                }.getType());
        if (names == null) {
            names = new LinkedHashMap<>();
        }
        for (String subUserId : subUserIds) {
            // A sub-user id without a saved name gets a SubUserPojo with a null name. Results keep
            // the order of the saved id list.
            subUsers.add(new SubUserPojo(subUserId, names.get(subUserId)));
        }
        return subUsers;
    }

    public ArrayList<String> getSelectedBranchList() {
        // Gson returns null for the empty default, so a missing list becomes a new empty one.
        ArrayList<String> list = new Gson().fromJson(preferences.getString(KEY_SELECTED_BRANCH_LIST, ""),
                new TypeToken<ArrayList<String>>() {
                }.getType());
        return list != null ? list : new ArrayList<String>();
    }

    public void saveSelectedBranchList(String json) {
        // getDeviceIdListAgainstUsernameList walks the JSON given here, so it must be an array of
        // strings.
        putString(KEY_SELECTED_BRANCH_LIST, json);
    }

    // ---- immobilize (spy mode) ----

    public boolean getSpyModeState() {
        return preferences.getBoolean(KEY_SPY_MODE, false);
    }

    public void setSpyModeState(boolean state) {
        preferences.edit().putBoolean(KEY_SPY_MODE, state).apply();
    }

    /**
     * JSON array of immobilized device ids, or "" when none are stored.
     */
    public String getImmobilizedVehicleList() {
        return preferences.getString(KEY_IMMOBILIZED_LIST, "");
    }

    public void setImmobilizedVehicleList(String json) {
        // Stored verbatim; this class never parses it.
        putString(KEY_IMMOBILIZED_LIST, json);
    }

    public String getImmobilizedFailureList() {
        return preferences.getString(KEY_IMMOBILIZED_FAILURE_LIST, "");
    }

    public void setImmobilizedFailureList(String json) {
        putString(KEY_IMMOBILIZED_FAILURE_LIST, json);
    }

    // ---- parking mode ----

    public boolean isParkingModeOpened() {
        // Default false. Kept across clearSharedPref together with the language.
        return preferences.getBoolean(KEY_PARKING_MODE_OPENED, false);
    }

    public void setParkingModeOpen(boolean opened) {
        preferences.edit().putBoolean(KEY_PARKING_MODE_OPENED, opened).apply();
    }

    public void setParkingModeActive(boolean active) {
        preferences.edit().putBoolean(KEY_PARKING_MODE_ACTIVE, active).apply();
    }

    public ArrayList<Integer> getParkingModeActivatedDeviceIdList() {
        return readIntList(KEY_PARKING_MODE_DEVICE_IDS);
    }

    public void addDeviceIdForParkingMode(int deviceId) {
        // Read-modify-write of the whole JSON array. The saved list is parsed, the id is appended
        // only if absent, and the full list is written back. Adding 7 to [3] stores "[3,7]";
        // adding 7 again leaves it unchanged.
        ArrayList<Integer> list = getParkingModeActivatedDeviceIdList();
        if (!list.contains(deviceId)) {
            list.add(deviceId);
        }
        putString(KEY_PARKING_MODE_DEVICE_IDS, new Gson().toJson(list));
    }

    /**
     * Removes the id by value, not by position.
     */
    public void removeDeviceIdFromParkingModeList(int deviceId) {
        ArrayList<Integer> list = getParkingModeActivatedDeviceIdList();
        // Integer.valueOf selects remove(Object). With a plain int, remove(int) would delete by
        // index, so id 0 on [7,3] would drop 7. Only the first match is removed, and an absent id
        // still rewrites the same list.
        list.remove(Integer.valueOf(deviceId));
        putString(KEY_PARKING_MODE_DEVICE_IDS, new Gson().toJson(list));
    }

    // ---- geofences ----

    public ArrayList<Integer> getActivatedGeofenceIdList() {
        return readIntList(KEY_ACTIVATED_GEOFENCE_IDS);
    }

    public void saveActivatedGeofenceIdList(ArrayList<Integer> geofenceIds) {
        // Gson writes a null list as the text "null". readIntList parses that back to null and
        // turns it into an empty list.
        putString(KEY_ACTIVATED_GEOFENCE_IDS, new Gson().toJson(geofenceIds));
    }

    // ---- location sharing ----

    /**
     * Never null: "" when not sharing.
     */
    public String getTraceable() {
        return preferences.getString(KEY_TRACEABLE, "");
    }

    public void saveTraceable(String traceable) {
        // A null argument removes the key, so getTraceable returns "" again.
        putString(KEY_TRACEABLE, traceable);
    }

    public String getGeneratedCode() {
        return preferences.getString(KEY_GENERATED_CODE, "");
    }

    public void saveGeneratedCode(String code) {
        putString(KEY_GENERATED_CODE, code);
    }

    public String getSharedVehicleName() {
        return preferences.getString(KEY_SHARED_VEHICLE_NAME, "");
    }

    public void saveSharedVehicleName(String vehicleName) {
        putString(KEY_SHARED_VEHICLE_NAME, vehicleName);
    }

    public void resetSharedVehicleName() {
        // Removing the key makes getSharedVehicleName fall back to "".
        preferences.edit().remove(KEY_SHARED_VEHICLE_NAME).apply();
    }

    // ---- load / unload ----

    public int getLoadingDeviceId() {
        // 0 when no load/unload vehicle has been saved.
        return preferences.getInt(KEY_LOADING_DEVICE_ID, 0);
    }

    public void saveLoadingDeviceId(int deviceId) {
        preferences.edit().putInt(KEY_LOADING_DEVICE_ID, deviceId).apply();
    }

    public boolean isStopWatchRunning() {
        return preferences.getBoolean(KEY_STOP_WATCH_RUNNING, false);
    }

    public void setStopWatchRunning(boolean running) {
        preferences.edit().putBoolean(KEY_STOP_WATCH_RUNNING, running).apply();
    }

    /**
     * Start of the running load/unload, in epoch milliseconds; 0 when none was saved.
     */
    public long getLoadingStartTime() {
        return preferences.getLong(KEY_LOADING_START_TIME, 0);
    }

    public void saveLoadingStartTime(long startTime) {
        // Stored as a long, so millisecond values beyond int range are kept whole.
        preferences.edit().putLong(KEY_LOADING_START_TIME, startTime).apply();
    }

    /**
     * MyConstants.LOADING_TYPE_LOAD (the default) or LOADING_TYPE_UNLOAD.
     */
    public int getLoadingType() {
        return preferences.getInt(KEY_LOADING_TYPE, MyConstants.LOADING_TYPE_LOAD);
    }

    public void saveLoadingType(int loadingType) {
        preferences.edit().putInt(KEY_LOADING_TYPE, loadingType).apply();
    }

    // ---- notifications ----

    public List<BoltNotificationFilterPojo> getNotificationFilterData() {
        // Reads the list written by saveNotificationFilterData. A missing value gives a new empty
        // list.
        List<BoltNotificationFilterPojo> list = new Gson().fromJson(preferences.getString(KEY_NOTIFICATION_FILTER_DATA, ""),
                new TypeToken<ArrayList<BoltNotificationFilterPojo>>() {
                }.getType());
        return list != null ? list : new ArrayList<BoltNotificationFilterPojo>();
    }

    public void saveNotificationFilterData(List<BoltNotificationFilterPojo> filters) {
        // Serializes the whole list with Gson each time. Passing null stores "null", which reads
        // back as an empty list.
        putString(KEY_NOTIFICATION_FILTER_DATA, new Gson().toJson(filters));
    }

    /**
     * The notifications saved by setNewNotification; empty when none are saved.
     */
    public List<NotificationResponse> getNewNotification() {
        List<NotificationResponse> list = new Gson().fromJson(preferences.getString(KEY_NEW_NOTIFICATION, ""),
                new TypeToken<ArrayList<NotificationResponse>>() {
                }.getType());
        return list != null ? list : new ArrayList<NotificationResponse>();
    }

    public void setNewNotification(List<NotificationResponse> notifications) {
        // Overwrites the previous list entirely; nothing is merged.
        putString(KEY_NEW_NOTIFICATION, new Gson().toJson(notifications));
    }

    public void setNewNotificationType(String type) {
        putString(KEY_NEW_NOTIFICATION_TYPE, type);
    }

    /**
     * "PowerCut", "SOS" or "SpyMode" while such an alert waits to be shown, else "".
     */
    public String getNewNotificationType() {
        return preferences.getString(KEY_NEW_NOTIFICATION_TYPE, "");
    }

    public void setNotificationChoice(boolean enabled) {
        // Read by getNotificationChoice, whose default when unset is true.
        preferences.edit().putBoolean(KEY_NOTIFICATION_CHOICE, enabled).apply();
    }

    /**
     * The tone the user picked, or "" for the default tone.
     */
    public String getNotificationSoundUri() {
        return preferences.getString(KEY_NOTIFICATION_SOUND_URI, "");
    }

    public boolean isNotificationToneSilent() {
        return preferences.getBoolean(KEY_NOTIFICATION_TONE_SILENT, false);
    }

    /**
     * The sound of the last alarm push (set by setCurrentNotificationSound), or the system's
     * default notification sound.
     */
    public String getCurrentNotificationSound(Context context) {
        // The default URI is computed on every call, even when a sound is stored. It becomes the
        // result only when the key is absent.
        return preferences.getString(KEY_CURRENT_NOTIFICATION_SOUND,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
    }

    public void setCurrentNotificationSound(String soundUri) {
        putString(KEY_CURRENT_NOTIFICATION_SOUND, soundUri);
    }

    public void saveLastNotificationId(String id) {
        putString(KEY_LAST_NOTIFICATION_ID, id);
    }

    public void saveLastNotificationPosition(int position) {
        preferences.edit().putInt(KEY_LAST_NOTIFICATION_POSITION, position).apply();
    }

    public void saveLastNotificationDeviceName(String deviceName) {
        putString(KEY_LAST_NOTIFICATION_DEVICE_NAME, deviceName);
    }

    public String getLastNotificationDeviceName() {
        // "" until a device name has been saved.
        return preferences.getString(KEY_LAST_NOTIFICATION_DEVICE_NAME, "");
    }

    public boolean isPromotionTypeNotificationReceived() {
        return preferences.getBoolean(KEY_PROMOTION_RECEIVED, false);
    }

    public void setIsPromotionTypeNotificationReceived(boolean received) {
        preferences.edit().putBoolean(KEY_PROMOTION_RECEIVED, received).apply();
    }

    public String getPromotionInfoMessage() {
        return preferences.getString(KEY_PROMOTION_MESSAGE, "");
    }

    public void savePromotionInfoMessage(String message) {
        putString(KEY_PROMOTION_MESSAGE, message);
    }

    public String getPromotionInfoTitle() {
        return preferences.getString(KEY_PROMOTION_TITLE, "");
    }

    public void savePromotionInfoTitle(String title) {
        putString(KEY_PROMOTION_TITLE, title);
    }

    /**
     * "" when no promotion image is saved.
     */
    public String getPromotionImagePath() {
        return preferences.getString(KEY_PROMOTION_IMAGE_PATH, "");
    }

    public void savePromotionImagePath(String path) {
        putString(KEY_PROMOTION_IMAGE_PATH, path);
    }

    public boolean isAcState() {
        // These three states read false until set.
        return preferences.getBoolean(KEY_AC_STATE, false);
    }

    public boolean isSirenState() {
        return preferences.getBoolean(KEY_SIREN_STATE, false);
    }

    public boolean isDoorState() {
        return preferences.getBoolean(KEY_DOOR_STATE, false);
    }

    // ---- map, images, streaming, colours ----

    public boolean isMarkerLabelVisible() {
        return preferences.getBoolean(KEY_MARKER_LABEL_VISIBLE, false);
    }

    public String getSelectedImageString() {
        return preferences.getString(KEY_SELECTED_IMAGE_STRING, "");
    }

    public void saveSelectedStreamingCamera(String camera) {
        putString(KEY_SELECTED_STREAMING_CAMERA, camera);
    }

    /**
     * 0 when no colour has been chosen.
     */
    public int getOnlineVehicleColorCode() {
        return preferences.getInt(KEY_ONLINE_VEHICLE_COLOR, 0);
    }

    public void saveOnlineVehicleColorCode(int colorCode) {
        preferences.edit().putInt(KEY_ONLINE_VEHICLE_COLOR, colorCode).apply();
    }

    public int getColorSeekBarPosition() {
        return preferences.getInt(KEY_COLOR_SEEK_BAR_POSITION, 0);
    }

    public void saveColorSeekBarPosition(int position) {
        preferences.edit().putInt(KEY_COLOR_SEEK_BAR_POSITION, position).apply();
    }

    // ---- app settings ----

    public void setMarkerLabelVisible(boolean visible) {
        // Labels are off by default, since isMarkerLabelVisible reads false when unset.
        preferences.edit().putBoolean(KEY_MARKER_LABEL_VISIBLE, visible).apply();
    }

    /**
     * Whether the map groups nearby vehicles; on by default.
     */
    public boolean isMarkerClusterEnabled() {
        return preferences.getBoolean(KEY_MARKER_CLUSTER_ENABLED, true);
    }

    public void setMarkerClusterEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_MARKER_CLUSTER_ENABLED, enabled).apply();
    }

    /**
     * Whether push notifications are on; on by default.
     */
    public boolean getNotificationChoice() {
        return preferences.getBoolean(KEY_NOTIFICATION_CHOICE, true);
    }

    public void saveNotificationSoundUri(String soundUri) {
        putString(KEY_NOTIFICATION_SOUND_URI, soundUri);
    }

    public void setNotificationToneSilent(boolean silent) {
        preferences.edit().putBoolean(KEY_NOTIFICATION_TONE_SILENT, silent).apply();
    }

    /**
     * The shortest stop, in minutes, that the stop report lists; 5 by default.
     */
    public int getStopDurationLimit() {
        return preferences.getInt(KEY_STOP_DURATION_LIMIT, 5);
    }

    public void saveStopDurationLimit(int minutes) {
        // Saved as given. No range check is applied, so 0 or a negative value is stored unchanged.
        preferences.edit().putInt(KEY_STOP_DURATION_LIMIT, minutes).apply();
    }

    /**
     * The vehicles whose notifications are fetched; empty means every vehicle.
     */
    public ArrayList<Integer> getNotificationDeviceIdList() {
        return readIntList(KEY_NOTIFICATION_DEVICE_IDS);
    }

    public void saveNotificationDeviceIdList(ArrayList<Integer> deviceIds) {
        // Saving an empty list restores the every-vehicle meaning described on the getter.
        putString(KEY_NOTIFICATION_DEVICE_IDS, new Gson().toJson(deviceIds));
    }

    /**
     * The picture path (below the server's base URL) that BoltFullScreenImageActivity shows.
     */
    public void saveSelectedImageString(String path) {
        putString(KEY_SELECTED_IMAGE_STRING, path);
    }

    // ---- helpers ----

    private void putString(String key, String value) {
        // Every string setter goes through here. A null value removes the key instead of storing
        // null, and apply returns without waiting for the disk write.
        preferences.edit().putString(key, value).apply();
    }

    private ArrayList<Integer> readIntList(String key) {
        // Shared parser for JSON integer arrays. An empty or absent value makes Gson return null,
        // which is replaced by a new empty list. Malformed text makes Gson throw, and that
        // exception is not caught here.
        ArrayList<Integer> list = new Gson().fromJson(preferences.getString(key, ""),
                new TypeToken<ArrayList<Integer>>() {
                }.getType());
        return list != null ? list : new ArrayList<Integer>();
    }

    private LinkedHashMap<String, ArrayList<String>> readListMap(String key) {
        // Parses a JSON object of string arrays into a LinkedHashMap, which keeps the key order of
        // the stored text. Absent data gives an empty map.
        LinkedHashMap<String, ArrayList<String>> map = new Gson().fromJson(preferences.getString(key, ""),
                new TypeToken<LinkedHashMap<String, ArrayList<String>>>() {
                }.getType());
        return map != null ? map : new LinkedHashMap<String, ArrayList<String>>();
    }
}
