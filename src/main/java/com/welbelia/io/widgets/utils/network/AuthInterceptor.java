/*
 * Adds an Authorization header to each outgoing OkHttp request. The header value comes from the
 * authentication JSON stored in app preferences. That JSON is read and parsed again on every
 * request, so a token saved after the client was built is used by the next call.
 */
package com.welbelia.io.widgets.utils.network;

import android.content.Context;

import com.welbelia.io.Preferences;
import com.welbelia.io.widgets.data.local.AppPreferencesKey;
import com.welbelia.io.widgets.data.local.authentication.AuthenticationModel;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    private final Context context;
    private final String KEY_AUTH_TOKEN = "Authorization";

    public AuthInterceptor(Context context){
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // add appends rather than replaces, so an Authorization header already on the request
        // stays next to this one. When no token is stored, the header is still sent with an empty
        // value.
        Headers headers = request.headers().newBuilder()
                .add(KEY_AUTH_TOKEN, getToken())
                .build();

        request = request.newBuilder().headers(headers).build();
        return chain.proceed(request);
    }

    /**
     * Returns the stored token. It falls back to an empty string when the preference is missing or
     * empty, when parsing yields null, or when reading or parsing throws.
     */
    private String getToken() {
        String token = "";
        try {
            Gson gson = new Gson();
            Preferences preferences = new Preferences(context);
            String jsonAuthentication = preferences.get(AppPreferencesKey.AUTH.getPreferencesKey());

            if (jsonAuthentication != null && !jsonAuthentication.isEmpty()) {
                AuthenticationModel authenticationObj = gson.fromJson(jsonAuthentication, AuthenticationModel.class);

                if (authenticationObj != null) {
                    return authenticationObj.getToken();
                }
            }
        }catch (Exception ignored) {}

        return token;
    }

}
