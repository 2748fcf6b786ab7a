/*
 * Shows one page of content in a WebView and links that page's script to a small translation
 * panel. onViewCreated builds the presenter and asks it for text size, night mode, font and
 * translate setting, which arrive through the interface callbacks and are stored in fields. init
 * then finds the views and requests the page, and initPage fills the page template, loads it and
 * registers WebAppInterface for the script. A tap on a translatable item sets textToShare,
 * requests the translation and slides the panel open; showTranslate fills it.
 */
package org.lanbeto.atabat.frag.placeholder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import org.lanbeto.atabat.Object.Page;
import org.lanbeto.atabat.ParentActivity;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.UI.ResizeAnimation;
import org.lanbeto.atabat.frag.content.ContentFragment;
import org.lanbeto.atabat.frag.placeholder.IFace.PlaceholderIFace;
import org.lanbeto.atabat.frag.placeholder.model.PlaceholderModel;
import org.lanbeto.atabat.frag.placeholder.presenter.PlaceholderPresenter;
import org.lanbeto.atabat.utils.UiUtils;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment implements PlaceholderIFace {

    /**
     * Holds the tapped text set by openTranslateBox; showTranslate appends a newline and the
     * translation, and the share button sends the result.
     */
    String textToShare;
    /**
     * True while the translate panel is shown; openTranslate checks it so a second tap does not
     * halve the WebView again.
     */
    boolean isOpen = false;
    private boolean isShowTranslate;
    private TextView panelTranlate;
    private ImageView closeTranslate, shareTranslate;

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String PAGE_SCROLL_ID = "page_id";
    private static final String PAGE_IS_FIRST = "is_first";

    WebView webView;
    private boolean nightMode;
    private int textSize;
    private String font;
    PlaceholderPresenter placeholderPresenter;
    LinearLayout translateLayout;

    public PlaceholderFragment() {

    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PlaceholderFragment newInstance(int sectionNumber, int pageId, boolean isFirst) {
        // sectionNumber becomes the page id passed to getPage, pageId is handed to the script
        // through showA, and isFirst through getIsFirst.
        PlaceholderFragment fragment = new PlaceholderFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putInt(PAGE_SCROLL_ID, pageId);
        args.putBoolean(PAGE_IS_FIRST, isFirst);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_placeholder, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // initPage reads nightMode and the script reads the other settings once the page runs, so
        // these requests come before init asks for the page.
        placeholderPresenter = new PlaceholderPresenter(this, new PlaceholderModel(Objects.requireNonNull(getActivity())));
        placeholderPresenter.getTextSize();
        placeholderPresenter.getNightMode();
        placeholderPresenter.getFont();
        placeholderPresenter.getShowTranslate();
        init(view);

    }

    private void init(View view) {
        webView = view.findViewById(R.id.content);
        closeTranslate = view.findViewById(R.id.panel_close);
        shareTranslate = view.findViewById(R.id.panel_share);
        panelTranlate = view.findViewById(R.id.panel_tranlate);
        panelTranlate.setTypeface(UiUtils.getTypeface(getActivity()));
        translateLayout = view.findViewById(R.id.ll_translate);

        placeholderPresenter.getPage(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    public void initPage(Page page) {

        Resources resources = getResources();
        // The stored content is a format template whose arguments are filled in order with head
        // links, body attributes, tooltip panel, an empty string, tippy styling and tippy
        // attributes; only the body and tippy resources differ by night mode.
        if (nightMode)
            page.setContent(String.format((page.getContent()), resources.getString(R.string.head_links), resources.getString(R.string.body_attrs_night), resources.getString(R.string.tooltip_panel), "", resources.getString(R.string.tippy_night), resources.getString(R.string.tippy_attrs)));
        else
            page.setContent(String.format((page.getContent()), resources.getString(R.string.head_links), resources.getString(R.string.body_attrs), resources.getString(R.string.tooltip_panel), "", resources.getString(R.string.tippy), resources.getString(R.string.tippy_attrs)));

        // The asset js folder is the base URL, so relative script and style links in the page
        // resolve against the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/js/", page.getContent(), "text/html", "UTF-8", null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        // Exposed to the page's JavaScript under the name valid; the page id and first-page flag
        // come from the fragment arguments.
        webView.addJavascriptInterface(new WebAppInterface(getActivity(), getArguments().getInt(PAGE_SCROLL_ID), getArguments().getBoolean(PAGE_IS_FIRST)), "valid");
        // Returning true consumes long presses, so the WebView's own long-press handling, such as
        // text selection, does not start.
        webView.setOnLongClickListener(v -> true);
        closeTranslate.setOnClickListener(v -> closeTranslate());
        shareTranslate.setOnClickListener(v -> {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
            startActivity(Intent.createChooser(sharingIntent, "Share ..."));
        });

    }

    @Override
    public void showTranslate(String result) {

        panelTranlate.setText(result);
        textToShare = textToShare + "\n" + result;
    }

    @Override
    public void getNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public void getTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public void initFont(String fontType) {
        this.font = fontType;
    }

    @Override
    public void initShowTranslate(boolean isShowTranslate) {
        this.isShowTranslate = isShowTranslate;
    }

    private void closeTranslate() {
        isOpen = false;
        int width = webView.getWidth();
        int height = webView.getHeight();
        webView.clearAnimation();
        translateLayout.clearAnimation();

        // Example: after opening from a 1000 px tall WebView it measures 500; this sizes it to
        // 1000 while the panel goes from 500 to 0.
        webView.setAnimation(new ResizeAnimation(webView, width, height, width, height * 2));
        translateLayout.setAnimation(new ResizeAnimation(translateLayout, width, height, width, 0));
    }

    private void openTranslate() {
        if (!isOpen) {
            int width = webView.getWidth();
            int height = webView.getHeight();
            webView.clearAnimation();
            translateLayout.clearAnimation();
            // Example: a WebView 1000 px tall shrinks to 500 and the panel grows from 0 to 500,
            // splitting the height evenly.
            webView.setAnimation(new ResizeAnimation(webView, width, height, width, height / 2));
            translateLayout.setAnimation(new ResizeAnimation(translateLayout, width, 0, width, height / 2));
            isOpen = true;
        }
    }

    private class WebAppInterface {
        Context mContext;
        ContentFragment contentFragment;
        int scrollId;
        private boolean isFirst;

        WebAppInterface(Context c, int scrollId, boolean isFirst) {
            this.mContext = c;
            this.scrollId = scrollId;
            // The cast requires the activity's current fragment to be a ContentFragment when the
            // bridge is created.
            this.contentFragment = (ContentFragment) ((ParentActivity) getActivity()).curFragment;
            this.isFirst = isFirst;

        }

        @JavascriptInterface
        public void showToast(boolean isTranslate) {
            // With isTranslate true this calls hide on the content fragment, and with false it
            // calls toggle, both posted through handler2.
            if (isTranslate)
                contentFragment.handler2.post(() -> contentFragment.hide());
            else
                contentFragment.handler2.post(() -> contentFragment.toggle());

        }

        @JavascriptInterface
        public void openTranslateBox(String id, String text) {
            textToShare = text;
            // The id arrives from script as text; a non-numeric value makes parseInt throw
            // NumberFormatException. The lookup and the panel run on the main thread.
            contentFragment.handler2.post(() -> {
                placeholderPresenter.getTranslate(Integer.parseInt(id));
                openTranslate();
            });
        }

        @JavascriptInterface
        public int showA() {
            // Gives the script the pageId passed to newInstance.
            return scrollId;
        }

        /**
         * These getters return the fields last set by the presenter callbacks, read at the moment
         * the script calls them.
         */
        @JavascriptInterface
        public boolean getNightMode() {
            return nightMode;
        }

        @JavascriptInterface
        public boolean getIsFirst() {
            return this.isFirst;
        }

        @JavascriptInterface
        public int getTextSize() {
            return textSize;
        }

        @JavascriptInterface
        public String getFont() {
            return font;
        }

        @JavascriptInterface
        public boolean getShowTranslate() {
            return isShowTranslate;
        }
    }
}
