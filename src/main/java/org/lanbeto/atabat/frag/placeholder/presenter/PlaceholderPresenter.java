/*
 * Connects a page fragment to PlaceholderModel. For database lookups, the presenter observes the
 * returned LiveData with the fragment as lifecycle owner and forwards each result to initPage or
 * showTranslate. For preference lookups, it reads the value and passes it straight to the
 * fragment's matching setter.
 */
package org.lanbeto.atabat.frag.placeholder.presenter;

import org.lanbeto.atabat.frag.placeholder.PlaceholderFragment;
import org.lanbeto.atabat.frag.placeholder.model.PlaceholderModel;

public class PlaceholderPresenter {

    private PlaceholderFragment placeholderFragment ;
    private PlaceholderModel placeholderModel ;

    public PlaceholderPresenter(PlaceholderFragment placeholderFragment,PlaceholderModel placeholderModel){
        this. placeholderFragment = placeholderFragment ;
        this.placeholderModel = placeholderModel;
    }
    public void getPage(int number){
        // Each call adds an observer to a fresh LiveData. Because the fragment is the owner, the
        // page arrives only while the fragment is at least started, and the observer is removed
        // when the fragment is destroyed.
        placeholderModel.getPage(number).observe(placeholderFragment,page -> placeholderFragment.initPage(page));
    }
    public void getTextSize(){
        // Synchronous: the preference is read on the calling thread and applied before this method
        // returns.
        placeholderFragment.getTextSize(placeholderModel.getTextSize());
    }
    public void getNightMode(){
        placeholderFragment.getNightMode(placeholderModel.getNightMode());
    }
    public void getFont(){
        placeholderFragment.initFont(placeholderModel.getFont());
    }
    public void getTranslate(int id){
        placeholderModel.getTranslate(id).observe(placeholderFragment, result -> placeholderFragment.showTranslate(result));
    }
    public void getShowTranslate(){
        placeholderFragment.initShowTranslate(placeholderModel.getShowTranslate());
    }
}
