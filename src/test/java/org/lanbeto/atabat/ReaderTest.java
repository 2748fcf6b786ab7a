/*
 * Tests the reader that ParentActivity shows for one menu range. openReader uses startApp,
 * replaceMenu and a click on a sub-menu row, then waits until page 185's WebView has loaded its
 * HTML. Each page is a PlaceholderFragment found by its section_number, and its JavaScript bridge,
 * registered as "valid", is called by reflection the way the page script calls it. Most tests call
 * skipGuides before opening the reader, so that no tap-target prompt covers the buttons. The last
 * test leaves the reader's own guide unmarked to count its prompts.
 */
package org.lanbeto.atabat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.lanbeto.atabat.frag.content.ContentFragment;
import org.lanbeto.atabat.frag.menu.MenuFragment;
import org.lanbeto.atabat.frag.placeholder.PlaceholderFragment;
import org.lanbeto.atabat.utils.ConstantTexts;
import org.lanbeto.atabat.utils.PrefManager;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The reader, its pages, the translation panel and the volume keys. */
public class ReaderTest extends AppTestBase {

    /** Opens the Karbala menu (pages 181-300) and, from it, the reader on page 185. */
    private ParentActivity openReader() throws Exception {
        ParentActivity parent = startApp();
        parent.replaceMenu("Karbala", 5);
        // menuList waits for at least two rows; the second row's sub-menu has a second entry whose
        // base view opens the reader.
        View part = menuList(parent, 2).getChildAt(1);
        ((android.view.ViewGroup) part.findViewById(R.id.sub_menu)).getChildAt(1).findViewById(R.id.base).performClick();
        // The page HTML arrives after background work, so the test polls until both the fragment
        // and its loaded data exist.
        waitFor(() -> page(parent, 185) != null && shadowOf(web(page(parent, 185))).getLastLoadDataWithBaseURL() != null);
        return parent;
    }

