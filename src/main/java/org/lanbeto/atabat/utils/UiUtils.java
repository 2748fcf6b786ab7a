/*
 * Static helpers used across the screens. Typefaces are loaded from assets once per path and kept
 * in a shared cache. Digits are turned into Persian ones, and the network state, a media file's
 * length and the installed version name are read from the platform. The version lookup goes
 * through App.getContext, so it works only after App.onCreate has stored the context.
 */
package org.lanbeto.atabat.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.lanbeto.atabat.App;

/**
 * Fonts, Persian digits, network state, media length and the app version.
 */
public class UiUtils {

    /**
     * Asset paths in the order of the fonts array of the settings screen.
     */
    private static final String[] FONTS = {"fonts/bNazanin.ttf", "fonts/bYekan.ttf", "fonts/bMitra.ttf"};
    /**
     * Used by getArabicFont, and cached in the same map as the FONTS entries.
     */
    private static final String ARABIC_FONT = "fonts/qalam.ttf";
    /**
     * Keyed by asset path. Every access goes through the synchronized getFont, so concurrent
     * callers share one map and each font is created once.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * The font chosen in the settings.
     */
    public static Typeface getTypeface(Context context) {
        // The stored font index selects a path: 1 gives fonts/bYekan.ttf. An index outside 0 to 2
        // throws ArrayIndexOutOfBoundsException.
        return getFont(context, FONTS[PrefManager.getInstance(context).getFont()]);
    }

    public static Typeface getArabicFont(Context context) {
        return getFont(context, ARABIC_FONT);
    }

    /**
     * The first call for a path reads the asset; later calls return the cached Typeface, even when
     * a different Context is passed.
     */
    private static synchronized Typeface getFont(Context context, String path) {
        Typeface typeface = typefaces.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            typefaces.put(path, typeface);
        }
        return typeface;
    }

    /**
     * Latin digits to Persian ones: "518" becomes "۵۱۸".
     */
    public static String NumberToFa(String text) {
        StringBuilder result = new StringBuilder(text);
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (c >= '0' && c <= '9') {
                // U+06F0 is the Extended Arabic-Indic zero, so the digit's offset is added to it:
                // '5' becomes U+06F5. Other characters are left as they are.
                result.setCharAt(i, (char) ('\u06F0' + (c - '0')));
            }
        }
        return result.toString();
    }

    /**
     * Returns false when there is no active network, and also when a network is active but not yet
     * connected.
     */
    public static boolean isInternetCoonected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Length of a local media file in milliseconds, 0 when it can't be read.
     */
    public static long getDuration(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Only uri.getPath is used, so the uri must point to a local file. A RuntimeException
            // from reading, or a NumberFormatException from an unparsable duration, gives 0.
            retriever.setDataSource(uri.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Returns an empty string when the package cannot be found; versionName itself may be null.
     */
    public static String getApplicaitonVersionName() {
        Context context = App.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
