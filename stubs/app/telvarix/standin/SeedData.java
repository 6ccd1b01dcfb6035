/*
 * Stand-in for the tracking server and the app back end (neither can be had here): the seed data
 * set that StandInServer starts from and that reset() restores. Times are set relative to the
 * moment of the reset, so the vehicle states stay the same whenever it runs.
 */
package app.telvarix.standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The seed: users, devices with a day of positions, events, geofences and back end records.
 *
 * <ul>
 * <li>Users that can log in: 1 "demo@telvarix.test" / "demo1234" (owner, sees every device) and
 * 2 "branch@telvarix.test" / "branch1234" (sub-user "North Branch", sees devices 1, 2, 3).
 * Hierarchy: 1 → 2 (North Branch) → 4 (Night Shift); 1 → 3 (South Branch).</li>
 * <li>Devices: 1 car "MH12 AB 1001" (ignition on, moving: active), 2 truck "MH12 CD 2002"
 * (ignition off, 5 min ago: inactive), 3 bike "MH12 EF 3003" (protocol "jc400", ignition off,
 * 3 h ago: inactive and deactivated), 4 bus "MH12 GH 4004" (3 days ago: offline), 5 ambulance
 * "MH12 IJ 5005" (ignition on, idle: active; subscription ends in 3 days), 6 tanker "MH12 KL
 * 6006" (subscription expired 30 days ago).</li>
 * <li>Yesterday (UTC) devices 1, 2 and 3 drive between places: 1 makes 3 trips and 4 stops, 2 one
 * trip and 2 stops, 3 one trip and 2 stops.</li>
 * </ul>
 */
public class SeedData {

    public static final String OWNER_EMAIL = "demo@telvarix.test";
    public static final String OWNER_PASSWORD = "demo1234";
    public static final String BRANCH_EMAIL = "branch@telvarix.test";
    public static final String BRANCH_PASSWORD = "branch1234";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** A named place: latitude, longitude and its address. */
    private static class Place {
        final double lat;
        final double lon;
        final String address;

        Place(double lat, double lon, String address) {
            this.lat = lat;
            this.lon = lon;
            this.address = address;
        }
    }

    private static final Place HOME = new Place(18.5308, 73.8475, "Shivaji Nagar, Pune");
    private static final Place OFFICE = new Place(18.5912, 73.7389, "Hinjewadi Phase 1, Pune");
    private static final Place DEPOT = new Place(18.5089, 73.9260, "Hadapsar, Pune");
    private static final Place MARKET = new Place(18.5590, 73.8077, "Aundh, Pune");
    private static final Place HOSPITAL = new Place(18.5074, 73.8077, "Kothrud, Pune");

