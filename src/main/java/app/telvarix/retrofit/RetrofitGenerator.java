package app.telvarix.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients and holds the one server setting that every URL of the app goes
 * through.
 */
public class RetrofitGenerator {

    /** The tracking server: session, devices, positions, geofences, commands, reports. */
    private static final String TRACKER_BASE_URL = "https://tracker.example/api/";
    /** The app back end that is called with the user's credentials. */
    private static final String TRACK_BASE_URL = "https://api.tracker.example/api/v1/index.php/";
    /** The app back end that is called without credentials. */
    private static final String OPEN_BASE_URL = "https://api.tracker.example:8300/";

    /** The setting: a server such as "http://127.0.0.1:8080/" that replaces every host. */
    private static final String SERVER_PROPERTY = "telvarix.server";

    /**
     * Returns defaultUrl, or, when the system property telvarix.server is set, that server
     * followed by the path of defaultUrl ("https://tracker.example/api/socket" becomes
     * "http://127.0.0.1:8080/api/socket"), so the hosts' paths stay apart on the one server.
     */
    public static String baseUrl(String defaultUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return defaultUrl;
        }
        int hostStart = defaultUrl.indexOf("://") + 3;
        int pathStart = defaultUrl.indexOf('/', hostStart);
        String path = pathStart < 0 ? "" : defaultUrl.substring(pathStart + 1);
        return (server.endsWith("/") ? server : server + "/") + path;
    }

    /**
     * A client of the tracking server that sends the user's Basic credentials.
     */
    public static <S> S createWithAuthentication(Class<S> serviceClass, String username, String password) {
        return create(serviceClass, baseUrl(TRACKER_BASE_URL), Credentials.basic(username, password));
    }

    /**
     * A client of the app back end that sends the user's Basic credentials.
     */
    public static <S> S createWithAuthenticationForTrack(Class<S> serviceClass, String username, String password) {
        return create(serviceClass, baseUrl(TRACK_BASE_URL), Credentials.basic(username, password));
    }

    /**
     * A client of the app back end that sends no credentials.
     */
    public static <S> S createWithoutAuthentication(Class<S> serviceClass) {
        return create(serviceClass, baseUrl(OPEN_BASE_URL), null);
    }

    private static <S> S create(Class<S> serviceClass, String baseUrl, String credentials) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS);
        if (credentials != null) {
            httpClient.addInterceptor(new AuthenticationInterceptor(credentials));
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
