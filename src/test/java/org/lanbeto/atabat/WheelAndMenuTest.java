/*
 * Checks the wheel screen's dial and the menus it opens. Buttons, title rows and drags of the half
 * circle select a button. The dial's rotation is checked against fixed angles: in portrait, btn_1
 * sits at 220 and each next button 21 degrees further, up to btn_6 at 325. The drawer tests open
 * menus through the NavigationView and run the drawer's slide by hand with settle. Other tests
 * open menus through replaceMenu and check the arguments each list row passes on to the reader
 * fragments.
 */
package org.lanbeto.atabat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.lanbeto.atabat.frag.content.ContentFragment;
import org.lanbeto.atabat.frag.main.MainFragment;
import org.lanbeto.atabat.frag.menu.MenuFragment;
import org.lanbeto.atabat.frag.zyarat.ZyaratFragment;
import org.lanbeto.atabat.utils.ConstantTexts;
import org.lanbeto.atabat.utils.PrefManager;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The wheel, the drawer, the menus of types 0-9 and the zyarat menu. */
public class WheelAndMenuTest extends AppTestBase {

    @Test
    public void wheelButtonTurnsTheDialAndOpensItsMenu() throws Exception {
        skipGuides();
        ParentActivity parent = startApp();
        View dial = parent.findViewById(R.id.circle);
        parent.findViewById(R.id.btn_4).performClick();
        assertEquals(parent.getColor(R.color.title_color), ((TextView) parent.findViewById(R.id.txt_title_4)).getCurrentTextColor());
        assertTrue(parent.curFragment instanceof MenuFragment);
        // btn_4 opens the Karbala menu as type 5.
        assertEquals("Karbala", parent.curFragment.getArguments().getString(ConstantTexts.MENU));
        assertEquals(5, parent.curFragment.getArguments().getInt(ConstantTexts.MENU_TYPE));
        idle();
        // The idle lets the dial's turn finish. btn_4's angle is 220 + 3 × 21 = 283.
        assertEquals(283f, dial.getRotation(), 0.01f);
    }

    @Test
    public void titleRowOpensTheMenuOfItsButton() throws Exception {
        skipGuides();
        ParentActivity parent = startApp();
        parent.findViewById(R.id.ll_title_1).performClick();
        assertEquals(ConstantTexts.ZYARAT_QURAN, parent.curFragment.getArguments().getString(ConstantTexts.MENU));
        // The first title row opens the zyarat menu as type 10, not a city menu.
        assertEquals(10, parent.curFragment.getArguments().getInt(ConstantTexts.MENU_TYPE));
    }

