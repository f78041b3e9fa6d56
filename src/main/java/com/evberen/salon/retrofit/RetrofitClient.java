/*
 * Lazily builds one Retrofit instance for the salon server and gives the same one to every caller;
 * its HTTP client stamps each request with the app's User-Agent, and response callbacks are
 * delivered by posting to the main looper.
 */
package com.evberen.salon.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.evberen.salon.utility.AppConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the salon server; callbacks run on the main thread.
 */
public class RetrofitClient {
    private static Retrofit retrofit;

    public static Retrofit getClientWithHeader() {
        // Built only on the first call and kept in the static field, so later calls reuse the same
        // client, header and timeouts.
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("User-Agent", AppConstants.USER_AGENT).build()))
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
