/*
 * Reads and writes stored reading preferences through PrefManager, and fetches update information
 * through WebService. Every read and the update check run on one single-thread executor per model.
 * Each returns a new LiveData that stays empty until its task calls postValue, after which
 * observers receive the value on the main thread. Writes run synchronously on the caller's thread.
 * Because the executor has a single thread, submitted tasks run one at a time in submission order.
 */
package org.lanbeto.atabat.frag.settings.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.lanbeto.atabat.Object.Update;
import org.lanbeto.atabat.utils.PrefManager;
import org.lanbeto.atabat.utils.UiUtils;
import org.lanbeto.atabat.utils.WebService;

public class SettingModel {

    /**
     * Tasks queue in order, so a slow update request delays any read submitted after it.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();
    /**
     * Kept for the model's whole lifetime; PrefManager and WebService instances are obtained from
     * it on every call.
     */
    private Context context;
    public SettingModel(Context context) {
        this.context = context;
    }
    public LiveData<Integer> getFont(){
        MutableLiveData<Integer> liveData = new MutableLiveData<>();
        // The preference is read on the worker thread, and postValue hands the value to observers
        // on the main thread.
        service.submit(() -> liveData.postValue(PrefManager.getInstance(context).getFont()));
        return liveData ;
    }

    /**
     * Writes on the caller's thread instead of going through the executor, so a write is never
     * queued behind a pending read or update check.
     */
    public void setFont(int font){
        PrefManager.getInstance(context).setFont(font);
    }

    public LiveData<Integer> getFontSize(){
        MutableLiveData<Integer> liveData = new MutableLiveData<>();
        service.submit(() -> liveData.postValue(PrefManager.getInstance(context).getFontSize()));
        return liveData ;
    }
    /**
     * Like setFont, this write is synchronous and does not wait for queued tasks.
     */
    public void setFontSize(int fontSize){
        PrefManager.getInstance(context).setFontSize(fontSize);

    }
    public LiveData<Boolean> getShowTranslate(){
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        service.submit(() -> liveData.postValue(PrefManager.getInstance(context).getShowTranslate()));
        return liveData ;
    }
    public void setShowTranslate(boolean value){
        PrefManager.getInstance(context).setShowTranslate(value);
    }
    public LiveData<Boolean> getKeepScreenOn(){
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        service.submit(() -> liveData.postValue(PrefManager.getInstance(context).getKeepScreenOn()));
        return liveData ;
    }
    public void setKeepScreenOn(boolean value){
        PrefManager.getInstance(context).setKeepScreenOn(value);
    }
    public LiveData<Boolean> getNightMode(){
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        service.submit(() -> liveData.postValue(PrefManager.getInstance(context).getNightMode()));
        return liveData ;
    }
    public void setNightMode(boolean value){
        PrefManager.getInstance(context).setNightMode(value);
    }
    public LiveData<Boolean> getPagingButton(){
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        service.submit(() -> liveData.postValue(PrefManager.getInstance(context).getPagingButton()));
        return liveData ;
    }
    public void setPagingButton(boolean value){
        PrefManager.getInstance(context).setPagingButton(value);
    }
    /**
     * Sends the running version name to WebService.getUpdate on the worker thread, which keeps the
     * network call off the main thread. The Update is posted once the request returns.
     */
    public LiveData<Update> checkUpdate(){
        MutableLiveData<Update> liveData = new MutableLiveData<>();
        service.submit(() ->{
            liveData.postValue(WebService.getInstance(context).getUpdate(UiUtils.getApplicaitonVersionName()));
        });
        return liveData ;
    }
}
