/*
 * Stand-in for the tracking server's reports (the server can't be had here): stop, trip, summary
 * and event rows computed from the stored positions and events of the asked devices and span.
 */
package app.telvarix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stops are runs of reports at speed 0, trips the runs of motion between them (from the last
 * stopped report before to the first one after), a summary is one row per device, and events are
 * the stored events in the span. Times are "yyyy-MM-dd HH:mm:ss" (UTC), durations ms, distances
 * metres, speeds knots.
 */
class Reports {

    static JsonArray stops(ServerState s, List<ServerState.Device> devices, long from, long to) {
        JsonArray rows = new JsonArray();
        for (ServerState.Device device : devices) {
            List<ServerState.Position> list = s.positions(device.id, from, to);
            int i = 0;
            while (i < list.size()) {
                if (list.get(i).speed != 0) {
                    i++;
                    continue;
                }
                int j = i;
                while (j + 1 < list.size() && list.get(j + 1).speed == 0) {
                    j++;
                }
                if (j > i) {
                    ServerState.Position start = list.get(i);
                    ServerState.Position end = list.get(j);
                    JsonObject row = new JsonObject();
                    row.addProperty("deviceId", device.id);
                    row.addProperty("deviceName", device.name);
                    row.addProperty("positionId", start.id);
                    row.addProperty("latitude", start.latitude);
                    row.addProperty("longitude", start.longitude);
                    row.addProperty("startTime", ServerState.plain(start.fixTime));
                    row.addProperty("endTime", ServerState.plain(end.fixTime));
                    row.addProperty("duration", end.fixTime - start.fixTime);
                    row.addProperty("address", start.address == null ? "" : start.address);
                    row.addProperty("engineHours", engineHours(list, i, j));
                    row.addProperty("spentFuel", fuel(start) - fuel(end));
                    rows.add(row);
                }
                i = j + 1;
            }
        }
        return rows;
    }

    static JsonArray trips(ServerState s, List<ServerState.Device> devices, long from, long to) {
        JsonArray rows = new JsonArray();
        for (ServerState.Device device : devices) {
            List<ServerState.Position> list = s.positions(device.id, from, to);
            int i = 0;
            while (i < list.size()) {
                if (list.get(i).speed == 0) {
                    i++;
                    continue;
                }
                int j = i;
                while (j + 1 < list.size() && list.get(j + 1).speed != 0) {
                    j++;
                }
                int first = i > 0 ? i - 1 : i;
                int last = j + 1 < list.size() ? j + 1 : j;
                ServerState.Position start = list.get(first);
                ServerState.Position end = list.get(last);
                double distance = distance(list, first, last);
                long duration = end.fixTime - start.fixTime;
                JsonObject row = new JsonObject();
                row.addProperty("deviceId", device.id);
                row.addProperty("deviceName", device.name);
                row.addProperty("startPositionId", start.id);
                row.addProperty("endPositionId", end.id);
                row.addProperty("startTime", ServerState.plain(start.fixTime));
                row.addProperty("endTime", ServerState.plain(end.fixTime));
                row.addProperty("duration", duration);
                row.addProperty("distance", round(distance));
                row.addProperty("averageSpeed", duration > 0 ? round(distance / (duration / 1000.0) * 1.94384) : 0);
                row.addProperty("maxSpeed", maxSpeed(list, first, last));
                row.addProperty("startLat", start.latitude);
                row.addProperty("startLon", start.longitude);
                row.addProperty("endLat", end.latitude);
                row.addProperty("endLon", end.longitude);
                row.addProperty("startAddress", start.address == null ? "" : start.address);
                row.addProperty("endAddress", end.address == null ? "" : end.address);
                row.addProperty("spentFuel", round(fuel(start) - fuel(end)));
                rows.add(row);
                i = j + 1;
            }
        }
        return rows;
    }

