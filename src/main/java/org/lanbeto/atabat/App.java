package org.lanbeto.atabat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import app.location.LocationApiWrapper;
import app.location.LocationControllerImpl;
import app.rules.RulesManager;
import app.rules.manager.EventManager;

/**
 * Starts WorkManager, the rules and the location parts, and keeps the application context.
 * WorkManager is started on demand: this class is its Configuration.Provider.
 */
public class App extends Application implements Configuration.Provider {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        WorkManager.getInstance(this);
        registerActivityLifecycleCallbacks(new EventManager(this, new RulesManager(this)));
        LocationApiWrapper.getInstance(this);
        new LocationControllerImpl(this).schedule();
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build();
    }
}
