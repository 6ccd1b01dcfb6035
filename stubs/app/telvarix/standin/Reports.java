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
                    JsonObject row = row(device);
                    row.addProperty("latitude", start.latitude);
                    row.addProperty("longitude", start.longitude);
                    row.addProperty("startTime", ServerState.plain(start.fixTime));
                    row.addProperty("duration", list.get(j).fixTime - start.fixTime);
                    row.addProperty("address", address(start));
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
                long duration = end.fixTime - start.fixTime;
                JsonObject row = span(device, start, end, distance(list, first, last), duration);
                row.addProperty("duration", duration);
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
            long movingTime = 0;
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).speed != 0 || list.get(i - 1).speed != 0) {
                    movingTime += list.get(i).fixTime - list.get(i - 1).fixTime;
                }
            }
            rows.add(span(device, list.get(0), list.get(list.size() - 1), distance(list, 0, list.size() - 1), movingTime));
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
                    row.addProperty("type", event.type);
                    row.addProperty("serverTime", ServerState.plain(event.time));
                    row.addProperty("attributes", event.attributes.toString());
                    row.addProperty("latitude", position == null ? 0 : position.latitude);
                    row.addProperty("longitude", position == null ? 0 : position.longitude);
                    row.addProperty("address", address(position));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    //--------------------------------------------------------------------------
    // region Helpers

    /** A row that starts with the device's id and name. */
    private static JsonObject row(ServerState.Device device) {
        JsonObject row = new JsonObject();
        row.addProperty("deviceId", device.id);
        row.addProperty("deviceName", device.name);
        return row;
    }

    /** A trip or summary row: the ends, the distance and the average speed over time (ms). */
    private static JsonObject span(ServerState.Device device, ServerState.Position start, ServerState.Position end, double distance, long time) {
        JsonObject row = row(device);
        row.addProperty("startTime", ServerState.plain(start.fixTime));
        row.addProperty("endTime", ServerState.plain(end.fixTime));
        row.addProperty("distance", round(distance));
        row.addProperty("averageSpeed", time > 0 ? round(distance / (time / 1000.0) * 1.94384) : 0);
        row.addProperty("startLat", start.latitude);
        row.addProperty("startLon", start.longitude);
        row.addProperty("endLat", end.latitude);
        row.addProperty("endLon", end.longitude);
        row.addProperty("startAddress", address(start));
        row.addProperty("endAddress", address(end));
        return row;
    }

    /** The position's address, "" when there is none. */
    private static String address(ServerState.Position position) {
        return position == null || position.address == null ? "" : position.address;
    }

    private static double distance(List<ServerState.Position> list, int first, int last) {
        double metres = 0;
        for (int i = first + 1; i <= last; i++) {
            metres += ServerState.distanceMetres(list.get(i - 1).latitude, list.get(i - 1).longitude,
                    list.get(i).latitude, list.get(i).longitude);
        }
        return metres;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    // endregion
}
