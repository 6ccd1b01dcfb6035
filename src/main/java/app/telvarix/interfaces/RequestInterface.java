package app.telvarix.interfaces;

import app.telvarix.boltPojos.BoltAppConfigResponsePojo;
import app.telvarix.boltPojos.BoltEventReportResponsePojo;
import app.telvarix.boltPojos.BoltLoadUnloadRequestPojo;
import app.telvarix.boltPojos.BoltLoadUnloadResponsePojo;
import app.telvarix.boltPojos.BoltNotificationFilterPojo;
import app.telvarix.boltPojos.BoltStopReportPojo;
import app.telvarix.boltPojos.BoltSummaryReportPojo;
import app.telvarix.boltPojos.BoltTripReportPojo;
import app.telvarix.boltPojos.BoltUserConfigResponsePojo;
import app.telvarix.boltPojos.BoltVehicleInfoUpdateResponsePojo;
import app.telvarix.boltPojos.CombinedDataResponsePojo;
import app.telvarix.boltPojos.CombinedSingleDataPojo;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.boltPojos.Fields;
import app.telvarix.boltPojos.GeofenceResponse;
import app.telvarix.boltPojos.LastIgnitionTimePojo;
import app.telvarix.boltPojos.LoginSessionResponse;
import app.telvarix.boltPojos.NotificationResponse;
import app.telvarix.boltPojos.ParkingModeSchedulerPojo;
import app.telvarix.boltPojos.PositionResponse;
import app.telvarix.retrofit.ResponseModel;

import com.google.gson.JsonArray;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server calls of the app. Three kinds of base URL serve them (see RetrofitGenerator): the
 * tracking server ".../api/" (session, devices, positions, geofences, commands, notification
 * types, reports), the app back end ".../api/v1/index.php/" (device list, notifications, login
 * and push token, immobilize, parking mode, combined data, trackers) and the app back end on port
 * 8300 (app version, device extras, ignition times, user config and hierarchy, parking scheduler,
 * load/unload). Report and position times are sent as ISO 8601 ("2024-05-01T00:00:00Z").
 */
public interface RequestInterface {

    //--------------------------------------------------------------------------
    // region Tracking server (createWithAuthentication, GetPositionsTask)

    /** Logs in with the form fields email and password; the answer carries the session cookie. */
    @FormUrlEncoded
    @POST("session")
    Call<ResponseBody> sessionRequest(@FieldMap HashMap<String, Object> map);

    /** Ends the session of the given cookie. */
    @DELETE("session")
    Call<ResponseBody> deleteSessionRequest(@Header("Cookie") String loginCookie);

    /** Changes the user's name, email or password (keys as in the session answer). */
    @PUT("users/{id}")
    Call<ResponseBody> updateUserRequest(@Path("id") int userId, @Body HashMap<String, Object> user);

    /** The latest position of each of the user's devices. */
    @GET("positions")
    Call<JsonArray> getPositions(@Header("Authorization") String authorization, @Header("Accept") String accept);

    /** One device's positions between from and to, oldest first. */
    @GET("positions")
    Call<List<PositionResponse>> getRoutePositions(@Query("deviceId") int deviceId, @Query("from") String from, @Query("to") String to);

    @GET("geofences")
    Call<List<GeofenceResponse>> getUserGeofences(@Query("userId") int userId);

    @GET("geofences")
    Call<List<GeofenceResponse>> getDeviceGeofences(@Query("deviceId") int deviceId);

    @POST("geofences")
    Call<GeofenceResponse> createGeofence(@Body GeofenceResponse geofence);

    @PUT("geofences/{id}")
    Call<GeofenceResponse> updateGeofence(@Path("id") int geofenceId, @Body GeofenceResponse geofence);

    @DELETE("geofences/{id}")
    Call<ResponseBody> deleteGeofence(@Path("id") int geofenceId);

    /** The user's notification types with their on/off state. */
    @GET("notifications")
    Call<List<BoltNotificationFilterPojo>> getNotificationFilterRequests();

    @PUT("notifications/{id}")
    Call<ResponseBody> updateNotificationFilterStatus(@Path("id") int id, @Body BoltNotificationFilterPojo pojo);

    /** Sends a command (deviceId, type, attributes) to a tracker. */
    @POST("commands/send")
    Call<ResponseBody> sendConfiguration(@Body HashMap<String, Object> command);

    @GET("reports/stops")
    Call<List<BoltStopReportPojo>> getStopReport(@Query("deviceId") List<Integer> deviceIds, @Query("from") String from, @Query("to") String to);

    @GET("reports/trips")
    Call<List<BoltTripReportPojo>> getTripReport(@Query("deviceId") List<Integer> deviceIds, @Query("from") String from, @Query("to") String to);

    @GET("reports/summary")
    Call<List<BoltSummaryReportPojo>> getSummaryReport(@Query("deviceId") List<Integer> deviceIds, @Query("from") String from, @Query("to") String to);

