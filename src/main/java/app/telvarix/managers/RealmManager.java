/*
 * Reads and writes the app's tracker data in the default Realm: devices, their latest positions,
 * sub-users, followers, chat messages, geofences, fuel entries, vehicle extra info, load/unload
 * records and parking-mode schedules. Server data comes in through the save and update methods,
 * which write inside transactions and then post events on EventBus, mostly SocketToTracker, so
 * screens can reload. The device and position update methods first ask
 * getVehicleSubscriptionExpiryDetails for expired devices and leave those rows untouched. Read
 * methods join device and position rows on the device id and hand back pojos such as TrackerData
 * and DevicesResponse, or detached copies. The vehicle-state filters sort each tracker into
 * active, inactive or offline from its ignition flag and whether its last report is under 24 hours
 * old.
 */
package app.telvarix.managers;

import android.support.annotation.NonNull;
import android.util.Log;

import app.telvarix.CommonMethods;
import app.telvarix.MyConstants;
import app.telvarix.boltPojos.BoltFollowersPojo;
import app.telvarix.boltPojos.BoltFuelPojo;
import app.telvarix.boltPojos.BoltGeofenceRealmPojo;
import app.telvarix.boltPojos.BoltLoadUnloadRequestPojo;
import app.telvarix.boltPojos.BoltVehicleInfoUpdateResponsePojo;
import app.telvarix.boltPojos.ChatPojo;
import app.telvarix.boltPojos.CombinedDataResponsePojo;
import app.telvarix.boltPojos.CombinedSingleDataPojo;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.boltPojos.GeofenceResponse;
import app.telvarix.boltPojos.LastIgnitionTimePojo;
import app.telvarix.boltPojos.ParkingModeSchedulerPojo;
import app.telvarix.boltPojos.PositionAttributes;
import app.telvarix.boltPojos.PositionResponse;
import app.telvarix.boltPojos.SubuserDetails;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.eventBus.FollowerExitEvent;
import app.telvarix.eventBus.MessageEvent;
import app.telvarix.eventBus.SocketToTracker;
import app.telvarix.eventBus.UpdateBottomSheetEvent;
import app.telvarix.eventBus.UpdateParkingModeEvent;
import app.telvarix.eventBus.VehicleInfoUpdateEvent;
import app.telvarix.eventBus.VehicleListUpdateEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.RealmDataUpdatedDelegate;
import app.telvarix.interfaces.VehicleListAddressDelegate;
import app.telvarix.realmModels.BoltFollowerRealm;
import app.telvarix.realmModels.BoltLoadUnloadRealmModel;
import app.telvarix.realmModels.BoltVehicleExtraInfoRealmModel;
import app.telvarix.realmModels.DeviceNumbersRealm;
import app.telvarix.realmModels.DevicesRealm;
import app.telvarix.realmModels.FuelRealm;
import app.telvarix.realmModels.GeofenceRealm;
import app.telvarix.realmModels.MessagesRealm;
import app.telvarix.realmModels.ParkingModeSchedulerRealm;
import app.telvarix.realmModels.PositionRealm;
import app.telvarix.realmModels.SubuserRealm;

import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single access point for the app's Realm data. Each method opens the default Realm and closes it
 * when it returns (getGeofenceList leaves it open). Methods returning pojos or copyFromRealm
 * objects hand back objects that outlive that Realm.
 */
public class RealmManager {

    /**
     * Holds the lazily created manager; the class keeps no other state, since every method reads
     * or writes Realm directly.
     */
    private static RealmManager sRealmManager;

