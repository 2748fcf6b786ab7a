package org.lanbeto.atabat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.lanbeto.atabat.frag.main.MainFragment;
import org.lanbeto.atabat.Object.Update;
import org.lanbeto.atabat.frag.settings.SettingFragment;
import org.lanbeto.atabat.frag.settings.model.SettingModel;
import org.lanbeto.atabat.utils.PrefManager;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Settings, about, contact us and the map, each opened from the drawer. */
public class ScreensTest extends AppTestBase {

    /**
     * Guides are skipped before the app starts, so the first prompt does not sit over the chosen
     * screen.
     */
    private ParentActivity open(int item) throws Exception {
        skipGuides();
        ParentActivity parent = startApp();
        ((NavigationView) parent.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The idle runs the fragment change that the drawer action started, so callers can look up
        // the new screen's views at once.
        idle();
        return parent;
    }

    /**
     * Every settings row holds a child with the same id swc_title. Searching inside the given row
     * finds that row's switch, where a search of the whole activity would return the first row's
     * switch.
     */
    private static Switch switchOf(ParentActivity parent, int row) {
        return ((View) parent.findViewById(row)).findViewById(R.id.swc_title);
    }

    /** The red span of a text, as {start, end}. */
    private static int[] red(TextView view) {
        // The cast needs styled text. A plain string throws ClassCastException and fails the test.
        Spanned text = (Spanned) view.getText();
        // Only the first ForegroundColorSpan is read. A text with no span throws
        // ArrayIndexOutOfBoundsException instead of returning.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        return new int[]{text.getSpanStart(span), text.getSpanEnd(span)};
    }

    /** The update server at the update_url address: it notes each query and answers with the body. */
    private static HttpServer serveUpdate(String answer, List<String> asked) throws Exception {
        // The port is fixed, so create throws a BindException if an earlier server was not
        // stopped.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/atabat/update", exchange -> {
            // getQuery is null when the request has no query string, and that null is what lands
            // in the list.
            asked.add(exchange.getRequestURI().getQuery());
            byte[] body = answer.getBytes();
            // The header carries the exact byte count, so the client gets a fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void settingsShowAndStoreTheValuesAndAskForAnUpdate() throws Exception {
        List<String> asked = new ArrayList<>();
        HttpServer server = serveUpdate("{}", asked);
        try {
            // Night mode is stored before the app starts, so the settings screen must read it when
            // it opens.
            PrefManager.getInstance(context).setNightMode(true);
            ParentActivity parent = open(R.id.nav_settings);
            Spinner fontSize = parent.findViewById(R.id.font_size_spinner);
            // The wait ends only when the night switch is on and the font-size spinner is at
            // position 2, both restored from preferences.
            waitFor(() -> switchOf(parent, R.id.ll_night_mode).isChecked() && fontSize.getSelectedItemPosition() == 2);
            assertTrue(switchOf(parent, R.id.ll_show_translate).isChecked());
            assertFalse(switchOf(parent, R.id.ll_keep_screen_on).isChecked());

            // Tapping the row's base, not the switch itself, must both store the preference and
            // set the window flag right away.
            parent.findViewById(R.id.ll_keep_screen_on).findViewById(R.id.base).performClick();
            assertTrue(PrefManager.getInstance(parent).getKeepScreenOn());
            assertTrue((parent.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
            switchOf(parent, R.id.ll_paging_button).setChecked(true);
            switchOf(parent, R.id.ll_show_translate).setChecked(false);
            fontSize.setSelection(4);
            // A spinner delivers its selection callback through a post, so the idle lets
            // setSelection(4) reach the preferences before they are read.
            idle();
            PrefManager prefs = PrefManager.getInstance(parent);
            assertTrue(prefs.getPagingButton());
            assertFalse(prefs.getShowTranslate());
            assertEquals(4, prefs.getFontSize());

            TextView version = parent.findViewById(R.id.ll_show_update).findViewById(R.id.txt_content);
            // The row shows the version in Persian digits. The update query below sends the same
            // version as version=1.2.0.
            assertEquals(parent.getString(R.string.version) + " ۱.۲.۰", version.getText().toString());
            parent.findViewById(R.id.ll_show_update).performClick();
            // The version row opens an ACTION_VIEW intent whose data ends with the package name.
            Intent store = shadowOf(parent).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().endsWith("org.lanbeto.atabat"));

            // The update request is sent off the main thread, so the test waits until the server
            // has recorded a query.
            waitFor(() -> !asked.isEmpty());
            assertEquals("version=1.2.0", asked.get(0));

            // no font change: back returns to the wheel
            parent.findViewById(R.id.btn_back).performClick();
            idle();
            assertTrue(parent.curFragment instanceof MainFragment);

            // the next start keeps the screen on
            ParentActivity next = startApp();
            // The new activity gets the flag from the stored preference, not from the earlier
            // window.
            assertTrue((next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theUpdateCheckHandsOnTheServersLink() throws Exception {
        // The answer holds only linkDownload. Any other field of Update is left to the parser's
        // defaults.
        HttpServer server = serveUpdate("{\"linkDownload\": \"http://127.0.0.1:8089/atabat/new.apk\"}", new ArrayList<>());
        try {
            List<Update> answers = new ArrayList<>();
            // observeForever needs no lifecycle owner. The LiveData calls the observer on the main
            // thread, which waitFor must run.
            new SettingModel(context).checkUpdate().observeForever(answers::add);
            waitFor(() -> !answers.isEmpty());
            assertEquals("http://127.0.0.1:8089/atabat/new.apk", answers.get(0).getLinkDownload());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFontTheUserPicksResetsTheAppOnBack() throws Exception {
        ParentActivity parent = open(R.id.nav_settings);
        Spinner font = parent.findViewById(R.id.font_spinner);
        // Either condition ends the wait. The following idle lets any pending spinner callback run
        // before isFontChange is read.
        waitFor(() -> ((SettingFragment) parent.curFragment).isFontChange || font.getSelectedItemPosition() == 0);
        idle();
        // the restored selection is no change
        assertFalse(((SettingFragment) parent.curFragment).isFontChange);
        // A user's pick of position 2 is stored as font 2 and marks the font as changed.
        font.setSelection(2);
        idle();
        assertEquals(2, PrefManager.getInstance(parent).getFont());
        parent.findViewById(R.id.btn_back).performClick();
        // With a changed font, back finishes the activity. It starts SplashActivity with
        // FLAG_ACTIVITY_CLEAR_TASK in place of returning to the wheel.
        assertTrue(parent.isFinishing());
        Intent restart = shadowOf(parent).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aboutColoursItsFirstTwentyNineCharacters() throws Exception {
        ParentActivity parent = open(R.id.nav_about);
        TextView about = parent.findViewById(R.id.about_text);
        // The span must cover characters 0 to 29, end excluded.
        assertEquals(0, red(about)[0]);
        assertEquals(29, red(about)[1]);
        assertTrue(about.getText().toString().contains("۱۴۰۳"));
    }

    @Test
    public void contactUsColoursItsPrefixesAndOpensTheSite() throws Exception {
        ParentActivity parent = open(R.id.nav_contact_us);
        // Only span ends are checked. The coloured prefixes end at 6, 11, 14 and 14 characters.
        assertEquals(6, red(parent.findViewById(R.id.contact_us_address))[1]);
        assertEquals(11, red(parent.findViewById(R.id.contact_us_phone))[1]);
        assertEquals(14, red(parent.findViewById(R.id.contact_us_email))[1]);
        assertEquals(14, red(parent.findViewById(R.id.contact_us_link))[1]);
        assertTrue(((TextView) parent.findViewById(R.id.contact_us_phone)).getText().toString().contains("۰۲۱"));
        // Tapping the link row must open a browser intent for the site.
        parent.findViewById(R.id.contact_us_link).performClick();
        Intent browser = shadowOf(parent).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.contact-site.example", browser.getDataString());
    }

    @Test
    public void mapSwitchesImageAndTitleAndHidesTheThumbnails() throws Exception {
        ParentActivity parent = open(R.id.nav_map);
        // The titles array is indexed from 0 while the drawables are numbered from 1, so thumbnail
        // 2 pairs titles[2] with img_3.
        String[] titles = parent.getResources().getStringArray(R.array.map_details);
        TextView title = parent.findViewById(R.id.title);
        ImageView photo = parent.findViewById(R.id.photo_view);
        RecyclerView thumbnails = parent.findViewById(R.id.map_recycler);
        assertEquals(titles[0], title.getText().toString());
        assertEquals(R.drawable.img_1, shadowOf(photo.getDrawable()).getCreatedFromResId());
        // getChildAt(2) needs the third thumbnail to be laid out already.
        thumbnails.getChildAt(2).findViewById(R.id.img).performClick();
        assertEquals(titles[2], title.getText().toString());
        assertEquals(R.drawable.img_3, shadowOf(photo.getDrawable()).getCreatedFromResId());
        // Each tap on the photo toggles the thumbnail strip between GONE and VISIBLE.
        photo.performClick();
        assertEquals(View.GONE, thumbnails.getVisibility());
        photo.performClick();
        assertEquals(View.VISIBLE, thumbnails.getVisibility());
    }
}
