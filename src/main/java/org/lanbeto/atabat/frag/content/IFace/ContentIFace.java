/*
 * Callbacks through which a content view receives its page range, title, volume-key, night-mode
 * and guide settings.
 */
package org.lanbeto.atabat.frag.content.IFace;

public interface ContentIFace {
    void initPager(int[] minMax);

    void initTitle(String title);

    void getVolumeKey(boolean volumeKey);

    void getNightMode(boolean nightMode);

    void initGuide(boolean isGuideShowed);

    void toggle();
}
