/*
 * Holds the activity context and a single-thread executor for map work; it defines nothing beyond
 * its constructor.
 */
package org.lanbeto.atabat.frag.map.model;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapModel {
    private ExecutorService service = Executors.newSingleThreadExecutor();
    private Context context;

    public MapModel(Context context) {
        this.context = context;
    }
}
