/*
 * Displays a range of pages in a ViewPager, paired with a SeekBar and a page-number label, built
 * from the fragment arguments and rebuilt whenever refreshPage is called. The pager runs in
 * reverse: its item index is the upper bound minus the page, while the seek bar's progress is the
 * page minus the lower bound. The listeners set in initPager keep these two values in step.
 * ContentPresenter supplies settings, page titles and whether the guide was already shown, and
 * initGuide then either runs a chain of tap-target prompts or wires the back and menu buttons at
 * once.
 */
package org.lanbeto.atabat.frag.content;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.lanbeto.atabat.Object.Guide;
import org.lanbeto.atabat.ParentActivity;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.custom_view.imageview.ImageViewEx;
import org.lanbeto.atabat.frag.content.IFace.ContentIFace;
import org.lanbeto.atabat.frag.content.adapter.SectionPagerAdapter;
import org.lanbeto.atabat.frag.content.model.ContentModel;
import org.lanbeto.atabat.frag.content.presenter.ContentPresenter;
import org.lanbeto.atabat.frag.menu.MenuFragment;
import org.lanbeto.atabat.utils.UiUtils;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ContentFragment extends Fragment implements ContentIFace {

    /**
     * Cleared by refreshPage and set again once the pager is rebuilt; onPageSelected skips the
     * title lookup while it is false, then sets it.
     */
    private boolean isFirstTitle = false;

    /**
     * Created in init and used by the guide chain to post mShowPart2Runnable.
     */
    public Handler handler2;
    ContentPresenter contentPresenter;
    private FloatingActionButton left, right;
    private ViewPager mViewPager;
    private TextView txtPageNum, txtTitle;
    private ImageViewEx imgBanner;
    private SectionPagerAdapter mSectionsPagerAdapter;
    private int page;
    private int pageID;
    private SeekBar seekBar;
    private ImageButton btn_back, btn_menu;
    /**
     * Records whether the app bar and paging controls are shown, so toggle and toggle2 know which
     * way to switch.
     */
    private boolean mVisible;
    private AppBarLayout appBarLayout;
    private View mControlsView;
    /**
     * Guards the back button: after one press it stays true for one second, so repeated presses in
     * that window do not push a second MenuFragment.
     */
    boolean doubleBackToExit = false;
    private boolean isNightMode = false;
    /**
     * Holds the lower bound, the upper bound and a third entry that the listeners treat as the
     * pager size.
     */
    private int[] minMaxPage;
    private Space spaceGuide;
    /**
     * Index of the next guide prompt; makingGuide advances it before building each prompt.
     */
    private int guideIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before init, because init calls initPager and getGuideShowed on
        // it. requireNonNull throws if the fragment has no activity.
        contentPresenter = new ContentPresenter(this, new ContentModel(Objects.requireNonNull(getActivity())));
        init(view);
    }

    private void init(View view) {
        mViewPager = view.findViewById(R.id.container);
        seekBar = view.findViewById(R.id.pagination);
        left = view.findViewById(R.id.btn_left);
        right = view.findViewById(R.id.btn_right);
        txtPageNum = view.findViewById(R.id.pageNum);
        spaceGuide=view.findViewById(R.id.guide);
        spaceGuide.setVisibility(View.GONE);
        handler2 = new Handler();
        mVisible = true;
        mControlsView = view.findViewById(R.id.paging_seek);
        appBarLayout = view.findViewById(R.id.appbar);
        btn_back = view.findViewById(R.id.btn_back);
        btn_menu = view.findViewById(R.id.btn_menu);
        // Arguments are required here, since getArguments is dereferenced without a check.
        // min_page gives the bounds, pray_page the opening page, pray_id the id for the adapter,
        // pray the first title and menu the banner key.
        minMaxPage = getArguments().getIntArray("min_page");
        page = getArguments().getInt("pray_page");
        pageID = getArguments().getInt("pray_id");
        txtTitle = view.findViewById(R.id.title);
        imgBanner = view.findViewById(R.id.img_banner);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(getArguments().getString("pray"));
        imgBanner.setImageDrawable(getResources().getDrawable(getBanner(getArguments().getString("menu"))));
        initPager();
        contentPresenter.getGuideShowed();
    }

    /**
     * Called only once the guide is known to be done, so the back and menu buttons do nothing
     * while prompts are running.
     */
    private void attachClick() {
        btn_menu.setOnClickListener((View view) -> {
            ((ParentActivity) getActivity()).drawerToggle();

        });

        btn_back.setOnClickListener((View v) -> {
            if (!doubleBackToExit) {
                doubleBackToExit = true;
                ((ParentActivity) getActivity()).replaceFragment(new MenuFragment());
                new Handler().postDelayed(() -> doubleBackToExit = false, 1000);
            }
        });
    }

    public void setTxtTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * txtTitle is set only in init, so a null value means the view is not built yet and the call
     * is ignored. Otherwise the title, banner and page state are replaced and the pager is
     * rebuilt.
     */
    public void refreshPage(String arg, String prayStr, int page, int id, int[] minMaxPage) {
        if (txtTitle == null)
            return;
        txtTitle.setText(prayStr);
        isFirstTitle = false;
        imgBanner.setImageDrawable(getResources().getDrawable(getBanner(arg)));
        this.pageID = id;
        this.page = page;
        this.minMaxPage = minMaxPage;
        initPager();
    }

    /**
     * Maps a menu key to a transparent banner drawable; several keys share the Karbala image. An
     * unknown key returns 0, for which getDrawable finds no resource.
     */
    private int getBanner(String arg) {
        int imgB = 0;
        switch (arg) {
            case "Karbala": {
                imgB = R.drawable.karbala_transparent;
                break;
            }
            case "Baghdad": {
                imgB = R.drawable.baghdad_transparent;
                break;
            }
            case "Najaf": {
                imgB = R.drawable.najaf_transparent;
                break;
            }
            case "Koffe": {
                imgB = R.drawable.koffe_transparent;
                break;
            }
            case "Samra": {
                imgB = R.drawable.samra_transparent;
                break;
            }
            case "Zyarat":
            case "Zyarat_2": {
                imgB = R.drawable.zyarat_transparent;

                break;
            }
            case "Daramad": {
                imgB = R.drawable.karbala_transparent;
                break;
            }
            case "Dariche": {
                imgB = R.drawable.karbala_transparent;
                break;
            }
            case "Pishgoftar": {
                imgB = R.drawable.karbala_transparent;
            }

        }
        return imgB;
    }

    private void initPager() {
        contentPresenter.getVolume();
        isNightMode=contentPresenter.getNightMode();
        // Each call creates a fresh adapter from the upper bound, the lower bound and the page id.
        mSectionsPagerAdapter = new SectionPagerAdapter(getActivity().getSupportFragmentManager(), minMaxPage[1], minMaxPage[0], pageID);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setOffscreenPageLimit(1);
        // Progress runs from 0 to upper minus lower and equals the page minus the lower bound,
        // while the pager index is the upper bound minus the page. With bounds 10 and 20 and page
        // 13, progress is 3 and the pager item is 7.
        seekBar.setMax(minMaxPage[1] - minMaxPage[0]);
        seekBar.setProgress(page - minMaxPage[0]);
        mSectionsPagerAdapter.setIsFirst(true);
        mViewPager.setCurrentItem(minMaxPage[1] - page);
        // The listener below is not set yet on the first build, so the next selection is a page
        // turn whose title must be looked up.
        isFirstTitle = true;
        txtPageNum.setText(UiUtils.NumberToFa(String.valueOf(page)));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtPageNum.setText(UiUtils.NumberToFa(String.valueOf(minMaxPage[0] + progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the pager index back to a progress value, taking minMaxPage[2] - 1 as
                // the last index. With bounds 10 and 20 and a third entry of 11, item 7 gives 10 -
                // 7 = 3, so the pager moves only if the drag ended on a different value.
                int pg = (minMaxPage[2] - 1) - mViewPager.getCurrentItem();
                if (pg != seekBar.getProgress())
                    mViewPager.setCurrentItem(Math.abs((minMaxPage[2] - 1) - seekBar.getProgress()));
            }
        });
        // The left button moves forward and the right button moves back, to match the reversed
        // pager.
        left.setOnClickListener(v -> next());

        right.setOnClickListener(v -> prev());

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // The selection made while refreshPage rebuilds the pager is skipped, because the
                // title already comes from refreshPage.
                if (isFirstTitle) {
                    // Uses the same reverse mapping as the seek bar: the page is the lower bound
                    // plus (minMaxPage[2] - 1 - position).
                    contentPresenter.getTitle(minMaxPage[0] + ((minMaxPage[2] - 1) - position));
                } else
                    isFirstTitle = true;
                final int pg = (minMaxPage[2] - 1) - position;
                // This check skips setting the progress again when the change came from the seek
                // bar itself.
                if (seekBar.getProgress() != pg)
                    seekBar.setProgress(pg);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initPager(int[] minMaxPage) {

    }

    @Override
    public void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void initTitle(String title) {
        // An empty title from the presenter leaves the current title in place.
        if (!"".equals(title))
            txtTitle.setText(title);
    }

    /**
     * Passes the volume-key setting to the host activity's isVolumeClick field.
     */
    @Override
    public void getVolumeKey(boolean volumeKey) {
        ((ParentActivity) getActivity()).isVolumeClick = volumeKey;
    }

    @Override
    public void getNightMode(boolean nightMode) {
    }

    /**
     * If the guide has not been shown, starts the prompt chain, which wires the buttons when it
     * ends; otherwise wires them now.
     */
    @Override
    public void initGuide(boolean isGuideShowed) {
        if (!isGuideShowed) {
            makingGuideList();
            return;
        }

        attachClick();
    }

    public void hide() {
        Log.e("hide", "hided");
        // Hide UI first
        mControlsView.setVisibility(View.GONE);
        appBarLayout.setVisibility(View.GONE);
        mVisible = false;
    }

    private void show() {
        Log.e("show", "showed");
        mControlsView.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.VISIBLE);
        mVisible = true;
    }

    /**
     * Posted by the guide chain 200 ms after each prompt to show the controls again.
     */
    private final Runnable mShowPart2Runnable = () -> show();

    public void toggle2() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Moves one page back in the reversed layout: progress drops by one and the pager index, max
     * minus progress, rises by one. With max 10 and progress 3, the pager goes to item 8 and
     * progress becomes 2.
     */
    public void prev() {
        int curr = seekBar.getProgress();
        if (curr >= 0) {
            mViewPager.setCurrentItem(seekBar.getMax() - (curr - 1));
            seekBar.setProgress(curr - 1);
        }
    }

    /**
     * The mirror of prev: progress rises by one and the pager index falls by one. With max 10 and
     * progress 3, the pager goes to item 6 and progress becomes 4.
     */
    public void next() {
        int curr = seekBar.getProgress();
        if (curr <= seekBar.getMax()) {
            mViewPager.setCurrentItem(seekBar.getMax() - (curr + 1));
            seekBar.setProgress(curr + 1);
        }
    }

    /**
     * Builds six prompts in display order. The first three target the guide Space, which stays
     * visible while the guide runs; the others target the arrow buttons and guide2.
     */
    private void makingGuideList() {
        List<Guide> guideList = new ArrayList<>();
        guideList.add(new Guide(R.id.guide, getResources().getString(R.string.guide_content_title_show), getResources().getString(R.string.guide_content_title_show_content)));
        guideList.add(new Guide(R.id.guide, getResources().getString(R.string.guide_content_longclick), getResources().getString(R.string.guide_content_longclick_content)));
        guideList.add(new Guide(R.id.guide, getResources().getString(R.string.guide_content_swipe), getResources().getString(R.string.guide_content_swipe_content)));
        guideList.add(new Guide(R.id.btn_left, getResources().getString(R.string.guide_content_left), getResources().getString(R.string.guide_content_left_content)));
        guideList.add(new Guide(R.id.btn_right, getResources().getString(R.string.guide_content_right), getResources().getString(R.string.guide_content_right_content)));
        guideList.add(new Guide(R.id.guide2, getResources().getString(R.string.guide_content_seekbar), getResources().getString(R.string.guide_content_seekbar_content)));
        makingGuide(guideList);
        spaceGuide.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one prompt per call and calls itself again from the prompt's listener. When a prompt
     * finishes or is dismissed, the next one is shown until guideIndex reaches the list size.
     * After that, the Space is hidden, the presenter records the guide as shown and the buttons
     * are wired.
     */
    private void makingGuide(List<Guide> guideList) {

        Guide guide = guideList.get(guideIndex);
        guideIndex++;
        new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(guide.getId())
                .setPrimaryText(guide.getFirstText())
                .setSecondaryText(guide.getSecondaryText())
                .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                .setFocalColour(getResources().getColor(R.color.red_transparent))
                .setPrimaryTextTypeface(UiUtils.getTypeface(getActivity()))
                .setSecondaryTextTypeface(UiUtils.getTypeface(getActivity()))
                .setPromptStateChangeListener((prompt, state) -> {
                    // prompt finished or dismissed
                    if (state == MaterialTapTargetPrompt.STATE_FINISHED || state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                        if (guideIndex < guideList.size()) {
                            makingGuide(guideList);
                            show();
                            // Removing the pending runnable first leaves at most one delayed show
                            // in the queue, so the controls stay visible under the next prompt.
                            handler2.removeCallbacks(mShowPart2Runnable);
                            handler2.postDelayed(mShowPart2Runnable, 200);
                        } else {
                            spaceGuide.setVisibility(View.GONE);
                            contentPresenter.setGuideShowed();
                            attachClick();
                        }
                    }
                })
                .show();
    }
}