    @Test
    public void dragOfTheHalfCircleSelectsTheNearestButton() throws Exception {
        skipGuides();
        ParentActivity parent = startApp();
        View wheel = parent.findViewById(R.id.arrow_wheel_half_circle);
        View dial = parent.findViewById(R.id.circle);
        View background = parent.findViewById(R.id.base_constraint);
        // 200 px down turns the dial 20 degrees back from 325 to 305: btn_5 (304) is nearest
        gesture(wheel, 10, 400, 10, 600);
        assertTrue(parent.findViewById(R.id.btn_5).isActivated());
        assertFalse(parent.findViewById(R.id.btn_6).isActivated());
        assertEquals(304f, dial.getRotation(), 0.01f);
        assertEquals(parent.getColor(R.color.title_color), ((TextView) parent.findViewById(R.id.txt_title_5_en)).getCurrentTextColor());
        // 11 degrees past 304 (315) lies nearer 325 than 304; a drag never passes 220 or 325
        gesture(wheel, 10, 600, 10, 490);
        assertTrue(parent.findViewById(R.id.btn_6).isActivated());
        // A 5000 px drag would be 500 degrees back, but the dial stops at 220 and lands on btn_1.
        gesture(wheel, 10, 0, 10, 5000);
        assertTrue(parent.findViewById(R.id.btn_1).isActivated());
        assertEquals(220f, dial.getRotation(), 0.01f);
        // A drag only selects a button. The wheel screen and its background stay in place, with no
        // menu opened.
        assertTrue(background.getBackground() != null);
        assertTrue(parent.curFragment instanceof MainFragment);
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeASidewaysDragTurnsTheDial() throws Exception {
        skipGuides();
        ParentActivity parent = startApp();
        // 300 px to the right turns the dial 30 degrees from 311 to 341: btn_5 (332) is nearest
        gesture(parent.findViewById(R.id.arrow_wheel_half_circle), 100, 10, 400, 10);
        assertTrue(parent.findViewById(R.id.btn_5).isActivated());
        assertEquals(332f, parent.findViewById(R.id.circle).getRotation(), 0.01f);
    }

    /** Runs the drawer's slide as drawing would: Robolectric draws no frames here. */
    static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms give one second of looper time. Each computeScroll moves the
        // drawer's settling slide one step further.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensTheMenusTheWheelHasNotAndReusesTheShownMenu() throws Exception {
        skipGuides();
        ParentActivity parent = startApp();
        DrawerLayout drawer = parent.findViewById(R.id.drawer_layout);
        // btn_menu opens the drawer on the END side.
        parent.findViewById(R.id.btn_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        NavigationView nav = parent.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_daramad, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        MenuFragment menu = (MenuFragment) parent.curFragment;
        assertEquals("Daramad", menu.getArguments().getString(ConstantTexts.MENU));
        assertEquals(parent.getString(R.string.daramad), ((TextView) parent.findViewById(R.id.txt_menu_title)).getText().toString());

        // A second drawer menu reuses the shown MenuFragment, checked with assertSame, and only
        // changes its title and list.
        nav.getMenu().performIdentifierAction(R.id.nav_zyarat_2, 0);
        idle();
        assertSame(menu, parent.curFragment);
        TextView title = parent.findViewById(R.id.txt_menu_title);
        assertEquals("زیارت جامعه دوم", title.getText().toString());
        RecyclerView list = parent.findViewById(R.id.menu_recycler);
        // The list is refilled after the title changes, so the test waits until the first row
        // shows the new entry.
        waitFor(() -> list.getChildCount() > 0
                && ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString().equals("زیارت جامعه دوم"));

        nav.getMenu().performIdentifierAction(R.id.nav_main, 0);
        idle();
        assertTrue(parent.curFragment instanceof MainFragment);
    }

    @Test
    public void menuListsItsCatalogAndOpensTheReaderOnItsRange() throws Exception {
        skipGuides();
        ParentActivity parent = startApp();
        parent.replaceMenu("Karbala", 5);
        idle();
        // The Karbala catalog has three rows, and row 1 is a part with two sub-rows.
        RecyclerView list = menuList(parent, 1);
        assertEquals(3, list.getAdapter().getItemCount());
        View part = list.getChildAt(1);
        TextView partTitle = part.findViewById(R.id.title);
        Spanned text = (Spanned) partTitle.getText();
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The prefix has seven characters, and its trailing space is left out of the span, so the
        // red span ends at 6.
        assertEquals("بخش 1: ".length() - 1, text.getSpanEnd(red));
        assertEquals(2, ((android.view.ViewGroup) part.findViewById(R.id.sub_menu)).getChildCount());

        ((android.view.ViewGroup) part.findViewById(R.id.sub_menu)).getChildAt(1).findViewById(R.id.base).performClick();
        idle();
        ContentFragment reader = (ContentFragment) parent.curFragment;
        // The second sub-row passes these three numbers as MIN_MAX_PAGE and page 185 as PRAY_PAGE.
        assertArrayEquals(new int[]{181, 300, 120}, reader.getArguments().getIntArray(ConstantTexts.MIN_MAX_PAGE));
        assertEquals(185, reader.getArguments().getInt(ConstantTexts.PRAY_PAGE));
        assertEquals("Karbala", reader.getArguments().getString(ConstantTexts.MENU));
    }

    @Test
    public void menuGuideShowsOnceAndBackReturnsToTheWheel() throws Exception {
        // Only the wheel guide is marked as shown, so the menu's own guide is still due.
        PrefManager.getInstance(context).setGuideShowed();
        ParentActivity parent = startApp();
        parent.replaceMenu("Najaf", 3);
        // The guide prompt may appear after the menu opens, so the test waits for either the
        // prompt or the stored flag.
        waitFor(() -> PrefManager.getInstance(parent).getGuideShowedMenu() || findPromptShown(parent));
        assertTrue(finishPrompt(parent));
        assertTrue(PrefManager.getInstance(parent).getGuideShowedMenu());
        parent.findViewById(R.id.btn_back).performClick();
        idle();
        assertTrue(parent.curFragment instanceof MainFragment);
        // On a second visit the flag is set, so no prompt appears.
        parent.replaceMenu("Najaf", 3);
        menuList(parent, 1);
        assertFalse(finishPrompt(parent));
    }

    @Test
    public void zyaratMenuListsEntriesAndOpensTheZyaratReader() throws Exception {
        skipGuides();
        ParentActivity parent = startApp();
        parent.findViewById(R.id.btn_1).performClick();
        RecyclerView list = menuList(parent, 1);
        assertEquals(3, list.getAdapter().getItemCount());
        android.view.ViewGroup rows = list.getChildAt(0).findViewById(R.id.sub_menu);
        assertEquals(2, rows.getChildCount());
        assertEquals("زیارت امین الله ۱", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.base).performClick();
        idle();
        ZyaratFragment zyarat = (ZyaratFragment) parent.curFragment;
        // The first sub-row is zyarat 11 under parent 1. Its sound link points at the local server
        // used by the zyarat tests.
        assertEquals(11, zyarat.getArguments().getInt(ConstantTexts.ZYARAT_ID));
        assertEquals(1, zyarat.getArguments().getInt(ConstantTexts.ZYARAT_PARENT));
        assertEquals("http://127.0.0.1:8089/atabat/sound/11.mp3", zyarat.getArguments().getString(ConstantTexts.ZYARAT_SOUND_LINK));
    }
}
