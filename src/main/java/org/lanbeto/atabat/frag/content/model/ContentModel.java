/*
 * Loads the page range, page titles and preference values for the content screen. Each lookup runs
 * as a task on one background thread and returns a LiveData that gets the value when the task
 * posts it, and the tasks run one at a time in submission order. Night mode is read, and the guide
 * flag written, directly on the calling thread.
 */
package org.lanbeto.atabat.frag.content.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.lanbeto.atabat.DB.DbContext2;
import org.lanbeto.atabat.utils.PrefManager;

public class ContentModel {

    private ExecutorService service;
    private Context context;

    public ContentModel(Context context) {
        // A single-thread executor, so this model's lookups run one after another.
        this.service = Executors.newSingleThreadExecutor();
        this.context = context;
    }


    public LiveData<Integer> getMaxPage() {
        final MutableLiveData<Integer> liveData = new MutableLiveData<>();

        service.submit(() -> {
            DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
            dbContext2.initialise();
            // postValue is used because this runs off the main thread; observers receive the value
            // on the main thread.
            liveData.postValue(dbContext2.getMaxPage());
        });


        return liveData;
    }

    public LiveData<int[]> getMinMaxPage() {
        final MutableLiveData<int[]> liveData = new MutableLiveData<>();

        service.submit(() -> {
            DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
            dbContext2.initialise();
            // Holds min, max and the page count; with min 3 and max 10 the count is 10 - 3 + 1 =
            // 8.
            int[] minMax = new int[3];
            minMax[0] = dbContext2.getMinPage();
            minMax[1] = dbContext2.getMaxPage();
            minMax[2] = minMax[1] - minMax[0] + 1;
            liveData.postValue(minMax);
        });


        return liveData;
    }

    public LiveData<String> getPageTitle(int pageNumber) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();

        service.submit(() -> {
            DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
            dbContext2.initialise();
            liveData.postValue(dbContext2.getPageTitleFromCatalog(pageNumber));
        });


        return liveData;
    }

    public LiveData<Boolean> getVolumeButton() {
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();

        service.submit(() -> {
            liveData.postValue(PrefManager.getInstance(context).getPagingButton());
        });


        return liveData;
    }

    public boolean getNightMode() {
        return PrefManager.getInstance(context).getNightMode();
    }

    public LiveData<Boolean> getGuideShwoed() {
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();

        service.submit(() -> {
            liveData.postValue(PrefManager.getInstance(context).getGuideShowedPlaceHolder());
        });


        return liveData;
    }

    public void setGuideShwoed() {

        PrefManager.getInstance(context).setGuideShowedPlaceHolder();


    }


}
