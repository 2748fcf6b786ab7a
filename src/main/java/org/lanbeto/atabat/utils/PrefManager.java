/*
 * Wraps one private SharedPreferences file in a single shared instance that stores reading
 * settings and one-time guide flags. Each setter passes its value to updateValue, which picks the
 * typed put method by runtime type and then saves. Getters read the value directly and fall back
 * to a fixed default when no value has been saved yet.
 */
package org.lanbeto.atabat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    /**
     * The file name comes from the fully qualified class name. Renaming or moving this class
     * points to a new, empty file, and earlier saved values are no longer read.
     */
    private static final String PREF_NAME = PrefManager.class.getName();
    /**
     * Created on the first getInstance call; the Context given then is the one kept, and later
     * arguments are ignored.
     */
    private static PrefManager prefManager;
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;
    private Context context;

    private final String KEY_FONT_SIZE = "font_size";
    private final String KEY_FONT = "font";
    private final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
    private final String KEY_SHOW_TRANSLATE = "show_translate";
    private final String KEY_NIGHT_MODE = "night_mode";
    private final String KEY_PAGING_BUTTON = "paging_button";
    private final String KEY_GUIDE_SHOW_MAIN = "guide_main";
    private final String KEY_GUIDE_SHOW_MENU = "guide_menu";
    private final String KEY_GUIDE_SHOW_ZYARAT = "guide_zyarat";
    private final String KEY_GUIDE_SHOW_PLACEHOLDER = "guide_placeholder";

    private PrefManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is made here and reused by every write.
        editor = pref.edit();
    }

    public static PrefManager getInstance(Context context) {
        if (prefManager == null) {
            prefManager = new PrefManager(context);
        }
        return prefManager;
    }

    /**
     * Dispatches on the boxed type: an int from setFontSize arrives as Integer, so putInt is used.
     * A value of any other type throws IllegalArgumentException before anything is written.
     */
    private void updateValue(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            throw new IllegalArgumentException("Unsupported type: " + value.getClass().getSimpleName());
        }
        editor.apply();
        editor.commit();
    }

    public int getFontSize() {
        // With no saved value, the font size is 2.
        return pref.getInt(KEY_FONT_SIZE, 2);
    }

    public void setFontSize(int fontSize) {
        updateValue(KEY_FONT_SIZE, fontSize);
    }

    public int getFont() {
        return pref.getInt(KEY_FONT, 0);
    }

    public void setFont(int font) {
        updateValue(KEY_FONT, font);
    }

    public boolean getNightMode() {
        return pref.getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setNightMode(boolean nightMode) {
        updateValue(KEY_NIGHT_MODE, nightMode);
    }

    public boolean getKeepScreenOn() {
        return pref.getBoolean(KEY_KEEP_SCREEN_ON, false);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        updateValue(KEY_KEEP_SCREEN_ON, keepScreenOn);
    }

    public boolean getShowTranslate() {
        // Translation is shown by default until the user turns it off.
        return pref.getBoolean(KEY_SHOW_TRANSLATE, true);
    }

    public void setShowTranslate(boolean showTranslate) {
        updateValue(KEY_SHOW_TRANSLATE, showTranslate);
    }

    public boolean getPagingButton() {
        return pref.getBoolean(KEY_PAGING_BUTTON, false);
    }

    public void setPagingButton(boolean pagingButton) {
        updateValue(KEY_PAGING_BUTTON, pagingButton);
    }

    /**
     * This main guide flag is also the one the zyarat presenter reads through its model.
     */
    public boolean getGuideShowed() {
        return pref.getBoolean(KEY_GUIDE_SHOW_MAIN, false);
    }

    /**
     * Guide flags are one-way: the setters only store true, and no method here sets them back to
     * false.
     */
    public void setGuideShowed() {
        updateValue(KEY_GUIDE_SHOW_MAIN, true);
    }

    public boolean getGuideShowedPlaceHolder() {
        return pref.getBoolean(KEY_GUIDE_SHOW_PLACEHOLDER, false);
    }

    public void setGuideShowedPlaceHolder() {
        updateValue(KEY_GUIDE_SHOW_PLACEHOLDER, true);
    }

    public boolean getGuideShowedMenu() {
        return pref.getBoolean(KEY_GUIDE_SHOW_MENU, false);
    }

    public void setGuideShowedMenu() {
        updateValue(KEY_GUIDE_SHOW_MENU, true);
    }

    public boolean getGuideShowedZyarat() {
        return pref.getBoolean(KEY_GUIDE_SHOW_ZYARAT, false);
    }

    public void setGuideShowedZyarat() {
        updateValue(KEY_GUIDE_SHOW_ZYARAT, true);
    }

}
