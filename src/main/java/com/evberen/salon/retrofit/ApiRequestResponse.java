/*
 * Sends the app's API calls through Retrofit and turns each JSON reply into one listener callback
 * and, on failure, a toast. postRequest (form POST or GET), postFileRequest and
 * postMultipleFilesRequest each first check connectivity, log the URL, build an AppApiService from
 * RetrofitClient's header client, and enqueue the call. The first two share mainApiCall, which
 * treats a "status" of "success" as success, while postMultipleFilesRequest has its own handler
 * that wants status 200. Error paths turn a status code into user text through
 * getErrorMessageFromErrorCode, which also logs the user out for codes 1001 and 1002.
 */
package com.evberen.salon.retrofit;

import android.content.Context;

import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.application.Application;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.ConnectionDetector;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helper class to do the api's call
 */
public class ApiRequestResponse {

    /**
     * Basic get and post request call
     *
     * @param context    Context of the call
     * @param apiUrl     Api url to be called
     * @param params     Parameters attached to api request
     * @param listener   Callback listener to handle the success and error response
     * @param requestTag Tag to be identify if changes required in the response handling for specific requests
     */
    public void postRequest(Context context, String apiUrl, Map<String, String> params, final AppApiRequestCallbacks listener, final String requestTag) {
        // When offline, the user gets an alert and the listener gets onError with isNetworkError
        // true and an empty message; the return below keeps any request from being built or sent.
        if (!ConnectionDetector.isConnectingToInternet(context)) {
            Utility.showUserAlert(context, "Message", context.getString(R.string.err_msg_no_intenet_connection), null);
            if (listener != null) {
                listener.onError(true, requestTag, "");
            }
            return;
        }

        AppDebugLog.print("Request Url : " + apiUrl);

        // A new service object is created on every call from the client that carries the shared
        // headers.
        AppApiService service = RetrofitClient.getClientWithHeader().create(AppApiService.class);
        Call<JsonObject> call;
        // A non-null map selects a form-encoded POST, and null selects a plain GET with no body
        // and no added fields.
        if (params != null) {
            // These two entries are written into the caller's own map, so they replace any values
            // under the same keys and stay in it after the call; the token is read from the stored
            // session data.
            params.put("user_agent", "NI-AAPP");
            params.put("csrf_new_salon", ApplicationData.getSession().getUserData("csrf_new_salon"));

            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The CSRF token is kept out of the log
                AppDebugLog.print("params : " + entry.getKey() + ":" + ("csrf_new_salon".equals(entry.getKey()) ? "***" : entry.getValue()));
            }
            call = service.postRequestWithParams(apiUrl, params);
        } else {
            call = service.getRequest(apiUrl);
        }

