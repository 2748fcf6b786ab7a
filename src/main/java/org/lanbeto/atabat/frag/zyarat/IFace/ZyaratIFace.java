/*
 * Callbacks a screen implements to receive its reading settings, the page's content list, a banner
 * id, its catalog entry and a media object.
 */
package org.lanbeto.atabat.frag.zyarat.IFace;

import java.util.List;

import org.lanbeto.atabat.Object.Content;
import org.lanbeto.atabat.Object.ZyaratCatalog;

public interface ZyaratIFace {
    void initShowTranslate(boolean showTranslate);
    void initFontSize(int fontSize);
    void initNightMode(boolean nightMode);
    void initPage(List<Content> page);
    void initBanner(int id);
    void initZyarat(ZyaratCatalog mZyarat);
    void initMedia(Object o);
}