    /** Builds the seed state for the time now (ms). */
    public static ServerState build(long now) {
        ServerState s = new ServerState();
        long yesterday = (now / DAY - 1) * DAY;

        s.appConfig.addProperty("boltAndroidPlaystoreCurrentVersion", "1.0");
        s.appConfig.addProperty("boltAndroidForceUpdateVersion", "1.0");

        //---------------------------------------------------------------------- users
        ServerState.User owner = user(s, 0, "Demo Owner", OWNER_EMAIL, OWNER_PASSWORD, "+91", 10);
        owner.loadUnloadVisible = "1";
        ServerState.User branch = user(s, owner.id, "North Branch", BRANCH_EMAIL, BRANCH_PASSWORD, "+91", 20);
        ServerState.User south = user(s, owner.id, "South Branch", "south@telvarix.test", null, "+91", 30);
        ServerState.User night = user(s, branch.id, "Night Shift", "night@telvarix.test", null, "+91", 20);

        //---------------------------------------------------------------------- geofences
        ServerState.Geofence home = geofence(s, owner.id, "Home Circle", "circle",
                "CIRCLE (" + HOME.lat + " " + HOME.lon + ", 500)");
        ServerState.Geofence office = geofence(s, owner.id, "Office Zone", "polygon",
                "POLYGON ((18.5880 73.7350, 18.5950 73.7350, 18.5950 73.7430, 18.5880 73.7430, 18.5880 73.7350))");
        ServerState.Geofence highway = geofence(s, owner.id, "Highway Route", "polyline",
                "LINESTRING (18.5308 73.8475, 18.5620 73.7900, 18.5912 73.7389)");
        ServerState.Geofence yard = geofence(s, branch.id, "North Yard", "circle",
                "CIRCLE (" + DEPOT.lat + " " + DEPOT.lon + ", 300)");

        //---------------------------------------------------------------------- devices
        ServerState.Device car = device(s, branch.id, "MH12 AB 1001", "358800000000011", "+919800000011", "car", "gt06", 12000000);
        car.geofenceIds.add(home.id);
        car.geofenceIds.add(office.id);
        ServerState.Device truck = device(s, branch.id, "MH12 CD 2002", "358800000000022", "+919800000022", "truck", "gt06", 54000000);
        truck.geofenceIds.add(office.id);
        truck.geofenceIds.add(highway.id);
        ServerState.Device bike = device(s, night.id, "MH12 EF 3003", "358800000000033", "+919800000033", "bike", "jc400", 3000000);
        bike.geofenceIds.add(yard.id);
        ServerState.Device bus = device(s, owner.id, "MH12 GH 4004", "358800000000044", "+919800000044", "bus", "gt06", 98000000);
        ServerState.Device ambulance = device(s, south.id, "MH12 IJ 5005", "358800000000055", "+919800000055", "ambulance", "h02", 23000000);
        ServerState.Device tanker = device(s, south.id, "MH12 KL 6006", "358800000000066", "+919800000066", "tanker", "gt06", 76000000);

        //---------------------------------------------------------------------- a past day
        long t = yesterday;
        stay(s, car, HOME, t + 6 * HOUR, t + 7 * HOUR + 30 * MINUTE);
        drive(s, car, HOME, OFFICE, t + 7 * HOUR + 30 * MINUTE, t + 8 * HOUR + 15 * MINUTE, home.id, office.id, 0);
        stay(s, car, OFFICE, t + 8 * HOUR + 15 * MINUTE, t + 12 * HOUR);
        drive(s, car, OFFICE, DEPOT, t + 12 * HOUR, t + 12 * HOUR + 40 * MINUTE, office.id, 0, 45.4);
        stay(s, car, DEPOT, t + 12 * HOUR + 40 * MINUTE, t + 14 * HOUR);
        drive(s, car, DEPOT, HOME, t + 14 * HOUR, t + 14 * HOUR + 45 * MINUTE, 0, home.id, 0);
        stay(s, car, HOME, t + 14 * HOUR + 45 * MINUTE, t + 18 * HOUR);
        alarm(s, car, "sos", t + 16 * HOUR);

        stay(s, truck, DEPOT, t + 7 * HOUR, t + 9 * HOUR);
        drive(s, truck, DEPOT, OFFICE, t + 9 * HOUR, t + 9 * HOUR + 40 * MINUTE, 0, office.id, 0);
        stay(s, truck, OFFICE, t + 9 * HOUR + 40 * MINUTE, t + 17 * HOUR);
        alarm(s, truck, "powerCut", t + 15 * HOUR);
        event(s, truck, "powerCut", t + 15 * HOUR + MINUTE, 0, null);

        stay(s, bike, HOME, t + 10 * HOUR, t + 10 * HOUR + 30 * MINUTE);
        drive(s, bike, HOME, MARKET, t + 10 * HOUR + 30 * MINUTE, t + 10 * HOUR + 50 * MINUTE, home.id, 0, 0);
        stay(s, bike, MARKET, t + 10 * HOUR + 50 * MINUTE, t + 11 * HOUR + 30 * MINUTE);
        alarm(s, bike, "vibration", t + 11 * HOUR);

        //---------------------------------------------------------------------- the last reports
        // car: left home 20 min ago and is still on the way (active, moving)
        stay(s, car, HOME, now - 30 * MINUTE, now - 20 * MINUTE);
        driveOn(s, car, HOME, OFFICE, now - 20 * MINUTE, now - 2 * MINUTE);
        event(s, car, "deviceMoving", now - 18 * MINUTE, 0, null);
        // truck: parked at the office, ignition off (inactive)
        stay(s, truck, OFFICE, now - 25 * MINUTE, now - 5 * MINUTE);
        event(s, truck, "deviceStopped", now - 25 * MINUTE, 0, null);
        JsonObject result = new JsonObject();
        result.addProperty("result", "RELAY,1# OK");
        event(s, truck, "commandResult", now - 6 * MINUTE, 0, result);
        // bike: last heard 3 hours ago (inactive, deactivated)
        stay(s, bike, MARKET, now - 3 * HOUR - 20 * MINUTE, now - 3 * HOUR);
        alarm(s, bike, "lowBattery", now - 3 * HOUR);
        // bus: last heard 3 days ago (offline)
        stay(s, bus, DEPOT, now - 3 * DAY - 30 * MINUTE, now - 3 * DAY);
        event(s, bus, "deviceOffline", now - 3 * DAY + 10 * MINUTE, 0, null);
        // ambulance: engine running, standing at the hospital (active, idle)
        idle(s, ambulance, HOSPITAL, now - 15 * MINUTE, now - MINUTE);
        event(s, ambulance, "deviceOnline", now - 15 * MINUTE, 0, null);
        alarm(s, ambulance, "poweron", now - 14 * MINUTE);
        JsonObject overspeed = new JsonObject();
        overspeed.addProperty("speed", "48.6");
        overspeed.addProperty("speedLimit", "43.2");
        event(s, ambulance, "deviceOverspeed", now - 40 * MINUTE, 0, overspeed);
        JsonObject alarmSpeed = new JsonObject();
        alarmSpeed.addProperty("alarm", "overspeed");
        alarmSpeed.addProperty("speed", "50.1");
        event(s, ambulance, "alarm", now - 39 * MINUTE, 0, alarmSpeed);
        alarm(s, ambulance, "poweroff", now - 50 * MINUTE);
        // tanker: reporting, but its subscription has expired
        stay(s, tanker, DEPOT, now - 40 * MINUTE, now - 10 * MINUTE);
        event(s, tanker, "deviceUnknown", now - 12 * MINUTE, 0, null);

        renumberPositions(s);

        //---------------------------------------------------------------------- notification types
        String[] types = {"ignitionOn", "ignitionOff", "geofenceEnter", "geofenceExit", "deviceOverspeed", "alarm", "commandResult"};
        for (ServerState.User user : s.users.values()) {
            if (user.password == null) {
                continue;
            }
            for (String type : types) {
                ServerState.NotificationType notificationType = new ServerState.NotificationType();
                notificationType.id = s.nextNotificationTypeId++;
                notificationType.userId = user.id;
                notificationType.type = type;
                notificationType.web = !(user.id == owner.id && (type.equals("alarm") || type.equals("commandResult")));
                s.notificationTypes.put(notificationType.id, notificationType);
                if (notificationType.web) {
                    user.pushTypes.add(type);
                }
            }
        }

        //---------------------------------------------------------------------- extras and schedulers
        for (ServerState.Device device : s.devices.values()) {
            long expiry = now + 200 * DAY;
            if (device == ambulance) {
                expiry = now + 3 * DAY;
            } else if (device == tanker) {
                expiry = now - 30 * DAY;
            }
            JsonObject extra = new JsonObject();
            extra.addProperty("deviceId", String.valueOf(device.id));
            extra.addProperty("vehicleNumber", device.name);
            extra.addProperty("dateAdded", ServerState.day(now - 400 * DAY + device.id * DAY));
            extra.addProperty("brand", device.category.equals("bike") ? "Bajaj" : "Tata");
            extra.addProperty("model", device.category.equals("bike") ? "Pulsar" : "Ace");
            extra.addProperty("subscriptionExpiryDate", ServerState.day(expiry));
            extra.addProperty("insuranceExpiryDate", ServerState.day(now + (100 + device.id * 10) * DAY));
            extra.addProperty("pollutionExpiryDate", ServerState.day(now + (20 + device.id) * DAY));
            extra.addProperty("fitnessExpiryDate", ServerState.day(now + 300 * DAY));
            extra.addProperty("nationalPermitExpiryDate", ServerState.day(now + 150 * DAY));
            extra.addProperty("fiveYearPermitExpiryDate", ServerState.day(now + 1000 * DAY));
            extra.addProperty("taxExpiryDate", ServerState.day(now + 60 * DAY));
            String rc = "uploads/documents/" + device.id + "/RC_" + device.id + ".png";
            s.files.put(rc, png(0x2E7D32));
            extra.addProperty("rcImage", rc);
            extra.addProperty("insuranceImage", "");
            extra.addProperty("pollutionImage", "");
            extra.addProperty("fitnessImage", "");
            extra.addProperty("nationalPermitImage", "");
            extra.addProperty("fiveYearPermitImage", "");
            extra.addProperty("taxImage", "");
            s.extras.put(device.id, extra);

            JsonObject scheduler = new JsonObject();
            scheduler.addProperty("deviceId", device.id);
            scheduler.addProperty("isSchedulerOn", device == truck ? "1" : "0");
            s.schedulers.put(device.id, scheduler);
        }

        //---------------------------------------------------------------------- pictures
        for (ServerState.User user : s.users.values()) {
            s.files.put("user_docs/user_" + user.id + "/PROFILE_" + user.id + ".jpg", png(0x1565C0));
        }
        s.files.put("promotions/offer.png", png(0xF9A825));
        return s;
    }

