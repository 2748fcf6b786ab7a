/*
 * Menu screen driven by the "menu" string and "menu_type" int arguments. initMenu picks the header
 * title, header image and banner from the string, and the type picks between the zyarat catalog
 * path and the root catalog path. Loading runs through MenuIFace callbacks that build on each
 * other: initRootMenuCatalog asks for children, initCatalogs asks for their sub-catalogs, and
 * getSubCatalogs installs the adapter (or initZyarat then getSubZyarat). getMinMaxPage stores the
 * page range that later adapters and header taps pass on. refreshPage reloads the same fragment
 * for another menu.
 */
package org.lanbeto.atabat.frag.menu;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.lanbeto.atabat.Object.Catalog;
import org.lanbeto.atabat.Object.ZyaratCatalog;
import org.lanbeto.atabat.ParentActivity;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.custom_view.imageview.ImageViewEx;
import org.lanbeto.atabat.custom_view.textview.TextViewEx;
import org.lanbeto.atabat.frag.menu.adapter.MenuAdapter;
import org.lanbeto.atabat.frag.menu.adapter.MenuZyaratAdapter;
import org.lanbeto.atabat.frag.menu.iFace.MenuIFace;
import org.lanbeto.atabat.frag.menu.model.MenuModel;
import org.lanbeto.atabat.frag.menu.presenter.MenuPresenter;
import org.lanbeto.atabat.utils.ConstantTexts;
import org.lanbeto.atabat.utils.UiUtils;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Shows one menu chosen by the "menu" and "menu_type" arguments. ZYARAT_QURAN_TYPE uses
 * ZyaratCatalog data; other types use Catalog data.
 */
public class MenuFragment extends Fragment implements MenuIFace, View.OnClickListener {

