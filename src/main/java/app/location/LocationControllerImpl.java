/*
 * Schedules a periodic background location request through WorkManager. This happens either
 * directly through schedule or on a separate thread when started, because run repeats the same
 * steps. The interval comes from a configuration value read with the stored context, and the work
 * runs only while a network connection is available.
 */
package app.location;

import app.ViewHelper;
import app.core.constants.ConfigKey;
import app.core.constants.WorkTags;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.najva.sdk.core.works.LocationRequestWorker;

import java.util.concurrent.TimeUnit;

/**
 * Extends Thread so the scheduling in run happens off the caller's thread once start is called.
 */
public class LocationControllerImpl extends Thread implements LocationController {

    public final Context context;

    public LocationControllerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void schedule() {
        Log.d("LocationControllerImpl", "setLocationRequest: location initialized");
        String ask_interval = ViewHelper.getConfigValue(context, ConfigKey.NAJVA_CONFIGURATION_FILE_NAME.value);
        // The interval is in minutes. The default of 720 (12 hours) stays when the value is null
        // or not a whole number, because the parse failure is swallowed.
        long location_ask_interval = 720;
        try {
            location_ask_interval = Long.parseLong(ask_interval);
        } catch (Exception ignored) {

        }
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest locationRequest = new PeriodicWorkRequest.Builder(LocationRequestWorker.class, location_ask_interval, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag(WorkTags.COMMON)
                .addTag("LocationRequestWorker")
                .build();
        // The unique name with KEEP leaves an already scheduled request as it is, so a changed
        // interval only takes effect after that work is cancelled. WorkManager raises periods
        // below its 15-minute minimum to that minimum.
        WorkManager.getInstance().enqueueUniquePeriodicWork("locationWorker", ExistingPeriodicWorkPolicy.KEEP, locationRequest);
    }

    @Override
    public void run() {
        Log.d("LocationControllerImpl", "setLocationRequest: location initialized");
        String ask_interval = ViewHelper.getConfigValue(context, ConfigKey.NAJVA_CONFIGURATION_FILE_NAME.value);
        long location_ask_interval = 720;
        try {
            location_ask_interval = Long.parseLong(ask_interval);
        } catch (Exception ignored) {

        }
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest locationRequest = new PeriodicWorkRequest.Builder(LocationRequestWorker.class, location_ask_interval, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag(WorkTags.COMMON)
                .addTag("LocationRequestWorker")
                .build();
        WorkManager.getInstance().enqueueUniquePeriodicWork("locationWorker", ExistingPeriodicWorkPolicy.KEEP, locationRequest);
    }
}
