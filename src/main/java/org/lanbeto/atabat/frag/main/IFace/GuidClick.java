/*
 * Single-method callback with no arguments and no result, for click handling.
 */
package org.lanbeto.atabat.frag.main.IFace;

public interface GuidClick {
    void onClicked();
}
