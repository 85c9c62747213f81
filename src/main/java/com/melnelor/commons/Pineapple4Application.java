/*
 * Runs once when the process starts: onCreate stores the application context in a static field
 * before anything can read it, then has FontUtils prepare the fonts from the assets.
 */
package com.melnelor.commons;

import android.app.Application;
import android.content.Context;

import com.melnelor.utils.FontUtils;

/**
 * The application object: it hands its context to the classes that have none of their own
 * (ViewerConfiguration, StorageStrategy.Factory) and puts the bundled fonts in place.
 */
public class Pineapple4Application extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FontUtils.createNanumFont(this, getAssets());
    }

    /**
     * Returns null until onCreate has run, so code that runs before the Application is created
     * gets no context.
     */
    public static Context getContext() {
        return context;
    }
}