        // Both branches share one response handler, and the call is asynchronous, so this method
        // returns before any listener callback runs.
        mainApiCall(call, listener, requestTag);
    }


    /**
     * Call to handle file request
     */
    public void postFileRequest(Context context, String apiUrl, Map<String, RequestBody> params, MultipartBody.Part body, final AppApiRequestCallbacks listener, final String requestTag) {
        if (!ConnectionDetector.isConnectingToInternet(context)) {
            Utility.showUserAlert(context, "Message", context.getString(R.string.err_msg_no_intenet_connection), null);
            if (listener != null) {
                listener.onError(true, requestTag, "");
            }
            return;
        }
        AppDebugLog.print("Request Url : " + apiUrl);
        AppApiService service = RetrofitClient.getClientWithHeader().create(AppApiService.class);

        // The one file part and the field parts go out as a single multipart POST, and the reply
        // is handled the same way as in postRequest.
        Call<JsonObject> call = service.uploadPhoto(apiUrl, body, params);
        mainApiCall(call, listener, requestTag);
    }

    /**
     * Helper function to handle call back data
     */
    private void mainApiCall(Call<JsonObject> call, final AppApiRequestCallbacks listener, final String requestTag) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Logging happens before any check, so a missing body is logged as "null".
                AppDebugLog.print(requestTag + " response in postRequest : " + String.valueOf(response.body()));
                JsonObject loginData = response.body();
                // A null body skips to the last branch, which can report only through the HTTP
                // code.
                if (loginData != null) {
                    if (response.isSuccessful()) {
                        // The status text is compared ignoring case, so "SUCCESS" also counts;
                        // only this branch calls onSuccess.
                        if (loginData.has("status") && loginData.get("status").getAsString().equalsIgnoreCase("success")) {
                            if (listener != null) {
                                listener.onSuccess(loginData, requestTag);
                            }
                        }
                        else if (loginData.has("status") && loginData.get("status").getAsString().equalsIgnoreCase("error")) {
                            // The server's error text reaches the listener as a non-network error
                            // and no toast is shown; without "errormessage" the listener gets
                            // "Please try again".
                            if (listener != null) {
                                if (loginData.has("errormessage")) {
                                    listener.onError(false, requestTag, loginData.get("errormessage").getAsString());
                                } else {
                                    listener.onError(false, requestTag, "Please try again");
                                }
                            }
                        }
                        else {
                            if (listener != null && loginData.has("status")) {
                                listener.onError(true, requestTag, "");
                            }
                            // Here the status text is parsed as a number and used as the code. For
                            // example, status "1001" with an errormessage logs the user out and
                            // toasts that message. Without both fields the HTTP code is used
                            // instead, and 200 falls to the default "Something went wrong" text.
                            if (loginData.has("errormessage") && loginData.has("status")) {
                                Utility.showToast(Application.getAppContext(), (getErrorMessageFromErrorCode(Integer.valueOf(loginData.get("status").getAsString()), loginData.get("errormessage").getAsString())));
                            } else {
                                Utility.showToast(Application.getAppContext(), (getErrorMessageFromErrorCode(response.code(), "")));
                            }
                        }
                    } else {
                        // A reply outside the 2xx range is reported to the listener as a network
                        // error even when it has a body, followed by the same toast choice as
                        // above.
                        if (listener != null) {
                            listener.onError(true, requestTag, "");
                        }

                        if (loginData.has("errormessage") && loginData.has("status")) {
                            Utility.showToast(Application.getAppContext(), (getErrorMessageFromErrorCode(Integer.valueOf(loginData.get("status").getAsString()), loginData.get("errormessage").getAsString())));
                        } else {
                            Utility.showToast(Application.getAppContext(), (getErrorMessageFromErrorCode(response.code(), "")));
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(true, requestTag, "");
                    }
                    // With no body, the toast text comes only from the HTTP code, e.g. 503 gives
                    // the overloaded-or-down message.
                    Utility.showToast(Application.getAppContext(), (getErrorMessageFromErrorCode(response.code(), "")));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure, where no response arrived at all, gets a fixed toast rather
                // than a mapped message.
                AppDebugLog.print("error in  : " + requestTag + " " + t.getMessage());
                Utility.showToast(Application.getAppContext(), "Something went wrong, Please try again later!!");
                if (listener != null) {
                    listener.onError(true, requestTag, "");
                }
            }
        });
    }

    /**
     * Handel the call for multiple files
     */

    public void postMultipleFilesRequest(Context context, String apiUrl, Map<String, RequestBody> params, MultipartBody.Part[] body, final AppApiRequestCallbacks listener, final String requestTag) {
        if (!ConnectionDetector.isConnectingToInternet(context)) {
            Utility.showUserAlert(context, "Message", context.getString(R.string.err_msg_no_intenet_connection), null);
            if (listener != null) {
                listener.onError(true, requestTag, "");
            }
            return;
        }

        AppDebugLog.print("Request Url : " + apiUrl);
        // Unlike postRequest, the whole map is logged as is, and no user_agent or token fields are
        // added.
        if (params != null)
            AppDebugLog.print("params : " + params.toString());
        AppApiService service = RetrofitClient.getClientWithHeader().create(AppApiService.class);


        // Each element of the array becomes its own part next to the field parts in one multipart
        // POST.
        Call<JsonObject> call = service.uploadMultipleFiles(apiUrl, body, params);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                AppDebugLog.print(requestTag + " response in postRequest : " + String.valueOf(response.body()));
                JsonObject loginData = response.body();
                if (loginData != null) {
                    if (response.isSuccessful()) {
                        // This handler needs a status that parses to the integer 200 instead of
                        // the word "success", so only that value leads to onSuccess.
                        if (loginData.has("status") && Integer.parseInt(loginData.get("status").getAsString()) == 200) {
                            if (listener != null) {
                                listener.onSuccess(loginData, requestTag);
                            }
                        } else {
                            // Every other status goes to onError with isNetworkError true and an
                            // empty message; any server text reaches only the toast.
                            if (listener != null) {
                                listener.onError(true, requestTag, "");
                            }

                                /*handel error */
                            if (loginData.has("errormessage") && loginData.has("status")) {
                                Utility.showToast(Application.getAppContext(), (getErrorMessageFromErrorCode(Integer.parseInt(loginData.get("status").getAsString()), loginData.get("errormessage").getAsString())));
                            } else {
                                Utility.showToast(Application.getAppContext(), (getErrorMessageFromErrorCode(response.code(), "")));
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(true, requestTag, "");
                        }

                        if (loginData.has("errormessage") && loginData.has("status")) {
                            Utility.showToast(Application.getAppContext(), (getErrorMessageFromErrorCode(Integer.parseInt(loginData.get("status").getAsString()), loginData.get("errormessage").getAsString())));
                        } else {
                            Utility.showToast(Application.getAppContext(), (getErrorMessageFromErrorCode(response.code(), "")));
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(true, requestTag, "");
                    }
                    Utility.showToast(Application.getAppContext(), (getErrorMessageFromErrorCode(response.code(), "")));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The tag and the exception message are joined with no space between them in this
                // log line.
                AppDebugLog.print("error in  : " + requestTag + t.getMessage());
                Utility.showToast(Application.getAppContext(), "Something went wrong, Please try again later!!");
                if (listener != null) {
                    listener.onError(true, requestTag, "");
                }
            }
        });
    }

    /**
     * Callback interface to handle the Api success or failure response
     */
    public interface AppApiRequestCallbacks {
        /**
         * Called When api successfully completed
         * @param data Response data in Json format
         * @param requestTag Identifier to know from which api call callback is
         */
        void onSuccess(JsonObject data, String requestTag);

        /**
         * Called when api call failed
         */
        void onError(boolean isNetworkError, String requestTag, String message);
    }


    /**
     * Maps a status code to a user message; codes 300 and 1001-1004 keep the given message
     */
    private static String getErrorMessageFromErrorCode(int errorCode, String errormsg) {

        // Starts from the caller's message, so a case that only breaks returns it unchanged. For
        // example, 300 with "Busy" returns "Busy", 404 returns the fixed not-found text, and 999
        // returns the generic default.
        String message = errormsg;
        switch (errorCode) {
            case 300:
                break;
            case 304:
                message = "The URL has not been modified.";
                break;
            case 301:
                message = "The requested page has moved to a new url.";
                break;
            case 302:
                message = "The requested page has moved temporarily to a new url.";
                break;
            case 400:
                message = "The server did not understand the request.";
                break;
            case 401:
                message = "The requested page needs a username and a password.";
                break;
            case 403:
                message = "Access is forbidden to the requested page.";
                break;
            case 404:
                message = "The server can not find the requested page.";
                break;
            case 408:
                message = "The request took longer than the server was prepared to wait.";
                break;
            case 500:
                message = "The request was not completed. The server met an unexpected condition.";
                break;
            case 501:
                message = "The request was not completed. The server did not support the functionality required.";
                break;
            case 502:
                message = "The request was not completed. The server received an invalid response from the upstream server.";
                break;
            case 503:
                message = "The request was not completed. The server is temporarily overloading or down.";
                break;
            case 504:
                message = "The gateway has timed out.";
                break;
            case 505:
                message = "The server does not support the \"http protocol\" version.";
                break;
            // 1003 and 1004 share one case and keep the given message, which is empty when the
            // caller passed an HTTP code.
            case 1004:
            case 1003:

                break;
            case 1001:
                // 1001 and 1002 end the session and then return the given message, so the toast
                // still shows the server's text after logout.
                logoutFromApp();
                break;
            case 1002:
                logoutFromApp();
                break;
            // Any code not listed, including 200 or 201, gets the generic retry text.
            default:
                message = "Something went wrong, Please try again later!!";
                break;
        }
        return message;
    }

    /*Logs out the current user*/
    private static void logoutFromApp() {
        // Builds a SessionManager on the application context, which needs no Activity, and asks it
        // to log the user out.
        SessionManager session = new SessionManager(Application.getAppContext());
        session.logoutUser();
    }

}
