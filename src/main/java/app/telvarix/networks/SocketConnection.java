/*
 * Keeps one live web socket to the tracking server, authenticated with the stored login cookie,
 * and turns its JSON text messages into local storage updates or event bus posts. getInstance
 * hands out the shared listener and connectSocket opens the socket; OkHttp then drives the onOpen,
 * onMessage, onClosing, onClosed and onFailure callbacks. These callbacks share the connected
 * flag, the failure counter and the session manager that connectSocket stored. Failures feed a
 * retry ladder that either reconnects, re-authenticates through send_request, or stops and shows a
 * disconnection notice. disconnectSocket closes the socket and drops the shared instance.
 */
package app.telvarix.networks;

import android.support.annotation.NonNull;

import app.telvarix.MyConstants;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.boltPojos.PositionResponse;
import app.telvarix.eventBus.InternetStatus;
import app.telvarix.eventBus.SocketToTracker;
import app.telvarix.eventBus.UpdateVehicleListEvent;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class SocketConnection extends WebSocketListener {

    /**
     * Volatile so that a thread reading the reference after the lock sees the instance written
     * inside it by another thread.
     */
    private static volatile SocketConnection sSocketConnection;
    /**
     * Handle of the current socket; each connectSocket call replaces it and disconnectSocket
     * clears it.
     */
    private WebSocket sWebSocket;
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    private SessionManager sessionManager;
    /**
     * Consecutive failures since the last received message; onMessage resets it to 0 and onFailure
     * uses it to choose the retry step.
     */
    private int failureCount = 0;
    /**
     * Set only in onOpen and cleared in onClosed and onFailure; connectSocket returns early while
     * it is true.
     */
    private boolean isSocketConnected;
    /**
     * True while the session call from send_request is outstanding, so socket failures during
     * re-login are not counted.
     */
    private boolean isSessionRequestRunning = false;

    private SocketConnection() {

    }

    /**
     * Creates the instance lazily under a class lock so concurrent first calls share one object.
     * After disconnectSocket nulls the field, the next call builds a fresh instance with zeroed
     * counters.
     */
    public static SocketConnection getInstance() {
        synchronized (SocketConnection.class) {
            //if there is no instance available... create new one
            if (sSocketConnection == null) {
                sSocketConnection = new SocketConnection();
            }
        }

        return sSocketConnection;
    }

    /**
     * Every callback reads the session manager stored here. The cookie header is read on each
     * call, so a reconnect after send_request carries the refreshed cookie.
     */
    public void connectSocket(SessionManager sessionManager) {
        if (isSocketConnected) {
            return;
        }
        this.sessionManager = sessionManager;
        Request request = new Request.Builder().url(RetrofitGenerator.baseUrl("https://tracker.example/api/socket"))
                .addHeader("cookie", sessionManager.getLoginCookie())
                .build();
        OkHttpClient client = new OkHttpClient();
        // newWebSocket queues the connect on this client's dispatcher. Shutting its executor down
        // afterwards still lets that queued work run, but the client accepts no new asynchronous
        // calls, and each call here builds a new client.
        sWebSocket = client.newWebSocket(request, this);

        // Shut down the dispatcher's executor once the socket is started.
        client.dispatcher().executorService().shutdown();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        isSocketConnected = true;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // Any text frame counts as success: the counter is reset and the updating flag is set even
        // when login is incomplete. Messages are routed by the first matching key, checked in the
        // order devices, positions, events. Each list is parsed by Gson into its pojo type and
        // saved through RealmManager with UPDATE_SELECTED.
        super.onMessage(webSocket, text);
        // Reset the failure count
        failureCount = 0;
        // Mark That it is updating the list
        sessionManager.setIsUpdatingDevices(true);
        if (sessionManager.isCompleteLogin()) {
            try {
                JSONObject object = new JSONObject(text);
                if (object.has("devices")) {
                    Type listType = new TypeToken<Collection<DevicesResponse>>() {
                    }.getType();
                    List<DevicesResponse> devices = (new Gson()).fromJson(object.getJSONArray("devices").toString(), listType);
                    RealmManager.getInstance().saveDevices(devices, SocketToTracker.UPDATE_SELECTED);
                } else if (object.has("positions")) {
                    Type listType = new TypeToken<Collection<PositionResponse>>() {
                    }.getType();
                    List<PositionResponse> positionsList = (new Gson()).fromJson(object.getJSONArray("positions").toString(), listType);
                    RealmManager.getInstance().savePositions(positionsList, SocketToTracker.UPDATE_SELECTED);
                } else if (object.has("events")) {
                    JSONArray array = object.getJSONArray("events");
                    // Only the first event is inspected; an ignition on or off type asks listeners
                    // to refresh the vehicle list. An empty array throws JSONException here, which
                    // the catch below prints.
                    if (array.getJSONObject(0).getString("type").equals(MyConstants.EVENT_TYPE_IGNITION_ON) || array.getJSONObject(0).getString("type").equals(MyConstants.EVENT_TYPE_IGNITION_OFF)) {
                        EventBus.getDefault().post(new UpdateVehicleListEvent(MyConstants.UPDATE_VEHICLE_LIST));
                    }
                }
            } catch (JSONException e) {
                // Malformed text is only printed; the socket stays open and the next message is
                // handled normally.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        // Answers the server's close with the normal code 1000 so the close handshake completes
        // and onClosed follows.
        webSocket.close(NORMAL_CLOSURE_STATUS, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        sessionManager.setIsUpdatingDevices(false);
        // The disconnection notice is posted only when internet is available, so being offline is
        // not shown as a socket problem.
        if (sessionManager.isInternetAvailable())
            EventBus.getDefault().post(new SocketToTracker(null, SocketToTracker.SHOW_DISCONNECTION_TEXT));
        isSocketConnected = false;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        isSocketConnected = false;
        sessionManager.setIsUpdatingDevices(false);
        // Retry ladder, with failures counted only outside a session request. Trace: failures 1
        // and 2 reconnect directly, and failure 3 calls send_request, which reconnects when it
        // finishes. Failures 4 and 5 reconnect directly, and failure 6 resets the count to 0 and
        // posts the notice without reconnecting. A direct reconnect also needs a completed login
        // and available internet.
        if (!isSessionRequestRunning)
            failureCount++;
        if (failureCount == 6) {
            failureCount = 0;
            if (sessionManager.isInternetAvailable())
                EventBus.getDefault().post(new SocketToTracker(null, SocketToTracker.SHOW_DISCONNECTION_TEXT));
        } else if (failureCount == 3) {
            send_request(sessionManager.getUsername(), sessionManager.getPassword());
        } else if (sessionManager.isCompleteLogin() && sessionManager.isInternetAvailable()) {
            connectSocket(sessionManager);
        }
    }

    /**
     * Re-authenticates with the stored credentials, then reconnects whatever the outcome, using
     * either a fresh cookie or the old one. The flag is set first so that socket failures during
     * this call leave the counter alone.
     */
    private void send_request(String username, String password) {
        isSessionRequestRunning = true;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("email", sessionManager.getUsername());
        map.put("password", sessionManager.getPassword());

        Call<ResponseBody> call = RetrofitGenerator.createWithAuthentication(RequestInterface.class, username, password).sessionRequest(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                isSessionRequestRunning = false;
                if (response.code() == 200) {
                    try {
                        // On 200 the fields are saved one by one. A JSON or read error stops at
                        // the failing field, so for example a missing name leaves the cookie and
                        // id unsaved, and the socket still reconnects.
                        JSONObject responseObject = new JSONObject(response.body().string());
                        sessionManager.setPassword(password);
                        sessionManager.saveUsername(username);
                        sessionManager.setName(responseObject.getString("name"));
                        // The Set-Cookie header becomes the cookie that connectSocket sends on the
                        // next connection.
                        sessionManager.setLoginCookie(response.headers().get("Set-Cookie"));
                        sessionManager.setUserId(responseObject.getString("id"));
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                connectSocket(sessionManager);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                isSessionRequestRunning = false;
                // A host resolution error is reported to listeners as lost internet before the
                // reconnect.
                if (t.getLocalizedMessage() != null && t.getLocalizedMessage().contains("Unable to resolve host"))
                    EventBus.getDefault().post(new InternetStatus(false, "Internet Not Available!"));
                connectSocket(sessionManager);
            }
        });
    }

    /**
     * Does nothing when no socket exists. Otherwise it closes with code 1000 and nulls both the
     * socket and the shared instance, so the next getInstance starts a new listener with reset
     * counters.
     */
    public void disconnectSocket() {
        if (sSocketConnection.sWebSocket != null) {
            sSocketConnection.sWebSocket.close(NORMAL_CLOSURE_STATUS, null);
            sSocketConnection.sWebSocket = null;
            sSocketConnection = null;
        }
    }
}
