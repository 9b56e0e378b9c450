package com.lanvolin.sportslive.utilities;

import android.content.Context;

import app.config.AppConfig;

import com.lanvolin.sportslive.R;

import i.p.a.a_2;

import retrofit2.Retrofit;

public class ServiceLocator {
    private static Retrofit client;

    /**
     * Built once from main_url plus AppConfig.mainServicePath and reused. The Context is read only
     * on the first call.
     */
    public static Retrofit getClient(Context context) {
        if (client == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.mainServicePath);
            builder.a(a_2.d());
            client = builder.d();
        }
        return client;
    }
}
