/*
 * Loads one page and its translation from the local database, and reads display preferences for a
 * page view. Each of the two database methods queues a task on this model's single-thread
 * executor. The task builds a fresh DbContext2, calls initialise, runs the query and posts the
 * result into a new LiveData. That LiveData is returned empty and is filled later on the main
 * thread. The preference getters read PrefManager synchronously on the caller's thread.
 */
package org.lanbeto.atabat.frag.placeholder.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.lanbeto.atabat.DB.DbContext2;
import org.lanbeto.atabat.Object.Page;
import org.lanbeto.atabat.utils.PrefManager;

public class PlaceholderModel {

    private Context context ;

    public PlaceholderModel(Context context){
        this.context =context;
    }

    /**
     * Each model owns one worker thread, so its page and translation queries run one at a time in
     * the order they were submitted.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();

    public LiveData<Page> getPage(int number){
        MutableLiveData<Page> liveData = new MutableLiveData<>();
        service.submit(() -> {
            // A new DbContext2 is opened for every request, and initialise must run before the
            // query is made on it.
            DbContext2 dbContext = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
            dbContext.initialise();
            liveData.postValue(dbContext.getPage(number));
        });
        return liveData ;
    }
    public LiveData<String> getTranslate(int id){
        MutableLiveData<String> liveData = new MutableLiveData<>();
        service.submit(() -> {
            DbContext2 dbContext = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
            dbContext.initialise();
            liveData.postValue(dbContext.getTranslate(id));
        });
        return liveData ;
    }
    public int getTextSize(){
        return PrefManager.getInstance(context).getFontSize()  ;
    }
    public String getFont(){
        // Concatenating with an empty string turns the stored font value into its text form; for
        // example, 2 becomes "2".
        return "" +PrefManager.getInstance(context).getFont();
    }
    public boolean getShowTranslate(){
        return PrefManager.getInstance(context).getShowTranslate()  ;
    }
    public boolean getNightMode(){
        return PrefManager.getInstance(context).getNightMode()  ;
    }
}
