/*
 * Uploads load/unload records that Realm holds as unsent, each in two steps. The record is first
 * posted as JSON, then its start and end images go up as a multipart upload. doInBackground first
 * runs deleteOldLoadUnloadData, then walks the unsent list and calls sendLoadUnload per record
 * while the session reports internet. A record's status goes to in progress, then to done or not
 * sent. The delegate's loadUnloadCompleted fires as each record finishes, so callers get one call
 * per record sent, not one for the batch.
 */
package app.telvarix.networks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;

import app.telvarix.CommonMethods;
import app.telvarix.R;
import app.telvarix.boltPojos.BoltLoadUnloadRequestPojo;
import app.telvarix.boltPojos.BoltLoadUnloadResponsePojo;
import app.telvarix.helper.ServiceGenerator;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.interfaces.SendLoadUnloadDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SendLoadUnloadTask extends AsyncTask<Void,Void,String> {

    private Context mContext;
    private SessionManager mSessionManager;
    private SendLoadUnloadDelegate delegate;

    /**
     * delegate may be null; every callback checks before calling it.
     */
    public SendLoadUnloadTask(Context context, SendLoadUnloadDelegate delegate){
        mContext = context;
        mSessionManager = SessionManager.getInstance(context);
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {

        // Runs before the unsent list is read, so rows it removes are not sent.
        RealmManager.getInstance().deleteOldLoadUnloadData();
        List<BoltLoadUnloadRequestPojo> unsentLoadUnloadList = RealmManager.getInstance().getUnsentLoadUnloadList();
        for (BoltLoadUnloadRequestPojo item : unsentLoadUnloadList) {
            // Checked per record: if the connection drops, the remaining records are skipped
            // without being marked in progress.
            if (mSessionManager.isInternetAvailable()) {
                // Only queues the request, so records can be in flight together and doInBackground
                // returns null before any reply.
                sendLoadUnload(item);
            } 
        }
        return null;
    }

    private void sendLoadUnload(final BoltLoadUnloadRequestPojo pojo) {
        // A new client with 30-second read and connect timeouts is built for every record.
        final OkHttpClient client = new OkHttpClient
                .Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitGenerator.baseUrl("https://api.fleet-tracker.example:8300/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        // Marked in progress before the request is queued; the outcomes handled below move it on
        // to done or not sent.
        RealmManager.getInstance().updateLoadingDataStatusToInprogress(pojo.getUniqueId());
        requestInterface.loadUnloadRequest(pojo).enqueue(new Callback<ResponseModel<BoltLoadUnloadResponsePojo>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<BoltLoadUnloadResponsePojo>> call, @NonNull Response<ResponseModel<BoltLoadUnloadResponsePojo>> response) {
                // A 200 stores the server's insert id against the unique id, then uploads the
                // images. A 400 skips storing an id but still uploads. Any other code marks the
                // record not sent and ends it.
                if (response.code() == 200){
                    RealmManager.getInstance().updateInsertRowIdForLoadingData(pojo.getUniqueId(), response.body().getData().getInsertId());
                    uploadFile(pojo);
                } else if (response.code() == 400){
                    uploadFile(pojo);
                } else {
                    RealmManager.getInstance().updateLoadingDataStatusToNotSent(pojo.getUniqueId());
                    if (delegate != null){
                        delegate.loadUnloadCompleted();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel<BoltLoadUnloadResponsePojo>> call, @NonNull Throwable t) {
                RealmManager.getInstance().updateLoadingDataStatusToNotSent(pojo.getUniqueId());
                if (delegate != null){
                    delegate.loadUnloadCompleted();
                }
            }
        });
    }

    private void uploadFile(final BoltLoadUnloadRequestPojo pojo){
        RealmManager.getInstance().getAllLoadUnloadData();
        // The start image is looked for in order: the stored path as given, that path under
        // getDirectory, then defaultpic.png there, written from the placeholder drawable if it is
        // missing too; e.g. a stored "s1.jpg" found in neither place ends up as
        // directory/defaultpic.png.
        File sImgfiletoUpload = new File(pojo.getStartImg());
        if (!sImgfiletoUpload.exists()) {
            sImgfiletoUpload = new File(getDirectory(mContext), pojo.getStartImg());
            if (!sImgfiletoUpload.exists()) {
                sImgfiletoUpload = new File(getDirectory(mContext), "defaultpic.png");
                if (!sImgfiletoUpload.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder);
                    CommonMethods.writeBitmapToFile(bitmap, sImgfiletoUpload);
                }
            }
        }

        // Same chain for the end image; both can end up sharing the one defaultpic.png.
        File eImgfiletoUpload = new File(pojo.getEndImg());
        if (!eImgfiletoUpload.exists()) {
            eImgfiletoUpload = new File(getDirectory(mContext), pojo.getEndImg());
            if (!eImgfiletoUpload.exists()) {
                eImgfiletoUpload = new File(getDirectory(mContext), "defaultpic.png");
                if (!eImgfiletoUpload.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder);
                    CommonMethods.writeBitmapToFile(bitmap, eImgfiletoUpload);
                }
            }
        }

        File startImgfiletoUpload;
        File endImgfiletoUpload = null;
        try {
            // Compressor writes a compressed copy and returns it, so the part names below are
            // those of the copies; an IOException or OutOfMemoryError here lands in the catch.
            startImgfiletoUpload = new Compressor(mContext).compressToFile(sImgfiletoUpload);
            // If the end image still doesn't exist, for instance because the placeholder couldn't
            // be written, only the start part is sent.
            if (eImgfiletoUpload.exists()) {
                endImgfiletoUpload = new Compressor(mContext).compressToFile(eImgfiletoUpload);
            }

            RequestBody startImgRequestfile =
                    RequestBody.create(MediaType.parse("image/jpg"), startImgfiletoUpload);
            List<MultipartBody.Part> imgparts = new ArrayList<>();
            // Array-style field names; both parts are labelled image/jpg whatever the source
            // format.
            imgparts.add(MultipartBody.Part.createFormData("start_img[]", startImgfiletoUpload.getName(), startImgRequestfile));
            if (endImgfiletoUpload != null) {
                RequestBody endImgRequestfile =
                        RequestBody.create(MediaType.parse("image/jpg"), endImgfiletoUpload);
                imgparts.add(MultipartBody.Part.createFormData("end_img[]", endImgfiletoUpload.getName(), endImgRequestfile));
            }
            // userId and unique_id go as text parts beside the images; unique_id ties the upload
            // to the record posted before.
            HashMap<String, RequestBody> param = new HashMap<>();
            param.put("userId", createPartFromString(mSessionManager.getUserId()));
            param.put("unique_id", createPartFromString(pojo.getUniqueId()));
            // Sent through ServiceGenerator's service, not the Retrofit instance built in
            // sendLoadUnload.
            Call<ResponseBody> call = ServiceGenerator.createService().uploadLoadUnloadImages(param, imgparts);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // The delegate is told after the status is written.
                    if (response.code() == 200){
                        RealmManager.getInstance().updateLoadingDataStatusToDone(pojo.getUniqueId());
                    } else {
                        RealmManager.getInstance().updateLoadingDataStatusToNotSent(pojo.getUniqueId());
                    }
                    if (delegate != null){
                        delegate.loadUnloadCompleted();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    RealmManager.getInstance().updateLoadingDataStatusToNotSent(pojo.getUniqueId());
                    if (delegate != null){
                        delegate.loadUnloadCompleted();
                    }
                }
            });
        } catch (OutOfMemoryError | IOException e) {
            e.printStackTrace();
            RealmManager.getInstance().updateLoadingDataStatusToNotSent(pojo.getUniqueId());
            if (delegate != null){
                delegate.loadUnloadCompleted();
            }
        }
    }

    @NonNull
    private RequestBody createPartFromString(String data) {
        return RequestBody.create(
                MultipartBody.FORM, data);
    }

    /**
     * Chooses the image folder. On mounted external storage it is a folder named after the app, or
     * Fleet_Tracker when app_name matches one fixed value. Otherwise it is the app's cache
     * directory. A missing folder is created before it is returned.
     */
    private File getDirectory(Context context) {
        File path;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (mContext.getString(R.string.app_name).equals("Bolt")) {
                path = new File(Environment.getExternalStorageDirectory(), "Fleet_Tracker");
            } else {
                path = new File(Environment.getExternalStorageDirectory(), mContext.getString(R.string.app_name));
            }
        } else {
            path = context.getCacheDir();
        }
        if (!path.exists()) {
            path.mkdirs();
        }
        return path;
    }
}
