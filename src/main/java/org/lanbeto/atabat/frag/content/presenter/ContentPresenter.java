/*
 * Connects the content model to the content fragment. Each request observes a model LiveData with
 * the fragment as lifecycle owner and forwards the value to the matching fragment method, so
 * values arrive only while the fragment is at least started.
 */
package org.lanbeto.atabat.frag.content.presenter;

import org.lanbeto.atabat.frag.content.ContentFragment;
import org.lanbeto.atabat.frag.content.model.ContentModel;

public class ContentPresenter {
    private ContentFragment contentFragment;
    private ContentModel contentModel;

    public ContentPresenter(ContentFragment contentFragment, ContentModel contentModel) {
        this.contentFragment = contentFragment;
        this.contentModel = contentModel;
    }

    public void getMaxPage() {
        // Despite the name, passes the whole min, max and count array to initPager.
        contentModel.getMinMaxPage().
                observe(contentFragment, minMaxPage -> contentFragment.initPager(minMaxPage));
    }

    public void getTitle(int pageNumber) {
        contentModel.getPageTitle(pageNumber).observe(contentFragment, result -> contentFragment.initTitle(result));
    }


    public void getVolume() {
        contentModel.getVolumeButton().observe(contentFragment, volumeButton -> contentFragment.getVolumeKey(volumeButton));
    }

    public boolean getNightMode() {
        return contentModel.getNightMode();
    }

    public void getGuideShowed() {
        contentModel.getGuideShwoed().observe(contentFragment, isGuideShowed -> contentFragment.initGuide(isGuideShowed));
    }

    public void setGuideShowed() {
        contentModel.setGuideShwoed();
        // Updates the fragment at once instead of waiting for the stored flag to be read back.
        contentFragment.initGuide(true);
    }

}
