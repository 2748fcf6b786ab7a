/*
 * Loads main-screen data off the main thread. Each getter submits a task to one shared
 * single-thread executor and returns a new LiveData that the task fills later with postValue, so
 * callers must observe the result rather than read it at once. Tasks run one at a time in
 * submission order. setGuideShwoed writes the preference directly on the calling thread.
 */
package org.lanbeto.atabat.frag.main.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.lanbeto.atabat.DB.DbContext2;
import org.lanbeto.atabat.utils.PrefManager;

public class MainModel {

    private ExecutorService service = Executors.newSingleThreadExecutor();
    private Context context;

    public MainModel(Context context) {
        this.context = context;
    }

    public LiveData<Integer> getMaxPage(){
        MutableLiveData<Integer> liveData = new MutableLiveData<>();
        service.submit(()->{
           // A new database helper is built and initialised on the executor thread for every call,
           // so the database work stays off the caller's thread.
           DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
           dbContext2.initialise();
           liveData.postValue(dbContext2.getMaxPage());
        });

        // Returned before the task runs, so it has no value until postValue delivers the page
        // count.
        return liveData;
    }

    public LiveData<Boolean> getGuideShwoed(){
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        service.submit(()->{
           liveData.postValue(PrefManager.getInstance(context).getGuideShowed());
        });

        return liveData;
    }

    public void setGuideShwoed(){
        PrefManager.getInstance(context).setGuideShowed();
    }
}
