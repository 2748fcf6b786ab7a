/*
 * Callbacks a menu screen receives as data loads: catalogs and their children for both menu kinds,
 * the menu id, root catalog, page range, guide flag and refresh requests.
 */
package org.lanbeto.atabat.frag.menu.iFace;

import java.util.List;

import org.lanbeto.atabat.Object.Catalog;
import org.lanbeto.atabat.Object.ZyaratCatalog;

public interface MenuIFace {
	void initCatalogs(List<Catalog> catalogList);
	void getSubCatalogs(List<List<Catalog>> subcatalogList);
	void initZyarat(List<ZyaratCatalog> zyaratCatalogList);
	void getSubZyarat(List<List<ZyaratCatalog>> subZyaratCatalogList);
	void initMenuID(int id);
	void initRootMenuCatalog(Catalog catalog);
	void getMinMaxPage(int[] minMaxPage);
	void initGuide(boolean isGuideShwoed);
	void onRefresh(String arg);
}
