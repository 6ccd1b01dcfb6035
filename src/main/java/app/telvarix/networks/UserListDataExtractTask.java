/*
 * Downloads the user hierarchy for the stored user id and flattens its nested JSON into three
 * lookup maps. The maps are saved as JSON strings in the session manager, next to the raw data
 * object. The walk goes data, then top-level user id, then sub-user id, then user name, then
 * device id keys. After all three maps are saved the delegate's getResult is called. A non-success
 * status, a non-200 code, a network failure or any exception while parsing skips the delegate.
 * doInBackground only enqueues the call, so all of this runs in the Retrofit callback.
 */
package app.telvarix.networks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.telvarix.interfaces.AsyncDelegate;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserListDataExtractTask extends AsyncTask<Void, Void, String> {

    private SessionManager mSessionManager;
    /**
     * Sub-user ids of the top-level user being walked; a new list is made for each top-level user
     * so that index j lines up with it.
     */
    private ArrayList<String> userArray;
    private AsyncDelegate asyncDelegate;

    public UserListDataExtractTask(Context context, AsyncDelegate asyncDelegate) {
        this.asyncDelegate = asyncDelegate;
        mSessionManager = SessionManager.getInstance(context);
        userArray = new ArrayList<>();
    }

    @Override
    protected String doInBackground(Void... voids) {
        requestUserHierarchy();
        return null;
    }

    private void requestUserHierarchy() {
        // Reset so that each request starts from an empty list.
        userArray = new ArrayList<>();
        Call<ResponseBody> call = RetrofitGenerator.createWithoutAuthentication(RequestInterface.class).getUserHierarchy(mSessionManager.getUserId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        JSONObject userObject;
                        JSONObject superUserObject;
                        JSONObject vehicleListObject;
                        String userName = "";
                        // string() reads the whole body and closes it, so the body is read only
                        // once.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getString("status").equals("success")) {
                            userObject = jsonObject.getJSONObject("data");
                            superUserObject = new JSONObject();
                            vehicleListObject = new JSONObject();
                            JSONObject assignedVehicleListToSuperUser = new JSONObject();
                            ArrayList<String> superUserList = new ArrayList<>();

                            // The raw JSON is saved before the walk because the loops below remove
                            // each key they read and leave the objects empty.
                            mSessionManager.saveRawUserJson(userObject.toString());
                            ArrayList<String> userIdsArray = new ArrayList<>();
                            ArrayList<String> deviceIdList = new ArrayList<>();
                            // Each map is a LinkedHashMap, so the saved JSON lists keys in the
                            // order they were walked.
                            LinkedHashMap<String, ArrayList<String>> deviceIdsAgainstUserName = new LinkedHashMap<>();


                            LinkedHashMap<String, ArrayList<String>> idsAgainstSuperUsers = new LinkedHashMap<>();
                            LinkedHashMap<String, String> userNameAgainstId = new LinkedHashMap<>();

                            // Four nested levels of objects; keys are consumed from each level as they are read.
                            int userCount = userObject.length();
                            Iterator<String> userIdIterator = userObject.keys();
                            // Counts are taken before each loop because the removals shrink the
                            // objects; the hasNext checks also bound the loops. Example: data
                            // {"1":{"7":{"u1":{"101":x,"102":y}}}} gives idsAgainstSuperUsers
                            // {"1":["7"]}, userNameAgainstId {"7":"u1"} and
                            // deviceIdsAgainstUserName {"u1":["101","102"]}.
                            for (int i = 0; i < userCount && userIdIterator.hasNext(); i++) {
                                userIdsArray.add(userIdIterator.next());
                                superUserObject = userObject.optJSONObject(userIdsArray.get(i));
                                if (superUserObject != null) {
                                    int superUserCount = superUserObject.length();
                                    Iterator<String> subUserIdIterator = superUserObject.keys();
                                    for (int j = 0; j < superUserCount && subUserIdIterator.hasNext(); j++) {
                                        userArray.add(subUserIdIterator.next());
                                        // At every level a value that is not a JSON object is
                                        // skipped, but its key is still removed.
                                        if (superUserObject.has(userArray.get(j))) {
                                            vehicleListObject = superUserObject.optJSONObject(userArray.get(j));
                                            if (vehicleListObject != null) {
                                                int vehicleListCount = vehicleListObject.length();
                                                Iterator<String> userNameIterator = vehicleListObject.keys();
                                                for (int k = 0; k < vehicleListCount && userNameIterator.hasNext(); k++) {
                                                    userName = userNameIterator.next();
                                                    if (vehicleListObject.has(userName)) {
                                                        JSONObject assignedVehicleIdObject = vehicleListObject.optJSONObject(userName);
                                                        if (assignedVehicleIdObject != null) {
                                                            int assignedVehicleCount = assignedVehicleIdObject.length();
                                                            Iterator<String> deviceIdIterator = assignedVehicleIdObject.keys();
                                                            for (int l = 0; l < assignedVehicleCount && deviceIdIterator.hasNext(); l++) {
                                                                deviceIdList.add(deviceIdIterator.next());
                                                                // Only device id keys are kept; their values are
                                                                // ignored and the key is removed from the parsed
                                                                // object.
                                                                deviceIdIterator.remove();
                                                            }
                                                            // Each user name gets its own list, and a fresh list
                                                            // is started after storing it. A name that appears
                                                            // under two sub-users keeps only the later list.
                                                            deviceIdsAgainstUserName.put(userName, deviceIdList);
                                                            deviceIdList = new ArrayList<String>();
                                                        }
                                                    }
                                                    userNameIterator.remove();
                                                }
                                                // userName holds the last name walked, so a sub-user
                                                // with several names maps only to the last one. It
                                                // is reset so the next sub-user starts blank.
                                                userNameAgainstId.put(userArray.get(j), userName);
                                                userName = "";
                                            }
                                        }
                                        subUserIdIterator.remove();
                                    }
                                    // The whole sub-user list is stored, then replaced, so the
                                    // next top-level user does not share or extend it.
                                    idsAgainstSuperUsers.put(userIdsArray.get(i), userArray);
                                    userArray = new ArrayList<>();
                                }
                                userIdIterator.remove();

                            }
                            // Gson writes each map as a JSON object with string keys and array or
                            // string values.
                            mSessionManager.saveIdsAgainstSuperUsers(new Gson().toJson(idsAgainstSuperUsers));
                            mSessionManager.saveUserNameAgainstId(new Gson().toJson(userNameAgainstId));
                            mSessionManager.saveDeviceIdAgainstUserName(new Gson().toJson(deviceIdsAgainstUserName));
                            Log.d("aaaaaaaaaa", "aaaaaaaaaaa");
                            // Reached only after all three maps are saved, so the delegate can
                            // read them from the session manager.
                            asyncDelegate.getResult();

                        }
                    } catch (Exception e) {
                    }


                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
