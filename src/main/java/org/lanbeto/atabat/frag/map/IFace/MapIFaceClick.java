/*
 * Callback that passes a tapped thumbnail's drawable id and list position.
 */
package org.lanbeto.atabat.frag.map.IFace;

public interface MapIFaceClick {
    public void click(int imgId, int pos);
}