    /**
     * The first call creates the manager; after that, while sRealmManager is set, the same object
     * is returned. The static members saveChat and getChatMessages do not need it.
     */
    public static RealmManager getInstance() {
        if (sRealmManager == null) {
            synchronized (RealmManager.class) {
                sRealmManager = new RealmManager();
            }
        }
        return sRealmManager;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private RealmManager() {

    }

    /**
     * Upserts the device rows from a server list and clears speed and idle time on positions whose
     * stored ignition is off. It then posts a SocketToTracker with the ids written and the flag
     * false, where savePositions posts true. A null list writes nothing but still posts an empty
     * id list with the given socketType.
     */
    public void saveDevices(final List<DevicesResponse> list, final int socketType) {
        final ArrayList<Integer> listOfIds = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (list != null) {

                        // Read once per call, before the loop. The map opens its own Realm on this
                        // thread and keys devices by string id, which is why each id goes through
                        // Integer.toString before the lookup.
                        HashMap<String, Long> trackerWithExpiredSubscriptionIdMap = getVehicleSubscriptionExpiryDetails();

                        for (int i = 0; i < list.size(); i++) {
                            // Devices with an expired subscription are skipped entirely: their row
                            // is neither created nor refreshed, and their id stays out of the
                            // posted list.
                            if (!trackerWithExpiredSubscriptionIdMap.containsKey(Integer.toString(list.get(i).getId()))) {

                                // The empty string is what gets stored for a device seen for the
                                // first time. getDeviceLastIgnitionTime passes it through as is
                                // and returns "N/A" only for null.
                                String lastIgnitionTime = "";

                                DevicesRealm devicesRealm = realm.where(DevicesRealm.class).equalTo("id", list.get(i).getId()).findFirst();
                                if (devicesRealm != null && devicesRealm.isValid()) {
                                    lastIgnitionTime = devicesRealm.getLastIgnitionTime();
                                }

                                // insertOrUpdate replaces every field of the row with the new
                                // object's values. The ignition time kept by savePositions and
                                // updateLastIgnitionTime is therefore read first and copied onto
                                // the replacement; without this step each device refresh would
                                // lose it.
                                DevicesRealm newDevicesRealm = new DevicesRealm(list.get(i));
                                newDevicesRealm.setLastIgnitionTime(lastIgnitionTime);
                                listOfIds.add(list.get(i).getId());
                                realm.insertOrUpdate(newDevicesRealm);

                                // Position rows are looked up by deviceId here and in every other
                                // method, and findFirst takes the first row for that device.
                                PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", list.get(i).getId()).findFirst();
                                if (positionRealm != null) {
                                    if (positionRealm.isValid()) {

                                        try {
                                            // optBoolean returns false when the key is missing, so
                                            // attributes without an ignition entry count as
                                            // ignition off and get speed and idle time cleared. A
                                            // malformed attribute string is caught below and
                                            // leaves the position as it was.
                                            if (!new JSONObject(positionRealm.getAttributes()).optBoolean("ignition")) {
                                                if (positionRealm.getSpeed() != 0.0) {
                                                    positionRealm.setSpeed(0.0);
                                                }
                                                if (positionRealm.getLastIdleTime() != 0) {
                                                    positionRealm.setLastIdleTime(0);
                                                }
                                                // The row is already managed, so the setters above
                                                // have written into this transaction; insertOrUpdate
                                                // stores the same values again.
                                                realm.insertOrUpdate(positionRealm);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        // Posted after the try block, so the transaction has committed and subscribers that read
        // Realm see the new rows.
        EventBus.getDefault().post(new SocketToTracker(listOfIds, socketType, false));
    }


    /**
     * Merges live position reports into the stored positions. For each device that is not expired,
     * it stamps a change of ignition on the device and copies the report onto the position row. It
     * then zeroes speed when ignition is off, keeps or resets the idle start time, and afterwards
     * notifies listeners with the ids it wrote.
     */
    public void savePositions(final List<PositionResponse> list, final int socketType) {
        final ArrayList<Integer> listOfIds = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (list != null) {

                        HashMap<String, Long> trackerWithExpiredSubscriptionIdMap = getVehicleSubscriptionExpiryDetails();

                        for (int i = 0; i < list.size(); i++) {
                            if (!trackerWithExpiredSubscriptionIdMap.containsKey(Integer.toString(list.get(i).getDeviceId()))) {

                                // Read before any field is overwritten, because both the
                                // ignition-change check and the previous idle time below depend on
                                // the old values.
                                PositionRealm storedPosition = realm.where(PositionRealm.class).equalTo("deviceId", list.get(i).getDeviceId()).findFirst();

                                if (storedPosition != null) {
                                    try {
                                        if (storedPosition.isValid()) {

                                            // A change of ignition in either direction stamps the
                                            // device's lastIgnitionTime with the current time:
                                            // stored on with new off, or stored off with new on. A
                                            // report with the same ignition state as the stored
                                            // one leaves the time unchanged.
                                            if (new JSONObject(storedPosition.getAttributes()).optBoolean("ignition")) {

                                                if (!list.get(i).getAttributes().isIgnition()) {

                                                    // Formatted with the app's 24-hour date-time
                                                    // pattern; this string is what
                                                    // getDeviceLastIgnitionTime later returns.
                                                    String lastIgnitionTime = BoltCommonMethods.convertDate(System.currentTimeMillis(), MyConstants.DEFAULT_24_HR_DATE_TIME_FORMAT, true);

                                                    DevicesRealm devicesRealm = realm.where(DevicesRealm.class).equalTo("id", list.get(i).getDeviceId()).findFirst();
                                                    if (devicesRealm != null && devicesRealm.isValid()) {
                                                        devicesRealm.setLastIgnitionTime(lastIgnitionTime);
                                                        realm.insertOrUpdate(devicesRealm);
                                                    }

                                                }

                                            } else if (list.get(i).getAttributes().isIgnition()) {
                                                String lastIgnitionTime = BoltCommonMethods.convertDate(System.currentTimeMillis(), MyConstants.DEFAULT_24_HR_DATE_TIME_FORMAT, true);

                                                DevicesRealm devicesRealm = realm.where(DevicesRealm.class).equalTo("id", list.get(i).getDeviceId()).findFirst();
                                                if (devicesRealm != null && devicesRealm.isValid()) {
                                                    devicesRealm.setLastIgnitionTime(lastIgnitionTime);
                                                    realm.insertOrUpdate(devicesRealm);
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                // lastIdleTime holds the start of the current idle spell, or 0
                                // when the tracker is not idling. The old value is captured here
                                // because the same row is overwritten below.
                                long lastTime = 0;

                                if (storedPosition != null && storedPosition.isValid()) {
                                    lastTime = storedPosition.getLastIdleTime();
                                }

                                // This finds the same row as storedPosition. An existing valid row
                                // is updated field by field in place; otherwise a new
                                // PositionRealm is built from the report.
                                PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", list.get(i).getDeviceId()).findFirst();
                                if (positionRealm != null) {
                                    if (positionRealm.isValid()) {
                                        Gson gson = new Gson();
                                        // Attributes are stored as a JSON string, which the
                                        // ignition checks here and in the vehicle-state filters
                                        // parse back with JSONObject.
                                        String json = gson.toJson(list.get(i).getAttributes());

                                        PositionResponse positionResponse = list.get(i);

                                        positionRealm.setId(positionResponse.getId());
                                        positionRealm.setAttributes(json);
                                        positionRealm.setType(positionResponse.getType());
                                        positionRealm.setProtocol(positionResponse.getProtocol());
                                        positionRealm.setServerTime(positionResponse.getServerTime());
                                        positionRealm.setDeviceTime(positionResponse.getDeviceTime());
                                        positionRealm.setFixTime(positionResponse.getFixTime());
                                        positionRealm.setOutdated(positionResponse.isOutdated());
                                        positionRealm.setIsValid(positionResponse.isValid());
                                        positionRealm.setLatitude(positionResponse.getLatitude());
                                        positionRealm.setLongitude(positionResponse.getLongitude());
                                        positionRealm.setAltitude(positionResponse.getAltitude());
                                        positionRealm.setSpeed(positionResponse.getSpeed());
                                        positionRealm.setCourse(positionResponse.getCourse());
                                        // A null address in the report keeps the stored one, so an
                                        // address written by updateTrackerAddress or
                                        // updateAllTrackerAddresses survives later reports that
                                        // lack one.
                                        if (positionResponse.getAddress() != null) {
                                            positionRealm.setAddress(positionResponse.getAddress());
                                        }
                                        positionRealm.setAccuracy(positionResponse.getAccuracy());

                                    } else {
                                        positionRealm = new PositionRealm(list.get(i));
                                    }
                                } else {
                                    positionRealm = new PositionRealm(list.get(i));
                                }


                                // Ignition off forces the stored speed to 0, whatever speed the
                                // report carries.
                                if (!list.get(i).getAttributes().isIgnition()) {
                                    positionRealm.setSpeed(0.0);
                                }

                                // Idle rules, with a stored idle start of 1,700,000,000,000 as an
                                // example: ignition on with speed 0 keeps that start; ignition on
                                // with speed 12 resets it to 0; ignition off resets it to 0.
                                if (lastTime != 0) {
                                    if (list.get(i).getAttributes().isIgnition()) {
                                        if (list.get(i).getSpeed() == 0) {
                                            positionRealm.setLastIdleTime(lastTime);
                                        } else {
                                            positionRealm.setLastIdleTime(0);
                                        }
                                    } else {
                                        positionRealm.setLastIdleTime(0);
                                    }
                                } else {
                                    // With no idle spell yet, a report with ignition on and speed
                                    // 0 opens one. It is dated from the device's lastUpdate,
                                    // converted by convertTrackerTimeToUnix, rather than from the
                                    // current time. Ignition off leaves the value alone, which for
                                    // an existing row is the 0 just read.
                                    if (list.get(i).getAttributes().isIgnition()) {
                                        if (list.get(i).getSpeed() == 0) {
                                            DevicesRealm devicesRealm = realm.where(DevicesRealm.class).equalTo("id", list.get(i).getDeviceId()).findFirst();
                                            if (devicesRealm != null && devicesRealm.isValid()) {
                                                positionRealm.setLastIdleTime(CommonMethods.convertTrackerTimeToUnix(devicesRealm.getLastUpdate()));
                                            }
                                        } else {
                                            positionRealm.setLastIdleTime(0);
                                        }

                                    }
                                }

                                // On the managed path this stores values already written; for a
                                // new object it creates the row.
                                realm.insertOrUpdate(positionRealm);
                                listOfIds.add(list.get(i).getDeviceId());
                            }
                        }
                    }
                }
            });
        }

        // Only these two socket types produce an event. Any other socketType value saves the
        // positions without notifying anyone; both branches post the same flag, true.
        if (socketType == SocketToTracker.UPDATE_SELECTED) {
            EventBus.getDefault().post(new SocketToTracker(listOfIds, socketType, true));
        } else if (socketType == SocketToTracker.UPDATE_ALL) {
            EventBus.getDefault().post(new SocketToTracker(listOfIds, socketType, true));
        }
    }

    /**
     * Deletes devices, positions, sub-users, device numbers, geofences, followers, messages and
     * vehicle extra info in one asynchronous transaction. Fuel entries, load/unload records and
     * parking-mode settings are not part of this wipe. The method returns before the deletion
     * runs, and both callbacks only write a debug log.
     */
    public void deleteAllRealm() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    RealmResults<DevicesRealm> devicesRealm = realm.where(DevicesRealm.class).findAll();
                    RealmResults<PositionRealm> positionRealm = realm.where(PositionRealm.class).findAll();
                    RealmResults<SubuserRealm> subUsersRealm = realm.where(SubuserRealm.class).findAll();
                    RealmResults<DeviceNumbersRealm> deviceNumbersRealm = realm.where(DeviceNumbersRealm.class).findAll();
                    RealmResults<GeofenceRealm> geofenceRealms = realm.where(GeofenceRealm.class).findAll();
                    RealmResults<BoltFollowerRealm> followersRealm = realm.where(BoltFollowerRealm.class).findAll();
                    RealmResults<MessagesRealm> messagesRealm = realm.where(MessagesRealm.class).findAll();
                    RealmResults<BoltVehicleExtraInfoRealmModel> extraFieldsRealm = realm.where(BoltVehicleExtraInfoRealmModel.class).findAll();


                    // All the deletes sit in one transaction, so either every table is cleared or,
                    // if one delete throws, none is.
                    devicesRealm.deleteAllFromRealm();
                    positionRealm.deleteAllFromRealm();
                    subUsersRealm.deleteAllFromRealm();
                    deviceNumbersRealm.deleteAllFromRealm();
                    geofenceRealms.deleteAllFromRealm();
                    followersRealm.deleteAllFromRealm();
                    messagesRealm.deleteAllFromRealm();
                    extraFieldsRealm.deleteAllFromRealm();
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    Log.d("aaaaaaaaa", "aaaaaaaaaaaa");
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    Log.d("aaaaaaaaa", "aaaaaaaaaaaa");
                }
            });
        }
    }


    /**
     * Upserts each sub-user through the model built from it and skips null entries. Sub-users
     * already stored but absent from the list stay stored.
     */
    public void saveSubUsers(final ArrayList<SubuserDetails> list) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null) {
                            realm.insertOrUpdate(new SubuserRealm(list.get(i)));
                        }
                    }
                }
            });
        }
    }


    /**
     * Replaces the whole geofence table in one synchronous transaction. If an insert throws,
     * executeTransaction cancels the transaction and the delete is rolled back with it, so the old
     * geofences remain.
     */
    public void saveUserGeofenceList(final List<GeofenceResponse> data) {

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<GeofenceRealm> geofenceRealms = realm.where(GeofenceRealm.class).findAll();
                    geofenceRealms.deleteAllFromRealm();

                    for (int i = 0; i < data.size(); i++) {
                        realm.insertOrUpdate(new GeofenceRealm(data.get(i)));
                    }
                }
            });
        }
    }

    /**
     * The geofence lists keep reading these live results after this returns (a deleted geofence
     * drops out of them), so their Realm is left open.
     */
    public RealmResults<GeofenceRealm> getGeofenceList() {
        return Realm.getDefaultInstance().where(GeofenceRealm.class).findAll();
    }


    /**
     * Deletes by geofence id, and an unknown id does nothing. Live results from getGeofenceList
     * drop the row once this commits.
     */
    public void deleteGeofenceRow(final int geofenceId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    GeofenceRealm geofenceRealm = realm.where(GeofenceRealm.class).equalTo("id", geofenceId).findFirst();
                    if (geofenceRealm != null) {
                        geofenceRealm.deleteFromRealm();
                    }
                }
            });
        }
    }

    /**
     * Adds a follower on a background Realm thread unless one with the same followerId is already
     * stored. After the commit the pojo itself is posted on EventBus, whether or not a row was
     * inserted; a failure produces no callback.
     */
    public void addFollower(final BoltFollowersPojo user) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    List<BoltFollowerRealm> followers = realm.where(BoltFollowerRealm.class).equalTo("followerId", user.getFollowerId()).findAll();
                    if (followers.size() == 0) {
                        realm.insertOrUpdate(new BoltFollowerRealm(user));
                    }
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(user);
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {

                }
            });
        }
    }

    /**
     * Renames a stored follower found by followerId. The row is managed, so setName already writes
     * it. The pojo is posted after the commit even when no follower matched.
     */
    public void updateFollower(final BoltFollowersPojo user) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    List<BoltFollowerRealm> followers = realm.where(BoltFollowerRealm.class).equalTo("followerId", user.getFollowerId()).findAll();
                    if (followers.size() != 0) {
                        BoltFollowerRealm follower = realm.where(BoltFollowerRealm.class).equalTo("followerId", user.getFollowerId()).findFirst();
                        follower.setName(user.getName());
                        realm.copyToRealmOrUpdate(follower);
                    }
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(user);
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {

                }
            });
        }
    }

    /**
     * Returns detached copies of all followers, which stay usable after this method's Realm
     * closes. With no followers the result is a new empty list.
     */
    public List<BoltFollowerRealm> getFollowersList() {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.copyFromRealm(realm.where(BoltFollowerRealm.class).findAll()).size() > 0) {
                return realm.copyFromRealm(realm.where(BoltFollowerRealm.class).findAll());
            } else {
                return new ArrayList<>();
            }
        }
    }

    /**
     * Removes the follower with the pojo's followerId in the background. After the commit it posts
     * a FollowerExitEvent with FOLLOWER_DELETE_EVENT, also when no row matched.
     */
    public void deleteFollower(final BoltFollowersPojo user) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    BoltFollowerRealm follower = realm.where(BoltFollowerRealm.class).equalTo("followerId", user.getFollowerId()).findFirst();
                    if (follower != null) {
                        follower.deleteFromRealm();
                    }
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new FollowerExitEvent(MyConstants.FOLLOWER_DELETE_EVENT));
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    Log.d("aaaaaaaaaaa", "aaaaaaaaa");
                }
            });
        }
    }

    /**
     * Synchronous counterpart of deleteFollower for the whole follower table; no event is posted.
     */
    public void clearFollowersList() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<BoltFollowerRealm> followers = realm.where(BoltFollowerRealm.class).findAll();
                    followers.deleteAllFromRealm();
                }
            });
        }
    }

    /**
     * Static, so callers need no instance. The message row is built from the pojo and msgKey and
     * upserted in the background; a MessageEvent is posted only after a successful commit.
     */
    public static void saveChat(final ChatPojo data, final String msgKey) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insertOrUpdate(new MessagesRealm(data, msgKey));
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new MessageEvent(MyConstants.MESSAGE_EVENT));
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {

                }
            });
        }
    }

    /**
     * Reads every stored message sorted by time, ascending, and turns each into a ChatPojo while
     * the Realm is open, so the list stays usable afterwards. The transaction is used only for
     * reading; chatList is filled inside it and returned after it commits.
     */
    public static ArrayList<ChatPojo> getChatMessages() {
        ArrayList<ChatPojo> chatList = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<MessagesRealm> messages = realm.where(MessagesRealm.class).findAll().sort("time");
                    for (int i = 0; i < messages.size(); i++) {
                        chatList.add(new ChatPojo(messages.get(i)));
                    }
                }
            });
        }
        return chatList;
    }

    /**
     * Asynchronous clear with no callbacks. The method returns before the rows are gone, and no
     * event tells screens that the chat is now empty.
     */
    public void clearMessagesList() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<MessagesRealm> messages = realm.where(MessagesRealm.class).findAll();
                    messages.deleteAllFromRealm();
                }
            });
        }
    }

    /**
     * Copies the results in their current order into an unmanaged RealmList. The elements stay
     * managed objects of the Realm that produced the results, not of the instance opened here.
     * Empty results give an empty list.
     */
    public RealmList<DevicesRealm> convertRealmResultsToRealmList(final RealmResults<DevicesRealm> devicesRealmRealmResults) {
        final RealmList<DevicesRealm> devicesRealmsList = new RealmList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    devicesRealmsList.addAll(devicesRealmRealmResults.subList(0, devicesRealmRealmResults.size()));
                }
            });
        }

        return devicesRealmsList;
    }


    /**
     * Turns each id string into a number with Integer.parseInt. A non-numeric entry throws
     * NumberFormatException, and because that happens inside executeTransaction the transaction is
     * cancelled. Ids with no device are skipped.
     */
    public RealmList<DevicesRealm> getParticularDevicesList(final ArrayList<String> deviceIdList) {
        final RealmList<DevicesRealm> devicesRealmList = new RealmList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (int i = 0; i < deviceIdList.size(); i++) {
                        DevicesRealm devicesRealm = realm.where(DevicesRealm.class).equalTo("id", Integer.parseInt(deviceIdList.get(i))).findFirst();
                        if (devicesRealm != null && devicesRealm.isValid()) {
                            devicesRealmList.add(devicesRealm);
                        }
                    }
                }
            });
            // Orders the devices by positionId, descending; a device with positionId 900 comes
            // before one with 850.
            Collections.sort(devicesRealmList, new Comparator<DevicesRealm>() {
                @Override
                public int compare(final DevicesRealm object1, final DevicesRealm object2) {
                    return Long.valueOf(object2.getPositionId()).compareTo(object1.getPositionId());
                }
            });

        }
        return devicesRealmList;
    }

    /**
     * Builds the device list for one vehicle state. When trackerIdList is empty every device is
     * taken; otherwise the devices come from the ids in branchIdList, and trackerIdList is only
     * tested for emptiness. The list is then narrowed by state and sorted by positionId,
     * descending.
     */
    public RealmList<DevicesRealm> getFilteredDevicesFromVehicleState(int vehicleState, ArrayList<String> trackerIdList, ArrayList<String> branchIdList) {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmList<DevicesRealm> realmList;
            if (trackerIdList.size() == 0) {
                RealmResults<DevicesRealm> devicesRealmRealmResults = realm.where(DevicesRealm.class).findAll().sort("positionId", Sort.DESCENDING);
                realmList = convertRealmResultsToRealmList(devicesRealmRealmResults);
            } else {
                realmList = getDevicesForBranch(realm, branchIdList);
            }

            // A vehicleState other than active, inactive or offline leaves the list unfiltered.
            switch (vehicleState) {
                case MyConstants.BOLT_VEHICLE_ACTIVE:
                    realmList = fetchActiveDevices(realm, realmList);
                    break;
                case MyConstants.BOLT_VEHICLE_INACTIVE:
                    realmList = fetchInActiveDevices(realm, realmList);
                    break;
                case MyConstants.BOLT_VEHICLE_OFFLINE:
                    realmList = fetchOfflineDevices(realm, realmList);
                    break;
            }

            // This second sort is needed because the branch path keeps the order of branchIdList,
            // and the state filters keep the order they are given.
            Collections.sort(realmList, new Comparator<DevicesRealm>() {
                @Override
                public int compare(final DevicesRealm object1, final DevicesRealm object2) {
                    return Long.compare(object2.getPositionId(), object1.getPositionId());
                }
            });

            return realmList;
        }
    }

    /**
     * A device is active when it has a valid position row, its last report is under 24 hours old,
     * and the stored attributes say ignition is on. A device without a position row is never
     * active.
     */
    private RealmList<DevicesRealm> fetchActiveDevices(Realm realm, RealmList<DevicesRealm> devicesRealmList) {
        RealmList<DevicesRealm> tempList = new RealmList<>();

        for (DevicesRealm devicesRealm : devicesRealmList) {
            if (devicesRealm != null && devicesRealm.isValid()) {

                PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", devicesRealm.getId()).findFirst();
                long currentTime = System.currentTimeMillis();
                if (positionRealm != null) {
                    if (positionRealm.isValid()) {

                        // The age comes from the device's lastUpdate when it is set, otherwise
                        // from the position's fixTime, each parsed with its own pattern.
                        long trackedOn = devicesRealm.getLastUpdate() != null ? BoltCommonMethods.getUnix(devicesRealm.getLastUpdate(), MyConstants._24_HR_DATE_TIME_FORMAT_WITH_MILLIS) :
                                BoltCommonMethods.getUnix(positionRealm.getFixTime(), "yyyy-MM-dd'T'HH:mm:ss.'000+0000'");

                        // This compares milliseconds against 86,400,000, while the inactive and
                        // offline filters compare whole seconds against 86,400. For ages of zero
                        // or more both give the same answer: 86,399,999 ms passes both tests and
                        // 86,400,000 ms fails both.
                        if ((currentTime - trackedOn) < TimeUnit.HOURS.toMillis(24)) {
                            boolean isIgnitionOn;
                            try {
                                isIgnitionOn = new JSONObject(positionRealm.getAttributes()).optBoolean("ignition");
                                if (isIgnitionOn) {
                                    tempList.add(devicesRealm);
                                }
                            } catch (JSONException e) {
                                // An attribute string that cannot be parsed keeps the device out
                                // of the active list.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        return tempList;
    }


    /**
     * Inactive means reported within 24 hours with ignition off, and a missing ignition key counts
     * as off. A device without a position row also counts as inactive when its lastUpdate is set
     * and recent.
     */
    private RealmList<DevicesRealm> fetchInActiveDevices(Realm realm, RealmList<DevicesRealm> devicesRealmList) {
        RealmList<DevicesRealm> realmList = new RealmList<>();
        for (int i = 0; i < devicesRealmList.size(); i++) {
            DevicesRealm devicesRealm = devicesRealmList.get(i);
            if (devicesRealm != null && devicesRealm.isValid()) {

                PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", devicesRealm.getId()).findFirst();
                if (positionRealm != null) {
                    if (positionRealm.isValid()) {
                        long currentTime = System.currentTimeMillis();

                        long trackedOn = devicesRealm.getLastUpdate() != null ? BoltCommonMethods.getUnix(devicesRealm.getLastUpdate(), MyConstants._24_HR_DATE_TIME_FORMAT_WITH_MILLIS) :
                                BoltCommonMethods.getUnix(positionRealm.getFixTime(), "yyyy-MM-dd'T'HH:mm:ss.'000+0000'");

                        if (((currentTime - trackedOn) / 1000) < 86400) {
                            boolean isIgnitionOn;
                            try {
                                isIgnitionOn = new JSONObject(positionRealm.getAttributes()).optBoolean("ignition");
                                if (!isIgnitionOn) {
                                    realmList.add(devicesRealm);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Without a position there is no fixTime to fall back on, so a device with no
                    // lastUpdate is not inactive; fetchOfflineDevices lists it instead.
                    if (devicesRealm.getLastUpdate() != null) {
                        long currentTime = System.currentTimeMillis();
                        long trackedOn = devicesRealm.getLastUpdate() != null ? BoltCommonMethods.getUnix(devicesRealm.getLastUpdate(), MyConstants._24_HR_DATE_TIME_FORMAT_WITH_MILLIS) : 0;
                        if (((currentTime - trackedOn) / 1000) < 86400) {
                            realmList.add(devicesRealm);
                        }
                    }
                }
            }
        }
        return realmList;
    }

    /**
     * Offline is the age test turned around: 86,400 s or more since the last report. With the
     * other two filters, a device whose position attributes parse falls into exactly one of the
     * three states, and a device with neither a position nor a lastUpdate appears only here.
     */
    private RealmList<DevicesRealm> fetchOfflineDevices(Realm realm, RealmList<DevicesRealm> devicesRealmList) {
        RealmList<DevicesRealm> realmList = new RealmList<>();
        for (int i = 0; i < devicesRealmList.size(); i++) {
            DevicesRealm devicesRealm = devicesRealmList.get(i);
            if (devicesRealm != null && devicesRealm.isValid()) {

                PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", devicesRealm.getId()).findFirst();
                if (positionRealm != null) {
                    if (positionRealm.isValid()) {
                        long currentTime = System.currentTimeMillis();

                        long trackedOn = devicesRealm.getLastUpdate() != null ? BoltCommonMethods.getUnix(devicesRealm.getLastUpdate(), MyConstants._24_HR_DATE_TIME_FORMAT_WITH_MILLIS) :
                                BoltCommonMethods.getUnix(positionRealm.getFixTime(), "yyyy-MM-dd'T'HH:mm:ss.'000+0000'");

                        if (((currentTime - trackedOn) / 1000) >= 86400) {
                            realmList.add(devicesRealm);
                        }
                    }
                } else {
                    long currentTime = System.currentTimeMillis();

                    if (devicesRealm.getLastUpdate() != null) {
                        long trackedOn = devicesRealm.getLastUpdate() != null ? BoltCommonMethods.getUnix(devicesRealm.getLastUpdate(), MyConstants._24_HR_DATE_TIME_FORMAT_WITH_MILLIS) : 0;
                        if (((currentTime - trackedOn) / 1000) >= 86400) {
                            realmList.add(devicesRealm);
                        }
                    } else {
                        // Such a device has no time to test, so it is listed as offline.
                        realmList.add(devicesRealm);
                    }
                }
            }
        }
        return realmList;
    }


    /**
     * Turns id strings into devices in input order and skips unknown ids. The caller's Realm is
     * used, so the returned objects belong to that instance.
     */
    private RealmList<DevicesRealm> getDevicesForBranch(Realm realm, ArrayList<String> trackerIdList) {

        RealmList<DevicesRealm> devicesRealmList = new RealmList<>();

        for (int i = 0; i < trackerIdList.size(); i++) {
            DevicesRealm devicesRealm = realm.where(DevicesRealm.class).equalTo("id", Integer.parseInt(trackerIdList.get(i))).findFirst();
            if (devicesRealm != null && devicesRealm.isValid()) {
                devicesRealmList.add(devicesRealm);
            }
        }

        return devicesRealmList;
    }

    /**
     * Joins every device with its position row by device id and drops devices without a valid
     * position. Every helper built on this, such as getTrackerArray, getImmobilizedTrackerList,
     * getMobilizedTrackerList and getDeviceIdListFromTrackerData, therefore sees only trackers
     * that have a stored position.
     */
    public ArrayList<TrackerData> getAllData() {
        ArrayList<TrackerData> trackerDataArrayList = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<DevicesRealm> devicesRealm = realm.where(DevicesRealm.class).findAll();
            for (int i = 0; i < devicesRealm.size(); i++) {
                PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", devicesRealm.get(i).getId()).findFirst();

                if (positionRealm != null) {
                    if (positionRealm.isValid()) {
                        trackerDataArrayList.add(new TrackerData(devicesRealm.get(i), positionRealm));
                    }
                }
            }
            return trackerDataArrayList;
        }
    }

    /**
     * Device ids from getAllData as strings: ids 12 and 40 become "12" and "40", the form used by
     * the string-based id filters.
     */
    public ArrayList<String> getTrackerArray() {
        ArrayList<TrackerData> list = getInstance().getAllData();
        ArrayList<String> stringList = new ArrayList<>();
        if (list.size() == 0) {
            return stringList;
        }
        for (int i = 0; i < list.size(); i++) {
            stringList.add(String.valueOf(list.get(i).getDeviceid()));
        }
        return stringList;
    }

    /**
     * Like getAllData limited to the given ids, but it also drops devices whose lastUpdate is
     * null. The order follows getParticularDevicesList, positionId descending. The Realm opened
     * here stays open while the returned device objects are read.
     */
    public ArrayList<TrackerData> getBranchFilteredData(ArrayList<String> trackerIdList) {
        ArrayList<TrackerData> trackerDataArrayList = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmList<DevicesRealm> devicesRealm = getParticularDevicesList(trackerIdList);
            if (devicesRealm != null && devicesRealm.size() > 0) {
                for (int i = 0; i < devicesRealm.size(); i++) {
                    PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", devicesRealm.get(i).getId()).findFirst();
                    if (positionRealm != null && devicesRealm.get(i).getLastUpdate() != null) {
                        if (positionRealm.isValid()) {
                            trackerDataArrayList.add(new TrackerData(devicesRealm.get(i), positionRealm));
                        }
                    }
                }
            }
        }
        return trackerDataArrayList;
    }

    /**
     * The id filter applies whenever trackerIdList has an entry; an empty list means no id
     * filtering. The 24-hour test divides milliseconds down to whole
     * seconds. For example, an age of 86,399,999 ms gives 86,399 s, which counts as recent.
     */
    public ArrayList<TrackerData> getFilteredDataFromVehicleState(ArrayList<TrackerData> trackerDataList, int vehicleState, ArrayList<Integer> trackerIdList) {
        ArrayList<TrackerData> filteredData = new ArrayList<>();
        switch (vehicleState) {
            case MyConstants.BOLT_VEHICLE_ACTIVE:
                for (int i = 0; i < trackerDataList.size(); i++) {
                    // getTimeUnix is taken as milliseconds, since it is subtracted from
                    // currentTimeMillis; the current time is read again for each element.
                    if (((System.currentTimeMillis() - trackerDataList.get(i).getTimeUnix()) / 1000) < 86400) {
                        if (trackerDataList.get(i).isIgnition()) {
                            if (trackerIdList.size() > 0) {
                                if (trackerIdList.contains(trackerDataList.get(i).getDeviceid())) {
                                    filteredData.add(trackerDataList.get(i));
                                }
                            } else {
                                filteredData.add(trackerDataList.get(i));
                            }
                        }
                    }
                }
                return filteredData;
            // Inactive mirrors active with the ignition test reversed; the offline case below does
            // not look at ignition at all.
            case MyConstants.BOLT_VEHICLE_INACTIVE:
                for (int i = 0; i < trackerDataList.size(); i++) {
                    if (((System.currentTimeMillis() - trackerDataList.get(i).getTimeUnix()) / 1000) < 86400) {
                        if (!trackerDataList.get(i).isIgnition()) {
                            if (trackerIdList.size() > 0) {
                                if (trackerIdList.contains(trackerDataList.get(i).getDeviceid())) {
                                    filteredData.add(trackerDataList.get(i));
                                }
                            } else {
                                filteredData.add(trackerDataList.get(i));
                            }
                        }
                    }
                }
                return filteredData;
            case MyConstants.BOLT_VEHICLE_OFFLINE:
                for (int i = 0; i < trackerDataList.size(); i++) {
                    // Offline uses ">=" against 86,400 s where the other states use "<", so a
                    // tracker aged exactly 86,400 s is offline.
                    if (((System.currentTimeMillis() - trackerDataList.get(i).getTimeUnix()) / 1000) >= 86400) {
                        if (trackerIdList.size() > 0) {
                            if (trackerIdList.contains(trackerDataList.get(i).getDeviceid())) {
                                filteredData.add(trackerDataList.get(i));
                            }
                        } else {
                            filteredData.add(trackerDataList.get(i));
                        }
                    }
                }
                return filteredData;
            default:
                if (trackerIdList.size() > 0) {
                    for (TrackerData trackerData : trackerDataList) {
                        if (trackerIdList.contains(trackerData.getDeviceid())) {
                            filteredData.add(trackerData);
                        }
                    }
                    return filteredData;
                }
                // With no ids, the caller's own list instance is returned unfiltered
                // rather than a copy.
                return trackerDataList;
        }
    }

    /**
     * Returns null when the device or its position row is missing. Unlike getAllData, it does not
     * check isValid on the position.
     */
    public TrackerData getTrackerByDeviceId(int deviceID) {
        TrackerData trackerData = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            DevicesRealm device = realm.where(DevicesRealm.class).equalTo("id", deviceID).findFirst();
            if (device != null) {
                PositionRealm position = realm.where(PositionRealm.class).equalTo("deviceId", device.getId()).findFirst();
                if (position != null) {
                    trackerData = new TrackerData(device, position);
                }
            }
        }
        return trackerData;
    }

    /**
     * Turns every stored device into a DevicesResponse, including devices with an expired
     * subscription or no position.
     */
    public ArrayList<DevicesResponse> getListOfVehicles() {
        ArrayList<DevicesResponse> arrayList = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<DevicesRealm> devices = realm.where(DevicesRealm.class).findAll();
            if (devices.size() > 0) {
                for (int i = 0; i < devices.size(); i++) {
                    arrayList.add(new DevicesResponse(devices.get(i)));
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns one field of the device's number settings as a string. The two number fields are
     * returned as stored; the other three go through String.valueOf, so an overspeed value of 80
     * gives "80". An unknown infoType or a missing row gives null, and a null infoType throws
     * NullPointerException from the string switch.
     */
    public String getInformationOfDevice(int deviceID, String infoType) {
        String information = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            DeviceNumbersRealm deviceNumbersRealm = realm.where(DeviceNumbersRealm.class).equalTo("deviceId", deviceID).findFirst();
            if (deviceNumbersRealm != null) {

                switch (infoType) {
                    case "centerNumber":
                        information = deviceNumbersRealm.getCenterNumber();
                        break;
                    case "alertNumber":
                        information = deviceNumbersRealm.getAlertNumber();
                        break;
                    case "overspeedAlert":
                        information = String.valueOf(deviceNumbersRealm.getOverspeedAlert());
                        break;
                    case "vibrationAlert":
                        information = String.valueOf(deviceNumbersRealm.getVibrationAlert());
                        break;
                    case "overspeedValue":
                        information = String.valueOf(deviceNumbersRealm.getOverspeedValue());
                        break;
                }
            }
            return information;
        }
    }

    /**
     * Detached copy of the device's number settings, or null when none is stored.
     */
    public DeviceNumbersRealm getParticularInfoDevice(int deviceID) {
        try (Realm realm = Realm.getDefaultInstance()) {
            DeviceNumbersRealm deviceNumbersRealm = realm.where(DeviceNumbersRealm.class).equalTo("deviceId", deviceID).findFirst();
            return deviceNumbersRealm != null ? realm.copyFromRealm(deviceNumbersRealm) : null;
        }
    }

    /**
     * Returns the id of the last of this device's position rows, or 0 when it has none. The loop
     * returns only at the final index, so with three rows the third row's id comes back.
     */
    public long getLastPositionId(int deviceID) {

        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<PositionRealm> results = realm.where(PositionRealm.class).equalTo("deviceId", deviceID).findAll();

            for (int i = 0; i < results.size(); i++) {
                if (i == results.size() - 1) {
                    return results.get(i).getId();
                }
            }

            return 0;

        }
    }

    /**
     * Looks up a position by its own id, not by device id; the id must belong to a stored
     * position.
     */
    public String getLastPositionFixTime(long id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("id", id).findFirst();
            return positionRealm.getFixTime();
        }
    }

    /**
     * Detached copy that stays usable after the Realm closes; null when the device is unknown.
     */
    public DevicesRealm getParticularDeviceData(int deviceID) {
        try (Realm realm = Realm.getDefaultInstance()) {
            DevicesRealm devicesRealm = realm.where(DevicesRealm.class).equalTo("id", deviceID).findFirst();
            return devicesRealm != null ? realm.copyFromRealm(devicesRealm) : null;
        }
    }

    /**
     * Counts every device row, including those left out elsewhere for an expired subscription or a
     * missing position. getDeviceCount returns the same number.
     */
    public long getTotalNoOfVehicles() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(DevicesRealm.class).count();
        }
    }


    /**
     * Applies server ignition events to devices, keeping only events that match the tracker's
     * current ignition state. With ignition on only IGNITION_ON events are stored, with it off
     * only IGNITION_OFF ones, and a device with no position row accepts only IGNITION_OFF. A
     * non-numeric deviceId throws and cancels the whole transaction.
     */
    public void updateLastIgnitionTime(List<LastIgnitionTimePojo> ignitionTimeList) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    for (int i = 0; i < ignitionTimeList.size(); i++) {
                        // getTrackerByDeviceId opens another Realm on this thread, inside the
                        // transaction, to read the device's current ignition state.
                        TrackerData trackerData = RealmManager.getInstance().getTrackerByDeviceId(Integer.parseInt(ignitionTimeList.get(i).getDeviceId()));

                        DevicesRealm devicesRealm = realm.where(DevicesRealm.class).equalTo("id", Integer.parseInt(ignitionTimeList.get(i).getDeviceId())).findFirst();
                        if (devicesRealm != null && devicesRealm.isValid()) {
                            if (trackerData != null) {
                                if (trackerData.isIgnition()) {
                                    if (ignitionTimeList.get(i).getType().equals(MyConstants.EVENT_TYPE_IGNITION_ON)) {
                                        // devicesRealm is managed, so the setter writes directly,
                                        // and the change is committed when execute returns.
                                        devicesRealm.setLastIgnitionTime(ignitionTimeList.get(i).getIgnitionTime());
                                    }
                                } else {
                                    if (ignitionTimeList.get(i).getType().equals(MyConstants.EVENT_TYPE_IGNITION_OFF)) {
                                        devicesRealm.setLastIgnitionTime(ignitionTimeList.get(i).getIgnitionTime());
                                    }
                                }
                            } else {
                                if (ignitionTimeList.get(i).getType().equals(MyConstants.EVENT_TYPE_IGNITION_OFF)) {
                                    devicesRealm.setLastIgnitionTime(ignitionTimeList.get(i).getIgnitionTime());
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Never null: an unknown device yields a DevicesResponse built by its no-argument constructor.
     */
    public DevicesResponse getParticularDeviceResponse(int deviceId) {
        DevicesResponse devicesResponse = new DevicesResponse();

        try (Realm realm = Realm.getDefaultInstance()) {
            DevicesRealm device = realm.where(DevicesRealm.class).equalTo("id", deviceId).findFirst();
            if (device != null && device.isValid()) {
                devicesResponse = new DevicesResponse(device);
            }
        }
        return devicesResponse;
    }

    /**
     * Sorted by the lastUpdate field, descending; invalid rows are skipped.
     */
    public ArrayList<DevicesResponse> getDeviceArrayList() {
        ArrayList<DevicesResponse> arrayList = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<DevicesRealm> devices = realm.where(DevicesRealm.class).findAll().sort("lastUpdate", Sort.DESCENDING);
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i) != null && devices.get(i).isValid()) {
                    arrayList.add(new DevicesResponse(devices.get(i)));
                }
            }
        }
        return arrayList;
    }

    /**
     * Keeps the trackers from getAllData whose id is in the list. getMobilizedTrackerList keeps
     * the rest, so between them the two results hold each tracker of getAllData exactly once.
     */
    public ArrayList<TrackerData> getImmobilizedTrackerList(ArrayList<Integer> trackerIdList) {
        ArrayList<TrackerData> immobilizedTrackersList = new ArrayList<>();
        ArrayList<TrackerData> trackerDataList = getAllData();
        for (TrackerData trackerData : trackerDataList) {
            if (trackerIdList.contains(trackerData.getDeviceid())) {
                immobilizedTrackersList.add(trackerData);
            }
        }
        return immobilizedTrackersList;
    }

    /**
     * Complement of getImmobilizedTrackerList for the same id list; an empty list returns every
     * tracker.
     */
    public ArrayList<TrackerData> getMobilizedTrackerList(ArrayList<Integer> trackerIdList) {
        ArrayList<TrackerData> mobilizedTrackersList = new ArrayList<>();
        ArrayList<TrackerData> trackerDataList = getAllData();
        for (TrackerData trackerData : trackerDataList) {
            if (!trackerIdList.contains(trackerData.getDeviceid())) {
                mobilizedTrackersList.add(trackerData);
            }
        }
        return mobilizedTrackersList;
    }

    /**
     * Upserts the extra info of each vehicle from the server response.
     */
    public void updateDeviceExtraFieldsData(List<BoltVehicleInfoUpdateResponsePojo> responsePojoList) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    for (BoltVehicleInfoUpdateResponsePojo pojo : responsePojoList) {
                        realm.insertOrUpdate(new BoltVehicleExtraInfoRealmModel(pojo));
                    }
                    // Posted from inside execute, before the transaction commits when execute
                    // returns.
                    EventBus.getDefault().post(new VehicleInfoUpdateEvent(MyConstants.VEHICLE_INFO_UPDATED_EVENT));
                }
            });
        }
    }

    /**
     * deviceId is a string here, matching the type of the model's deviceId field. Returns null
     * when nothing is stored.
     */
    public BoltVehicleInfoUpdateResponsePojo getVehicleExtraFieldsFromDeviceId(String deviceId) {
        BoltVehicleInfoUpdateResponsePojo pojo = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            BoltVehicleExtraInfoRealmModel model = realm.where(BoltVehicleExtraInfoRealmModel.class).equalTo("deviceId", deviceId).findFirst();
            if (model != null && model.isValid()) {
                pojo = new BoltVehicleInfoUpdateResponsePojo(model);
            }
            return pojo;
        }
    }


    /**
     * Turns every valid geofence into a pojo that outlives the Realm, unlike the live results of
     * getGeofenceList.
     */
    public ArrayList<BoltGeofenceRealmPojo> getAllGeofencesList() {
        ArrayList<BoltGeofenceRealmPojo> realmList = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<GeofenceRealm> results = realm.where(GeofenceRealm.class).findAll();
            if (results != null) {
                for (GeofenceRealm geofenceRealm : results) {
                    if (geofenceRealm != null && geofenceRealm.isValid()) {
                        realmList.add(new BoltGeofenceRealmPojo(geofenceRealm));
                    }
                }
            }
        }

        return realmList;
    }

    /**
     * Builds responses for the given geofence ids in input order. Unknown ids are skipped, and a
     * repeated id gives a repeated entry.
     */
    public List<GeofenceResponse> getListOfActivatedGeofenceResponse(ArrayList<Integer> geofenceIds) {
        List<GeofenceResponse> list = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            for (Integer id : geofenceIds) {
                GeofenceRealm realmGeom = realm.where(GeofenceRealm.class).equalTo("id", id).findFirst();
                if (realmGeom != null && realmGeom.isValid()) {
                    list.add(new GeofenceResponse(realmGeom));
                }
            }
        }
        return list;
    }

    /**
     * Ids of all valid stored geofences, in result order.
     */
    public ArrayList<Integer> getAllGeofencesIdList() {
        ArrayList<Integer> realmList = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<GeofenceRealm> results = realm.where(GeofenceRealm.class).findAll();
            if (results != null) {
                for (GeofenceRealm geofenceRealm : results) {
                    if (geofenceRealm != null && geofenceRealm.isValid()) {
                        realmList.add(geofenceRealm.getId());
                    }
                }
            }
        }

        return realmList;
    }

    public long getDeviceCount() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(DevicesRealm.class).count();
        }
    }

    /**
     * Scans all trackers without stopping at the first match, so when several are deactivated the
     * last one in getAllData order is returned; null when none is.
     */
    public TrackerData getDetailsForDeactivatedTracker() {
        TrackerData trackerData = null;
        ArrayList<TrackerData> trackerDataArrayList = getAllData();
        for (TrackerData data : trackerDataArrayList) {
            if (data.isDeactivated()) {
                trackerData = data;
            }
        }
        return trackerData;
    }

    /**
     * String counterpart of getImmobilizedTrackerList: each tracker id becomes a string before the
     * lookup, and the order of getAllData is kept.
     */
    public ArrayList<TrackerData> getBranchFilteredTrackerList(ArrayList<String> trackerIdList) {
        ArrayList<TrackerData> dataList = getAllData();
        ArrayList<TrackerData> filteredDataList = new ArrayList<>();
        for (TrackerData data : dataList) {
            if (trackerIdList.contains(String.valueOf(data.getDeviceid()))) {
                filteredDataList.add(data);
            }
        }
        return filteredDataList;
    }

    /**
     * Writes an address onto the device's position synchronously, then calls the delegate with the
     * caller's list position, also when no position row was found.
     */
    public void updateTrackerAddress(final int deviceid, final String address, final VehicleListAddressDelegate delegate, final int position) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", deviceid).findFirst();
                    if (positionRealm != null) {
                        if (positionRealm.isValid()) {
                            positionRealm.setAddress(address);
                            realm.insertOrUpdate(positionRealm);
                        }
                    }
                    // The delegate runs inside execute, before the transaction commits.
                    delegate.getResult(position);
                }
            });
        }
    }

    /**
     * Writes every address found in the map for the listed device ids, skipping ids with no map
     * entry or no position row. One VehicleListUpdateEvent is posted for the whole batch, from
     * inside the transaction.
     */
    public void updateAllTrackerAddresses(final ArrayList<Integer> deviceidList, final HashMap<Integer, String> addressHashMap) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    for (int deviceid : deviceidList) {
                        // deviceid is boxed to Integer for the lookup, so the map must be keyed by
                        // Integer.
                        String address = addressHashMap.get(deviceid);
                        if (address != null) {
                            PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", deviceid).findFirst();
                            if (positionRealm != null) {
                                if (positionRealm.isValid()) {
                                    positionRealm.setAddress(address);
                                    realm.insertOrUpdate(positionRealm);
                                }
                            }
                        }
                    }
                    EventBus.getDefault().post(new VehicleListUpdateEvent(MyConstants.UPDATE_VEHICLE_LIST_EVENT, true, 200));
                }
            });
        }
    }

    /**
     * Get list of all tracker ids from Realm
     *
     * @return ArrayList of tracker ids
     */
    public ArrayList<Integer> getDeviceIdListFromTrackerData() {
        ArrayList<TrackerData> trackerDataArrayList = getAllData();
        ArrayList<Integer> deviceIdList = new ArrayList<>();
        for (TrackerData trackerData : trackerDataArrayList) {
            deviceIdList.add(trackerData.getDeviceid());
        }
        return deviceIdList;
    }

    /**
     * Returns "N/A" for an unknown device or a null time. An empty string, which saveDevices
     * stores for a newly seen device, comes back as is.
     */
    public String getDeviceLastIgnitionTime(int deviceId) {
        String lastIgnitionTime = "N/A";
        try (Realm realm = Realm.getDefaultInstance()) {
            DevicesRealm devicesRealm = realm.where(DevicesRealm.class).equalTo("id", deviceId).findFirst();
            if (devicesRealm != null && devicesRealm.isValid()) {
                lastIgnitionTime = devicesRealm.getLastIgnitionTime();
            }
        }

        return lastIgnitionTime != null ? lastIgnitionTime : "N/A";
    }

    /**
     * Upserts a fuel entry in the background and asks the bottom sheet to refresh after the
     * commit; a failure posts nothing.
     */
    public void addFuel(final BoltFuelPojo boltFuelPojo) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    realm.insertOrUpdate(new FuelRealm(boltFuelPojo));
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new UpdateBottomSheetEvent(MyConstants.UPDATE_BOTTOM_SHEET));
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(@NonNull Throwable error) {

                }
            });
        }
    }

    /**
     * Entries must match both username and device. They are sorted by timestamp, ascending, so
     * last() is the newest one; null when there are none.
     */
    public BoltFuelPojo getLastFuelEntry(int deviceId, String username) {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<FuelRealm> fuelRealmRealmResults = realm.where(FuelRealm.class).equalTo("userId", username).equalTo("deviceId", deviceId).findAll().
                    sort("timestamp");
            if (fuelRealmRealmResults != null && fuelRealmRealmResults.size() > 0) {
                return new BoltFuelPojo(fuelRealmRealmResults.last());
            } else {
                return null;
            }
        }
    }

    /**
     * Returns at most the five newest entries for this user and device. Eight stored entries give
     * the five with the latest timestamps, newest first; three give all three.
     */
    public List<BoltFuelPojo> getFuelEntries(int deviceId, String username) {

        List<BoltFuelPojo> boltFuelPojoList = new ArrayList<>();

        try (Realm realm = Realm.getDefaultInstance()) {
            List<FuelRealm> fuelRealms = new ArrayList<>();
            RealmResults<FuelRealm> realmResults = realm.where(FuelRealm.class).equalTo("userId", username).equalTo("deviceId", deviceId).findAll().
                    sort("timestamp", Sort.DESCENDING);

            if (realmResults.size() > 5) {
                fuelRealms = realmResults.subList(0, 5);
            } else {
                fuelRealms.addAll(realmResults);
            }

            if (fuelRealms != null) {
                for (FuelRealm fuelRealm : fuelRealms) {
                    if (fuelRealm != null && fuelRealm.isValid()) {
                        boltFuelPojoList.add(new BoltFuelPojo(fuelRealm));
                    }
                }
            }
        }
        return boltFuelPojoList;
    }

    /**
     * Applies a batch of combined device and position updates in one transaction. Devices with an
     * expired subscription are skipped and left out of the event. Every other id, including ids
     * with no stored device, goes into the SocketToTracker posted with UPDATE_ALL after the
     * commit.
     */
    public void updateCombinedTrackerData(final List<CombinedDataResponsePojo> data) {
        final ArrayList<Integer> listOfIds = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    HashMap<String, Long> trackerWithExpiredSubscriptionIdMap = getVehicleSubscriptionExpiryDetails();
                    for (CombinedDataResponsePojo pojo : data) {
                        if (trackerWithExpiredSubscriptionIdMap.containsKey(Integer.toString(pojo.getDeviceId()))) {
                            continue;
                        }

                        DevicesRealm devicesRealm = realm.where(DevicesRealm.class).equalTo("id", pojo.getDeviceId()).findFirst();
                        if (devicesRealm != null && devicesRealm.isValid()) {
                            devicesRealm.setName(pojo.getName());
                            devicesRealm.setUniqueId(pojo.getDeviceImei());
                            devicesRealm.setLastUpdate(pojo.getLastUpdate());
                            devicesRealm.setPositionId(pojo.getPosId());
                            devicesRealm.setCategory(pojo.getType());


                            PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", pojo.getDeviceId()).findFirst();
                            if (positionRealm != null && positionRealm.isValid()) {

                                try {
                                    // The numbers arrive as strings, and the setters run one by
                                    // one. If the speed fails to parse, latitude and longitude are
                                    // already set while speed, course and ignition keep their old
                                    // values; the device fields above are saved either way.
                                    positionRealm.setLatitude(Double.parseDouble(pojo.getLatitude()));
                                    positionRealm.setLongitude(Double.parseDouble(pojo.getLongitude()));
                                    positionRealm.setSpeed(Double.parseDouble(pojo.getSpeed()));
                                    positionRealm.setCourse(Double.parseDouble(pojo.getCourse()));

                                    // Round-trips the stored attributes through
                                    // PositionAttributes, so among the fields that class maps only
                                    // ignition changes. Boolean.parseBoolean turns anything other
                                    // than a case-insensitive "true" into false.
                                    PositionAttributes attributes = new Gson().fromJson(positionRealm.getAttributes(), PositionAttributes.class);
                                    attributes.setIgnition(Boolean.parseBoolean(pojo.getIgnition()));
                                    positionRealm.setAttributes(new Gson().toJson(attributes));
                                    realm.insertOrUpdate(positionRealm);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            realm.insertOrUpdate(devicesRealm);
                        }

                        listOfIds.add(pojo.getDeviceId());
                    }
                }
            });
        }
        EventBus.getDefault().post(new SocketToTracker(listOfIds, SocketToTracker.UPDATE_ALL, true));
    }

    /**
     * Pojo copy of the device's position, or null when it has none.
     */
    public PositionResponse getParticularPositionInfo(int deviceId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            PositionResponse response = null;
            PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", deviceId).findFirst();
            if (positionRealm != null && positionRealm.isValid()) {
                response = new PositionResponse(positionRealm);
            }
            return response;
        }
    }

    /**
     * Keeps trackers whose position protocol starts with "jc", ignoring case, and checks each
     * against a fresh position lookup.
     */
    public ArrayList<TrackerData> getStreamingDeviceArrayList() {
        ArrayList<TrackerData> arrayList = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            ArrayList<TrackerData> allTrackers = getAllData();
            for (TrackerData trackerData : allTrackers) {
                PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", trackerData.getDeviceid()).findFirst();

                if (positionRealm != null && positionRealm.isValid()) {
                    if (positionRealm.getProtocol().toLowerCase().startsWith("jc")) {
                        arrayList.add(trackerData);
                    }
                }
            }
        }
        return arrayList;
    }


    /**
     * Maps device id strings to expiry times for devices whose stored subscription expiry date,
     * parsed with yyyy-MM-dd, lies before now. Devices with a null or empty date never appear. The
     * update methods use this map to skip writes for those devices.
     */
    public HashMap<String, Long> getVehicleSubscriptionExpiryDetails() {
        HashMap<String, Long> trackerWithExpiredSubscriptionIdMap = new HashMap<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<BoltVehicleExtraInfoRealmModel> trackerRealmResults = realm.where(BoltVehicleExtraInfoRealmModel.class).findAll();
            for (BoltVehicleExtraInfoRealmModel bikerRealmModel : trackerRealmResults) {
                if (bikerRealmModel != null && bikerRealmModel.isValid()) {
                    if (bikerRealmModel.getSubscriptionExpiryDate() != null &&
                            !bikerRealmModel.getSubscriptionExpiryDate().isEmpty()) {

                        long trackersubscriptionExpiryDate = BoltCommonMethods.getUnix(bikerRealmModel.getSubscriptionExpiryDate(), "yyyy-MM-dd");
                        long currentTime = System.currentTimeMillis();

                        if (trackersubscriptionExpiryDate < currentTime) {
                            trackerWithExpiredSubscriptionIdMap.put(bikerRealmModel.getDeviceId(), trackersubscriptionExpiryDate);
                        }
                    }
                }
            }
        }
        return trackerWithExpiredSubscriptionIdMap;
    }


    /**
     * The same scan with a seven-day lead: a device is included once now is at least seven days
     * before its expiry. With expiry E, now at E minus 3 days is included and now at E minus 8
     * days is not; devices already past E are included too.
     */
    public HashMap<String, Long> getVehicleSubscriptionAboutToExpire() {
        HashMap<String, Long> trackerWithExpiredSubscriptionIdMap = new HashMap<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<BoltVehicleExtraInfoRealmModel> trackerRealmResults = realm.where(BoltVehicleExtraInfoRealmModel.class).findAll();
            for (BoltVehicleExtraInfoRealmModel bikerRealmModel : trackerRealmResults) {
                if (bikerRealmModel != null && bikerRealmModel.isValid()) {
                    if (bikerRealmModel.getSubscriptionExpiryDate() != null &&
                            !bikerRealmModel.getSubscriptionExpiryDate().isEmpty()) {

                        long trackersubscriptionExpiryDate = BoltCommonMethods.getUnix(bikerRealmModel.getSubscriptionExpiryDate(), "yyyy-MM-dd");
                        long daysLessExpiryDate = trackersubscriptionExpiryDate - TimeUnit.DAYS.toMillis(7);
                        long currentTime = System.currentTimeMillis();

                        if (currentTime >= daysLessExpiryDate) {
                            trackerWithExpiredSubscriptionIdMap.put(bikerRealmModel.getDeviceId(), trackersubscriptionExpiryDate);
                        }
                    }
                }
            }
        }
        return trackerWithExpiredSubscriptionIdMap;
    }

    /**
     * Stores a load/unload record with the given send status in the background and calls the
     * delegate after the commit; a failure produces no callback.
     */
    public void updateLoadingData(final BoltLoadUnloadRequestPojo pojo, final String sentToServerStatus, final RealmDataUpdatedDelegate delegate) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    // The record is built with the pojo's uniqueId, which the status methods below
                    // use to find it again.
                    BoltLoadUnloadRealmModel boltLoadUnloadRealmModel = new BoltLoadUnloadRealmModel(pojo, pojo.getUniqueId());
                    boltLoadUnloadRealmModel.setSentToServerStatus(sentToServerStatus);
                    realm.insertOrUpdate(boltLoadUnloadRealmModel);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    delegate.realmDataUpdated();
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(@NonNull Throwable error) {
                }
            });
        }
    }

    /**
     * The three status methods differ only in the value written: SENT_TO_SERVER_YES here,
     * SENT_TO_SERVER_INPROGRESS and SENT_TO_SERVER_NOT below. An unknown uniqueId changes nothing.
     */
    public void updateLoadingDataStatusToDone(final String uniqueId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    BoltLoadUnloadRealmModel boltLoadUnloadRealmModel = realm.where(BoltLoadUnloadRealmModel.class).equalTo("uniqueId", uniqueId).findFirst();
                    if (boltLoadUnloadRealmModel != null && boltLoadUnloadRealmModel.isValid()) {
                        boltLoadUnloadRealmModel.setSentToServerStatus(MyConstants.SENT_TO_SERVER_YES);
                        realm.insertOrUpdate(boltLoadUnloadRealmModel);
                    }
                }
            });
        }
    }

    /**
     * Records in this state are not returned by getUnsentLoadUnloadList, which selects only
     * SENT_TO_SERVER_NOT.
     */
    public void updateLoadingDataStatusToInprogress(final String uniqueId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    BoltLoadUnloadRealmModel boltLoadUnloadRealmModel = realm.where(BoltLoadUnloadRealmModel.class).equalTo("uniqueId", uniqueId).findFirst();
                    if (boltLoadUnloadRealmModel != null && boltLoadUnloadRealmModel.isValid()) {
                        boltLoadUnloadRealmModel.setSentToServerStatus(MyConstants.SENT_TO_SERVER_INPROGRESS);
                        realm.insertOrUpdate(boltLoadUnloadRealmModel);
                    }
                }
            });
        }
    }

    /**
     * Puts a record back among the unsent ones, so getUnsentLoadUnloadList and
     * getUnsentLoadUnloadCount include it again.
     */
    public void updateLoadingDataStatusToNotSent(final String uniqueId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    BoltLoadUnloadRealmModel boltLoadUnloadRealmModel = realm.where(BoltLoadUnloadRealmModel.class).equalTo("uniqueId", uniqueId).findFirst();
                    if (boltLoadUnloadRealmModel != null && boltLoadUnloadRealmModel.isValid()) {
                        boltLoadUnloadRealmModel.setSentToServerStatus(MyConstants.SENT_TO_SERVER_NOT);
                        realm.insertOrUpdate(boltLoadUnloadRealmModel);
                    }
                }
            });
        }
    }

    /**
     * Pojo for the record with this uniqueId, or null when none is stored.
     */
    public BoltLoadUnloadRequestPojo getParticularLoadUnloadDeviceData(String uniqueId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            BoltLoadUnloadRealmModel loadUnloadRealmModel = realm.where(BoltLoadUnloadRealmModel.class).equalTo("uniqueId", uniqueId).findFirst();
            if (loadUnloadRealmModel != null && loadUnloadRealmModel.isValid()) {
                return new BoltLoadUnloadRequestPojo(loadUnloadRealmModel);
            } else {
                return null;
            }
        }
    }

    /**
     * Only records marked SENT_TO_SERVER_NOT; in-progress and sent records are left out.
     */
    public ArrayList<BoltLoadUnloadRequestPojo> getUnsentLoadUnloadList() {
        ArrayList<BoltLoadUnloadRequestPojo> pojoArrayList = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<BoltLoadUnloadRealmModel> boltLoadUnloadRealmModelRealmResults = realm.where(BoltLoadUnloadRealmModel.class).
                    equalTo("sentToServerStatus", MyConstants.SENT_TO_SERVER_NOT).findAll();
            for (BoltLoadUnloadRealmModel realmModel : boltLoadUnloadRealmModelRealmResults) {
                if (realmModel != null && realmModel.isValid()) {
                    pojoArrayList.add(new BoltLoadUnloadRequestPojo(realmModel));
                }
            }
        }
        return pojoArrayList;
    }

    /**
     * Same condition as getUnsentLoadUnloadList, counted without building pojos.
     */
    public long getUnsentLoadUnloadCount() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(BoltLoadUnloadRealmModel.class).equalTo("sentToServerStatus", MyConstants.SENT_TO_SERVER_NOT).count();
        }
    }


    /**
     * Old means sent, finished (endTimestamp set) and started more than 30 days ago: a record
     * started 31 days back is included, one started 29 days back is not.
     */
    public ArrayList<BoltLoadUnloadRequestPojo> getListOfOldLoadUnloadData() {
        ArrayList<BoltLoadUnloadRequestPojo> pojoList = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<BoltLoadUnloadRealmModel> loadUnloadRealmModelRealmResults = realm.where(BoltLoadUnloadRealmModel.class)
                    .equalTo("sentToServerStatus", MyConstants.SENT_TO_SERVER_YES).findAll();
            for (BoltLoadUnloadRealmModel realmModel : loadUnloadRealmModelRealmResults) {
                if (realmModel != null && realmModel.isValid()) {
                    if (realmModel.getEndTimestamp() != null) {
                        long startTimeMillis = BoltCommonMethods.getUnix(realmModel.getStartTimestamp(), MyConstants.DEFAULT_24_HR_DATE_TIME_FORMAT);
                        if (System.currentTimeMillis() - startTimeMillis > TimeUnit.DAYS.toMillis(30)) {
                            pojoList.add(new BoltLoadUnloadRequestPojo(realmModel));
                        }
                    }
                }
            }
        }
        return pojoList;
    }

    /**
     * Deletes the records that getListOfOldLoadUnloadData selects. That method is called on the
     * background transaction thread, where it opens its own Realm, and each record is then found
     * again by uniqueId before it is deleted.
     */
    public void deleteOldLoadUnloadData() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    for (BoltLoadUnloadRequestPojo pojo : getListOfOldLoadUnloadData()) {
                        BoltLoadUnloadRealmModel boltLoadUnloadRealmModel = realm.where(BoltLoadUnloadRealmModel.class).equalTo("uniqueId", pojo.getUniqueId()).findFirst();
                        if (boltLoadUnloadRealmModel != null && boltLoadUnloadRealmModel.isValid()) {
                            boltLoadUnloadRealmModel.deleteFromRealm();
                        }
                    }
                }
            });
        }
    }

    /**
     * Every load/unload record, whatever its status.
     */
    public ArrayList<BoltLoadUnloadRequestPojo> getAllLoadUnloadData() {
        ArrayList<BoltLoadUnloadRequestPojo> pojoList = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<BoltLoadUnloadRealmModel> loadUnloadRealmModelRealmResults = realm.where(BoltLoadUnloadRealmModel.class).findAll();
            for (BoltLoadUnloadRealmModel realmModel : loadUnloadRealmModelRealmResults) {
                if (realmModel != null && realmModel.isValid()) {
                    pojoList.add(new BoltLoadUnloadRequestPojo(realmModel));
                }
            }
        }
        return pojoList;
    }

    public BoltLoadUnloadRequestPojo getLastLoadUnloadDataForToday(String deviceId, long timestampInUnix) {

        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<BoltLoadUnloadRealmModel> realmModelRealmResults = realm.where(BoltLoadUnloadRealmModel.class).equalTo("deviceId", deviceId).findAll().
                    sort("startTimestamp", Sort.DESCENDING);
            for (BoltLoadUnloadRealmModel model : realmModelRealmResults) {
                if (model != null && model.isValid()) {
                    if (model.getEndTimestamp() != null) {
                        // The value compared is the start time. Because
                        // getUnix results are compared with currentTimeMillis elsewhere,
                        // timestampInUnix is expected in milliseconds. The first completed entry
                        // started after it is returned; if there is none, null is returned.
                        long startTimeStampInMillis = BoltCommonMethods.getUnix(model.getStartTimestamp(), MyConstants.DEFAULT_24_HR_DATE_TIME_FORMAT);
                        if (startTimeStampInMillis > timestampInUnix) {
                            return new BoltLoadUnloadRequestPojo(model);
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Stores the row id as a string on the record with this uniqueId; an unknown uniqueId changes
     * nothing.
     */
    public void updateInsertRowIdForLoadingData(final String uniqueId, final int rowId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    BoltLoadUnloadRealmModel model = realm.where(BoltLoadUnloadRealmModel.class).equalTo("uniqueId", uniqueId).findFirst();
                    if (model != null && model.isValid()) {
                        model.setInsertRowId(String.valueOf(rowId));
                        realm.insertOrUpdate(model);
                    }
                }
            });
        }
    }

    /**
     * Clears all parking-mode settings in one background transaction and inserts the new list in a
     * second one only after the first commits. Between the two commits readers see an empty table.
     * A null list leaves the table empty, and no UpdateParkingModeEvent is posted.
     */
    public void replaceAllParkingModeSchedulerSettings(final List<ParkingModeSchedulerPojo> dataList) {
        try (Realm realm = Realm.getDefaultInstance()) {

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    RealmResults<ParkingModeSchedulerRealm> results = realm.where(ParkingModeSchedulerRealm.class).findAll();
                    results.deleteAllFromRealm();
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    if (dataList != null) {
                        // Starting the insert from onSuccess fixes the order: rows are added only
                        // after the delete has committed, so the delete cannot remove them.
                        addAllParkingModeSchedulerSettings(dataList);
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(@NonNull Throwable e) {

                }
            });
        }
    }

    /**
     * Upserts one row per pojo in a background transaction.
     */
    private void addAllParkingModeSchedulerSettings(final List<ParkingModeSchedulerPojo> dataList) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {

                    for (int i = 0; i < dataList.size(); i++) {
                        realm.insertOrUpdate(new ParkingModeSchedulerRealm(dataList.get(i)));
                    }
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    Log.d("TAG", "SUCCESS");
                    // Posted after the commit, so subscribers read every new row.
                    EventBus.getDefault().post(new UpdateParkingModeEvent(MyConstants.PARKING_MODE_EVENT));
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(@NonNull Throwable e) {
                    Log.d("TAG", "FAILURE");
                }
            });
        }
    }

    /**
     * Pojo of the device's settings, or null when none are stored.
     */
    public ParkingModeSchedulerPojo getParkingModeSchedulerSettings(int deviceId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            ParkingModeSchedulerRealm parkingModeSchedulerRealm = realm.where(ParkingModeSchedulerRealm.class)
                    .equalTo("deviceId", deviceId).findFirst();
            if (parkingModeSchedulerRealm != null && parkingModeSchedulerRealm.isValid()) {
                return new ParkingModeSchedulerPojo(parkingModeSchedulerRealm);
            } else {
                return null;
            }
        }
    }

    /**
     * True only when the stored isSchedulerOn equals "1"; "0", any other value, a null field or a
     * missing row all give false.
     */
    public boolean getParkingModeStatus(int deviceId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            ParkingModeSchedulerRealm parkingModeSchedulerRealm = realm.where(ParkingModeSchedulerRealm.class)
                    .equalTo("deviceId", deviceId).findFirst();
            if (parkingModeSchedulerRealm != null && parkingModeSchedulerRealm.isValid()) {
                if (parkingModeSchedulerRealm.getIsSchedulerOn() != null) {
                    return parkingModeSchedulerRealm.getIsSchedulerOn().equals("1");
                }
            }

            return false;
        }
    }

    /**
     * Single-device form of updateCombinedTrackerData, taking values that are already typed. It
     * leaves the device name and category alone, and its SocketToTracker uses UPDATE_SELECTED.
     */
    public void updateSingleTrackerData(final CombinedSingleDataPojo pojo) {
        final ArrayList<Integer> listOfIds = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    // Returning from execute still commits an empty transaction. listOfIds stays
                    // empty, and the event below is posted with no ids.
                    if (getVehicleSubscriptionExpiryDetails().containsKey(Integer.toString(pojo.getDeviceId()))) {
                        return;
                    }
                    DevicesRealm devicesRealm = realm.where(DevicesRealm.class).equalTo("id", pojo.getDeviceId()).findFirst();
                    if (devicesRealm != null && devicesRealm.isValid()) {

                        devicesRealm.setUniqueId(pojo.getDeviceImei());
                        devicesRealm.setLastUpdate(pojo.getDeviceLastupdate());
                        devicesRealm.setPositionId(pojo.getId());

                        PositionRealm positionRealm = realm.where(PositionRealm.class).equalTo("deviceId", pojo.getDeviceId()).findFirst();
                        if (positionRealm != null && positionRealm.isValid()) {

                            try {
                                positionRealm.setLatitude(pojo.getLatitude());
                                positionRealm.setLongitude(pojo.getLongitude());
                                positionRealm.setSpeed(pojo.getSpeed());
                                positionRealm.setCourse(pojo.getCourse());

                                PositionAttributes attributes = new Gson().fromJson(positionRealm.getAttributes(), PositionAttributes.class);
                                attributes.setIgnition(pojo.isIgnition());
                                positionRealm.setAttributes(new Gson().toJson(attributes));

                                realm.insertOrUpdate(positionRealm);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        realm.insertOrUpdate(devicesRealm);
                    }

                    // Added even when no device row exists, so listeners can receive an id that
                    // has nothing stored.
                    listOfIds.add(pojo.getDeviceId());

                }
            });
        }
        EventBus.getDefault().post(new SocketToTracker(listOfIds, SocketToTracker.UPDATE_SELECTED, true));

    }
}
