/*
 * Shows the settings screen, with a font spinner, a font size spinner, four switches and an update
 * row. Once the view exists, it builds a SettingPresenter over a SettingModel and requests every
 * stored value. The SettingIFace methods then push the answers into the widgets. User changes go
 * back through the presenter, and the keep-screen-on switch is also applied to the host activity
 * at once. isFontChange records whether the user picked a new font, so the back button can restart
 * the app instead of only returning to the main menu.
 */
package org.lanbeto.atabat.frag.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import org.lanbeto.atabat.Object.Update;
import org.lanbeto.atabat.ParentActivity;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.frag.settings.IFace.SettingIFace;
import org.lanbeto.atabat.frag.settings.model.SettingModel;
import org.lanbeto.atabat.frag.settings.presenter.SettingPresenter;
import org.lanbeto.atabat.frag.settings.view.SwitchView;
import org.lanbeto.atabat.utils.UiUtils;

public class SettingFragment extends Fragment implements SettingIFace {

    private SwitchView updateView;
    private Spinner fontSpinner , fontSizeSpinner;
    private Switch keepScreenOn, nightMode, pagingButton, showTranslate;

    /**
     * Set by the font spinner's first selection callback, so that every later callback counts as a
     * user change.
     */
    private boolean isFirstChangeFont = false;
    private boolean isFirstChangeFontSize = false;

    SettingPresenter settingPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The presenter must exist before init, which calls it. requireNonNull throws at once if
        // the fragment has no activity.
        settingPresenter = new SettingPresenter(this,new SettingModel(Objects.requireNonNull(getActivity())));
        init(view);
    }


    private void init(View view) {
        ImageButton btn_back = view.findViewById(R.id.btn_back);
        // After a user font change, the back button calls resetApp on the host; otherwise it calls
        // replaceMainMenu. The host must be a ParentActivity, or the cast throws.
        btn_back.setOnClickListener(v -> {
            Log.e("back", isFontChange+ " ....");
            if(isFontChange)
                ((ParentActivity)getActivity()).resetApp();
            else
                ((ParentActivity)getActivity()).replaceMainMenu();
        });

        ImageButton btn_menu = view.findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(v -> {
            ((ParentActivity) getActivity()).drawerToggle();
        });

        // Each SwitchView row exposes its inner Switch. Only those switches are kept, and they
        // later receive both the stored values and the listeners.
        keepScreenOn = ((SwitchView) view.findViewById(R.id.ll_keep_screen_on)).getSwitch();
        nightMode = ((SwitchView) view.findViewById(R.id.ll_night_mode)).getSwitch();
        pagingButton = ((SwitchView) view.findViewById(R.id.ll_paging_button)).getSwitch();
        showTranslate = ((SwitchView) view.findViewById(R.id.ll_show_translate)).getSwitch();

        fontSpinner = view.findViewById(R.id.font_spinner);
        fontSizeSpinner = view.findViewById(R.id.font_size_spinner);

        // Spinner positions index these string arrays, and the position is what setFont and
        // setFontSize pass on. Reordering an array therefore changes what a saved value selects.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_fonts, getResources().getStringArray(R.array.fonts));
        fontSpinner.setAdapter(adapter);
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_fonts, getResources().getStringArray(R.array.font_size_titles));
        fontSizeSpinner.setAdapter(adapter);

        // Asks the presenter for every stored value and for an update check. The SettingIFace
        // methods further down apply the answers to the widgets.
        settingPresenter.getKeepScreenOn();
        settingPresenter.getFont();
        settingPresenter.getFontSize();
        settingPresenter.getNightMode();
        settingPresenter.getPagingButton();
        settingPresenter.getShowTranslate();
        settingPresenter.checkUpdate();

        // Keep-screen-on is passed to the presenter and also applied immediately through
        // setScreenOn. The other switches only call the presenter.
        keepScreenOn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settingPresenter.changeKeepScreenOn(isChecked);
            ((ParentActivity) getActivity()).setScreenOn(isChecked);
        });
        nightMode.setOnCheckedChangeListener((buttonView, isChecked) -> settingPresenter.setNightMode(isChecked));
        pagingButton.setOnCheckedChangeListener((buttonView, isChecked) -> settingPresenter.setPagingButton(isChecked));
        showTranslate.setOnCheckedChangeListener((buttonView, isChecked) -> settingPresenter.setShowTranslate(isChecked));

        // Reset each time the view is built, so a font change from an earlier view does not carry
        // over.
        isFontChange = false;
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // setFont runs on every callback, including the first one; only the isFontChange
                // flag separates a user choice from the others.
                settingPresenter.setFont(position);
                isFontChange = true;
                // The first selection comes from restoring the saved font, not from the user.
                if (!isFirstChangeFont) {
                    isFontChange = false;
                    isFirstChangeFont = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        fontSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection is passed on, including one caused by initFontSize. Font size
                // changes never set isFontChange, so they never lead to resetApp.
                settingPresenter.setFontSize(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        updateView = view.findViewById(R.id.ll_show_update);
        // Shows the version label followed by the running version name, passed through
        // UiUtils.NumberToFa.
        updateView.setContent(getString(R.string.version) + " " + UiUtils.NumberToFa(UiUtils.getApplicaitonVersionName()));
        // Tapping the row starts an ACTION_VIEW intent for a fixed web address. startActivity
        // throws ActivityNotFoundException if no installed app can handle it.
        updateView.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://cafebazaar.ir/app/org.lanbeto.atabat"));
            startActivity(browserIntent);
        });
    }

    /**
     * True only after a user-made font selection in the current view; the back button handler
     * reads it.
     */
    public boolean isFontChange;

    @Override
    public void initFont(int value) {
        // When the position differs from the current one, setSelection fires the font listener
        // above, which calls setFont with that position.
        fontSpinner.setSelection(value);
    }

    @Override
    public void initFontSize(int size) {
        // As with the font spinner, a changed position fires the size listener, which passes the
        // size on again.
        fontSizeSpinner.setSelection(size);
    }

    @Override
    public void initKeepScreenOn(boolean value) {
        // If the state changes after the listener is attached, setChecked fires it. The value is
        // then passed back to the presenter, and setScreenOn is called.
        keepScreenOn.setChecked(value);
    }

    @Override
    public void initNightMode(boolean value) {
        nightMode.setChecked(value);
    }

    @Override
    public void initPagingButton(boolean value) {
        pagingButton.setChecked(value);
    }

    @Override
    public void initShowTranslate(boolean value) {
        showTranslate.setChecked(value);
    }

    @Override
    public void initUpdateReceive(Update value) {
        // Expects a non-null Update. A null download link shows the no_update_exist snack bar; an
        // Update that has a link produces no feedback here.
        if (value.getLinkDownload() == null) {
            ((ParentActivity) getActivity()).showSnackBar(getString(R.string.no_update_exist));
        }
    }
}
