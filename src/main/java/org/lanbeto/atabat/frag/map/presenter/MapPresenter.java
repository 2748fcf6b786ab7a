/*
 * Pairs the map fragment with its model by keeping both references; it defines nothing beyond its
 * constructor.
 */
package org.lanbeto.atabat.frag.map.presenter;

import org.lanbeto.atabat.frag.map.MapFragment;
import org.lanbeto.atabat.frag.map.model.MapModel;

public class MapPresenter {

    private MapFragment mapFragment;
    private MapModel mapModel;

    public MapPresenter(MapFragment mapFragment, MapModel mapModel) {
        this.mapFragment = mapFragment;
        this.mapModel = mapModel;
    }
}
