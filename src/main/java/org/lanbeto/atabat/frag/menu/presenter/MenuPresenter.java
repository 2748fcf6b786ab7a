/*
 * Relays menu data from MenuModel to MenuFragment. Each request method asks the model for an
 * observable result and subscribes with the fragment as owner. It then passes every delivered
 * value to the matching fragment callback, such as catalogs to initCatalogs or the menu id to
 * initMenuID. The presenter keeps no data of its own, so the fragment decides the order of
 * requests, for instance using the id from getMenuID to ask for catalogs.
 */
package org.lanbeto.atabat.frag.menu.presenter;

import java.util.List;

import org.lanbeto.atabat.Object.Catalog;
import org.lanbeto.atabat.Object.ZyaratCatalog;
import org.lanbeto.atabat.frag.menu.MenuFragment;
import org.lanbeto.atabat.frag.menu.model.MenuModel;

public class MenuPresenter {
    private MenuFragment menuFragment;
    private MenuModel menuModel;

    public MenuPresenter(MenuFragment menuFragment, MenuModel menuModel) {
        this.menuFragment = menuFragment;
        this.menuModel = menuModel;
    }


    public void getCatalogs(int id) {
        menuModel.getCatalogs(id).observe(menuFragment, catalogs -> menuFragment.initCatalogs(catalogs));
    }

    /**
     * Read directly rather than observed, so the caller gets the stored value at once.
     */
    public boolean getNightMode() {
        return menuModel.getNighMode();
    }

    public void getSubCatalogs(List<Catalog> catalogList) {
        menuModel.getSubCatalogs(catalogList).observe(menuFragment, catalogSubList -> menuFragment.getSubCatalogs(catalogSubList));
    }

    public void getMenuID(int type) {
        menuModel.getMenuID(type).observe(menuFragment, id -> menuFragment.initMenuID(id));
    }

    public void getMenuRootCatalog(int type) {
        menuModel.getMenuRootCatalog(type).observe(menuFragment, catalog -> menuFragment.initRootMenuCatalog(catalog));
    }

    public void getMinMax(int id) {
        menuModel.getMinMax(id).observe(menuFragment, minMaxPage -> {
            menuFragment.getMinMaxPage(minMaxPage);
        });
    }

    public void getZyaratCatalogs() {
        menuModel.getZyaratCatalogs().observe(menuFragment, zyaratCatalogs -> menuFragment.initZyarat(zyaratCatalogs));
    }

    public void getSubZyaratCatalogs(List<ZyaratCatalog> zyaratCatalogList) {
        menuModel.getSubZyaratCatalogs(zyaratCatalogList).observe(menuFragment, subZyaratCatalog -> menuFragment.getSubZyarat(subZyaratCatalog));
    }

    public void getGuideShowed() {
        menuModel.getGuideShwoed().observe(menuFragment, isGuideShowed -> menuFragment.initGuide(isGuideShowed));
    }

    /**
     * Stores the flag and then updates the fragment directly with true, without waiting for the
     * getGuideShowed subscription to report the change.
     */
    public void setGuideShowed() {
        menuModel.setGuideShwoed();
        menuFragment.initGuide(true);
    }
}
