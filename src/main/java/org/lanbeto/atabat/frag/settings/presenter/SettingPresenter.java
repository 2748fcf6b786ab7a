/*
 * Connects the settings screen to its model. Each get method registers the fragment as owner of an
 * observation on a model value and sends every value it yields to the matching init method on the
 * fragment, so the screen redraws from the model. Each set or change method passes a new value
 * straight to the model and does nothing else. Shared state is limited to the fragment and model
 * given to the constructor.
 */
package org.lanbeto.atabat.frag.settings.presenter;

import org.lanbeto.atabat.frag.settings.SettingFragment;
import org.lanbeto.atabat.frag.settings.model.SettingModel;

public class SettingPresenter {

    private SettingModel settingModel;

    private SettingFragment settingFragment;

    public SettingPresenter(SettingFragment settingFragment, SettingModel settingModel) {
        this.settingFragment = settingFragment;
        this.settingModel = settingModel;
    }

    /**
     * Showing the current value is left to the fragment's initShowTranslate, which runs once for
     * each value the observation delivers.
     */
    public void getShowTranslate(){
        settingModel.getShowTranslate()
                .observe(settingFragment, showTranslate -> settingFragment.initShowTranslate(showTranslate));
    }

    /**
     * The presenter writes only to the model and never calls back into the fragment; any redraw
     * comes through the observation set up by the matching get method.
     */
    public void setShowTranslate(boolean value){
        settingModel.setShowTranslate(value);
    }


    public void getKeepScreenOn(){
        settingModel.getKeepScreenOn()
        .observe(settingFragment, keepScreenOn -> settingFragment.initKeepScreenOn(keepScreenOn));
    }

    public void changeKeepScreenOn(boolean value){
        settingModel.setKeepScreenOn(value);
    }


    public void getNightMode(){
        settingModel.getNightMode().observe(settingFragment, nightMode -> settingFragment.initNightMode(nightMode));
    }

    public void setNightMode(boolean value){
        settingModel.setNightMode(value);
    }

    public void getPagingButton(){
        settingModel.getPagingButton().observe(settingFragment, pageBtn -> settingFragment.initPagingButton(pageBtn));
    }

    public void setPagingButton(boolean isChecked) {
        settingModel.setPagingButton(isChecked);
    }

    public void getFont(){
        settingModel.getFont().observe(settingFragment, font -> settingFragment.initFont(font));
    }

    public void setFont(int position) {
        settingModel.setFont(position);
    }


    public void getFontSize(){
        settingModel.getFontSize().observe(settingFragment, fontSize -> settingFragment.initFontSize(fontSize));
    }

    /**
     * The result of the update check goes to initUpdateReceive on the fragment, with no handling
     * of its own here.
     */
    public void checkUpdate() {
        settingModel.checkUpdate().observe(settingFragment, result -> settingFragment.initUpdateReceive(result));

    }

    public void setFontSize(int position) {
        settingModel.setFontSize(position);
    }
    
}
