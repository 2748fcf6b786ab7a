package org.lanbeto.atabat.utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import org.lanbeto.atabat.Object.Update;
import org.lanbeto.atabat.R;

/**
 * Calls of the app's server, at the address of the update_url setting. Blocking: call it off the
 * main thread.
 */
public class WebService {
    private static WebService webService;
    private final Context context;
    private final RequestQueue requestQueue;

    private WebService(Context context) {
        this.context = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(this.context);
    }

    public static synchronized WebService getInstance(Context context) {
        if (webService == null) {
            webService = new WebService(context);
        }
        return webService;
    }

    /**
     * Asks whether a version newer than versionName exists; the server answers
     * {"linkDownload": "..."} then. No answer, or none newer, gives an Update without a link.
     */
    public Update getUpdate(String versionName) {
        Update update = new Update();
        String url = Uri.parse(context.getString(R.string.update_url)).buildUpon()
                .appendQueryParameter("version", versionName).build().toString();
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, future, future));
        try {
            JSONObject answer = future.get(15, TimeUnit.SECONDS);
            update.setLinkDownload(answer.optString("linkDownload", null));
        } catch (Exception e) {
            update.setLinkDownload(null);
        }
        return update;
    }
}
