/*
 * Sends ApiRequestResponse.postRequest calls to the test server and checks which callback gets the
 * outcome. The shared result array takes a token from onSuccess, or a message and a network flag
 * from onError. Each test waits until its slot is filled before it asserts.
 */
package com.evberen.salon;

import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppConstants;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NetworkTest extends AppTest {

    /**
     * Slot 0 holds the token from onSuccess, slot 1 the error message, and slot 2 the
     * network-error flag as text.
     */
    private final String[] result = new String[3];

    private final ApiRequestResponse.AppApiRequestCallbacks callbacks = new ApiRequestResponse.AppApiRequestCallbacks() {
        @Override
        public void onSuccess(JsonObject data, String requestTag) {
            // The reply must carry a string under "tocken". If it doesn't, Gson's get returns null
            // and getAsString throws here, so slot 0 stays empty.
            result[0] = data.get("tocken").getAsString();
        }

        @Override
        public void onError(boolean isNetworkError, String requestTag, String message) {
            result[1] = message;
            result[2] = String.valueOf(isNetworkError);
        }
    };

    @Test
    public void tokenRequestReachesTheCallback() {
        new ApiRequestResponse().postRequest(RuntimeEnvironment.getApplication(), AppConstants.GET_TOKEN, null, callbacks, "get_tocken");
        waitFor(() -> result[0] != null);
        assertFalse(result[0].isEmpty());
    }

    @Test
    public void errorStatusReachesOnErrorWithTheServerMessage() {
        // A POST whose csrf token the server never issued is refused with status error.
        new ApiRequestResponse().postRequest(RuntimeEnvironment.getApplication(), AppConstants.GET_DASHBOARD_DATA, new HashMap<>(), callbacks, "dashboard");
        waitFor(() -> result[1] != null);
        // "false" means the refusal came back as a server reply, not as a network failure.
        assertEquals("false", result[2]);
        assertTrue(result[1].contains("token"));
    }
}