    //--------------------------------------------------------------------------
    // region Builders

    private static ServerState.User user(ServerState s, int parentId, String name, String email, String password, String countryCode, int groupId) {
        ServerState.User user = new ServerState.User();
        user.id = s.nextUserId++;
        user.parentId = parentId;
        user.name = name;
        user.email = email;
        user.password = password;
        user.countryCode = countryCode;
        user.groupId = groupId;
        s.users.put(user.id, user);
        return user;
    }

    private static ServerState.Geofence geofence(ServerState s, int userId, String name, String type, String area) {
        ServerState.Geofence geofence = new ServerState.Geofence();
        geofence.id = s.nextGeofenceId++;
        geofence.userId = userId;
        geofence.name = name;
        geofence.type = type;
        geofence.area = area;
        s.geofences.put(geofence.id, geofence);
        return geofence;
    }

    private static ServerState.Device device(ServerState s, int userId, String name, String uniqueId, String phone, String category, String protocol, double odometer) {
        ServerState.Device device = new ServerState.Device();
        device.id = s.nextDeviceId++;
        device.userId = userId;
        device.name = name;
        device.uniqueId = uniqueId;
        device.phone = phone;
        device.category = category;
        device.protocol = protocol;
        device.baseOdometer = odometer;
        device.attributes.addProperty("prevOdometer", String.valueOf(Math.round(odometer / 1000)));
        device.attributes.addProperty("parkingMode", false);
        device.attributes.addProperty("immobilized", false);
        s.devices.put(device.id, device);
        return device;
    }

