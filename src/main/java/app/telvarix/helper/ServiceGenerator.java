/*
 * Builds the Retrofit client used for multipart image uploads. Each call to createService builds a
 * new OkHttpClient and Retrofit instance and gives back the RequestInterface, and JSON answers are
 * read with Gson.
 */
package app.telvarix.helper;

import app.telvarix.interfaces.RequestInterface;
import app.telvarix.retrofit.RetrofitGenerator;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client for multipart image uploads (load/unload pictures), with long timeouts for the
 * files.
 */
public class ServiceGenerator {

    private static final String UPLOAD_BASE_URL = "https://api.fleet-tracker.example:8300/";

    public static RequestInterface createService() {
        // Sixty-second connect, read and write timeouts leave room for large files on slow
        // connections.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        // The upload host goes through RetrofitGenerator.baseUrl before use.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitGenerator.baseUrl(UPLOAD_BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(RequestInterface.class);
    }
}
