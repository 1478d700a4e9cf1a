/*
 * Holds one shared RestAPI, built on a Retrofit instance with an OkHttp client and Jackson
 * conversion. getInstance creates the instance on the first call whose URL differs from the stored
 * appBaseURL and records that URL. After that it returns the same instance whatever URL is passed.
 */
package com.melnevel.connect.certificate;

import com.melnevel.connect.utils.RestAPI;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RetrofitSingleton {

    private static RetrofitSingleton instance = null;
    private RestAPI restAPI;
    public static String appBaseURL = "";

    private RetrofitSingleton() {

    }

    private RetrofitSingleton(String appBaseURL) {
        initializeRetrofit(appBaseURL);
    }

    public static RetrofitSingleton getInstance(String base_URL) {
        // Example: the first call with "" matches the initial appBaseURL, so no instance is
        // created and null is returned.
        if (instance == null && !appBaseURL.equals(base_URL)) {
            appBaseURL = base_URL;
            instance = new RetrofitSingleton(appBaseURL);
        }
        return instance;
    }

    private void initializeRetrofit(String baseURL) {

        // A request fails if connecting takes more than 60 seconds, reading more than 30 or
        // writing more than 15.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60 , TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS).build();

        restAPI = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(client)
                .build()
                .create(RestAPI.class);
    }

    public RestAPI getRestAPI() {
        return restAPI;
    }
}
