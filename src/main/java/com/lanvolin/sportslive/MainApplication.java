package com.lanvolin.sportslive;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader once for the whole process: the screens, adapters, the music service and the push
 * service all load their images through ImageLoader.getInstance().
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service, so every getInstance() caller
        // finds the loader configured.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