    private static PlaceholderFragment page(ParentActivity parent, int number) {
        for (Fragment f : parent.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaceholderFragment && f.getArguments().getInt("section_number") == number && f.getView() != null) {
                return (PlaceholderFragment) f;
            }
        }
        return null;
    }

    private static WebView web(PlaceholderFragment page) {
        return page.getView().findViewById(R.id.content);
    }

    /**
     * Matches by name alone and takes the first declared method with that name, so args must fit
     * that method's parameters. It throws NoSuchMethodException when the bridge has no method of
     * that name.
     */
    private static Object call(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("valid");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    private static boolean isOpen(PlaceholderFragment page) throws Exception {
        java.lang.reflect.Field open = PlaceholderFragment.class.getDeclaredField("isOpen");
        open.setAccessible(true);
        return open.getBoolean(page);
    }

    private static String pageNumber(ParentActivity parent) {
        return ((TextView) parent.findViewById(R.id.pageNum)).getText().toString();
    }

    @Test
    public void readerShowsTheRangeInReverseAndTurnsPages() throws Exception {
        skipGuides();
        ParentActivity parent = openReader();
        ViewPager pager = parent.findViewById(R.id.container);
        SeekBar seek = parent.findViewById(R.id.pagination);
        // Range 181-300 gives 120 pages. Item = 300 - page and progress = page - 181, so page 185
        // is item 115 and progress 4, and the counter shows 185 in Persian digits.
        assertEquals(120, pager.getAdapter().getCount());
        assertEquals(300 - 185, pager.getCurrentItem());
        assertEquals(185 - 181, seek.getProgress());
        assertEquals("۱۸۵", pageNumber(parent));

        // btn_left steps forward, from page 185 to 186.
        parent.findViewById(R.id.btn_left).performClick();
        idle();
        assertEquals(300 - 186, pager.getCurrentItem());
        assertEquals("۱۸۶", pageNumber(parent));
        // Three btn_right clicks step from 186 back to 183. The title is read from the catalog
        // asynchronously, hence the wait.
        for (int i = 0; i < 3; i++) {
            parent.findViewById(R.id.btn_right).performClick();
        }
        // the title follows the page: 183 has its own catalog entry
        waitFor(() -> "گفتار 1 از بخش 1".equals(((TextView) parent.findViewById(R.id.title)).getText().toString()));
        assertEquals(300 - 183, pager.getCurrentItem());
        assertEquals("۱۸۳", pageNumber(parent));

        // a tap on the page hides the bars, a second shows them
        call(web(page(parent, 183)), "showToast", false);
        idle();
        assertEquals(View.GONE, parent.findViewById(R.id.appbar).getVisibility());
        call(web(page(parent, 183)), "showToast", false);
        idle();
        assertEquals(View.VISIBLE, parent.findViewById(R.id.paging_seek).getVisibility());

        // Back returns to a MenuFragment built with the same menu name and type that opened the
        // reader.
        parent.findViewById(R.id.btn_back).performClick();
        idle();
        MenuFragment menu = (MenuFragment) parent.curFragment;
        assertEquals("Karbala", menu.getArguments().getString(ConstantTexts.MENU));
        assertEquals(5, menu.getArguments().getInt(ConstantTexts.MENU_TYPE));
    }

    @Test
    public void theFirstPageTurnShowsThatPagesTitle() throws Exception {
        skipGuides();
        ParentActivity parent = openReader();
        // One step back from 185 lands on 184.
        parent.findViewById(R.id.btn_right).performClick();
        // 184 has no catalog entry of its own and takes the title of 183
        waitFor(() -> "گفتار 1 از بخش 1".equals(((TextView) parent.findViewById(R.id.title)).getText().toString()));
        assertEquals("۱۸۴", pageNumber(parent));
    }

    @Test
    public void nextAndPrevStopAtTheEndsOfTheRange() throws Exception {
        skipGuides();
        ParentActivity parent = openReader();
        ContentFragment reader = (ContentFragment) parent.curFragment;
        ViewPager pager = parent.findViewById(R.id.container);
        SeekBar seek = parent.findViewById(R.id.pagination);
        // Ten prev calls would pass page 181, but they stop at item 119, so extra calls past the
        // range's start do nothing.
        for (int i = 0; i < 10; i++) {
            reader.prev();
        }
        idle();
        assertEquals(119, pager.getCurrentItem());
        assertEquals(0, seek.getProgress());
        assertEquals("۱۸۱", pageNumber(parent));
        // Progress 119 is page 300 at item 0; next there stays at item 0.
        seek.setProgress(119);
        reader.next();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("۳۰۰", pageNumber(parent));
    }

    @Test
    public void pageIsFormattedWithTheStringsAndBridgedToTheSettings() throws Exception {
        skipGuides();
        // The settings are stored before the reader opens, so the page HTML and the bridge are
        // built from them.
        PrefManager.getInstance(context).setNightMode(true);
        PrefManager.getInstance(context).setFontSize(3);
        PrefManager.getInstance(context).setFont(1);
        ParentActivity parent = openReader();
        WebView web = web(page(parent, 185));
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/js/", loaded.baseUrl);
        assertTrue(loaded.data.contains(parent.getString(R.string.head_links)));
        assertTrue(loaded.data.contains("<body " + parent.getString(R.string.body_attrs_night) + ">"
                + parent.getString(R.string.tooltip_panel) + parent.getString(R.string.tippy_night)));
        assertTrue(loaded.data.contains("<span id='553' " + parent.getString(R.string.tippy_attrs) + ">"));
        // Any format marker left unfilled in the string resources would leave a '%' in the HTML.
        assertFalse(loaded.data.contains("%"));
        assertEquals(true, call(web, "getNightMode"));
        assertEquals(3, call(web, "getTextSize"));
        // The font was stored as the int 1 but the bridge returns it as the string "1".
        assertEquals("1", call(web, "getFont"));
        assertEquals(true, call(web, "getShowTranslate"));
        assertEquals(true, call(web, "getIsFirst"));
        // showA returns the reader's PRAY_ID argument.
        assertEquals(((ContentFragment) parent.curFragment).getArguments().getInt(ConstantTexts.PRAY_ID), call(web, "showA"));
    }

    @Test
    public void longPressTranslationOpensThePanelAndShares() throws Exception {
        skipGuides();
        ParentActivity parent = openReader();
        PlaceholderFragment page = page(parent, 185);
        View panel = page.getView().findViewById(R.id.panel_tranlate);
        // The bridge takes the span id and the paragraph text. The panel text is filled after a
        // lookup, so the test waits for it.
        call(web(page), "openTranslateBox", "554", "بند 2 از صفحه 185");
        waitFor(() -> ((TextView) panel).getText().length() > 0);
        assertEquals("ترجمه بند 2 از صفحه 185: سلام بر شما ای خاندان نبوت", ((TextView) panel).getText().toString());
        page.getView().findViewById(R.id.panel_share).performClick();
        // Share goes through a chooser whose EXTRA_INTENT holds the paragraph, a newline, and then
        // the translation.
        Intent chooser = shadowOf(parent).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("بند 2 از صفحه 185\nترجمه بند 2 از صفحه 185: سلام بر شما ای خاندان نبوت", share.getStringExtra(Intent.EXTRA_TEXT));
        // Robolectric's WebView has no size, so the panel's opening shows in its flag alone
        assertTrue(isOpen(page));
        page.getView().findViewById(R.id.panel_close).performClick();
        assertFalse(isOpen(page));
    }

    @Test
    public void volumeKeysTurnPagesOnlyWhenTheSettingIsOn() throws Exception {
        skipGuides();
        PrefManager.getInstance(context).setPagingButton(true);
        ParentActivity parent = openReader();
        ViewPager pager = parent.findViewById(R.id.container);
        assertTrue(parent.isVolumeClick);
        // With the setting on, onKeyDown returns true for the key. Volume up moves forward to 186
        // (item 114), and two volume downs move back to 184 (item 116).
        assertTrue(parent.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        idle();
        assertEquals(300 - 186, pager.getCurrentItem());
        parent.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        parent.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle();
        assertEquals(300 - 184, pager.getCurrentItem());

        // When the flag is cleared, the same key leaves the pager where it is.
        parent.isVolumeClick = false;
        parent.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle();
        assertEquals(300 - 184, pager.getCurrentItem());
    }

    @Test
    public void readerGuideRunsOnceThenTheButtonsWork() throws Exception {
        // Only the reader's own guide is left unmarked. While its prompts run, btn_back has no
        // listener; finishing them one by one counts six prompts. After that the guide is marked
        // shown and the button works.
        PrefManager.getInstance(context).setGuideShowed();
        PrefManager.getInstance(context).setGuideShowedMenu();
        ParentActivity parent = openReader();
        assertFalse(parent.findViewById(R.id.btn_back).hasOnClickListeners());
        int steps = 0;
        while (finishPrompt(parent)) {
            steps++;
        }
        assertEquals(6, steps);
        assertTrue(PrefManager.getInstance(parent).getGuideShowedPlaceHolder());
        assertTrue(parent.findViewById(R.id.btn_back).hasOnClickListeners());
    }
}