    /** Parked with the engine off at place, a report every 10 minutes from from to to. */
    private static void stay(ServerState s, ServerState.Device device, Place place, long from, long to) {
        for (long time = from; time <= to; time += 10 * MINUTE) {
            s.addPosition(device, time, place.lat, place.lon, 0, 0, false, place.address);
        }
        if ((to - from) % (10 * MINUTE) != 0) {
            s.addPosition(device, to, place.lat, place.lon, 0, 0, false, place.address);
        }
    }

    /** Standing with the engine on (idle), a report every 7 minutes up to to. */
    private static void idle(ServerState s, ServerState.Device device, Place place, long from, long to) {
        for (long time = from; time <= to; time += 7 * MINUTE) {
            s.addPosition(device, time, place.lat, place.lon, 0, 0, true, place.address);
        }
        event(s, device, "ignitionOn", from, 0, null);
    }

    /**
     * Drives from a to b, a report every 3 minutes, and parks at b at to. Posts ignitionOn at the
     * start and ignitionOff on arrival, geofenceExit/geofenceEnter for the given geofence ids (0
     * none) and a deviceOverspeed event when overspeed (knots) is above 0.
     */
    private static void drive(ServerState s, ServerState.Device device, Place a, Place b, long from, long to,
                              int exitGeofenceId, int enterGeofenceId, double overspeed) {
        driveOn(s, device, a, b, from, to - 1);
        s.addPosition(device, to, b.lat, b.lon, 0, 0, false, b.address);
        event(s, device, "ignitionOff", to, 0, null);
        if (exitGeofenceId != 0) {
            event(s, device, "geofenceExit", from + 3 * MINUTE, exitGeofenceId, null);
        }
        if (enterGeofenceId != 0) {
            event(s, device, "geofenceEnter", to, enterGeofenceId, null);
        }
        if (overspeed > 0) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("speed", String.valueOf(overspeed));
            attributes.addProperty("speedLimit", "40.0");
            event(s, device, "deviceOverspeed", (from + to) / 2, 0, attributes);
        }
    }

    /** Moving reports every 3 minutes from a towards b, the last one at or before to. */
    private static void driveOn(ServerState s, ServerState.Device device, Place a, Place b, long from, long to) {
        long duration = to - from;
        double metres = ServerState.distanceMetres(a.lat, a.lon, b.lat, b.lon);
        double course = Math.toDegrees(Math.atan2(b.lon - a.lon, b.lat - a.lat));
        if (course < 0) {
            course += 360;
        }
        ServerState.Position first = null;
        int step = 0;
        for (long time = from + 3 * MINUTE; time <= to; time += 3 * MINUTE) {
            double f = (double) (time - from) / (to - from + 3 * MINUTE);
            // the average speed of the leg in knots, a little faster and slower in turn
            double knots = metres / ((duration + 3 * MINUTE) / 1000.0) * 1.94384 * (step % 2 == 0 ? 1.1 : 0.9);
            ServerState.Position position = s.addPosition(device, time, a.lat + (b.lat - a.lat) * f, a.lon + (b.lon - a.lon) * f,
                    Math.round(knots * 10) / 10.0, course, true, null);
            if (first == null) {
                first = position;
            }
            step++;
        }
        if (first != null) {
            s.addEvent(device.id, "ignitionOn", first.fixTime, first.id, 0, null);
        }
    }

    private static void alarm(ServerState s, ServerState.Device device, String alarm, long time) {
        JsonObject attributes = new JsonObject();
        attributes.addProperty("alarm", alarm);
        event(s, device, "alarm", time, 0, attributes);
    }

    private static void event(ServerState s, ServerState.Device device, String type, long time, int geofenceId, JsonObject attributes) {
        s.addEvent(device.id, type, time, positionAt(s, device.id, time), geofenceId, attributes);
    }

    /** The id of the device's last position at or before time (its first one when none is). */
    private static long positionAt(ServerState s, int deviceId, long time) {
        ServerState.Position before = null;
        ServerState.Position first = null;
        for (ServerState.Position position : s.positions) {
            if (position.deviceId != deviceId) {
                continue;
            }
            if (position.fixTime <= time && (before == null || position.fixTime >= before.fixTime)) {
                before = position;
            }
            if (first == null || position.fixTime < first.fixTime) {
                first = position;
            }
        }
        ServerState.Position found = before != null ? before : first;
        return found == null ? 0 : found.id;
    }

    /** Gives positions ids in order of their fix times, so a higher id is a later report. */
    private static void renumberPositions(ServerState s) {
        Collections.sort(s.positions, new Comparator<ServerState.Position>() {
            @Override
            public int compare(ServerState.Position o1, ServerState.Position o2) {
                return Long.compare(o1.fixTime, o2.fixTime);
            }
        });
        Map<Long, Long> newIds = new HashMap<>();
        long id = 1;
        for (ServerState.Position position : s.positions) {
            newIds.put(position.id, id);
            position.id = id++;
        }
        s.nextPositionId = id;
        for (ServerState.Device device : s.devices.values()) {
            device.positionId = newIds.containsKey(device.positionId) ? newIds.get(device.positionId) : 0;
        }
        for (ServerState.Event event : s.events) {
            event.positionId = newIds.containsKey(event.positionId) ? newIds.get(event.positionId) : 0;
        }
        Collections.sort(s.events, new Comparator<ServerState.Event>() {
            @Override
            public int compare(ServerState.Event o1, ServerState.Event o2) {
                return Long.compare(o1.time, o2.time);
            }
        });
        long eventId = 1;
        for (ServerState.Event event : s.events) {
            event.id = eventId++;
        }
        s.nextEventId = eventId;
    }

    /** A 16x16 PNG of one colour (0xRRGGBB). */
    public static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write((rgb >> 16) & 0xFF);
                    raw.write((rgb >> 8) & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(deflated);
            deflater.write(raw.toByteArray());
            deflater.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", deflated.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(intBytes(data.length));
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(intBytes((int) crc.getValue()));
    }

    private static byte[] intBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    // endregion
}
