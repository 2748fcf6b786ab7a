/*
 * Shows one zyarat text as a single-column list of content rows, under an app bar and a sound
 * panel that a tap can hide or show. On view creation it builds a presenter with a model, reads
 * the id, title, parent and sound fields from the arguments, sets up the sound panel and asks the
 * presenter for the entry, text size, night mode, translation flag and menu id. Results come back
 * through the interface methods: initZyarat stores the catalog and requests its content, and
 * initPage builds a day or night adapter from the font size, night-mode and translate fields
 * stored by earlier callbacks. The sound panel either offers a download, whose result reaches
 * initMedia and rebuilds the panel, or plays a saved file while mHandler refreshes a seek bar each
 * second. refreshPage repeats the loading for another catalog.
 */
package org.lanbeto.atabat.frag.zyarat;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.lanbeto.atabat.Object.Content;
import org.lanbeto.atabat.Object.ResultModel;
import org.lanbeto.atabat.Object.ZyaratCatalog;
import org.lanbeto.atabat.ParentActivity;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.custom_view.textview.TextViewEx;
import org.lanbeto.atabat.frag.menu.MenuFragment;
import org.lanbeto.atabat.frag.zyarat.IFace.AppbarToggle;
import org.lanbeto.atabat.frag.zyarat.IFace.ZyaratIFace;
import org.lanbeto.atabat.frag.zyarat.adapter.ZyaratContentAdapter;
import org.lanbeto.atabat.frag.zyarat.adapter.ZyaratContentNightAdapter;
import org.lanbeto.atabat.frag.zyarat.model.ZyaratModel;
import org.lanbeto.atabat.frag.zyarat.presenter.ZyaratPresenter;
import org.lanbeto.atabat.utils.ConstantTexts;
import org.lanbeto.atabat.utils.CustomProgressBar;
import org.lanbeto.atabat.utils.UiUtils;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ZyaratFragment extends Fragment implements ZyaratIFace, MediaPlayer.OnPreparedListener {

    private RecyclerView contentRecycler;
    ZyaratPresenter zyaratPresenter;
    private TextViewEx txtTitle;
    private AppBarLayout appBarLayout;
    private View mControlsView;
    /**
     * These three values are read only when initPage builds an adapter; a value that arrives later
     * has no effect until the next initPage.
     */
    private int fontSize;
    private boolean nightMode, showTranslate;
    /**
     * True while the app bar is shown; appbarToggle reads it to choose between hide and show.
     */
    private boolean mVisible;

    private ImageButton btnPlay, btnDownload;
    private ImageView imgBanner;
    SeekBar seekBar;
    MediaPlayer mediaPlayer;
    private ZyaratCatalog zyaratCatalog;
    private CustomProgressBar customProgressBar;
    /**
     * Runs the once-a-second seek bar loop; it is replaced on every play start and cleared on
     * pause, stop, back and destroy.
     */
    Handler mHandler;
    /**
     * Set on a back tap and cleared one second later, so taps inside that second do nothing.
     */
    boolean doubleBackToExit = false;

    /**
     * Set by initSoundPanel; show() reads it so the player panel comes back only when the current
     * entry has a sound link.
     */
    private boolean showSoundPanel = false;

    public void hide() {
        appBarLayout.setVisibility(View.GONE);
        mControlsView.setVisibility(View.GONE);
        mVisible = false;
    }

    private void show() {
        appBarLayout.setVisibility(View.VISIBLE);
        if(showSoundPanel)
            mControlsView.setVisibility(View.VISIBLE);
        else
            mControlsView.setVisibility(View.GONE);
        mVisible = true;
    }

    /**
     * Given to either content adapter so the content can flip the bars between shown and hidden.
     */
    private AppbarToggle appbarToggle = () -> {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zyarat, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireNonNull throws if the fragment is no longer attached to an activity.
        zyaratPresenter = new ZyaratPresenter(this, new ZyaratModel(Objects.requireNonNull(getActivity())));

        init(view);
    }

    private void init(View view) {
        contentRecycler = view.findViewById(R.id.content_recycler);
        // A span count of 1 lays the rows out in one column, like a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        contentRecycler.setItemAnimator(new DefaultItemAnimator());
        contentRecycler.setLayoutManager(layoutManager);
        seekBar = view.findViewById(R.id.sound_seek);
        imgBanner = view.findViewById(R.id.img_banner);



        txtTitle = view.findViewById(R.id.title);
        txtTitle.setVisibility(View.VISIBLE);
        appBarLayout = view.findViewById(R.id.appbar);
        mControlsView = view.findViewById(R.id.panel_player);
        mVisible = true;
        // Assumes arguments were set; a missing key gives null text.
        txtTitle.setText(getArguments().getString("zyarat_title"));
        ImageButton btn_back = view.findViewById(R.id.btn_back);
        // ignore repeated back taps for one second
        btn_back.setOnClickListener(v -> {
            if (!doubleBackToExit) {
                doubleBackToExit = true;
                ((ParentActivity) getActivity()).replaceFragment(new MenuFragment());
                // Handler() binds to the looper of the current thread, which is the main thread
                // inside a click listener.
                new Handler().postDelayed(() -> doubleBackToExit = false, 1000);
                if(mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                btnPlay.setImageResource(R.drawable.ic_baseline_play_arrow_24);
            }
        });
        ImageButton btn_menu = view.findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(v -> ((ParentActivity) getActivity()).drawerToggle());

        btnPlay = view.findViewById(R.id.btn_play);
        btnDownload = view.findViewById(R.id.btn_download);


        String soundLink = getArguments().getString("zyarat_sound_link");
        String soundName = getArguments().getString("zyarat_sound_name");

        // The panel is set up before any presenter request, so its visibility and listeners come
        // from the arguments alone.
        initSoundPanel(soundLink, soundName);


        // The entry is requested first, then the display settings, then the menu id of the parent.
        zyaratPresenter.getZyarat(getArguments().getInt("zyarat_id"));
        zyaratPresenter.getTextSize();
        zyaratPresenter.getNightMode();
        zyaratPresenter.getShowTranslate();
        zyaratPresenter.getMenuId(getArguments().getInt("zyarat_parent"));
    }


    /**
     * Resets the player so the next play tap can start it from a prepared state, cancels the seek
     * bar loop and shows the play icon again.
     */
    public void stopPlayer(){
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            // A stopped player must be prepared again before play can start it.
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        btnPlay.setImageResource(R.drawable.ic_baseline_play_arrow_24);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The seek-bar loop and the player end with the screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private void initSoundPanel(String soundLink, String soundName) {

        // With no link, the panel stays hidden, and show() keeps it hidden through showSoundPanel.
        if (soundLink == null || soundLink.equals("")) {
            showSoundPanel = false;
            mControlsView.setVisibility(View.GONE);
        } else {
            // Clears any progress left from the previous sound when the panel is reused by
            // refreshPage or initMedia.
            seekBar.setProgress(0);
            showSoundPanel = true;

            // The guide prompt appears only until the presenter reports that it has been shown.
            if(!zyaratPresenter.getGuideShowed()){
                makingGuide();
            }


            // An empty sound name means no local file yet, so the download button stands in for
            // play.
            if (soundName == null || soundName.equals("")) {
                btnDownload.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
                btnDownload.setOnClickListener(v -> {
                    if (!UiUtils.isInternetCoonected(getContext())) {
                        ((ParentActivity) getActivity()).showSnackBar(getString(R.string.network_not_connected));
                        return;
                    }
                    customProgressBar = new CustomProgressBar();
                    customProgressBar.show(getContext());
                    // The file name is the catalog title with spaces as underscores; "Ziyarat
                    // Ashura" gives "Ziyarat_Ashura" with type "mp3". The result arrives in
                    // initMedia.
                    zyaratPresenter.getMedia(zyaratCatalog.getId(),
                                soundLink,
                                zyaratCatalog.getTitle().replace(" ", "_"),
                                "mp3");

                });
            } else {
                // The file is expected under the app's private files directory; a name of "a.mp3"
                // gives <filesDir>/a.mp3.
                File file = new File(getContext().getFilesDir() + "/" + soundName);
                Uri uri = Uri.fromFile(file);
                // The player of an earlier sound is released before it is replaced.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // MediaPlayer.create returns a player that is already prepared, or null if the
                // file cannot be opened.
                mediaPlayer = MediaPlayer.create(getContext(), uri);
                btnDownload.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
                int duration = (int) UiUtils.getDuration(uri);
                // The seek bar counts whole seconds; a duration of 185400 ms gives a maximum of
                // 185.
                seekBar.setMax(duration / 1000);
                btnPlay.setOnClickListener(v -> {
                    if (mediaPlayer.isPlaying()) {
                        // Cancelling the loop on pause keeps the bar at the paused position.
                        mHandler.removeCallbacksAndMessages(null);
                        mediaPlayer.pause();
                        btnPlay.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                    } else {
                        mediaPlayer.start();
                        btnPlay.setImageResource(R.drawable.ic_baseline_pause_24);
                        // A fresh Handler is made on each start; the loop of an earlier start,
                        // still running when the sound ended on its own, is removed first.
                        if (mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        mHandler = new Handler();
                        // update the seek bar once a second while playing
                        this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("salam", (mediaPlayer != null && mediaPlayer.isPlaying())+" ");
                                if (mediaPlayer != null) {
                                    int mCurrentPosition = mediaPlayer.getCurrentPosition() / 1000;
                                    seekBar.setProgress(mCurrentPosition);
                                }
                                mHandler.postDelayed(this, 1000);
                            }
                        });
                    }
                });

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        Log.e("bye", (mediaPlayer != null && mediaPlayer.isPlaying())+" ");
                        // Only user drags seek; the loop's own setProgress calls arrive with
                        // fromUser false and would otherwise jump playback back. Dragging to 65
                        // seeks to 65000 ms.
                        if (mediaPlayer != null && fromUser) {
                            mediaPlayer.seekTo(progress * 1000);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        }
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }


    /**
     * Returns early when the view has not been built yet. Otherwise it reloads the screen from the
     * given catalog in the same order as init, rebuilds the sound panel and brings the bars back.
     */
    public void refreshPage(ZyaratCatalog zyaratCatalog) {
        if (txtTitle == null)
            return;
        txtTitle.setText(zyaratCatalog.getTitle());
        zyaratPresenter.getZyarat(zyaratCatalog.getId());
        zyaratPresenter.getTextSize();
        zyaratPresenter.getNightMode();
        zyaratPresenter.getShowTranslate();
        zyaratPresenter.getMenuId(zyaratCatalog.getParent());
        initSoundPanel(zyaratCatalog.getSoundLink(), zyaratCatalog.getSoundName());
        show();
    }


    @Override
    public void initPage(List<Content> contentList) {
        // Both adapters take the same arguments; only the night-mode flag chooses between them.
        if (nightMode) {

            ZyaratContentNightAdapter zyaratContentAdapter =
                    new ZyaratContentNightAdapter(contentList, getActivity(), appbarToggle, fontSize, showTranslate);

            contentRecycler.setAdapter(zyaratContentAdapter);

        } else {

            ZyaratContentAdapter zyaratContentAdapter =
                    new ZyaratContentAdapter(contentList, getActivity(), appbarToggle, fontSize, showTranslate);

            contentRecycler.setAdapter(zyaratContentAdapter);

        }
    }

    @Override
    public void initZyarat(ZyaratCatalog zyaratCatalog) {
        // Kept for the download button, which needs the catalog id and title.
        this.zyaratCatalog = zyaratCatalog;
        zyaratPresenter.getContent(zyaratCatalog);
    }

    @Override
    public void initFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public void initNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public void initShowTranslate(boolean showTranslate) {
        this.showTranslate = showTranslate;
    }

    @Override
    public void initBanner(int type) {
        imgBanner.setImageResource(getBanner(type));
    }

    @Override
    public void initMedia(Object o) {
        // Closes the progress dialog that the download click opened; customProgressBar is set only
        // there.
        if (customProgressBar.dialog.isShowing()) {
            customProgressBar.dialog.dismiss();
        }
        ResultModel result = (ResultModel) o;

        // On success, initSoundPanel then releases this player and builds its own for the same
        // file, wiring the play button and seek bar.
        if (result.isStatus()) {
            File file = new File(getContext().getFilesDir() + "/" + result.getName());
            Uri uri = Uri.fromFile(file);
            mediaPlayer = MediaPlayer.create(getContext(), uri);
            btnPlay.setVisibility(View.VISIBLE);
            btnDownload.setVisibility(View.GONE);
            // any non-empty link makes the panel set up playback of the downloaded file
            initSoundPanel("sss", result.getName());

        } else {
            ((ParentActivity) getActivity()).showSnackBar(getString(R.string.receive_error));
        }
    }

    /**
     * The place types, NAJAF_TYPE to ZYARAT_TYPE, map to banner drawables. Any other value returns
     * 0, which is not a drawable resource.
     */
    private int getBanner(int arg) {
        int imgB = 0;
        switch (arg) {

            case ConstantTexts.NAJAF_TYPE:
                imgB = R.drawable.najaf_transparent;
                break;
            case ConstantTexts.KOFFE_TYPE:
                imgB = R.drawable.koffe_transparent;
                break;
            case ConstantTexts.KARBALA_TYPE:
                imgB = R.drawable.karbala_transparent;
                break;
            case ConstantTexts.BAGHDAD_TYPE:
                imgB = R.drawable.baghdad_transparent;
                break;
            case ConstantTexts.SAMRA_TYPE:
                imgB = R.drawable.samra_transparent;
                break;
            case ConstantTexts.ZYARAT_TYPE:
                imgB = R.drawable.zyarat_transparent;
                break;
        }

        return imgB;
    }

    private void makingGuide() {

        // Points the guide at the download button, which is visible whenever no local sound file
        // exists.
        new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(R.id.btn_download)
                .setPrimaryText(getResources().getString(R.string.guide_zyarat_title))
                .setSecondaryText(getResources().getString(R.string.guide_zyarat_content))
                .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                .setFocalColour(getResources().getColor(R.color.red_transparent))
                .setPrimaryTextTypeface(UiUtils.getTypeface(getActivity()))
                .setSecondaryTextTypeface(UiUtils.getTypeface(getActivity()))
                .setPromptStateChangeListener((prompt, state) -> {
                    // Only a finished or dismissed prompt records the guide as shown. After any
                    // other ending, the guide appears again next time.
                    if (state == MaterialTapTargetPrompt.STATE_FINISHED || state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                        zyaratPresenter.setGuideShowed();
                    }
                })
                .show();
    }


    /**
     * Spreads a fixed spacing across the columns of a grid so that every item gets equal gaps.
     * With 3 columns and a spacing of 30 including edges, columns 0, 1 and 2 get left and right
     * offsets of 30/10, 20/20 and 10/30, so each inner gap totals 30. Without edges they get 0/20,
     * 10/10 and 20/0.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing, spanCount;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Items fill the grid row by row, so the remainder is the column; position 7 in 3
            // columns is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // In edge mode only the first row gets a top gap, and every row gets a bottom gap,
                // so each gap between rows is a single spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Without edges, rows after the first get a top gap and no row gets a bottom gap,
                // so the outer edges stay flush.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
