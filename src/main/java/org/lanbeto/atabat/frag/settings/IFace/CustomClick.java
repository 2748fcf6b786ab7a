/*
 * Switch callbacks: one supplies the initial state, the other receives each change.
 */
package org.lanbeto.atabat.frag.settings.IFace;

public interface CustomClick {
    boolean initSwitch();
    void changeSwitch(boolean onChange);
}
