/*
 * View callbacks used by the main presenter: one takes a page count, one takes a guide-shown flag.
 */
package org.lanbeto.atabat.frag.main.IFace;

public interface MainIFace {

    void initPager(int maxPage);
    void initClick(boolean isGuideShowed);
}
