/*
 * Callbacks a page view implements to receive a loaded page, its translation and display settings.
 */
package org.lanbeto.atabat.frag.placeholder.IFace;

import org.lanbeto.atabat.Object.Page;

public interface PlaceholderIFace {
    void initPage(Page page) ;
    void getTextSize(int textSize);
    void getNightMode(boolean nightMode);
    void initFont(String font);
    void showTranslate(String translate);
    void initShowTranslate(boolean showTranslate);
}