    @GET("reports/events")
    Call<List<BoltEventReportResponsePojo>> getEventReport(@Query("deviceId") List<Integer> deviceIds, @Query("from") String from, @Query("to") String to);

    // endregion

    //--------------------------------------------------------------------------
    // region App back end, index.php (GetDevicesTask, GetNotificationTask, createWithAuthenticationForTrack)

    @GET("devices")
    Call<ResponseModel<List<DevicesResponse>>> newGetDevices();

    /** Notifications of the comma separated device ids, newest first; 204 when there are none. */
    @GET("notifications")
    Call<ResponseModel<List<NotificationResponse>>> getNotifications(@Query("deviceIds") String deviceIds);

    /** Registers the push token (userName, password, token, deviceType); an empty token stops push. */
    @POST("login")
    Call<ResponseModel<LoginSessionResponse>> sendLoginResponse(@Body HashMap<String, Object> map);

    /** engineStop or engineResume; answers {status, data:"true"} when the tracker took it. */
    @POST("owlMode")
    Call<ResponseBody> owlMode(@Body Fields fields);

    /** The notification types ({"data":[types]}) the user gets pushed. */
    @POST("notificationFilter/{userId}")
    Call<ResponseBody> notifyNotiFilterChanges(@Path("userId") String userId, @Body HashMap<String, Object> map);

    /** Parking mode {deviceId, mode:"on"|"off"}. */
    @POST("parkingMode")
    Call<ResponseModel<Boolean>> parkingModeRequest(@Body HashMap<String, String> map);

    @GET("trackers/combined")
    Call<ResponseModel<List<CombinedDataResponsePojo>>> getCombinedTrackerDataRequest();

    @GET("trackers/combined/{imei}")
    Call<ResponseModel<CombinedSingleDataPojo>> getSingleDeviceCombineData(@Path("imei") String imei);

    /** Activates a tracker (name, imei, phone, fitterName, category) for the user. */
    @POST("trackers")
    Call<ResponseModel<DevicesResponse>> addTrackerRequest(@Body HashMap<String, Object> tracker);

    // endregion

    //--------------------------------------------------------------------------
    // region App back end, port 8300 (createWithoutAuthentication, ServiceGenerator, plain clients)

    @GET("app/version")
    Call<ResponseModel<BoltAppConfigResponsePojo>> checkAppVersion();

    /** Creates an account (userName, password, countryCode, DEVICE_ID, MODEL_NUMBER, TIMESTAMP). */
    @POST("user/signup")
    Call<ResponseModel<LoginSessionResponse>> signUpRequest(@Body HashMap<String, Object> map);

    @GET("user/config")
    Call<ResponseModel<BoltUserConfigResponsePojo>> userConfigRequest(@Query("userId") String userId);

    /** {status, data:{userId:{subUserId:{subUserName:{deviceId:deviceName}}}}} */
    @GET("user/hierarchy")
    Call<ResponseBody> getUserHierarchy(@Query("userId") String userId);

    /** The extras ({userId}) of the user's devices: documents, expiry dates, subscription. */
    @POST("device/extraFields")
    Call<ResponseModel<List<BoltVehicleInfoUpdateResponsePojo>>> getDeviceExtraFields(@Body HashMap<String, Object> map);

    /** Changes a device's extras ({deviceId, field: value...}) and answers all of them. */
    @POST("device/extraFields/update")
    Call<ResponseModel<BoltVehicleInfoUpdateResponsePojo>> updateDeviceExtraFields(@Body HashMap<String, Object> map);

    /** Uploads a document photo (parts deviceId and field, the file part "document"). */
    @Multipart
    @POST("device/documents")
    Call<ResponseModel<BoltVehicleInfoUpdateResponsePojo>> uploadVehicleDocument(@PartMap HashMap<String, RequestBody> params, @Part MultipartBody.Part document);

    @GET("ignition/last")
    Call<ResponseModel<List<LastIgnitionTimePojo>>> getLastIgnitionTime(@Query("userId") String userId);

    @GET("parking/scheduler")
    Call<ResponseModel<List<ParkingModeSchedulerPojo>>> getParkingModeSchedulerDetails(@Query("deviceIds") String deviceIds);

    /** Changes a device's scheduler ({deviceId, field: value...}) and answers it. */
    @POST("parking/scheduler/update")
    Call<ResponseModel<ParkingModeSchedulerPojo>> updateParkingModeScheduler(@Body HashMap<String, Object> map);

    @POST("loadUnload")
    Call<ResponseModel<BoltLoadUnloadResponsePojo>> loadUnloadRequest(@Body BoltLoadUnloadRequestPojo pojo);

    @Multipart
    @POST("loadUnload/images")
    Call<ResponseBody> uploadLoadUnloadImages(@PartMap HashMap<String, RequestBody> params, @Part List<MultipartBody.Part> images);

    // endregion
}
