/*
 * Connects the zyarat fragment to its model. Calls that return an observable value are observed
 * with the fragment as owner, and each result is handed to one of the fragment's init methods.
 * Setting reads go straight from the model to the fragment, and the guide flag is returned to the
 * caller.
 */
package org.lanbeto.atabat.frag.zyarat.presenter;

import org.lanbeto.atabat.Object.ZyaratCatalog;
import org.lanbeto.atabat.frag.zyarat.ZyaratFragment;
import org.lanbeto.atabat.frag.zyarat.model.ZyaratModel;

public class ZyaratPresenter {

    private ZyaratFragment zyaratFragment;
    private ZyaratModel zyaratModel;

    public ZyaratPresenter(ZyaratFragment zyaratFragment, ZyaratModel zyaratModel) {
        this.zyaratFragment = zyaratFragment;
        this.zyaratModel = zyaratModel;
    }

    public void getZyarat(int id) {
        // The fragment is the lifecycle owner, so its initZyarat is only called while the fragment
        // stays alive to take the result.
        zyaratModel.getZyarat(id).observe(zyaratFragment, zyaratFragment::initZyarat);
    }

    public void getContent(ZyaratCatalog zyaratCatalog) {
        zyaratModel.getContent(zyaratCatalog).observe(zyaratFragment, zyaratList -> zyaratFragment.initPage(zyaratList));
    }

    public void getTextSize() {
        zyaratFragment.initFontSize(zyaratModel.getFontSize());
    }

    public void getNightMode() {
        zyaratFragment.initNightMode(zyaratModel.getNightMode());
    }

    public void getShowTranslate() {
        zyaratFragment.initShowTranslate(zyaratModel.getShowTranslate());
    }

    public void getMenuId(int parentId) {
        // The result is passed to initBanner, so the menu type picked for this parent decides the
        // banner shown.
        zyaratModel.getMenuType(parentId).observe(zyaratFragment, id -> zyaratFragment.initBanner(id));
    }

    public void getMedia(int id, String url, String fileName, String fileType) {
        zyaratModel.getMedia(id, url, fileName, fileType).observe(zyaratFragment, result -> zyaratFragment.initMedia(result));
    }

    /**
     * Unlike the other getters, this returns the value to the caller instead of pushing it into
     * the fragment.
     */
    public boolean getGuideShowed() {
        return zyaratModel.getGuideShowed();
    }

    public void setGuideShowed() {
        zyaratModel.setGuideShowed();
    }
}
