/*
 * Shows six location buttons on a circle around a centre view, with a dial that rotates to point
 * at the selected one. init places the buttons and sizes the wheel by orientation, selects the
 * last button and asks the presenter for the guide state; initClick then either wires the controls
 * or runs a chain of tap-target prompts. Tapping a button or its title row turns the dial and asks
 * the host activity to swap the menu, while dragging the wheel rotates the dial and moves the
 * highlight. The degrees array is shared by the layout, the taps and both touch listeners.
 */
package org.lanbeto.atabat.frag.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.lanbeto.atabat.Object.Guide;
import org.lanbeto.atabat.ParentActivity;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.SplashActivity;
import org.lanbeto.atabat.UI.TransparentCircle;
import org.lanbeto.atabat.UI.TransparentCircle2;
import org.lanbeto.atabat.frag.main.IFace.GuidClick;
import org.lanbeto.atabat.frag.main.IFace.MainIFace;
import org.lanbeto.atabat.frag.main.model.MainModel;
import org.lanbeto.atabat.frag.main.presenter.MainPresenter;
import org.lanbeto.atabat.utils.ConstantTexts;
import org.lanbeto.atabat.utils.UiUtils;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class MainFragment extends Fragment implements MainIFace, View.OnClickListener {


    private MainPresenter mainPresenter;

    private View view;

    /**
     * Zero-based index into degrees and backgrounds of the highlighted button; the initial 2 is
     * overwritten by changeBtn(5) in init before anything reads it, and taps in onClick leave it
     * unchanged.
     */
    public int selectedIndex = 2;
    /**
     * View id of the last tapped button; 0 until the first tap.
     */
    private int previousID = 0;
    /**
     * Background taken from a tapped button in onClick and put back onto that button when a
     * different one is tapped later.
     */
    private Drawable previousBackground = null;
    private ConstraintLayout baseC;
    private LinearLayout wheelLayout;
    private TransparentCircle2 dialer;
    /**
     * Angle of each button around the centre, filled in init; the dial rotation and both touch
     * listeners compare against it.
     */
    private int[] degrees;
    /**
     * Background drawable for each button, in the same order as btn_1 to btn_6, applied by
     * changeBtn.
     */
    private int[] backgrounds;
    private boolean isPortrate;
    private Button btn_1, btn_2, btn_3, btn_4, btn_5, btn_6;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root is not kept here; onViewCreated stores it in the view field that the lookup
        // helpers use.
        View view = inflater.inflate(R.layout.fragment_main, container, false);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter must exist before init, because init ends by asking it for the guide
        // state; requireNonNull throws if the fragment has no activity.
        mainPresenter = new MainPresenter(this, new MainModel(Objects.requireNonNull(getActivity())));
        this.view = view;
        init(view);

    }

    @Override
    public void initPager(int maxPage) {
    }

    @Override
    public void initClick(boolean isGuideShowed) {
        // The title rows are already wired in init. The buttons, the wheel drag and the info and
        // menu listeners are attached only once the guide counts as shown; otherwise the guide
        // runs first.
        if (isGuideShowed)
            attachOnClickItems();
        else
            makingGuideList();
    }

    private void init(View view) {

        // Title rows respond in every guide state; onClick turns each one into its matching
        // button.
        view.findViewById(R.id.ll_title_1).setOnClickListener(this);
        view.findViewById(R.id.ll_title_2).setOnClickListener(this);
        view.findViewById(R.id.ll_title_3).setOnClickListener(this);
        view.findViewById(R.id.ll_title_4).setOnClickListener(this);
        view.findViewById(R.id.ll_title_5).setOnClickListener(this);
        view.findViewById(R.id.ll_title_6).setOnClickListener(this);

        this.backgrounds = new int[]{
                R.drawable.zyarat_background_image,
                R.drawable.samra_background_image,
                R.drawable.baghdad_background_image,
                R.drawable.karbala_background_image,
                R.drawable.koffe_background_image,
                R.drawable.najaf_background_image,
        };


        ConstraintLayout baseLayout = view.findViewById(R.id.base_layout);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Resources r = getActivity().getResources();
        TransparentCircle transparentCircle = view.findViewById(R.id.circle2);
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;
        int radius;
        // The radius comes from the shorter screen side. A portrait screen of 1080 by 1920 gives
        // 540. In landscape the height is first reduced by half the action bar size, so a height
        // of 1080 and a bar of 112 give (1080 - 56) / 2 = 512. getDistance is added afterwards.
        if (w > h) {
            radius = (h - transparentCircle.getActionBarSize() / 2) / 2;
        } else radius = w / 2;
        // Orientation is taken from the configuration here, while the radius and the angles use
        // the w > h test; this flag picks the wheel margins and the touch listener.
        isPortrate = r.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        radius += transparentCircle.getDistance();
        degrees = new int[6];
        // Landscape angles step down by 21 from 56, through 0, to 311; portrait angles step up by
        // 21 from 220 to 325. ConstraintLayout measures circle angles clockwise from the top.
        if (w > h) {
            degrees[0] = 56;
            degrees[1] = 35;
            degrees[2] = 14;
            degrees[3] = 353;
            degrees[4] = 332;
            degrees[5] = 311;
        } else {
            degrees[0] = 220;
            degrees[1] = 241;
            degrees[2] = 262;
            degrees[3] = 283;
            degrees[4] = 304;
            degrees[5] = 325;
        }
        // Copies the current constraints, places each button on the circle around center_circle,
        // then commits the result to the layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(baseLayout);
        constraintSet.constrainCircle(R.id.btn_1, R.id.center_circle, radius, degrees[0]);
        constraintSet.constrainCircle(R.id.btn_2, R.id.center_circle, radius, degrees[1]);
        constraintSet.constrainCircle(R.id.btn_3, R.id.center_circle, radius, degrees[2]);
        constraintSet.constrainCircle(R.id.btn_4, R.id.center_circle, radius, degrees[3]);
        constraintSet.constrainCircle(R.id.btn_5, R.id.center_circle, radius, degrees[4]);
        constraintSet.constrainCircle(R.id.btn_6, R.id.center_circle, radius, degrees[5]);

        constraintSet.applyTo(baseLayout);

        btn_1 = view.findViewById(R.id.btn_1);
        btn_2 = view.findViewById(R.id.btn_2);
        btn_3 = view.findViewById(R.id.btn_3);
        btn_4 = view.findViewById(R.id.btn_4);
        btn_5 = view.findViewById(R.id.btn_5);
        btn_6 = view.findViewById(R.id.btn_6);
        TransparentCircle2 transparentCircle2 = view.findViewById(R.id.circle);
        baseC = view.findViewById(R.id.base_constraint);
        constraintSet.clone(baseC);

        wheelLayout = view.findViewById(R.id.arrow_wheel_half_circle);
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) wheelLayout.getLayoutParams();
        int sizeOfWheel;
        this.dialer = transparentCircle2;


        // The wheel is a square a little larger than the shorter side, pushed half off screen by a
        // negative margin. With a width of 1080, portrait gives a size of 1220 and a right margin
        // of -610; landscape uses a negative bottom margin instead.
        if (isPortrate) {
            sizeOfWheel = w + 100 + 40;
            lParams.setMargins(0, transparentCircle2.getActionBarSize() / 2, sizeOfWheel / 2 * -1, 0);
            wheelLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
        } else {
            sizeOfWheel = h + 100 + 40;
            lParams.setMargins(0, 0, 0, sizeOfWheel / 2 * -1);
            // Done after the constraints were applied, so only the stored angles change. The
            // landscape list becomes 416, 395, 374, 353, 332, 311, falling all the way, which
            // horizontalOnTouchListener.checkBtn relies on.
            degrees[0] += 360;
            degrees[1] += 360;
            degrees[2] += 360;
        }

        lParams.width = sizeOfWheel;
        lParams.height = sizeOfWheel;

        wheelLayout.setLayoutParams(lParams);

        // Starts with btn_6 highlighted, so the dial turns to 325 in portrait or 311 in landscape.
        changeBtn(5);

        dialer.animate().rotation(degrees[selectedIndex]).start();

        // The answer comes back through initClick.
        mainPresenter.getGuideShowed();
    }


    /**
     * Looks up btn_N, txt_title_N and txt_title_N_en by resource name for N from 1 to 6, so the
     * layout must hold all eighteen views under these names.
     */
    private void deActiveallButtons() {

        for (int i = 0; i < degrees.length; i++) {
            Resources res = getResources();
            int id = res.getIdentifier("btn_" + (i + 1), "id", getActivity().getPackageName());
            Button btn = view.findViewById(id);
            btn.setActivated(false);

            id = res.getIdentifier("txt_title_" + (i + 1), "id", getActivity().getPackageName());
            TextView txt = view.findViewById(id);
            txt.setTextColor(Color.WHITE);

            id = res.getIdentifier("txt_title_" + (i + 1) + "_en", "id", getActivity().getPackageName());
            TextView txtEn = view.findViewById(id);
            txtEn.setTextColor(Color.WHITE);

        }
    }

    /**
     * Takes a zero-based index, so 0 resolves btn_1. It clears every button, highlights one,
     * records selectedIndex and swaps the page background, but leaves the dial rotation to the
     * caller.
     */
    private void changeBtn(int index) {
        deActiveallButtons();

        selectedIndex = index;

        Resources res = getResources();

        int id = res.getIdentifier("btn_" + (index + 1), "id", getActivity().getPackageName());
        Button btn = view.findViewById(id);
        btn.setActivated(true);

        id = res.getIdentifier("txt_title_" + (index + 1), "id", getActivity().getPackageName());

        TextView txt = view.findViewById(id);
        txt.setTextColor(res.getColor(R.color.title_color));


        id = res.getIdentifier("txt_title_" + (index + 1) + "_en", "id", getActivity().getPackageName());

        TextView txtEn = view.findViewById(id);
        txtEn.setTextColor(res.getColor(R.color.title_color));


        baseC.setBackgroundResource(backgrounds[index]);

    }

    /**
     * Unlike changeBtn, takes a one-based number and only recolours the two title texts;
     * selectedIndex and the background stay as they are.
     */
    private void activateTxt(int index) {


        Resources res = getResources();


        int id = res.getIdentifier("txt_title_" + index, "id", getActivity().getPackageName());

        TextView txt = view.findViewById(id);
        txt.setTextColor(res.getColor(R.color.title_color));


        id = res.getIdentifier("txt_title_" + index + "_en", "id", getActivity().getPackageName());

        TextView txtEn = view.findViewById(id);
        txtEn.setTextColor(res.getColor(R.color.title_color));


    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Maps a title row to its button so the code below treats both kinds of tap alike; a tap
        // on a button passes through unchanged.
        switch (id) {

            case R.id.ll_title_1:
                v = btn_1;
                break;
            case R.id.ll_title_2:
                v = btn_2;
                break;
            case R.id.ll_title_3:
                v = btn_3;
                break;
            case R.id.ll_title_4:
                v = btn_4;
                break;
            case R.id.ll_title_5:
                v = btn_5;
                break;
            case R.id.ll_title_6:
                v = btn_6;
                break;


        }

        id = v.getId();

        // Runs only after a first selection, when a different button is tapped. The saved
        // background is read from the tapped button, after title rows are mapped to buttons.
        if (previousID != id && previousID != 0) {

            Button btnPrev = view.findViewById(previousID);
            btnPrev.setBackground(previousBackground);
            previousBackground = v.getBackground();
        }

        // On the first tap nothing has been saved yet, so the tapped button's background is
        // stored.
        if (previousBackground == null) previousBackground = v.getBackground();
        deActiveallButtons();
        // Each case activates the tapped button, remembers its id, turns the dial to its angle,
        // colours its titles and asks the host to show that location's menu. The host must be a
        // ParentActivity for the cast to work.
        switch (id) {

            case R.id.btn_1:
                v.setActivated(true);
                previousID = id;
                dialer.animate().rotation(degrees[0]).start();
                activateTxt(1);
                ((ParentActivity) getActivity()).replaceMenu(ConstantTexts.ZYARAT_QURAN, ConstantTexts.ZYARAT_QURAN_TYPE);
                break;


            case R.id.btn_2:
                v.setActivated(true);
                previousID = id;
                dialer.animate().rotation(degrees[1]).start();
                activateTxt(2);
                ((ParentActivity) getActivity()).replaceMenu(ConstantTexts.SAMRA, ConstantTexts.SAMRA_TYPE);
                break;


            case R.id.btn_3:
                v.setActivated(true);
                previousID = id;
                dialer.animate().rotation(degrees[2]).start();
                activateTxt(3);
                ((ParentActivity) getActivity()).replaceMenu(ConstantTexts.BAGHDAD, ConstantTexts.BAGHDAD_TYPE);
                break;

            case R.id.btn_4:
                v.setActivated(true);
                previousID = id;
                dialer.animate().rotation(degrees[3]).start();
                activateTxt(4);
                ((ParentActivity) getActivity()).replaceMenu(ConstantTexts.KARBALA, ConstantTexts.KARBALA_TYPE);
                break;

            case R.id.btn_5:
                v.setActivated(true);
                previousID = id;
                dialer.animate().rotation(degrees[4]).start();
                activateTxt(5);
                ((ParentActivity) getActivity()).replaceMenu(ConstantTexts.KOFFE, ConstantTexts.KOFFE_TYPE);
                break;

            case R.id.btn_6:
                v.setActivated(true);
                previousID = id;
                dialer.animate().rotation(degrees[5]).start();
                activateTxt(6);
                ((ParentActivity) getActivity()).replaceMenu(ConstantTexts.NAJAF, ConstantTexts.NAJAF_TYPE);
                break;
        }
    }

    private void attachOnClickItems() {
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);


        // Portrait wheels follow vertical drags and landscape wheels follow horizontal ones.
        wheelLayout.setOnTouchListener(isPortrate ? new MyOnTouchListener() : new horizontalOnTouchListener());
        ImageButton btn_info = view.findViewById(R.id.btn_info);

        // Opens SplashActivity with the INTRO extra set.
        btn_info.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.putExtra(ConstantTexts.INTRO, ConstantTexts.INTRO);
            startActivity(intent);
        });


        ImageButton btn_menu = view.findViewById(R.id.btn_menu);

        btn_menu.setOnClickListener(v -> ((ParentActivity) getActivity()).drawerToggle());
    }

    /**
     * Index of the next guide step; makingGuide reads it and advances it before showing a prompt.
     */
    private int guideIndex = 0;

    private void makingGuideList() {

        // Five steps in display order: info, menu, btn_6, btn_1 and the swipe area, with the last
        // one given its own focal colour.
        List<Guide> guideList = new ArrayList<>();

        guideList.add(new Guide(R.id.btn_info, getResources().getString(R.string.guide_info), getResources().getString(R.string.guide_info_content)));
        guideList.add(new Guide(R.id.btn_menu, getResources().getString(R.string.guide_menu), getResources().getString(R.string.guide_menu_content)));
        guideList.add(new Guide(R.id.btn_6, getResources().getString(R.string.guide_season), getResources().getString(R.string.guide_season_content)));
        guideList.add(new Guide(R.id.btn_1, getResources().getString(R.string.guide_pray), getResources().getString(R.string.guide_pray_content)));
        guideList.add(new Guide(R.id.guide, getResources().getColor(R.color.red_transparent), getResources().getString(R.string.guide_swipe), getResources().getString(R.string.guide_swipe_content)));

        makingGuide(guideList);
    }

    private void makingGuide(List<Guide> guideList) {
        // The index is advanced before the prompt shows, so inside the listener it already points
        // past the current step.
        Guide guide = guideList.get(guideIndex);
        guideIndex++;

        // A center colour of 0 falls back to main_first_color as the focal colour.
        new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(guide.getId())
                .setPrimaryText(guide.getFirstText())
                .setSecondaryText(guide.getSecondaryText())
                .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                .setFocalColour(guide.getCenterColor() == 0 ? getResources().getColor(R.color.main_first_color) : guide.getCenterColor())
                .setPrimaryTextTypeface(UiUtils.getTypeface(getActivity()))
                .setSecondaryTextTypeface(UiUtils.getTypeface(getActivity()))
                .setPromptStateChangeListener((prompt, state) -> {
                    Log.e("state", "" + state);
                    // On finish or dismiss, shows the next step, or after the last step has the
                    // presenter record the guide as shown. With five steps, showing step 3 (btn_1)
                    // leaves guideIndex at 4, which equals size - 1, so btn_1 is selected and the
                    // dial turned to it while its prompt is up.
                    if (state == MaterialTapTargetPrompt.STATE_FINISHED || state == MaterialTapTargetPrompt.STATE_DISMISSED) {

                        if (guideIndex < guideList.size()) {
                            makingGuide(guideList);
                            if (guideIndex == guideList.size() - 1) {
                                changeBtn(0);
                                dialer.animate().rotation(degrees[selectedIndex]).start();
                            }


                        } else {
                            mainPresenter.setGuideShowed();
                        }

                    }

                })
                .show();


    }

    /**
     * Shows a single prompt and calls guidClick only when it is dismissed, not when it finishes.
     */
    private void makeGuide(Guide guide, GuidClick guidClick) {

        new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(guide.getId())
                .setPrimaryText(guide.getFirstText())
                .setSecondaryText(guide.getSecondaryText())
                .setPromptStateChangeListener((prompt, state) -> {
                    if (state == MaterialTapTargetPrompt.STATE_DISMISSED)
                        guidClick.onClicked();
                })
                .show();
    }

    /**
     * Turns the dial with vertical drags in portrait and highlights the nearest button while it
     * moves.
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        /**
         * y is the last touch position; temp is the dial angle tracked between events.
         */
        private double y;
        private float temp;


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {


                case MotionEvent.ACTION_DOWN:
                    y = event.getY();
                    // A release without a move snaps back to the selected button.
                    temp = degrees[selectedIndex];

                    Log.e("start", y + "  " + event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Moves above the top edge of the view are ignored.
                    if (event.getY() < 0) break;

                    // Dragging up raises the angle by one degree per 10 pixels, so a 50-pixel drag
                    // up from 262 gives 267. The result is then clamped to the portrait button
                    // range of 220 to 325.
                    double len = y - event.getY();
                    temp = dialer.getRotation() + (float) len / 10;

                    if (temp >= 325)
                        temp = 325;
                    else if (temp <= 220)
                        temp = 220;

                    dialer.setRotation(temp);
                    // Each move is measured from the previous move, not from the touch-down point.
                    y = event.getY();

                    int index = checkBtn();
                    changeBtn(index);
                    break;
                case MotionEvent.ACTION_UP:
                    y = 0;
                    index = checkBtn();

                    // On release the dial snaps to the nearest button; the highlight already
                    // matches from the last move.
                    dialer.animate().rotation(degrees[index]).start();

                    break;

            }
            // Returning true consumes the down event, so the move and up events keep arriving.
            return true;
        }

        // Index of the button closest to the current rotation; the last one if no pair brackets it.
        private int checkBtn() {

            // For temp 250, the angles 241 and 262 bracket it; 250 - 241 = 9 is not more than 262
            // - 250 = 12, so the index is 1. A tie goes to the lower index.
            int index = 0;

            for (int i = 0; i < degrees.length; i++) {

                if (i + 1 != degrees.length && degrees[i] <= temp && degrees[i + 1] > temp) {
                    if (temp - degrees[i] <= degrees[i + 1] - temp) {
                        index = i;
                    } else
                        index = i + 1;
                    break;
                } else if (i + 1 == degrees.length) {
                    index = i;
                    break;
                }
            }
            return index;
        }

    }

    /**
     * The same drag handling for landscape, using horizontal movement over an arc that wraps
     * through 0.
     */
    private class horizontalOnTouchListener implements View.OnTouchListener {

        private double x;
        private float temp;


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {


                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    temp = degrees[selectedIndex];
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (event.getX() < 0) break;

                    // Dragging right raises the angle by one degree per 10 pixels; the result is
                    // then brought into the range 0 to 360.
                    double len = event.getX() - x;
                    temp = dialer.getRotation() + (float) len / 10;

                    if (temp >= 360) {
                        temp = temp - 360;
                    }
                    if (temp < 0) {
                        temp = temp + 360;
                    }

                    // Pins the angle to the arc from 311 through 0 to 56. From 50, a 100-pixel
                    // drag right gives 60, which is clamped to 56.
                    if (temp <= 311 && temp > 180)
                        temp = 311;
                    else if (temp >= 56 && temp < 180)
                        temp = 56;

                    dialer.setRotation(temp);
                    x = event.getX();

                    int index = checkBtn();
                    changeBtn(index);
                    break;
                case MotionEvent.ACTION_UP:
                    x = 0;
                    index = checkBtn();
                    int degree = degrees[index];
                    // The first three stored angles are over 360, so 416 becomes 56, matching the
                    // range used while dragging.
                    if (degree > 360) degree = degree - 360;

                    dialer.animate().rotation(degree).start();

                    break;

            }
            return true;
        }

        private int checkBtn() {

            int index = 0;


            // Lifts small angles onto the stored 311 to 416 scale and changes temp itself, so 10
            // becomes 370.
            if (temp <= 56) {

                temp += 360;
            }

            for (int i = 0; i < degrees.length; i++) {

                // The stored angles fall, so the bracket test and the comparison are reversed. For
                // 370, the angles 374 and 353 bracket it; 370 - 374 = -4 is at least 353 - 370 =
                // -17, so the index is 2, the nearer button. A tie goes to the lower index.
                if (i + 1 != degrees.length && degrees[i] >= temp && degrees[i + 1] < temp) {
                    if (temp - degrees[i] >= degrees[i + 1] - temp) {
                        index = i;
                    } else
                        index = i + 1;
                    break;
                } else if (i + 1 == degrees.length) {
                    index = i;
                    break;
                }
            }
            return index;
        }

    }
}
