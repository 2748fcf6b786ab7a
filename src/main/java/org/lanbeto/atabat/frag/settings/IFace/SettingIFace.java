/*
 * Callbacks a settings screen implements to receive stored preference values and an update-check
 * result, each applied to one control.
 */
package org.lanbeto.atabat.frag.settings.IFace;

import org.lanbeto.atabat.Object.Update;

public interface SettingIFace {
    void initFont(int font);
    void initFontSize(int fontSize);
    void initKeepScreenOn(boolean keepScreenOn);
    void initNightMode(boolean nightMode);
    void initPagingButton(boolean pagingButton);
    void initShowTranslate(boolean showTranslate);
    void initUpdateReceive(Update update);
}
