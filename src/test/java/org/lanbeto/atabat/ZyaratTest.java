package org.lanbeto.atabat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.lanbeto.atabat.DB.DbContext2;
import org.lanbeto.atabat.Object.ZyaratCatalog;
import org.lanbeto.atabat.frag.menu.MenuFragment;
import org.lanbeto.atabat.frag.zyarat.ZyaratFragment;
import org.lanbeto.atabat.frag.zyarat.adapter.ZyaratContentNightAdapter;
import org.lanbeto.atabat.utils.PrefManager;
import org.lanbeto.atabat.utils.UiUtils;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The zyarat reader and its audio, downloaded from a server on this machine. */
public class ZyaratTest extends AppTestBase {

    /** The bundled sound links point at this port of this machine. */
    private static final int PORT = 8089;
    /**
     * These bytes are only downloaded, written to the file and compared. The tests set the
     * durations the players report through the shadows.
     */
    private static final byte[] SOUND = "ID3 sample sound".getBytes();
    private HttpServer server;

    private void serve(int status) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/atabat/sound/", exchange -> {
            // A length of -1 tells HttpServer the response has no body, which is used for every
            // status other than 200.
            exchange.sendResponseHeaders(status, status == 200 ? SOUND.length : -1);
            // Closing the response stream ends the exchange. The 404 case still closes it without
            // writing anything.
            try (OutputStream out = exchange.getResponseBody()) {
                if (status == 200) {
                    out.write(SOUND);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Opens the zyarat menu from the wheel and the given sub-entry of its first entry. */
    private ZyaratFragment openZyarat(ParentActivity parent, int entry, int row) throws Exception {
        parent.findViewById(R.id.btn_1).performClick();
        // Passing entry + 1 to menuList asks for enough list rows for the entry's row to exist
        // before getChildAt(entry).
        ViewGroup rows = menuList(parent, entry + 1).getChildAt(entry).findViewById(R.id.sub_menu);
        rows.getChildAt(row).findViewById(R.id.base).performClick();
        // The reader fills its list after the fragment change. The wait covers both the recycler's
        // creation and its first row.
        waitFor(() -> parent.findViewById(R.id.content_recycler) != null
                && ((RecyclerView) parent.findViewById(R.id.content_recycler)).getChildCount() > 0);
        return (ZyaratFragment) parent.curFragment;
    }

    private static Object field(ZyaratFragment zyarat, String name) throws Exception {
        // A renamed private field makes getDeclaredField throw NoSuchFieldException, which fails
        // every test that uses it.
        Field field = ZyaratFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(zyarat);
    }

    private static MediaPlayer player(ZyaratFragment zyarat) throws Exception {
        return (MediaPlayer) field(zyarat, "mediaPlayer");
    }

    /** The handler of the seek-bar loop. */
    private static Handler loop(ZyaratFragment zyarat) throws Exception {
        // hasMessages(0) on this handler tells whether the seek-bar loop still has a pending step.
        return (Handler) field(zyarat, "mHandler");
    }

    private static boolean snackbarShows(ParentActivity parent, String text) {
        // The match must be an exact text, searched from the decor view so the snackbar is found
        // as well.
        return findView(parent.getWindow().getDecorView(),
                view -> view instanceof TextView && text.equals(((TextView) view).getText().toString())) != null;
    }

    @Test
    public void zyaratShowsItsRowsWithFontsTranslationsAndBanner() throws Exception {
        skipGuides();
        // With font size 1, the Persian row text is 21 sp, as checked below through TypedValue.
        PrefManager.getInstance(context).setFontSize(1);
        ParentActivity parent = startApp();
        ZyaratFragment zyarat = openZyarat(parent, 0, 0);
        RecyclerView rows = parent.findViewById(R.id.content_recycler);
        // Zyarat 11 has ten rows. Row 0 is checked as Persian text with its font and row 1 as
        // Arabic with its translation.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("زیارت امین الله 1", ((TextView) parent.findViewById(R.id.title)).getText().toString());
        TextView persian = rows.getChildAt(0).findViewById(R.id.text);
        TextView arabic = rows.getChildAt(1).findViewById(R.id.text);
        assertEquals("زیارت، بخش 1", persian.getText().toString());
        assertEquals(UiUtils.getTypeface(parent), persian.getTypeface());
        assertEquals(UiUtils.getArabicFont(parent), arabic.getTypeface());
        assertEquals("سلام بر تو ای ولی خدا 2", ((TextView) rows.getChildAt(1).findViewById(R.id.translate)).getText().toString());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21, parent.getResources().getDisplayMetrics()), persian.getTextSize(), 0.01f);
        waitFor(() -> ((android.widget.ImageView) parent.findViewById(R.id.img_banner)).getDrawable() != null);
        assertEquals(R.drawable.najaf_transparent, shadowOf(((android.widget.ImageView) parent.findViewById(R.id.img_banner)).getDrawable()).getCreatedFromResId());

        // The first tap on a row hides the app bar. The second tap brings the player panel back.
        rows.getChildAt(0).performClick();
        assertEquals(View.GONE, parent.findViewById(R.id.appbar).getVisibility());
        rows.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, parent.findViewById(R.id.panel_player).getVisibility());
    }

    @Test
    public void nightModeAndHiddenTranslationsChangeTheRows() throws Exception {
        skipGuides();
        PrefManager.getInstance(context).setNightMode(true);
        PrefManager.getInstance(context).setShowTranslate(false);
        ParentActivity parent = startApp();
        openZyarat(parent, 1, 0);
        RecyclerView rows = parent.findViewById(R.id.content_recycler);
        // With night mode stored, the reader uses the night adapter. With translations off, the
        // translation text is empty.
        assertTrue(rows.getAdapter() instanceof ZyaratContentNightAdapter);
        assertEquals("", ((TextView) rows.getChildAt(0).findViewById(R.id.translate)).getText().toString());
    }

    @Test
    public void entryWithoutLinkHasNoPlayer() throws Exception {
        skipGuides();
        ParentActivity parent = startApp();
        openZyarat(parent, 0, 1);
        // This sub-row has no sound link, so the player panel stays GONE even after the taps that
        // toggle it for other entries.
        assertEquals(View.GONE, parent.findViewById(R.id.panel_player).getVisibility());
        parent.findViewById(R.id.content_recycler).performClick();
        ((RecyclerView) parent.findViewById(R.id.content_recycler)).getChildAt(0).performClick();
        ((RecyclerView) parent.findViewById(R.id.content_recycler)).getChildAt(0).performClick();
        assertEquals(View.GONE, parent.findViewById(R.id.panel_player).getVisibility());
    }

    @Test
    public void downloadSavesTheSoundThenItPlaysAndBackStopsIt() throws Exception {
        skipGuides();
        serve(200);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(185400, 0));
        ParentActivity parent = startApp();
        ZyaratFragment zyarat = openZyarat(parent, 0, 0);
        assertEquals(View.VISIBLE, parent.findViewById(R.id.btn_download).getVisibility());
        assertEquals(View.GONE, parent.findViewById(R.id.btn_play).getVisibility());
        // The saved name is the title with its spaces turned into underscores, plus .mp3.
        File saved = new File(parent.getFilesDir(), "زیارت_امین_الله_1.mp3");
        // The metadata is keyed by the file's path and registered before the download, so the seek
        // bar can read 185400 ms once the file exists.
        ShadowMediaMetadataRetriever.addMetadata(saved.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "185400");

        parent.findViewById(R.id.btn_download).performClick();
        // A progress dialog opens on the tap and must be dismissed once the play button appears.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> parent.findViewById(R.id.btn_play).getVisibility() == View.VISIBLE);
        assertFalse(progress.isShowing());
        assertEquals(View.GONE, parent.findViewById(R.id.btn_download).getVisibility());
        assertTrue(java.util.Arrays.equals(SOUND, Files.readAllBytes(saved.toPath())));
        // A separate DbContext2 reads the stored sound name back, showing the download wrote it to
        // the database.
        DbContext2 db = new DbContext2(parent, null, DbContext2.DATABASE_VERSION);
        db.initialise();
        ZyaratCatalog stored = db.getSubZyaratCatalogs(1).get(0);
        assertEquals(saved.getName(), stored.getSoundName());
        // 185400 ms divided by 1000 is 185, so the seek bar's maximum counts whole seconds.
        assertEquals(185, ((SeekBar) parent.findViewById(R.id.sound_seek)).getMax());

        parent.findViewById(R.id.btn_play).performClick();
        assertTrue(player(zyarat).isPlaying());
        ((SeekBar) parent.findViewById(R.id.sound_seek)).setProgress(42);
        parent.findViewById(R.id.btn_play).performClick();
        assertFalse(player(zyarat).isPlaying());
        parent.findViewById(R.id.btn_play).performClick();
        parent.findViewById(R.id.btn_back).performClick();
        idle();
        // Back, pressed while the sound plays, must release the player to END and return to the
        // menu.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(zyarat)).getState());
        assertTrue(parent.curFragment instanceof MenuFragment);
    }

    @Test
    public void entryWithItsFileThereShowsThePlayer() throws Exception {
        skipGuides();
        // The sound reports 60000 ms, so 61 seconds of looper time below take it past its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ParentActivity parent = startApp();
        // The file and its database name are in place before the entry opens, so the reader shows
        // play and not download.
        Files.write(new File(parent.getFilesDir(), "sound.mp3").toPath(), SOUND);
        DbContext2 db = new DbContext2(parent, null, DbContext2.DATABASE_VERSION);
        db.initialise();
        db.updateMediaName(11, "sound.mp3");
        ZyaratFragment zyarat = openZyarat(parent, 0, 0);
        assertEquals(View.VISIBLE, parent.findViewById(R.id.btn_play).getVisibility());
        assertEquals(View.GONE, parent.findViewById(R.id.btn_download).getVisibility());
        View play = parent.findViewById(R.id.btn_play);
        // a call in a wrong state fails as on a device
        shadowOf(player(zyarat)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        play.performClick();
        assertTrue(player(zyarat).isPlaying());

        // the sound ends on its own; played again, it has one seek-bar loop
        Handler firstLoop = loop(zyarat);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertFalse(player(zyarat).isPlaying());
        play.performClick();
        assertTrue(player(zyarat).isPlaying());
        // Playing again must not leave the first loop's step pending next to the new one.
        assertFalse(firstLoop.hasMessages(0));

        // stopped by the host, it plays again on a tap
        zyarat.stopPlayer();
        assertFalse(loop(zyarat).hasMessages(0));
        play.performClick();
        assertTrue(player(zyarat).isPlaying());

        // a refresh releases the player it replaces, and so does leaving the screen
        MediaPlayer first = player(zyarat);
        // A refresh with the same catalog entry replaces the player, and the old one must reach
        // END.
        zyarat.refreshPage(db.getSubZyaratCatalogs(1).get(0));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        parent.findViewById(R.id.btn_back).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(zyarat)).getState());
        assertFalse(loop(zyarat).hasMessages(0));
    }

    @Test
    public void withoutNetworkOrOnAFailedDownloadTheButtonStays() throws Exception {
        skipGuides();
        serve(404);
        ParentActivity parent = startApp();
        openZyarat(parent, 0, 0);
        ConnectivityManager connectivity = (ConnectivityManager) parent.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the tap only shows a snackbar and opens no progress dialog. The
        // saved network is put back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        parent.findViewById(R.id.btn_download).performClick();
        idle();
        assertTrue(snackbarShows(parent, parent.getString(R.string.network_not_connected)));
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Five seconds of looper time pass before the second try.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        parent.findViewById(R.id.btn_download).performClick();
        // The server answers 404 here, so the download fails with receive_error. The dialog is
        // closed and the download button stays.
        waitFor(() -> snackbarShows(parent, parent.getString(R.string.receive_error)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, parent.findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    public void downloadGuideShowsOnce() throws Exception {
        // The wheel and menu guides are marked as shown, so the only prompt left is the zyarat
        // reader's.
        PrefManager.getInstance(context).setGuideShowed();
        PrefManager.getInstance(context).setGuideShowedMenu();
        ParentActivity parent = startApp();
        openZyarat(parent, 0, 0);
        assertTrue(finishPrompt(parent));
        assertTrue(PrefManager.getInstance(parent).getGuideShowedZyarat());
        // A second finishPrompt finds no prompt, since the zyarat guide was stored after the
        // first.
        assertFalse(finishPrompt(parent));
    }
}
