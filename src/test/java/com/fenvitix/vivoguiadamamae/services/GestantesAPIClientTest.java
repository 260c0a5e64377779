/*
 * Calls the API client's free-content check and asserts, from the Retrofit callback, that the
 * request went to the URL the test base builds for /check-free-content.
 */
package com.fenvitix.vivoguiadamamae.services;

import com.fenvitix.vivoguiadamamae.AppTestBase;
import com.fenvitix.vivoguiadamamae.services.responses.GenericResponse;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;

public class GestantesAPIClientTest extends AppTestBase {

    @Test
    public void checkFreeContentReachesTheBackend() throws Exception {
        // Starts as null, so the wait below can tell when either callback has run.
        final AtomicReference<String> result = new AtomicReference<>();
        new GestantesAPIClient().checkFreeContent(new Callback<GenericResponse>() {
            @Override
            public void success(GenericResponse genericResponse, Response response) {
                result.set(response.getUrl());
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is stored as text rather than left null, so the wait ends and the
                // assertion fails showing the error message.
                result.set("failure: " + error.getMessage());
            }
        });
        waitFor(() -> result.get() != null);
        assertEquals(url("/check-free-content"), result.get());
    }
}
