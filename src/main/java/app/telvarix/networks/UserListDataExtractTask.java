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
                        String vehicleName = "";
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getString("status").equals("success")) {
                            userObject = jsonObject.getJSONObject("data");
                            superUserObject = new JSONObject();
                            vehicleListObject = new JSONObject();
                            JSONObject assignedVehicleListToSuperUser = new JSONObject();
                            ArrayList<String> superUserList = new ArrayList<>();

                            mSessionManager.saveRawUserJson(userObject.toString());
                            ArrayList<String> userIdsArray = new ArrayList<>();
                            ArrayList<String> vehicleNameList = new ArrayList<>();
                            LinkedHashMap<String, ArrayList<String>> vehicleNameAgainstVehicleId = new LinkedHashMap<>();


                            LinkedHashMap<String, ArrayList<String>> idsAgainstSuperUsers = new LinkedHashMap<>();
                            LinkedHashMap<String, String> userNameAgainstId = new LinkedHashMap<>();

                            // Four nested levels of objects; keys are consumed from each level as they are read.
                            int userCount = userObject.length();
                            Iterator<String> iterator = userObject.keys();
                            for (int i = 0; i < userCount && iterator.hasNext(); i++) {
                                userIdsArray.add(iterator.next());
                                superUserObject = userObject.optJSONObject(userIdsArray.get(i));
                                if (superUserObject != null) {
                                    int superUserCount = superUserObject.length();
                                    Iterator<String> it2 = superUserObject.keys();
                                    for (int h = 0; h < superUserCount && it2.hasNext(); h++) {
                                        userArray.add(it2.next());
                                        if (superUserObject.has(userArray.get(h))) {
                                            vehicleListObject = superUserObject.optJSONObject(userArray.get(h));
                                            if (vehicleListObject != null) {
                                                int vehicleListCount = vehicleListObject.length();
                                                Iterator<String> iterator1 = vehicleListObject.keys();
                                                for (int g = 0; g < vehicleListCount && iterator1.hasNext(); g++) {
                                                    vehicleName = iterator1.next();
                                                    if (vehicleListObject.has(vehicleName)) {
                                                        JSONObject assignedVehicleIdObject = vehicleListObject.optJSONObject(vehicleName);
                                                        if (assignedVehicleIdObject != null) {
                                                            int assignedVehicleCount = assignedVehicleIdObject.length();
                                                            Iterator<String> iterator2 = assignedVehicleIdObject.keys();
                                                            for (int z = 0; z < assignedVehicleCount && iterator2.hasNext(); z++) {
                                                                vehicleNameList.add(iterator2.next());
                                                                iterator2.remove();
                                                            }
                                                            vehicleNameAgainstVehicleId.put(vehicleName, vehicleNameList);
                                                            vehicleNameList = new ArrayList<String>();
                                                        }
                                                    }
                                                    iterator1.remove();
                                                }
                                                userNameAgainstId.put(userArray.get(h), vehicleName);
                                                vehicleName = "";
                                            }
                                        }
                                        it2.remove();
                                    }
                                    idsAgainstSuperUsers.put(userIdsArray.get(i), userArray);
                                    userArray = new ArrayList<>();
                                }
                                iterator.remove();

                            }
                            mSessionManager.saveIdsAgainstSuperUsers(new Gson().toJson(idsAgainstSuperUsers));
                            mSessionManager.saveUserNameAgainstId(new Gson().toJson(userNameAgainstId));
                            mSessionManager.saveDeviceIdAgainstUserName(new Gson().toJson(vehicleNameAgainstVehicleId));
                            Log.d("aaaaaaaaaa", "aaaaaaaaaaa");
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
