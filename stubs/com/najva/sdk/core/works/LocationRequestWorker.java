package com.najva.sdk.core.works;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.location.LocationApiWrapper;
import app.location.work.LocationRequestTask;

/**
 * Stand-in for the push SDK's periodic location worker, whose service is not rebuilt here: it runs
 * LocationRequestTask and returns the newest fix as its output instead of sending it.
 */
public class LocationRequestWorker extends Worker {
    private Location location;

    public LocationRequestWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        new LocationRequestTask(this).run();
        if (location == null) {
            return Result.success();
        }
        return Result.success(new Data.Builder()
                .putDouble("latitude", location.getLatitude())
                .putDouble("longitude", location.getLongitude())
                .build());
    }

    public static Location requestLocation(LocationRequestWorker worker) {
        Context context = worker.getApplicationContext();
        return LocationApiWrapper.getInstance(context).getLastLocation(context);
    }

    public static void handleLocationResult(LocationRequestWorker worker, Location result) {
        worker.location = result;
    }
}
