/*
 * Shows one screen at a time in a single container and keeps it in curFragment. Every screen
 * change ends in replaceFragment, except when the screen asked for is already showing: a menu,
 * content or ZyaratFragment is then refreshed in place, and the map, settings, about and contact
 * screens are left as they are. The last menu name and type are kept, so a MenuFragment created
 * without arguments is filled from them. Leaving a ZyaratFragment stops its player. While
 * isVolumeClick is set, the volume keys page a ContentFragment.
 */
package org.lanbeto.atabat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import org.lanbeto.atabat.Object.ZyaratCatalog;
import org.lanbeto.atabat.frag.about.AboutFragment;
import org.lanbeto.atabat.frag.contactUs.ContactUsFragment;
import org.lanbeto.atabat.frag.content.ContentFragment;
import org.lanbeto.atabat.frag.main.MainFragment;
import org.lanbeto.atabat.frag.map.MapFragment;
import org.lanbeto.atabat.frag.menu.MenuFragment;
import org.lanbeto.atabat.frag.settings.SettingFragment;
import org.lanbeto.atabat.frag.zyarat.ZyaratFragment;
import org.lanbeto.atabat.utils.ConstantTexts;
import org.lanbeto.atabat.utils.PrefManager;

/**
 * Hosts every screen of the app as a fragment in one container, with the drawer beside it.
 */
