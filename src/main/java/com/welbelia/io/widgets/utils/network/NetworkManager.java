/*
 * Lazily builds one OkHttpClient and one Retrofit per manager, caches both, and hands out
 * ApiInterface implementations backed by them. Interceptors run in the order they are added, so
 * the body logger sees each request before AuthInterceptor adds the Authorization header.
 */
package com.welbelia.io.widgets.utils.network;

import android.content.Context;

import com.welbelia.io.widgets.data.ApiInterface;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {

    private final Context context;
    private OkHttpClient okHttpClientInstance;
    private Retrofit retrofitInstance;

    public NetworkManager(Context context) {
        this.context = context;
    }

    private OkHttpClient getOkHttpClient() {
        if (null == okHttpClientInstance) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // BODY level logs headers and full request and response bodies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            AuthInterceptor authInterceptor = new AuthInterceptor(context);
            // Connect and read are each capped at 10 seconds. callTimeout also caps the whole call
            // at 10 seconds, from connecting through reading the body.
            okHttpClientInstance = new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .callTimeout(10L, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(authInterceptor)
                    .build();
        }
        return okHttpClientInstance;
    }

    private Retrofit getRetrofit() {
        if (null == retrofitInstance) {
            // Uses the base URL from the system property, or the default when the property is
            // unset.
            retrofitInstance = new Retrofit.Builder()
                    .baseUrl(System.getProperty("welbelia.api.url", "https://api.service.example"))
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitInstance;
    }

    public ApiInterface getApiInterface() {
        // Each call creates a new proxy, but every proxy shares the cached Retrofit and client.
        return getRetrofit().create(ApiInterface.class);
    }

}
