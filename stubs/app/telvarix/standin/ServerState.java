/*
 * Stand-in for the tracking server and the app back end (neither can be had here): the in-memory
 * state that StandInServer answers from and changes. SeedData fills it; tests may read it through
 * StandInServer.state() (inside synchronized (StandInServer.class) {...}).
 */
package app.telvarix.standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Users, devices, positions, events, geofences and the back end's per-device records.
 */
public class ServerState {

    /** An account. A null password means the user exists only in the hierarchy. */
    public static class User {
        public int id;
        public int parentId;
        public String name;
        public String email;
        public String password;
        public String countryCode;
        public int groupId;
        public String pushToken = "";
        public String loadUnloadVisible = "0";
        /** The types sent by notifyNotiFilterChanges. */
        public List<String> pushTypes = new ArrayList<>();
    }

    public static class Device {
        public int id;
        public int userId;
        public String name;
        public String uniqueId;
        public String phone;
        public String category;
        /** The protocol its positions arrive with, e.g. "gt06" or "jc400". */
        public String protocol;
        /** Odometer (m) before its first stored position. */
        public double baseOdometer;
        /** Time of the last report in ms, 0 when the tracker never reported. */
        public long lastUpdate;
        public long positionId;
        public List<Integer> geofenceIds = new ArrayList<>();
        /** Device attributes; parkingMode, immobilized and streaming are kept here. */
        public JsonObject attributes = new JsonObject();
    }

    public static class Position {
        public long id;
        public int deviceId;
        public String protocol;
        public long fixTime;
        public double latitude;
        public double longitude;
        public double altitude;
        /** Knots. */
        public double speed;
        public double course;
        public double accuracy;
        public String address;
        public JsonObject attributes = new JsonObject();

        public boolean ignition() {
            return attributes.has("ignition") && attributes.get("ignition").getAsBoolean();
        }
    }

    public static class Event {
        public long id;
        public int deviceId;
        public String type;
        public long time;
        public long positionId;
        public int geofenceId;
        public JsonObject attributes = new JsonObject();
    }

    public static class Geofence {
        public int id;
        public int userId;
        public String name;
        public String type;
        /** WKT-like: "CIRCLE (lat lon, radius)", "POLYGON ((lat lon, ...))", "LINESTRING (lat lon, ...)". */
        public String area;
    }

    /** A notification type of a user and whether it is on. */
    public static class NotificationType {
        public int id;
        public int userId;
        public String type;
        public boolean web;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Device> devices = new LinkedHashMap<>();
    /** Every position of every device, oldest first per device. */
    public final List<Position> positions = new ArrayList<>();
    public final List<Event> events = new ArrayList<>();
    public final Map<Integer, Geofence> geofences = new LinkedHashMap<>();
    public final Map<Integer, NotificationType> notificationTypes = new LinkedHashMap<>();
    /** Device id → extras (documents, expiry dates, subscription), as the back end sends them. */
    public final Map<Integer, JsonObject> extras = new LinkedHashMap<>();
    /** Device id → parking scheduler settings. */
    public final Map<Integer, JsonObject> schedulers = new LinkedHashMap<>();
    /** Load/unload records as received, each with its insertId and images. */
    public final List<JsonObject> loadUnloadRecords = new ArrayList<>();
    /** Commands sent to trackers (sendConfiguration), oldest first. */
    public final List<JsonObject> commands = new ArrayList<>();
    /** Served files by path (no leading slash). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Session cookie value → user id. */
    public final Map<String, Integer> sessions = new LinkedHashMap<>();
    public final JsonObject appConfig = new JsonObject();

    public long nextPositionId = 1;
    public long nextEventId = 1;
    public int nextUserId = 1;
    public int nextDeviceId = 1;
    public int nextGeofenceId = 1;
    public int nextNotificationTypeId = 1;
    public int nextInsertId = 1;

    //--------------------------------------------------------------------------
    // region Queries

    public User userByLogin(String email, String password) {
        for (User user : users.values()) {
            if (user.password != null && user.email != null && user.email.equalsIgnoreCase(email)
                    && user.password.equals(password)) {
                return user;
            }
        }
        return null;
    }

