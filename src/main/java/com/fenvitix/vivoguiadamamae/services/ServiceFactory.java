/*
 * Builds GestantesAPIService clients. Each call to getGestantesAPIService creates a new OkHttp
 * client with 60-second read, connect and write timeouts, wraps it in a Retrofit RestAdapter aimed
 * at getEndpoint() and returns a proxy for the interface. Nothing is cached between calls, so
 * callers that want a single shared instance must keep it themselves.
 */
package com.fenvitix.vivoguiadamamae.services;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ServiceFactory {

    static final String SERVICE_ENDPOINT = "https://api.service-host.example";

    /**
     * The system property gestantes.endpoint, when set, points the app at another backend (such as
     * the stand-in of stubs/server on this machine).
     */
    static String getEndpoint() {
        // When the property is unset, getProperty returns the default, so every client then uses
        // SERVICE_ENDPOINT.
        return System.getProperty("gestantes.endpoint", SERVICE_ENDPOINT);
    }

    public static GestantesAPIService getGestantesAPIService() {

        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        RestAdapter gestantesRestAdapter = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(client))
                .build();
        return gestantesRestAdapter.create(GestantesAPIService.class);

    }

}
