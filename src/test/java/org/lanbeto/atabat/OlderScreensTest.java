/*
 * Starts the older MainActivity and ContentActivity from explicit intents through
 * AppTestBase.start, which builds each activity and idles the main looper before the test looks at
 * it. The main-screen tests check the buttons, the drawer, the options menu and a tap on the
 * wheel. The reader tests check that the pager, seek bar and page counter move together in reverse
 * order, and that the JavaScript bridge hands its work to the main thread. Other tests check that
 * the older dbContext copies its database into an empty folder and that page text is cut at its
 * end mark. Private members are reached by reflection.
 */
package org.lanbeto.atabat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.lanbeto.atabat.DB.dbContext;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The older main screen and the older reader, started as Android starts them. */
public class OlderScreensTest extends AppTestBase {

    /**
     * The component is set so that AppTestBase.start can load the activity class from its name;
     * start reads getComponent() and fails on an intent without one.
     */
    private Intent intentFor(Class<?> activity) {
        return new Intent().setComponent(new ComponentName(context, activity.getName()));
    }

    @Test
    public void mainActivityButtonsDrawerAndMenu() throws Exception {
        MainActivity main = (MainActivity) start(intentFor(MainActivity.class));
        assertTrue(main.findViewById(R.id.btn_1).isActivated());
        main.findViewById(R.id.btn_3).performClick();
        assertTrue(main.findViewById(R.id.btn_3).isActivated());
        assertEquals(ContentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_daramad, 0);
        assertEquals(ParentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.action_error);
        assertEquals("اپلیکیشن عتبات", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainActivityWheelTapAndBackKeepTheScreen() throws Exception {
        // Static fields outlive each Robolectric test, so the index is set before the start to
        // make the screen open on btn_1 whatever ran earlier.
        MainActivity.selectedIndex = 0;
        MainActivity main = (MainActivity) start(intentFor(MainActivity.class));
        // a tap on the half circle keeps the dial on the selected btn_1
        gesture(main.findViewById(R.id.arrow_wheel_half_circle), 10, 400);
        // One x, y pair makes gesture send only a down and an up, with no move, so this is a plain
        // tap; the dial keeps 220 degrees, the rotation the test expects for btn_1.
        assertEquals(220f, main.findViewById(R.id.circle).getRotation(), 0.01f);
        assertTrue(main.findViewById(R.id.btn_1).isActivated());

        // back closes the open drawer and leaves the screen open
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // The drawer is settled after it opens and again after back, so each check sees a finished
        // state and not one mid-animation.
        WheelAndMenuTest.settle(drawer);
        main.onBackPressed();
        WheelAndMenuTest.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    /**
     * Only a fragment with a created view counts, since callers read its WebView at once; null
     * when that page's fragment isn't built or has no view.
     */
    private static Fragment pageFragment(ContentActivity reader, int section) {
        for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("section_number") == section && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void contentActivityPagesShowTheirRowsAndStayInStep() throws Exception {
        ContentActivity reader = (ContentActivity) start(intentFor(ContentActivity.class));
        ViewPager pager = reader.findViewById(R.id.container);
        SeekBar seek = reader.findViewById(R.id.pagination);
        TextView pageNum = reader.findViewById(R.id.pageNum);
        // The pager runs in reverse: item = 518 - page, and progress = page - 1. Item 0 is page
        // 518, so progress is 517 and the counter reads 518.
        assertEquals(518, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(517, seek.getProgress());
        assertEquals("518", pageNum.getText().toString());
        // Section 518 is the fragment at item 0, so it is built; its rows must appear in row order
        // in the loaded HTML.
        WebView web = pageFragment(reader, 518).getView().findViewById(R.id.content);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.indexOf("سطر 1 از صفحه 518") < html.indexOf("سطر 2 از صفحه 518"));

        reader.findViewById(R.id.btn_right).performClick();
        idle();
        // btn_right moves from item 0 to item 1, which is page 517.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("517", pageNum.getText().toString());
        seek.setProgress(9);
        idle();
        // Progress 9 is page 10, and 518 - 10 gives item 508.
        assertEquals(508, pager.getCurrentItem());
        assertEquals("10", pageNum.getText().toString());
        pager.setCurrentItem(517);
        idle();
        // Item 517 is page 1 and so progress 0; btn_right at this last item leaves progress at 0,
        // and btn_left moves back to page 2.
        assertEquals(0, seek.getProgress());
        reader.findViewById(R.id.btn_right).performClick();
        assertEquals(0, seek.getProgress());
        reader.findViewById(R.id.btn_left).performClick();
        assertEquals(1, seek.getProgress());

        // Each tap on the content toggles the bars, so a second tap restores the bottom seek bar.
        reader.findViewById(R.id.main_content).performClick();
        assertEquals(View.GONE, reader.findViewById(R.id.appbar).getVisibility());
        reader.findViewById(R.id.main_content).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.paging_seek).getVisibility());

        shadowOf(reader).clickMenuItem(R.id.action_back);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void theTranslateBridgeOpensThePanelOnTheMainThread() throws Exception {
        ContentActivity reader = (ContentActivity) start(intentFor(ContentActivity.class));
        Fragment page = pageFragment(reader, 518);
        Object bridge = shadowOf((WebView) page.getView().findViewById(R.id.content)).getJavascriptInterface("valid");
        Method open = bridge.getClass().getDeclaredMethod("openTranslateBox", int.class);
        open.setAccessible(true);
        Field isOpen = page.getClass().getDeclaredField("isOpen");
        isOpen.setAccessible(true);
        List<Throwable> failures = new ArrayList<>();
        // The bridge method is called off the main thread, as page script would call it.
        // Exceptions are collected because a failure on another thread would not fail the test.
        Thread bridgeThread = new Thread(() -> {
            try {
                open.invoke(bridge, 1);
            } catch (Exception e) {
                failures.add(e);
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        assertEquals(new ArrayList<>(), failures);
        // The flag is still false after the thread ends and turns true only after idle, so the
        // panel opens on the main looper.
        assertFalse(isOpen.getBoolean(page));
        idle();
        assertTrue(isOpen.getBoolean(page));
    }

    @Test
    public void theOlderDatabaseIsCopiedIntoAFreshDatabasesFolder() {
        // The folder under the cache dir has not been made yet. Reading the catalog and page 518
        // shows that the constructor creates it and copies the database in.
        File fresh = new File(context.getCacheDir(), "fresh/databases");
        dbContext db = new dbContext(new ContextWrapper(context) {
            @Override
            public File getDatabasePath(String name) {
                return new File(fresh, name);
            }
        });
        assertEquals("آغاز کتاب", db.getCatalogs().get(0).getTitle());
        assertEquals("سطر 2 از صفحه 518", db.getPage(518).get(1).getText());
    }

    @Test
    public void pageTextEndsAtItsEndMark() throws Exception {
        ContentActivity reader = (ContentActivity) start(intentFor(ContentActivity.class));
        Fragment page = pageFragment(reader, 518);
        Method breakEnd = page.getClass().getDeclaredMethod("breakEndPageString", String.class);
        breakEnd.setAccessible(true);
        // The text is cut just before "<end>", keeping the space before the mark; text without the
        // mark comes back unchanged.
        assertEquals("first part ", breakEnd.invoke(page, "first part <end> next page"));
        assertEquals("no mark", breakEnd.invoke(page, "no mark"));
    }
}