    /** True when user is ancestor itself or one of its sub-users at any depth. */
    public boolean isSameOrBelow(int userId, int ancestorId) {
        User user = users.get(userId);
        while (user != null) {
            if (user.id == ancestorId) {
                return true;
            }
            user = users.get(user.parentId);
        }
        return false;
    }

    /** The devices a user sees: its own and those of its sub-users. */
    public List<Device> visibleDevices(int userId) {
        List<Device> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if (isSameOrBelow(device.userId, userId)) {
                list.add(device);
            }
        }
        return list;
    }

    public Device visibleDevice(int userId, int deviceId) {
        Device device = devices.get(deviceId);
        return device != null && isSameOrBelow(device.userId, userId) ? device : null;
    }

    public List<User> subUsers(int userId) {
        List<User> list = new ArrayList<>();
        for (User user : users.values()) {
            if (user.parentId == userId) {
                list.add(user);
            }
        }
        return list;
    }

    public Position position(long positionId) {
        for (Position position : positions) {
            if (position.id == positionId) {
                return position;
            }
        }
        return null;
    }

    public Position latestPosition(int deviceId) {
        Device device = devices.get(deviceId);
        return device == null ? null : position(device.positionId);
    }

    /** A device's positions with from <= fixTime <= to, oldest first. */
    public List<Position> positions(int deviceId, long from, long to) {
        List<Position> list = new ArrayList<>();
        for (Position position : positions) {
            if (position.deviceId == deviceId && position.fixTime >= from && position.fixTime <= to) {
                list.add(position);
            }
        }
        return list;
    }

    /** Online: reported within the last 24 hours. */
    public boolean isOnline(Device device, long now) {
        return device.lastUpdate != 0 && now - device.lastUpdate < 24L * 60 * 60 * 1000;
    }

    // endregion

    //--------------------------------------------------------------------------
    // region Changes

    public Position addPosition(Device device, long fixTime, double lat, double lon, double speed, double course, boolean ignition, String address) {
        Position previous = latestPosition(device.id);
        Position position = new Position();
        position.id = nextPositionId++;
        position.deviceId = device.id;
        position.protocol = device.protocol;
        position.fixTime = fixTime;
        position.latitude = lat;
        position.longitude = lon;
        position.altitude = 560;
        position.speed = speed;
        position.course = course;
        position.accuracy = 10;
        position.address = address;
        double distance = previous == null ? 0 : distanceMetres(previous.latitude, previous.longitude, lat, lon);
        double total = (previous == null ? device.baseOdometer
                : previous.attributes.get("totalDistance").getAsDouble()) + distance;
        double fuel = previous == null ? 60 : Math.max(5, Double.parseDouble(previous.attributes.get("fuel").getAsString()) - distance / 12000.0);
        position.attributes.addProperty("ignition", ignition);
        position.attributes.addProperty("motion", speed > 0);
        position.attributes.addProperty("distance", Math.round(distance * 100) / 100.0);
        position.attributes.addProperty("totalDistance", Math.round(total * 100) / 100.0);
        position.attributes.addProperty("fuel", String.valueOf(Math.round(fuel * 10) / 10.0));
        position.attributes.addProperty("batteryLevel", 80);
        position.attributes.addProperty("charge", true);
        position.attributes.addProperty("door", false);
        positions.add(position);
        if (fixTime >= device.lastUpdate) {
            device.lastUpdate = fixTime;
            device.positionId = position.id;
        }
        return position;
    }

    public Event addEvent(int deviceId, String type, long time, long positionId, int geofenceId, JsonObject attributes) {
        Event event = new Event();
        event.id = nextEventId++;
        event.deviceId = deviceId;
        event.type = type;
        event.time = time;
        event.positionId = positionId;
        event.geofenceId = geofenceId;
        if (attributes != null) {
            event.attributes = attributes;
        }
        events.add(event);
        return event;
    }

    // endregion

    //--------------------------------------------------------------------------
    // region Helpers

    /** Great-circle distance in metres. */
    public static double distanceMetres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "2024-05-01T10:15:00.000+0000", the tracking server's time form. */
    public static String iso(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'+0000'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /** "2024-05-01 10:15:00" (UTC), the back end's and the reports' time form. */
    public static String plain(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /** "2024-05-01" (UTC), the back end's date form. */
    public static String day(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    // endregion
}