public class ParentActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The fragment last passed to replaceFragment. It is set before the transaction is committed,
     * and a commit runs later, so it already names the new screen while the swap is pending.
     */
    public Fragment curFragment;
    /**
     * Set by the reader from the paging-button setting: the volume keys turn its pages.
     */
    public boolean isVolumeClick = false;
    /**
     * Opened and closed from the END side only, by drawerToggle, item selection and the back key.
     */
    private DrawerLayout drawer;
    /**
     * The menu shown last, handed to a MenuFragment that is created without arguments.
     */
    private String menu = ConstantTexts.NAJAF;
    /**
     * Paired with menu; replaceMenu overwrites both before it swaps or refreshes.
     */
    private int menuType = ConstantTexts.NAJAF_TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The keep-screen-on preference is applied once at start; setScreenOn changes it later.
        setScreenOn(PrefManager.getInstance(this).getKeepScreenOn());
        // curFragment starts null on each onCreate, recreation included, so a fresh MainFragment
        // is always put in here.
        replaceMainMenu();
    }

    public void drawerToggle() {
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            drawer.openDrawer(GravityCompat.END);
        }
    }

    /**
     * Menu items always go through replaceMenu, so choosing the menu already shown refreshes it.
     * The other screens are built only when a screen of that type is not already current.
     * Returning true lets NavigationView mark the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_dariche) {
            replaceMenu(ConstantTexts.DARICHE, ConstantTexts.DARICHE_TYPE);
        } else if (id == R.id.nav_pishgoftar) {
            replaceMenu(ConstantTexts.PISHGOFTAR, ConstantTexts.PISHGOFTAR_TYPE);
        } else if (id == R.id.nav_daramad) {
            replaceMenu(ConstantTexts.DARAMAD, ConstantTexts.DARAMAD_TYPE);
        } else if (id == R.id.nav_zyarat) {
            replaceMenu(ConstantTexts.ZYARAT, ConstantTexts.ZYARAT_TYPE);
        } else if (id == R.id.nav_zyarat_2) {
            replaceMenu(ConstantTexts.ZYARAT_2, ConstantTexts.ZYARAT_TYPE_2);
        } else if (id == R.id.nav_main) {
            replaceMainMenu();
        } else if (id == R.id.nav_map && !(curFragment instanceof MapFragment)) {
            replaceFragment(new MapFragment());
        } else if (id == R.id.nav_settings && !(curFragment instanceof SettingFragment)) {
            replaceFragment(new SettingFragment());
        } else if (id == R.id.nav_about && !(curFragment instanceof AboutFragment)) {
            replaceFragment(new AboutFragment());
        } else if (id == R.id.nav_contact_us && !(curFragment instanceof ContactUsFragment)) {
            replaceFragment(new ContactUsFragment());
        }
        // Runs for every item, including ids that match no branch, so the drawer always closes.
        drawer.closeDrawer(GravityCompat.END);
        return true;
    }

    /**
     * Does nothing when a MainFragment is already current, so choosing the main item twice keeps
     * the same instance.
     */
    public void replaceMainMenu() {
        if (!(curFragment instanceof MainFragment)) {
            replaceFragment(new MainFragment());
        }
    }

    /**
     * The fields are stored first because replaceFragment copies them into the new MenuFragment,
     * which is created here without arguments.
     */
    public void replaceMenu(String menu, int type) {
        this.menu = menu;
        this.menuType = type;
        // An open MenuFragment is refreshed in place instead of being recreated.
        if (curFragment instanceof MenuFragment) {
            ((MenuFragment) curFragment).refreshPage(menu, type);
        } else {
            replaceFragment(new MenuFragment());
        }
    }

    /**
     * refreshPage takes the same values in a different order (menu, title, page, id, minMaxPage)
     * from the one this method's parameters use.
     */
    public void replaceContent(int[] minMaxPage, int id, int page, String title, String menu) {
        if (curFragment instanceof ContentFragment) {
            ((ContentFragment) curFragment).refreshPage(menu, title, page, id, minMaxPage);
            return;
        }
        // A new ContentFragment reads these keys back from its arguments; minMaxPage is stored as
        // given and may be null.
        Bundle args = new Bundle();
        args.putIntArray(ConstantTexts.MIN_MAX_PAGE, minMaxPage);
        args.putInt(ConstantTexts.PRAY_ID, id);
        args.putInt(ConstantTexts.PRAY_PAGE, page);
        args.putString(ConstantTexts.PRAY, title);
        args.putString(ConstantTexts.MENU, menu);
        Fragment fragment = new ContentFragment();
        fragment.setArguments(args);
        replaceFragment(fragment);
    }

    /**
     * Like replaceContent: refresh when a ZyaratFragment is current, otherwise build one from the
     * catalog entry.
     */
    public void replaceZyarat(ZyaratCatalog zyaratCatalog) {
        if (curFragment instanceof ZyaratFragment) {
            ((ZyaratFragment) curFragment).refreshPage(zyaratCatalog);
            return;
        }
        Bundle args = new Bundle();
        args.putInt(ConstantTexts.ZYARAT_ID, zyaratCatalog.getId());
        args.putInt(ConstantTexts.ZYARAT_PARENT, zyaratCatalog.getParent());
        args.putString(ConstantTexts.ZYARAT_TITLE, zyaratCatalog.getTitle());
        args.putString(ConstantTexts.ZYARAT_SOUND_LINK, zyaratCatalog.getSoundLink());
        args.putString(ConstantTexts.ZYARAT_SOUND_NAME, zyaratCatalog.getSoundName());
        Fragment fragment = new ZyaratFragment();
        fragment.setArguments(args);
        replaceFragment(fragment);
    }

    /**
     * Only a MenuFragment without arguments gets the stored menu and type; one that already has
     * arguments keeps its own.
     */
    public void replaceFragment(Fragment fragment) {
        if (fragment instanceof MenuFragment && fragment.getArguments() == null) {
            Bundle args = new Bundle();
            args.putString(ConstantTexts.MENU, menu);
            args.putInt(ConstantTexts.MENU_TYPE, menuType);
            fragment.setArguments(args);
        }
        // The outgoing ZyaratFragment's player is stopped before the swap, so its sound does not
        // outlive the screen.
        if (curFragment instanceof ZyaratFragment) {
            ((ZyaratFragment) curFragment).stopPlayer();
        }
        curFragment = fragment;
        // No back-stack entry is added, so the back key leaves the activity instead of returning
        // to the previous screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * Anchored to the fragment container, so it shows over whichever screen is current.
     */
    public void showSnackBar(String text) {
        Snackbar.make(findViewById(R.id.fragment_container), text, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Starts the app again from its launcher, so that every screen takes the new font.
     */
    public void resetApp() {
        // getLaunchIntentForPackage gives the app's launch activity, and the clear-task flag
        // removes this task's activities so that every screen is created again.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The flag is set on this activity's window only and lasts while that window is shown.
     */
    public void setScreenOn(boolean screenOn) {
        if (screenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Volume up moves to the next page and volume down to the previous one. Returning true
     * consumes the key, so the volume does not change. Every other case gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isVolumeClick && curFragment instanceof ContentFragment) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                ((ContentFragment) curFragment).next();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                ((ContentFragment) curFragment).prev();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An open drawer takes the first back press; only with the drawer closed does back reach the
     * default handling.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }
}
