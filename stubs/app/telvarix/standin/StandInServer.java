/*
 * Stand-in for the GPS-tracking server and the app back end (neither can be had here): one
 * in-process okhttp MockWebServer on 127.0.0.1 whose Dispatcher answers every RequestInterface call,
 * the web socket /api/socket and the picture URLs from an in-memory state (ServerState, seeded by
 * SeedData). Every answer is computed from the request and the state.
 */
package app.telvarix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;
import okio.ByteString;

/**
 * The stand-in server. {@link #start()} starts it once per JVM and points the app at it (system
 * property telvarix.server); {@link #reset()} restores the seed; {@link #pushPosition} sends a new
 * report to the connected web sockets; {@link #state()} gives the state for checks.
 *
 * <p>Paths (see interfaces.RequestInterface): "/api/..." the tracking server (Basic credentials,
 * except POST session; the socket wants the session cookie), "/api/v1/index.php/..." the app back
 * end (Basic credentials where the app sends them: devices, login, owlMode, notificationFilter,
 * trackers), every other path the app back end on port 8300 (no credentials) and the stored
 * pictures.
 */
public class StandInServer {

    public static final String SERVER_PROPERTY = "telvarix.server";

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final Charset BYTES = Charset.forName("ISO-8859-1");

    /** MockWebServer's request log, kept quiet (a field, since java.util.logging holds loggers weakly). */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private static MockWebServer server;
    private static String baseUrl;
    private static ServerState state;
    /** Open web sockets and the user each belongs to. */
    private static final Map<WebSocket, Integer> SOCKETS = new LinkedHashMap<>();

    //--------------------------------------------------------------------------
    // region Control

