/*
 * Runs a location request for the worker and passes its result straight to the worker's result
 * handler in one run call.
 */
package app.location.work;

import com.najva.sdk.core.works.LocationRequestWorker;

public class LocationRequestTask implements Runnable{
    public final LocationRequestWorker worker;

    public LocationRequestTask(LocationRequestWorker worker){
        this.worker = worker;
    }

    @Override
    public void run() {
        LocationRequestWorker.handleLocationResult(worker, LocationRequestWorker.requestLocation(worker));
    }
}
