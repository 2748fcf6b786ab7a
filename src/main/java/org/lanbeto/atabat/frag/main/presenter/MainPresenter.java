/*
 * Connects MainModel to MainFragment. Each getter observes the model's LiveData with the fragment
 * as lifecycle owner, so values reach the fragment only while it is active, and passes them to
 * initPager or initClick.
 */
package org.lanbeto.atabat.frag.main.presenter;

import org.lanbeto.atabat.frag.main.MainFragment;
import org.lanbeto.atabat.frag.main.model.MainModel;

public class MainPresenter {
    private MainFragment mainFragment;
    private MainModel mainModel;

    public MainPresenter(MainFragment mainFragment, MainModel contentModel) {
        this.mainFragment = mainFragment;
        this.mainModel = contentModel;
    }

    public void getMaxPage(){
        mainModel.getMaxPage().observe(mainFragment, maxPage -> mainFragment.initPager(maxPage));
    }

    public void getGuideShowed(){
        mainModel.getGuideShwoed().observe(mainFragment, isGuideShowed -> mainFragment.initClick(isGuideShowed));
    }

    public void setGuideShowed(){
        mainModel.setGuideShwoed();
        // The view gets true directly after the write, without re-reading the preference.
        mainFragment.initClick(true);
    }

}
