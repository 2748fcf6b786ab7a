/*
 * Loads zyarat data for the reading screen: catalog entries, page content and menu type from the
 * local database, media files over HTTP, and reading preferences from PrefManager. Each data load
 * returns an empty LiveData at once and fills it later with postValue from one background thread.
 * Because that thread is single, the tasks run one at a time in the order they were submitted.
 * Each task opens its own DbContext2 and calls initialise before it queries. A media download
 * saves the bytes to app-private storage and records the saved file name in the database before it
 * reports success.
 */
package org.lanbeto.atabat.frag.zyarat.model;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.lanbeto.atabat.DB.DbContext2;
import org.lanbeto.atabat.Object.Content;
import org.lanbeto.atabat.Object.ResultModel;
import org.lanbeto.atabat.Object.ZyaratCatalog;
import org.lanbeto.atabat.utils.InputStreamVolleyRequest;
import org.lanbeto.atabat.utils.PrefManager;

public class ZyaratModel {
    /**
     * One worker thread serialises every database load and every download-setup task submitted by
     * this model.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();
    Context context;

    public ZyaratModel(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; observers receive the page's content list after the background query posts
     * it.
     */
    public LiveData<List<Content>> getContent(ZyaratCatalog zyarat) {
        MutableLiveData<List<Content>> result = new MutableLiveData<>();

        service.submit(() -> {
            DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
            dbContext2.initialise();
            result.postValue(dbContext2.getZyaratPage(zyarat));
        });
        return result;
    }

    /**
     * Same pattern as getContent, delivering the catalog entry for id.
     */
    public LiveData<ZyaratCatalog> getZyarat(int id) {
        MutableLiveData<ZyaratCatalog> result = new MutableLiveData<>();

        service.submit(() -> {
            DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
            dbContext2.initialise();
            result.postValue(dbContext2.getZyaratCatalog(id));
        });
        return result;
    }

    /**
     * Posts the menu type stored for id once the background lookup finishes.
     */
    public LiveData<Integer> getMenuType(int id) {
        MutableLiveData<Integer> result = new MutableLiveData<>();

        service.submit(() -> {
            DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
            dbContext2.initialise();
            result.postValue(dbContext2.getMenuType(id));
        });
        return result;
    }

    /**
     * Downloads mUrl and saves it as fileName.format, so fileName "12" with format "mp3" gives
     * "12.mp3". id selects the database row whose media name is updated, and observers get a
     * ResultModel reporting status and name.
     */
    public LiveData<ResultModel> getMedia(int id,String mUrl, final String fileName, final String format) {
        MutableLiveData<ResultModel> result = new MutableLiveData<>();

        service.submit(() -> {
            // The executor only builds and queues the request. The listeners run later on Volley's
            // delivery thread, which is the main thread by default.
            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, mUrl,
                    new Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(byte[] response) {
                            // A null body posts nothing; a failed download posts a failed
                            // result from the error listener.
                            if (response != null) {
                                try {
                                    // store the downloaded bytes in app-private storage
                                    String fName = fileName + "." + format;
                                    // MODE_PRIVATE replaces any file of the same name, and
                                    // try-with-resources closes the stream before the database is
                                    // touched.
                                    try (FileOutputStream outputStream = context.openFileOutput(fName, Context.MODE_PRIVATE)) {
                                        outputStream.write(response);
                                    }

                                    ResultModel res = new ResultModel();
                                    res.setStatus(true);
                                    res.setName(fName);

                                    // The name is stored only after the file has been fully
                                    // written, and the success result is posted last.
                                    DbContext2 db = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
                                    db.initialise();
                                    db.updateMediaName(id, fName);
                                    result.postValue(res);

                                } catch (Exception e) {
                                    Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                    e.printStackTrace();
                                    ResultModel res = new ResultModel();
                                    res.setStatus(false);
                                    result.postValue(res);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // A network error posts a fresh ResultModel with no status or name set.
                    result.postValue(new ResultModel());
                }
            }, null);
            // Each download gets its own new request queue, backed by an HttpURLConnection stack.
            RequestQueue mRequestQueue = Volley.newRequestQueue(context, new HurlStack());
            mRequestQueue.add(request);
        });
        return result;
    }

    /**
     * These preference accessors read PrefManager on the caller's thread at each call; nothing is
     * cached in this model.
     */
    public int getFontSize() {
        return PrefManager.getInstance(context).getFontSize();
    }

    public boolean getNightMode() {
        return PrefManager.getInstance(context).getNightMode();
    }

    public boolean getShowTranslate() {
        return PrefManager.getInstance(context).getShowTranslate();
    }

    /**
     * Reads the flag that setGuideShowed sets in PrefManager for the zyarat guide.
     */
    public boolean getGuideShowed() {
        return PrefManager.getInstance(context).getGuideShowedZyarat();
    }

    public void setGuideShowed() {
        PrefManager.getInstance(context).setGuideShowedZyarat();
    }
}