    static JsonArray summary(ServerState s, List<ServerState.Device> devices, long from, long to) {
        JsonArray rows = new JsonArray();
        for (ServerState.Device device : devices) {
            List<ServerState.Position> list = s.positions(device.id, from, to);
            if (list.isEmpty()) {
                continue;
            }
            ServerState.Position start = list.get(0);
            ServerState.Position end = list.get(list.size() - 1);
            double distance = distance(list, 0, list.size() - 1);
            long movingTime = 0;
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).speed != 0 || list.get(i - 1).speed != 0) {
                    movingTime += list.get(i).fixTime - list.get(i - 1).fixTime;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("deviceId", device.id);
            row.addProperty("deviceName", device.name);
            row.addProperty("distance", round(distance));
            row.addProperty("averageSpeed", movingTime > 0 ? round(distance / (movingTime / 1000.0) * 1.94384) : 0);
            row.addProperty("maxSpeed", maxSpeed(list, 0, list.size() - 1));
            row.addProperty("engineHours", engineHours(list, 0, list.size() - 1));
            row.addProperty("spentFuel", round(fuel(start) - fuel(end)));
            row.addProperty("startOdometer", start.attributes.get("totalDistance").getAsDouble());
            row.addProperty("endOdometer", end.attributes.get("totalDistance").getAsDouble());
            row.addProperty("startTime", ServerState.plain(start.fixTime));
            row.addProperty("endTime", ServerState.plain(end.fixTime));
            row.addProperty("startLat", start.latitude);
            row.addProperty("startLon", start.longitude);
            row.addProperty("endLat", end.latitude);
            row.addProperty("endLon", end.longitude);
            row.addProperty("startAddress", start.address == null ? "" : start.address);
            row.addProperty("endAddress", end.address == null ? "" : end.address);
            rows.add(row);
        }
        return rows;
    }

    static JsonArray events(ServerState s, List<ServerState.Device> devices, long from, long to) {
        JsonArray rows = new JsonArray();
        for (ServerState.Event event : s.events) {
            if (event.time < from || event.time > to) {
                continue;
            }
            for (ServerState.Device device : devices) {
                if (device.id == event.deviceId) {
                    ServerState.Position position = s.position(event.positionId);
                    JsonObject row = new JsonObject();
                    row.addProperty("id", event.id);
                    row.addProperty("type", event.type);
                    row.addProperty("deviceId", device.id);
                    row.addProperty("deviceName", device.name);
                    row.addProperty("serverTime", ServerState.plain(event.time));
                    row.addProperty("eventTime", ServerState.plain(event.time));
                    row.addProperty("positionId", event.positionId);
                    row.addProperty("geofenceId", event.geofenceId);
                    row.addProperty("attributes", event.attributes.toString());
                    row.addProperty("latitude", position == null ? 0 : position.latitude);
                    row.addProperty("longitude", position == null ? 0 : position.longitude);
                    row.addProperty("address", position == null || position.address == null ? "" : position.address);
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    //--------------------------------------------------------------------------
    // region Helpers

    private static double distance(List<ServerState.Position> list, int first, int last) {
        double metres = 0;
        for (int i = first + 1; i <= last; i++) {
            metres += ServerState.distanceMetres(list.get(i - 1).latitude, list.get(i - 1).longitude,
                    list.get(i).latitude, list.get(i).longitude);
        }
        return metres;
    }

    private static double maxSpeed(List<ServerState.Position> list, int first, int last) {
        double max = 0;
        for (int i = first; i <= last; i++) {
            max = Math.max(max, list.get(i).speed);
        }
        return max;
    }

    /** Time in ms between reports while the earlier one says ignition is on. */
    private static long engineHours(List<ServerState.Position> list, int first, int last) {
        long time = 0;
        for (int i = first + 1; i <= last; i++) {
            if (list.get(i - 1).ignition()) {
                time += list.get(i).fixTime - list.get(i - 1).fixTime;
            }
        }
        return time;
    }

    private static double fuel(ServerState.Position position) {
        return Double.parseDouble(position.attributes.get("fuel").getAsString());
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    // endregion
}
