/*
 * Empty marker interface implemented by the map screen fragment.
 */
package org.lanbeto.atabat.frag.map.IFace;

public interface MapIFace {
}
