/*
 * OkHttp interceptor that rebuilds each outgoing request with a fixed Authorization header and
 * passes it down the chain.
 */
package app.telvarix.retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the given Authorization value (e.g. okhttp3.Credentials.basic(user, pass)) to every request.
 */
public class AuthenticationInterceptor implements Interceptor {

    /**
     * The whole header value, sent unchanged on every request.
     */
    private String authToken;

    public AuthenticationInterceptor(String token) {
        this.authToken = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // header() replaces any Authorization value already on the request rather than adding a
        // second one.
        Request request = original.newBuilder()
                .header("Authorization", authToken)
                .build();
        return chain.proceed(request);
    }
}
