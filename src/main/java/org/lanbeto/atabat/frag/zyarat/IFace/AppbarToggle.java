/*
 * Single no-argument callback that both content adapters call whenever a row, its text or its
 * translation is tapped.
 */
package org.lanbeto.atabat.frag.zyarat.IFace;

public interface AppbarToggle {
    void toggle();
}