    private View view;
    private RecyclerView menuRecycler;
    private ImageViewEx imgTitle;
    private ImageView imgBanner;
    private TextViewEx txtTitle;
    private String menuTitle;
    private int menuType;
    /**
     * Page range for the current type, set by getMinMaxPage; null until that callback runs, and
     * passed as is to the adapter and header taps.
     */
    private int[] minMaxPage;
    /**
     * Root entry kept so getSubCatalogs can prepend it as the first row and the header taps can
     * open it.
     */
    private Catalog rootCatalog;
    private List<Catalog> rootCatalogs;
    /**
     * After a load only one of rootCatalogs and rootZyaratCatalogs is non-null, because each
     * path's first callback clears the other.
     */
    private List<ZyaratCatalog> rootZyaratCatalogs;
    MenuPresenter menuPresenter;
    /**
     * Read from the presenter in init and in each refreshPage, then given to whichever adapter is
     * built.
     */
    private boolean isNightMode = false;
    /**
     * Set when a back tap is handled and cleared 1000 ms later, so further back taps within that
     * second do nothing.
     */
    boolean doubleBackToExit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuPresenter = new MenuPresenter(this, new MenuModel(Objects.requireNonNull(getActivity())));
        this.view = view;
        init(this.view);
    }

    public void init(View view){
        isNightMode = menuPresenter.getNightMode();
        txtTitle = view.findViewById(R.id.txt_menu_title);
        imgTitle = view.findViewById(R.id.img_title);
        imgBanner = view.findViewById(R.id.img_banner);
        menuRecycler = view.findViewById(R.id.menu_recycler);
        // One-column grid, so rows stack as a single vertical list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        menuRecycler.setLayoutManager(layoutManager);

        // Both arguments must be set before the view is created. A missing "menu" string makes the
        // switch in initMenu throw a NullPointerException, and a missing "menu_type" reads as 0.
        menuTitle = getArguments().getString("menu");
        menuType = getArguments().getInt("menu_type");

        initMenu(menuTitle);

        ImageButton btn_back = view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(v -> {
            if (!doubleBackToExit) {
                doubleBackToExit = true;
                ((ParentActivity) getActivity()).replaceMainMenu();
                // Handler() binds to the looper of the thread running this click listener, so the
                // reset runs on the UI thread one second later.
                new Handler().postDelayed(() -> doubleBackToExit = false, 1000L);
            }
        });

        ImageButton btn_menu = view.findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(v -> {
            ((ParentActivity) getActivity()).drawerToggle();
        });

        // The zyarat type loads ZyaratCatalog data; every other type loads its root catalog and
        // its page range.
        if (menuType == ConstantTexts.ZYARAT_QURAN_TYPE){
            menuPresenter.getZyaratCatalogs();
        }
        else {
            menuPresenter.getMenuRootCatalog(menuType);
            if (menuType != ConstantTexts.ZYARAT_QURAN_TYPE) {
                menuPresenter.getMinMax(menuType);
            }
        }

        // Called for every type here. initGuide still skips the zyarat menu.
        menuPresenter.getGuideShowed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void onRefresh(String arg) {

    }

    @Override
    public void initMenuID(int id) {

    }

    @Override
    public void initRootMenuCatalog(Catalog catalog) {
        rootCatalog = catalog;
        // The child catalogs are requested by the root's id, which is why the root is needed
        // before anything else can load.
        menuPresenter.getCatalogs(catalog.getId());
    }

    @Override
    public void initCatalogs(List<Catalog> catalogList) {
        // Clearing the zyarat list marks this load as a catalog-type menu.
        rootZyaratCatalogs = null;
        rootCatalogs = catalogList;
        menuPresenter.getSubCatalogs(catalogList);
    }

    @Override
    public void getSubCatalogs(List<List<Catalog>> catalogList) {
        // Both lists get a head entry at index 0 so rows stay aligned: row 0 is the root with an
        // empty sub-list, and child i moves to row i+1. For example, 3 children become 4 rows.
        // Both lists are changed in place, so they must be mutable, and each call must follow a
        // fresh initCatalogs or the root is inserted twice.
        rootCatalogs.add(0, rootCatalog);
        catalogList.add(0, new ArrayList<>());
        MenuAdapter menuAdapter = new MenuAdapter(
                rootCatalogs, catalogList, menuTitle, getActivity(),
                (ParentActivity) getActivity(), minMaxPage, isNightMode
        );
        menuRecycler.setAdapter(menuAdapter);
        // Tapping the header image or title opens the root catalog's own content, using minMaxPage
        // as it is at tap time.
        imgTitle.setOnClickListener(v -> ((ParentActivity)getActivity()).replaceContent(minMaxPage, rootCatalog.getId(), rootCatalog.getPage(), rootCatalog.getTitle(), menuTitle));
        txtTitle.setOnClickListener(v -> ((ParentActivity)getActivity()).replaceContent(minMaxPage, rootCatalog.getId(), rootCatalog.getPage(), rootCatalog.getTitle(), menuTitle));
    }

    @Override
    public void initZyarat(List<ZyaratCatalog> zyaratCatalogList) {
        rootCatalogs = null;
        // Removes a header-image tap left by an earlier catalog-type menu, since zyarat mode has
        // no root entry to open.
        imgTitle.setOnClickListener(null);
        rootZyaratCatalogs = zyaratCatalogList;
        menuPresenter.getSubZyaratCatalogs(zyaratCatalogList);
    }

    @Override
    public void getSubZyarat(List<List<ZyaratCatalog>> zyaratCatalogList) {
        // Unlike the catalog path, no root row is prepended and no page range is passed.
        MenuZyaratAdapter menuAdapter =  new MenuZyaratAdapter(rootZyaratCatalogs, zyaratCatalogList, getActivity(), (ParentActivity) getActivity(), isNightMode);
        menuRecycler.setAdapter(menuAdapter);
        // The title tap is cleared for the same reason as the image tap in initZyarat.
        txtTitle.setOnClickListener(null);
    }

    @Override
    public void getMinMaxPage(int[] minMax) {
        minMaxPage = minMax;
    }

    @Override
    public void initGuide(boolean isGuideShowed) {
        // The guide appears only while it has not been shown, and never for the zyarat menu.
        if (!isGuideShowed) {
            if(menuType != ConstantTexts.ZYARAT_QURAN_TYPE)
                makingGuide();
        }
    }

    public void refreshPage(String arg, int menuType){
        // Returns early if init has not yet found the views. Unlike init, this calls
        // getGuideShowed only for non-zyarat types, and it starts the loads before updating the
        // header.
        if (txtTitle == null){
            return;
        }
        menuTitle = arg;
        this.menuType = menuType;
        // Read again so a night-mode change since the last load reaches the new adapter.
        isNightMode = menuPresenter.getNightMode();
        if (menuType == ConstantTexts.ZYARAT_QURAN_TYPE){
            menuPresenter.getZyaratCatalogs();
        }
        else {
            menuPresenter.getMenuRootCatalog(menuType);
            if (menuType != ConstantTexts.ZYARAT_QURAN_TYPE) {
                menuPresenter.getMinMax(menuType);
            }
            menuPresenter.getGuideShowed();
        }
        initMenu(arg);
    }

    private void initMenu(String menu){
        // Default prefix for the place cases, which append their name after the space; the other
        // cases replace the title entirely. For example, "Najaf" gives the nav_header_title_zyarat
        // text, a space, then the najaf string. An unmatched string keeps the bare prefix and
        // leaves img and imgB at 0.
        String title = getResources().getString(R.string.nav_header_title_zyarat) + " ";
        int img = 0, imgB = 0;
        switch (menu) {
            case "Dariche":
                title = getResources().getString(R.string.dariche);
                img = R.drawable.karbala2;
                imgB = R.drawable.karbala_transparent;
                break;
            case "Pishgoftar":
                title = getResources().getString(R.string.pishgoftar);
                img = R.drawable.karbala2;
                imgB = R.drawable.karbala_transparent;
                break;
            case "Daramad":
                title = getResources().getString(R.string.daramad);
                img = R.drawable.karbala2;
                imgB = R.drawable.karbala_transparent;
                break;
            case "Baghdad":
                title = title + getResources().getString(R.string.baghdad);
                String titleEn_Baghdad = getResources().getString(R.string.baghdad_en);
                img = R.drawable.baghdad2;
                imgB = R.drawable.baghdad_transparent;
                break;
            case "Najaf":
                title = title + getResources().getString(R.string.najaf);
                String titleEn_Najaf = getResources().getString(R.string.najaf_en);
                img = R.drawable.najaf2;
                imgB = R.drawable.najaf_transparent;
                break;
            case "Koffe":
                title = title + getResources().getString(R.string.koffe);
                String titleEn_Koffe = getResources().getString(R.string.koffe_en);
                img = R.drawable.koffe2;
                imgB = R.drawable.koffe_transparent;
                break;
            case "Samra":
                title = title + getResources().getString(R.string.samra);
                String titleEn_Samra = getResources().getString(R.string.samra_en);
                img = R.drawable.samra2;
                imgB = R.drawable.samra_transparent;
                break;
            case "Zyarat":
                title = title + getResources().getString(R.string.zyarat);
                img = R.drawable.zyarat2;
                imgB = R.drawable.zyarat_transparent;
                break;
            case "Karbala":
                title = title + getResources().getString(R.string.karbala);
                String titleEn_Karbala = getResources().getString(R.string.karbala_en);
                img = R.drawable.karbala2;
                imgB = R.drawable.karbala_transparent;
                break;
            case "Zyarat_2":
                title = title + getResources().getString(R.string.zyarat_jame_2);
                img = R.drawable.zyarat2;
                imgB = R.drawable.zyarat_transparent;
                break;
            case "zyarat_quran":
                title = getResources().getString(R.string.zyarat_quran);
                img = R.drawable.zyarat2;
                imgB = R.drawable.zyarat_transparent;
                break;
        }
        // The menu string must match one case: with img or imgB still 0, getDrawable gets an
        // invalid resource id and throws.
        imgTitle.setImageDrawable(getResources().getDrawable(img));
        imgBanner.setBackground(getResources().getDrawable(imgB));
        txtTitle.setText(title);
    }

    /**
     * Shows a tap-target prompt focused on the menu title. It uses the primary colour for the
     * background, a red-transparent focal colour and the app typeface for both texts.
     */
    private void makingGuide(){
        new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(R.id.txt_menu_title)
                .setPrimaryText(getResources().getString(R.string.guide_menufrag_title))
                .setSecondaryText(getResources().getString(R.string.guide_menufrag_content))
                .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                .setFocalColour(getResources().getColor(R.color.red_transparent))
                .setPrimaryTextTypeface(UiUtils.getTypeface(getActivity()))
                .setSecondaryTextTypeface(UiUtils.getTypeface(getActivity()))
                .setPromptStateChangeListener((prompt, state) -> {
                    // The flag is saved only when the prompt is finished or dismissed. Other state
                    // changes leave the guide to be shown again next time.
                    if (state == MaterialTapTargetPrompt.STATE_FINISHED || state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                        menuPresenter.setGuideShowed();
                    }
                })
                .show();
    }
}
