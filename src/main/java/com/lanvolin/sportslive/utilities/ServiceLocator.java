/*
 * Builds one Retrofit client with a Gson converter on first use and returns that client on every
 * later call.
 */
package com.lanvolin.sportslive.utilities;

import android.content.Context;

import app.config.AppConfig;

import com.lanvolin.sportslive.R;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.Retrofit;

public class ServiceLocator {
    private static Retrofit client;

    public static Retrofit getClient(Context context) {
        if (client == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            // The base URL is the main_url string plus AppConfig.mainServicePath, and Retrofit
            // requires it to end in a slash; the Context matters only on this first call.
            builder.baseUrl(context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.mainServicePath);
            builder.addConverterFactory(GsonConverterFactory.create());
            client = builder.build();
        }
        return client;
    }
}