    /**
     * Starts the server with the seed data (once; later calls only set the property again) and
     * returns its base URL, e.g. "http://127.0.0.1:41234/".
     */
    public static synchronized String start() {
        if (server == null) {
            SERVER_LOG.setLevel(Level.WARNING);
            state = SeedData.build(System.currentTimeMillis());
            MockWebServer webServer = new MockWebServer();
            webServer.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return handle(request);
                }
            });
            try {
                webServer.start(InetAddress.getByName("127.0.0.1"), 0);
            } catch (IOException e) {
                throw new IllegalStateException("The stand-in server did not start", e);
            }
            server = webServer;
            baseUrl = "http://127.0.0.1:" + webServer.getPort() + "/";
        }
        System.setProperty(SERVER_PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Restores the seed state (times relative to now) and drops every session. */
    public static synchronized void reset() {
        state = SeedData.build(System.currentTimeMillis());
    }

    /** The live state; read or change it inside synchronized (StandInServer.class). */
    public static synchronized ServerState state() {
        return state;
    }

    /**
     * Stores a new report of the device taken now and sends it to the web sockets of the users who
     * see the device: {"devices":[...]}, {"positions":[...]} and, when the ignition changed,
     * {"events":[...]}. Returns the new position id.
     */
    public static synchronized long pushPosition(int deviceId, double latitude, double longitude, double speed, boolean ignition) {
        ServerState.Device device = state.devices.get(deviceId);
        ServerState.Position previous = state.latestPosition(deviceId);
        double course = 0;
        if (previous != null && (previous.latitude != latitude || previous.longitude != longitude)) {
            course = Math.toDegrees(Math.atan2(longitude - previous.longitude, latitude - previous.latitude));
            course = course < 0 ? course + 360 : course;
        }
        long now = System.currentTimeMillis();
        ServerState.Position position = state.addPosition(device, now, latitude, longitude, speed, course, ignition, null);
        ServerState.Event event = null;
        if (previous == null || previous.ignition() != ignition) {
            event = state.addEvent(deviceId, ignition ? "ignitionOn" : "ignitionOff", now, position.id, 0, null);
        }
        for (Map.Entry<WebSocket, Integer> socket : new ArrayList<>(SOCKETS.entrySet())) {
            if (state.visibleDevice(socket.getValue(), deviceId) != null) {
                socket.getKey().send(message("devices", deviceJson(device, now)));
                socket.getKey().send(message("positions", positionJson(position)));
                if (event != null) {
                    socket.getKey().send(message("events", eventJson(event)));
                }
            }
        }
        return position.id;
    }

    // endregion

    //--------------------------------------------------------------------------
    // region Routing

    private static synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().replaceAll("/+", "/");
        try {
            if (path.startsWith("/api/v1/index.php/")) {
                return backEnd(request, url, path.substring("/api/v1/index.php/".length()));
            } else if (path.startsWith("/api/")) {
                return tracker(request, url, path.substring("/api/".length()));
            }
            MockResponse response = openBackEnd(request, url, path.substring(1));
            return response != null ? response : file(decode(path.substring(1)));
        } catch (RuntimeException e) {
            return json(400, failure(String.valueOf(e.getMessage())));
        }
    }

    //--------------------------------------------------------------------------
    // region Tracking server: /api/

    private static MockResponse tracker(RecordedRequest request, HttpUrl url, String path) {
        String method = request.getMethod();
        long now = System.currentTimeMillis();
        if (path.equals("session") && method.equals("POST")) {
            Map<String, String> form = form(request.getBody().readUtf8());
            ServerState.User user = state.userByLogin(form.get("email"), form.get("password"));
            if (user == null) {
                return status(401);
            }
            String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            state.sessions.put(token, user.id);
            // The answer carries only the user's id and name, while the tracking server sends the
            // whole user record, with email, attributes and more.
            return json(200, userJson(user)).addHeader("Set-Cookie", "JSESSIONID=" + token + "; Path=/; HttpOnly");
        }
        if (path.equals("socket")) {
            return socket(request);
        }
        ServerState.User user = basicUser(request);
        if (user == null) {
            return status(401);
        }
        String[] parts = path.split("/");
        switch (parts[0]) {
            case "session":
                if (method.equals("DELETE")) {
                    state.sessions.remove(sessionToken(request.getHeader("Cookie")));
                    return status(204);
                }
                break;
            case "users":
                if (method.equals("PUT") && parts.length == 2) {
                    return updateUser(user, Integer.parseInt(parts[1]), body(request));
                }
                break;
            case "positions":
                if (method.equals("GET")) {
                    JsonArray list = new JsonArray();
                    if (url.queryParameter("deviceId") != null) {
                        ServerState.Device device = state.visibleDevice(user.id, Integer.parseInt(url.queryParameter("deviceId")));
                        if (device == null) {
                            return status(404);
                        }
                        for (ServerState.Position position : state.positions(device.id, time(url.queryParameter("from")), time(url.queryParameter("to")))) {
                            list.add(positionJson(position));
                        }
                    } else {
                        for (ServerState.Device device : state.visibleDevices(user.id)) {
                            ServerState.Position position = state.latestPosition(device.id);
                            if (position != null) {
                                list.add(positionJson(position));
                            }
                        }
                    }
                    return json(200, list);
                }
                break;
            case "geofences":
                return geofences(request, url, user, parts);
            case "notifications":
                if (method.equals("GET")) {
                    JsonArray list = new JsonArray();
                    for (ServerState.NotificationType type : state.notificationTypes.values()) {
                        if (type.userId == user.id) {
                            list.add(notificationTypeJson(type));
                        }
                    }
                    return json(200, list);
                } else if (method.equals("PUT") && parts.length == 2) {
                    ServerState.NotificationType type = state.notificationTypes.get(Integer.parseInt(parts[1]));
                    if (type == null || type.userId != user.id) {
                        return status(404);
                    }
                    JsonObject body = body(request);
                    if (body.has("web")) {
                        type.web = body.get("web").getAsBoolean();
                    }
                    return json(200, notificationTypeJson(type));
                }
                break;
            case "commands":
                if (method.equals("POST") && path.equals("commands/send")) {
                    return sendCommand(user, body(request), now);
                }
                break;
            case "reports":
                if (method.equals("GET") && parts.length == 2) {
                    List<ServerState.Device> devices = new ArrayList<>();
                    for (String id : url.queryParameterValues("deviceId")) {
                        ServerState.Device device = state.visibleDevice(user.id, Integer.parseInt(id));
                        if (device != null) {
                            devices.add(device);
                        }
                    }
                    long from = time(url.queryParameter("from"));
                    long to = time(url.queryParameter("to"));
                    switch (parts[1]) {
                        case "stops":
                            return json(200, Reports.stops(state, devices, from, to));
                        case "trips":
                            return json(200, Reports.trips(state, devices, from, to));
                        case "summary":
                            return json(200, Reports.summary(state, devices, from, to));
                        case "events":
                            return json(200, Reports.events(state, devices, from, to));
                    }
                }
                break;
        }
        return status(404);
    }

    private static MockResponse updateUser(ServerState.User user, int userId, JsonObject body) {
        ServerState.User target = state.users.get(userId);
        if (target == null || !state.isSameOrBelow(userId, user.id)) {
            return status(403);
        }
        if (body.has("email")) {
            String email = body.get("email").getAsString();
            for (ServerState.User other : state.users.values()) {
                if (other != target && email.equalsIgnoreCase(other.email)) {
                    return status(400);
                }
            }
            target.email = email;
        }
        if (body.has("name")) {
            target.name = body.get("name").getAsString();
        }
        if (body.has("password") && !body.get("password").getAsString().isEmpty()) {
            target.password = body.get("password").getAsString();
        }
        return json(200, userJson(target));
    }

    private static MockResponse geofences(RecordedRequest request, HttpUrl url, ServerState.User user, String[] parts) {
        String method = request.getMethod();
        if (method.equals("GET") && parts.length == 1) {
            JsonArray list = new JsonArray();
            if (url.queryParameter("deviceId") != null) {
                ServerState.Device device = state.visibleDevice(user.id, Integer.parseInt(url.queryParameter("deviceId")));
                if (device == null) {
                    return status(404);
                }
                for (int id : device.geofenceIds) {
                    if (state.geofences.containsKey(id)) {
                        list.add(geofenceJson(state.geofences.get(id)));
                    }
                }
            } else {
                int userId = url.queryParameter("userId") != null ? Integer.parseInt(url.queryParameter("userId")) : user.id;
                if (!state.isSameOrBelow(userId, user.id)) {
                    return status(403);
                }
                for (ServerState.Geofence geofence : state.geofences.values()) {
                    if (geofence.userId == userId) {
                        list.add(geofenceJson(geofence));
                    }
                }
            }
            return json(200, list);
        }
        if (method.equals("POST") && parts.length == 1) {
            JsonObject body = body(request);
            if (!body.has("name") || !body.has("area") || body.get("area").isJsonNull()) {
                return status(400);
            }
            ServerState.Geofence geofence = new ServerState.Geofence();
            geofence.id = state.nextGeofenceId++;
            geofence.userId = user.id;
            applyGeofence(geofence, body);
            state.geofences.put(geofence.id, geofence);
            return json(200, geofenceJson(geofence));
        }
        if (parts.length == 2) {
            ServerState.Geofence geofence = state.geofences.get(Integer.parseInt(parts[1]));
            if (geofence == null || !state.isSameOrBelow(geofence.userId, user.id)) {
                return status(404);
            }
            if (method.equals("PUT")) {
                applyGeofence(geofence, body(request));
                return json(200, geofenceJson(geofence));
            } else if (method.equals("DELETE")) {
                state.geofences.remove(geofence.id);
                for (ServerState.Device device : state.devices.values()) {
                    device.geofenceIds.remove(Integer.valueOf(geofence.id));
                }
                return status(204);
            }
        }
        return status(404);
    }

    private static void applyGeofence(ServerState.Geofence geofence, JsonObject body) {
        if (body.has("name") && !body.get("name").isJsonNull()) {
            geofence.name = body.get("name").getAsString();
        }
        if (body.has("area") && !body.get("area").isJsonNull()) {
            geofence.area = body.get("area").getAsString();
        }
        if (body.has("type") && !body.get("type").isJsonNull()) {
            geofence.type = body.get("type").getAsString();
        } else if (geofence.type == null) {
            // the shape follows from the area when no type is given
            String area = geofence.area.trim().toUpperCase();
            geofence.type = area.startsWith("CIRCLE") ? "circle" : area.startsWith("LINESTRING") ? "polyline" : "polygon";
        }
    }

    /**
     * A command reaches a tracker that reported within the last day (200); an older one only
     * queues it (202). RTMP commands set the device's "streaming" attribute.
     */
    private static MockResponse sendCommand(ServerState.User user, JsonObject body, long now) {
        ServerState.Device device = body.has("deviceId") ? state.visibleDevice(user.id, body.get("deviceId").getAsInt()) : null;
        if (device == null || !body.has("type")) {
            return status(400);
        }
        state.commands.add(body);
        if (!state.isOnline(device, now)) {
            return status(202);
        }
        String data = body.has("attributes") && body.getAsJsonObject("attributes").has("data")
                ? body.getAsJsonObject("attributes").get("data").getAsString() : body.get("type").getAsString();
        if (data.startsWith("RTMP,ON,")) {
            device.attributes.addProperty("streaming", data.substring("RTMP,ON,".length()));
        } else if (data.startsWith("RTMP,OFF")) {
            device.attributes.addProperty("streaming", "OFF");
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", data + " OK");
        state.addEvent(device.id, "commandResult", now, device.positionId, 0, result);
        // Both the 200 and the 202 answers have no body here, while the tracking server answers
        // with the command it took.
        return status(200);
    }

    /** Upgrades to the web socket for a live session cookie and sends the devices and positions. */
    private static MockResponse socket(RecordedRequest request) {
        final Integer userId = state.sessions.get(sessionToken(request.getHeader("Cookie")));
        if (userId == null) {
            return status(401);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (StandInServer.class) {
                    SOCKETS.put(webSocket, userId);
                    long now = System.currentTimeMillis();
                    JsonArray devices = new JsonArray();
                    JsonArray positions = new JsonArray();
                    for (ServerState.Device device : state.visibleDevices(userId)) {
                        devices.add(deviceJson(device, now));
                        ServerState.Position position = state.latestPosition(device.id);
                        if (position != null) {
                            positions.add(positionJson(position));
                        }
                    }
                    webSocket.send(message("devices", devices));
                    webSocket.send(message("positions", positions));
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                removeSocket(webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                removeSocket(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                removeSocket(webSocket);
            }
        });
    }

    private static synchronized void removeSocket(WebSocket webSocket) {
        SOCKETS.remove(webSocket);
    }

    // endregion

    //--------------------------------------------------------------------------
    // region App back end: /api/v1/index.php/

    private static MockResponse backEnd(RecordedRequest request, HttpUrl url, String path) {
        String method = request.getMethod();
        long now = System.currentTimeMillis();
        if (method.equals("GET") && path.equals("notifications")) {
            // no credentials: the device ids are the key
            List<ServerState.Event> list = new ArrayList<>();
            List<Integer> ids = ids(url.queryParameter("deviceIds"));
            for (ServerState.Event event : state.events) {
                if (ids.contains(event.deviceId) && state.devices.containsKey(event.deviceId)) {
                    list.add(event);
                }
            }
            if (list.isEmpty()) {
                return status(204);
            }
            Collections.reverse(list);
            JsonArray data = new JsonArray();
            for (ServerState.Event event : list) {
                data.add(notificationJson(event));
            }
            return json(200, success(data));
        }
        if (method.equals("POST") && path.equals("parkingMode")) {
            // no credentials: the device id is the key
            JsonObject body = body(request);
            ServerState.Device device = body.has("deviceId") ? state.devices.get(body.get("deviceId").getAsInt()) : null;
            String mode = body.has("mode") ? body.get("mode").getAsString() : "";
            if (device == null || !(mode.equals("on") || mode.equals("off"))) {
                return json(200, failure("false"));
            }
            device.attributes.addProperty("parkingMode", mode.equals("on"));
            return json(200, success(new com.google.gson.JsonPrimitive("true")));
        }
        if (method.equals("POST") && path.equals("login")) {
            // the credentials come in the body (the token refresh sends no Basic header)
            JsonObject body = body(request);
            ServerState.User user = state.userByLogin(string(body, "userName"), string(body, "password"));
            if (user == null) {
                return status(401);
            }
            user.pushToken = string(body, "token") == null ? "" : string(body, "token");
            return json(200, success(loginJson(user)));
        }
        ServerState.User user = basicUser(request);
        if (user == null) {
            return status(401);
        }
        if (method.equals("GET") && path.equals("devices")) {
            JsonArray data = new JsonArray();
            for (ServerState.Device device : state.visibleDevices(user.id)) {
                data.add(deviceJson(device, now));
            }
            return json(200, success(data));
        }
        if (method.equals("POST") && path.equals("owlMode")) {
            return owlMode(user, body(request), now);
        }
        if (method.equals("POST") && path.startsWith("notificationFilter/")) {
            int userId = Integer.parseInt(path.substring("notificationFilter/".length()));
            ServerState.User target = state.users.get(userId);
            if (target == null || !state.isSameOrBelow(userId, user.id)) {
                return status(403);
            }
            JsonArray types = body(request).getAsJsonArray("data");
            target.pushTypes.clear();
            for (JsonElement type : types) {
                target.pushTypes.add(type.getAsString());
            }
            return json(200, success(types));
        }
        if (method.equals("GET") && path.equals("trackers/combined")) {
            JsonArray data = new JsonArray();
            for (ServerState.Device device : state.visibleDevices(user.id)) {
                ServerState.Position position = state.latestPosition(device.id);
                if (position != null) {
                    data.add(combinedJson(device, position));
                }
            }
            return json(200, success(data));
        }
        if (method.equals("GET") && path.startsWith("trackers/combined/")) {
            String imei = decode(path.substring("trackers/combined/".length()));
            for (ServerState.Device device : state.visibleDevices(user.id)) {
                ServerState.Position position = state.latestPosition(device.id);
                if (device.uniqueId.equals(imei) && position != null) {
                    return json(200, success(combinedSingleJson(device, position)));
                }
            }
            return json(404, failure("Tracker not found"));
        }
        if (method.equals("POST") && path.equals("trackers")) {
            return addTracker(user, body(request), now);
        }
        return status(404);
    }

    /**
     * engineStop immobilizes and engineResume mobilizes a tracker that reported within the last
     * day ({status:"success", data:"true"}); an older one does not take it (data "false").
     */
    private static MockResponse owlMode(ServerState.User user, JsonObject body, long now) {
        String deviceId = string(body, "deviceId");
        String type = string(body, "type");
        ServerState.Device device = deviceId == null ? null : state.visibleDevice(user.id, Integer.parseInt(deviceId));
        if (device == null) {
            return json(200, failure("Device not found"));
        }
        if (!"engineStop".equals(type) && !"engineResume".equals(type)) {
            return json(400, failure("Unknown command"));
        }
        if (!state.isOnline(device, now)) {
            return json(200, success(new com.google.gson.JsonPrimitive("false")));
        }
        device.attributes.addProperty("immobilized", type.equals("engineStop"));
        JsonObject result = new JsonObject();
        result.addProperty("result", type + " OK");
        state.addEvent(device.id, "commandResult", now, device.positionId, 0, result);
        return json(200, success(new com.google.gson.JsonPrimitive("true")));
    }

    /**
     * Registers a tracker for the user. The stand-in then takes its first report at once (parked,
     * engine off), as an activated tracker would, so it shows in the next refresh.
     */
    private static MockResponse addTracker(ServerState.User user, JsonObject body, long now) {
        String name = string(body, "name");
        String imei = string(body, "imei");
        if (name == null || name.trim().isEmpty() || imei == null || imei.trim().isEmpty()) {
            return json(400, failure("Name and IMEI are required"));
        }
        for (ServerState.Device other : state.devices.values()) {
            if (other.uniqueId.equals(imei.trim())) {
                return json(400, failure("Tracker already registered"));
            }
        }
        ServerState.Device device = new ServerState.Device();
        device.id = state.nextDeviceId++;
        device.userId = user.id;
        device.name = name.trim();
        device.uniqueId = imei.trim();
        device.phone = string(body, "phone");
        device.category = string(body, "category") == null ? "car" : string(body, "category").toLowerCase();
        device.protocol = "gt06";
        device.attributes.addProperty("prevOdometer", "0");
        device.attributes.addProperty("parkingMode", false);
        device.attributes.addProperty("immobilized", false);
        state.devices.put(device.id, device);
        state.addPosition(device, now, 18.5308, 73.8475, 0, 0, false, null);

        JsonObject extra = new JsonObject();
        extra.addProperty("deviceId", String.valueOf(device.id));
        extra.addProperty("vehicleNumber", device.name);
        extra.addProperty("dateAdded", ServerState.day(now));
        extra.addProperty("subscriptionExpiryDate", ServerState.day(now + 365 * DAY));
        state.extras.put(device.id, extra);
        JsonObject scheduler = new JsonObject();
        scheduler.addProperty("deviceId", device.id);
        scheduler.addProperty("isSchedulerOn", "0");
        state.schedulers.put(device.id, scheduler);
        return json(200, success(deviceJson(device, now)));
    }

    // endregion

    //--------------------------------------------------------------------------
    // region App back end on port 8300 (no credentials) and pictures

    /** Returns null for a path that is none of these calls (a picture, then). */
    private static MockResponse openBackEnd(RecordedRequest request, HttpUrl url, String path) {
        String method = request.getMethod();
        switch (method + " " + path) {
            case "GET app/version":
                return json(200, success(state.appConfig));
            case "POST user/signup":
                return signUp(body(request));
            case "GET user/config": {
                ServerState.User user = userParameter(url);
                if (user == null) {
                    return json(404, failure("User not found"));
                }
                JsonObject data = new JsonObject();
                data.addProperty("isloadUnloadVisible", user.loadUnloadVisible);
                return json(200, success(data));
            }
            case "GET user/hierarchy": {
                ServerState.User user = userParameter(url);
                if (user == null) {
                    return json(404, failure("User not found"));
                }
                return json(200, success(hierarchy(user)));
            }
            case "POST device/extraFields": {
                ServerState.User user = state.users.get(Integer.parseInt(string(body(request), "userId")));
                if (user == null) {
                    return json(404, failure("User not found"));
                }
                JsonArray data = new JsonArray();
                for (ServerState.Device device : state.visibleDevices(user.id)) {
                    if (state.extras.containsKey(device.id)) {
                        data.add(state.extras.get(device.id));
                    }
                }
                return json(200, success(data));
            }
            case "POST device/extraFields/update":
                return merge(state.extras, body(request));
            case "POST device/documents":
                return uploadDocument(multipart(request));
            case "GET ignition/last":
                return lastIgnition(url);
            case "GET parking/scheduler": {
                List<Integer> ids = ids(url.queryParameter("deviceIds"));
                if (ids.isEmpty()) {
                    return json(400, failure("No device ids"));
                }
                JsonArray data = new JsonArray();
                for (int id : ids) {
                    if (state.schedulers.containsKey(id)) {
                        data.add(state.schedulers.get(id));
                    }
                }
                return json(200, success(data));
            }
            case "POST parking/scheduler/update":
                return merge(state.schedulers, body(request));
            case "POST loadUnload":
                return loadUnload(body(request));
            case "POST loadUnload/images":
                return loadUnloadImages(multipart(request));
        }
        return null;
    }

    private static MockResponse signUp(JsonObject body) {
        String userName = string(body, "userName");
        String password = string(body, "password");
        if (userName == null || userName.trim().isEmpty() || password == null || password.isEmpty()) {
            return json(400, failure("User name and password are required"));
        }
        for (ServerState.User other : state.users.values()) {
            if (userName.trim().equalsIgnoreCase(other.email)) {
                return json(400, failure("User already exists"));
            }
        }
        ServerState.User user = new ServerState.User();
        user.id = state.nextUserId++;
        user.name = userName.trim();
        user.email = userName.trim();
        user.password = password;
        user.countryCode = string(body, "countryCode");
        user.groupId = 100 + user.id;
        state.users.put(user.id, user);
        for (String type : new String[]{"ignitionOn", "ignitionOff", "geofenceEnter", "geofenceExit", "deviceOverspeed", "alarm", "commandResult"}) {
            ServerState.NotificationType notificationType = new ServerState.NotificationType();
            notificationType.id = state.nextNotificationTypeId++;
            notificationType.userId = user.id;
            notificationType.type = type;
            notificationType.web = true;
            state.notificationTypes.put(notificationType.id, notificationType);
            user.pushTypes.add(type);
        }
        return json(200, success(loginJson(user)));
    }

    /**
     * {userId: {subUserId: {subUserName: {deviceId: deviceName}}}} for the user and each user below
     * it that has sub-users.
     */
    private static JsonObject hierarchy(ServerState.User root) {
        JsonObject data = new JsonObject();
        List<ServerState.User> queue = new ArrayList<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            ServerState.User user = queue.remove(0);
            List<ServerState.User> subUsers = state.subUsers(user.id);
            if (subUsers.isEmpty()) {
                continue;
            }
            JsonObject level2 = new JsonObject();
            for (ServerState.User subUser : subUsers) {
                JsonObject vehicles = new JsonObject();
                for (ServerState.Device device : state.visibleDevices(subUser.id)) {
                    vehicles.addProperty(String.valueOf(device.id), device.name);
                }
                JsonObject level3 = new JsonObject();
                level3.add(subUser.name, vehicles);
                level2.add(String.valueOf(subUser.id), level3);
                queue.add(subUser);
            }
            data.add(String.valueOf(user.id), level2);
        }
        return data;
    }

    /** Merges the body's keys into the device's record (extras or scheduler) and answers it. */
    private static MockResponse merge(Map<Integer, JsonObject> records, JsonObject body) {
        String deviceId = string(body, "deviceId");
        JsonObject record = deviceId == null ? null : records.get(Integer.parseInt(deviceId));
        if (record == null) {
            return json(404, failure("Device not found"));
        }
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (!entry.getKey().equals("deviceId")) {
                record.add(entry.getKey(), entry.getValue());
            }
        }
        return json(200, success(record));
    }

    private static MockResponse uploadDocument(Map<String, Part> parts) {
        Part deviceId = parts.get("deviceId");
        Part field = parts.get("field");
        Part document = parts.get("document");
        JsonObject extra = deviceId == null ? null : state.extras.get(Integer.parseInt(deviceId.text()));
        if (extra == null || field == null || document == null) {
            return json(400, failure("deviceId, field and document are required"));
        }
        String path = "uploads/documents/" + deviceId.text() + "/" + document.filename;
        state.files.put(path, document.data);
        extra.addProperty(field.text(), path);
        return json(200, success(extra));
    }

    /** The time of each visible device's last ignitionOn or ignitionOff event. */
    private static MockResponse lastIgnition(HttpUrl url) {
        ServerState.User user = userParameter(url);
        if (user == null) {
            return json(404, failure("User not found"));
        }
        JsonArray data = new JsonArray();
        for (ServerState.Device device : state.visibleDevices(user.id)) {
            ServerState.Event last = null;
            for (ServerState.Event event : state.events) {
                if (event.deviceId == device.id && (event.type.equals("ignitionOn") || event.type.equals("ignitionOff"))
                        && (last == null || event.time >= last.time)) {
                    last = event;
                }
            }
            if (last != null) {
                JsonObject row = new JsonObject();
                row.addProperty("deviceId", String.valueOf(device.id));
                row.addProperty("type", last.type);
                row.addProperty("ignitionTime", ServerState.plain(last.time));
                data.add(row);
            }
        }
        return json(200, success(data));
    }

    /** Stores a load/unload record once per unique id (a repeat gets 400) and answers its insertId. */
    private static MockResponse loadUnload(JsonObject body) {
        String uniqueId = string(body, "uniqueId") != null ? string(body, "uniqueId") : string(body, "unique_id");
        if (uniqueId == null) {
            return json(400, failure("uniqueId is required"));
        }
        if (loadUnloadRecord(uniqueId) != null) {
            return json(400, failure("Record already stored"));
        }
        JsonObject record = body.deepCopy();
        record.addProperty("insertId", state.nextInsertId++);
        record.add("startImages", new JsonArray());
        record.add("endImages", new JsonArray());
        state.loadUnloadRecords.add(record);
        JsonObject data = new JsonObject();
        data.addProperty("insertId", record.get("insertId").getAsInt());
        return json(200, success(data));
    }

    private static MockResponse loadUnloadImages(Map<String, Part> parts) {
        Part uniqueId = parts.get("unique_id");
        JsonObject record = uniqueId == null ? null : loadUnloadRecord(uniqueId.text());
        if (record == null) {
            return json(400, failure("Unknown record"));
        }
        for (String name : new String[]{"start_img[]", "end_img[]"}) {
            Part image = parts.get(name);
            if (image != null) {
                String path = "uploads/loadUnload/" + uniqueId.text() + "/" + image.filename;
                state.files.put(path, image.data);
                record.getAsJsonArray(name.startsWith("start") ? "startImages" : "endImages").add(path);
            }
        }
        return json(200, success(record));
    }

    /** The record whose uniqueId (or unique_id) is uniqueId, or null. */
    public static synchronized JsonObject loadUnloadRecord(String uniqueId) {
        for (JsonObject record : state.loadUnloadRecords) {
            if (uniqueId.equals(string(record, "uniqueId")) || uniqueId.equals(string(record, "unique_id"))) {
                return record;
            }
        }
        return null;
    }

    private static MockResponse file(String path) {
        byte[] data = state.files.get(path);
        if (data == null) {
            return status(404);
        }
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg")
                .setBody(new Buffer().write(data));
    }

    // endregion

    //--------------------------------------------------------------------------
    // region JSON

    private static JsonObject userJson(ServerState.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("name", user.name);
        return json;
    }

    private static JsonObject loginJson(ServerState.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("groupId", user.groupId);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("countryCode", user.countryCode);
        json.add("attributes", attributes);
        return json;
    }

    /** status: online (reported within 10 minutes), offline, or unknown (never reported). */
    private static JsonObject deviceJson(ServerState.Device device, long now) {
        JsonObject json = new JsonObject();
        json.addProperty("id", device.id);
        json.addProperty("name", device.name);
        json.addProperty("uniqueId", device.uniqueId);
        // Status here follows only the age of the last report, while the tracking server sets it
        // from the tracker's connection.
        json.addProperty("status", device.lastUpdate == 0 ? "unknown" : now - device.lastUpdate < 10 * 60 * 1000 ? "online" : "offline");
        json.add("lastUpdate", device.lastUpdate == 0 ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(ServerState.iso(device.lastUpdate)));
        json.addProperty("positionId", device.positionId);
        json.addProperty("phone", device.phone);
        json.addProperty("category", device.category);
        JsonArray geofenceIds = new JsonArray();
        for (int id : device.geofenceIds) {
            geofenceIds.add(id);
        }
        json.add("geofenceIds", geofenceIds);
        json.add("attributes", device.attributes.deepCopy());
        return json;
    }

    private static JsonObject positionJson(ServerState.Position position) {
        JsonObject json = new JsonObject();
        json.addProperty("id", position.id);
        json.addProperty("deviceId", position.deviceId);
        json.addProperty("protocol", position.protocol);
        // All three times are the fix time here, and outdated and valid are fixed. The tracking
        // server keeps separate server, device and fix times and reports validity from the
        // tracker's data.
        json.addProperty("serverTime", ServerState.iso(position.fixTime));
        json.addProperty("deviceTime", ServerState.iso(position.fixTime));
        json.addProperty("fixTime", ServerState.iso(position.fixTime));
        json.addProperty("outdated", false);
        json.addProperty("valid", true);
        json.addProperty("latitude", position.latitude);
        json.addProperty("longitude", position.longitude);
        json.addProperty("altitude", position.altitude);
        json.addProperty("speed", position.speed);
        json.addProperty("course", position.course);
        json.addProperty("address", position.address);
        json.addProperty("accuracy", position.accuracy);
        json.add("attributes", position.attributes.deepCopy());
        return json;
    }

    private static JsonObject eventJson(ServerState.Event event) {
        JsonObject json = new JsonObject();
        // An event sent here carries only its type. The tracking server also sends its id, device,
        // time, position and attributes.
        json.addProperty("type", event.type);
        return json;
    }

    private static JsonObject notificationJson(ServerState.Event event) {
        JsonObject json = new JsonObject();
        json.addProperty("id", event.id);
        json.addProperty("deviceId", event.deviceId);
        json.addProperty("type", event.type);
        json.addProperty("serverTime", ServerState.plain(event.time));
        ServerState.Geofence geofence = state.geofences.get(event.geofenceId);
        json.addProperty("geofenceName", geofence == null ? null : geofence.name);
        json.add("attributes", event.attributes.deepCopy());
        return json;
    }

    private static JsonObject geofenceJson(ServerState.Geofence geofence) {
        JsonObject json = new JsonObject();
        json.addProperty("id", geofence.id);
        json.addProperty("name", geofence.name);
        json.addProperty("area", geofence.area);
        json.addProperty("type", geofence.type);
        return json;
    }

    private static JsonObject notificationTypeJson(ServerState.NotificationType type) {
        JsonObject json = new JsonObject();
        json.addProperty("id", type.id);
        json.addProperty("type", type.type);
        json.addProperty("web", type.web);
        return json;
    }

    /** Combined device and position, every value a string as the combined call sends them. */
    private static JsonObject combinedJson(ServerState.Device device, ServerState.Position position) {
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", device.id);
        json.addProperty("name", device.name);
        json.addProperty("deviceImei", device.uniqueId);
        json.addProperty("lastUpdate", ServerState.iso(device.lastUpdate));
        json.addProperty("posId", position.id);
        json.addProperty("type", device.category);
        json.addProperty("latitude", String.valueOf(position.latitude));
        json.addProperty("longitude", String.valueOf(position.longitude));
        json.addProperty("speed", String.valueOf(position.speed));
        json.addProperty("course", String.valueOf(position.course));
        json.addProperty("ignition", String.valueOf(position.ignition()));
        return json;
    }

    private static JsonObject combinedSingleJson(ServerState.Device device, ServerState.Position position) {
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", device.id);
        json.addProperty("deviceImei", device.uniqueId);
        json.addProperty("deviceLastupdate", ServerState.iso(device.lastUpdate));
        json.addProperty("id", position.id);
        json.addProperty("latitude", position.latitude);
        json.addProperty("longitude", position.longitude);
        json.addProperty("speed", position.speed);
        json.addProperty("course", position.course);
        json.addProperty("ignition", position.ignition());
        return json;
    }

    private static String message(String key, JsonElement item) {
        JsonArray array;
        if (item.isJsonArray()) {
            array = item.getAsJsonArray();
        } else {
            array = new JsonArray();
            array.add(item);
        }
        JsonObject json = new JsonObject();
        json.add(key, array);
        return json.toString();
    }

    private static JsonObject success(JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("status", "success");
        json.add("data", data);
        return json;
    }

    private static JsonObject failure(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", "failure");
        json.addProperty("data", message);
        return json;
    }

    // endregion

    //--------------------------------------------------------------------------
    // region Request helpers

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }

    /** The user of the request's Basic credentials, or null. */
    private static ServerState.User basicUser(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        ByteString decoded = ByteString.decodeBase64(header.substring("Basic ".length()).trim());
        if (decoded == null) {
            return null;
        }
        String credentials = decoded.string(BYTES);
        int colon = credentials.indexOf(':');
        if (colon < 0) {
            return null;
        }
        return state.userByLogin(credentials.substring(0, colon), credentials.substring(colon + 1));
    }

    /** The JSESSIONID value of a cookie header ("JSESSIONID=ABC; Path=/"), or "". */
    private static String sessionToken(String cookie) {
        if (cookie != null) {
            for (String item : cookie.split(";")) {
                String pair = item.trim();
                if (pair.startsWith("JSESSIONID=")) {
                    return pair.substring("JSESSIONID=".length());
                }
            }
        }
        return "";
    }

    private static ServerState.User userParameter(HttpUrl url) {
        String userId = url.queryParameter("userId");
        return userId == null || userId.isEmpty() ? null : state.users.get(Integer.parseInt(userId));
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    /** A value of the body as text, or null when it is missing or null. */
    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static List<Integer> ids(String csv) {
        List<Integer> ids = new ArrayList<>();
        if (csv != null) {
            for (String id : csv.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Integer.parseInt(id.trim()));
                }
            }
        }
        return ids;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        return form;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A time parameter: ISO 8601 with or without offset ("2024-05-01T00:00:00Z",
     * "2024-05-01T05:30:00.000+0530"), "2024-05-01 00:00:00" or epoch ms; without an offset it is
     * UTC.
     */
    static long time(String value) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("from and to are required");
        }
        String text = value.trim();
        if (text.matches("\\d+")) {
            return Long.parseLong(text);
        }
        DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                .appendPattern("yyyy-MM-dd'T'HH:mm:ss")
                .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
                .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
                .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
                .toFormatter();
        TemporalAccessor parsed = formatter.parse(text.replace(' ', 'T'));
        ZoneOffset offset = parsed.isSupported(ChronoField.OFFSET_SECONDS)
                ? ZoneOffset.ofTotalSeconds(parsed.get(ChronoField.OFFSET_SECONDS)) : ZoneOffset.UTC;
        return LocalDateTime.from(parsed).toInstant(offset).toEpochMilli();
    }

    /** One part of a multipart body. */
    private static class Part {
        String filename;
        byte[] data;

        String text() {
            return new String(data, Charset.forName("UTF-8"));
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(RecordedRequest request) {
        Map<String, Part> parts = new HashMap<>();
        String contentType = request.getHeader("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        String body = new String(request.getBody().readByteArray(), BYTES);
        int start = body.indexOf(boundary);
        while (start >= 0) {
            int headersStart = start + boundary.length() + 2;
            int next = body.indexOf(boundary, headersStart);
            if (next < 0 || body.startsWith("--", start + boundary.length())) {
                break;
            }
            int headersEnd = body.indexOf("\r\n\r\n", headersStart);
            String headers = body.substring(headersStart, headersEnd);
            Part part = new Part();
            part.data = body.substring(headersEnd + 4, next - 2).getBytes(BYTES);
            String name = null;
            for (String item : headers.split("[;\r\n]")) {
                String pair = item.trim();
                if (pair.startsWith("name=")) {
                    name = pair.substring(5).replace("\"", "");
                } else if (pair.startsWith("filename=")) {
                    part.filename = pair.substring(9).replace("\"", "");
                }
            }
            if (name != null) {
                parts.put(name, part);
            }
            start = next;
        }
        return parts;
    }

    // endregion
}
