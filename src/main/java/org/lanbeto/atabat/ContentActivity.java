/*
 * Shows a paged reader: a ViewPager whose pages are fragments, each rendering one database page of
 * text in a WebView, with a seek bar, a page label and two buttons kept in step with the pager.
 * init reads the page count, builds an adapter that maps pager positions to page numbers in
 * reverse, and wires the seek bar, buttons and pager listeners so that a change in one updates the
 * others. Each fragment loads its page's rows, wraps them in HTML with a hidden popup template and
 * page scripts, and registers a JavaScript bridge. The bridge posts its calls to the activity's
 * handler2, either to toggle the app bar and paging controls or to open a translation panel by
 * resizing views. hide, show and toggle share the mVisible flag to track whether the controls are
 * shown.
 */
package org.lanbeto.atabat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.lanbeto.atabat.DB.DbContext2;
import org.lanbeto.atabat.DB.dbContext;
import org.lanbeto.atabat.Object.Content;
import org.lanbeto.atabat.UI.FootNoteSign;
import org.lanbeto.atabat.UI.ResizeAnimation;

/**
 * Hosts the pager, drawer, toolbar and paging controls, and implements the navigation listener so
 * drawer item taps arrive in onNavigationItemSelected.
 */
public class ContentActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in init with the page count, and supplies one fragment per page.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    public void AnyName() {
        Toast.makeText(ContentActivity.this, "slakdjfljsd ", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_content, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The menu's back item goes through onBackPressed, so an open end drawer is closed before
        // the activity itself is left.
        if (id == R.id.action_back) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * Found in onCreateView; closeTranslate, openTranslate and changeSize resize webView and
         * translateLayout against each other.
         */
        WebView webView;
        ImageView closeTranslate;
        LinearLayout translateLayout;
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Application context taken from the host activity, kept for the database, preferences,
         * font assets and the JavaScript bridge.
         */
        Context context;
        private  dbContext db;
        /**
         * Read from the "Setting" preferences, with 30 as the default when no value is stored.
         */
        private int textSize;
        /**
         * Id of the last view placed by setAlignment; 0 means none yet, so the next view is pinned
         * to the top.
         */
        private int prevItemId = 0;
        /**
         * True while the translation panel is shown; openTranslate checks it so that repeated
         * bridge calls don't halve the WebView again.
         */
        boolean isOpen=false;

        /**
         * The framework re-creates fragments through this no-argument constructor, which is why
         * the page number travels in the arguments Bundle.
         */
        public PlaceholderFragment() {
        }

        /**
         * Stores the page number in the arguments, which the framework restores with the fragment
         * after recreation; onCreateView reads it back to query that page.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            Log.e("fragment","section number : "+sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Builds a full-width bar 50 pixels tall in the primary colour, for use as a divider.
         */
        private RelativeLayout makeSeperator(Context context){
            RelativeLayout view =new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,50);
            view.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));
            view.setLayoutParams(layoutParams);
            return view;
        }

        /**
         * Cuts the text at the first "<end>" marker, dropping the marker and everything after it;
         * text without a marker comes back unchanged.
         */
        private String breakEndPageString(String retStr){
            if(retStr.indexOf("<end>") == -1){
                return retStr;
            }
            return retStr.substring(0, retStr.indexOf("<end>"));
        }

        /**
         * Turns "{-note-}" markers into FootNoteSign spans. Positions are recorded in the original
         * string, then both markers are removed and each range is shifted to match. Example: in
         * "ab{-cd-}ef" the brace is at 2, so the range is 4 to 6; after stripping, the text is
         * "abcdef", and subtracting 2 gives 2 to 4, which covers "cd".
         */
        private Spannable makeFootNoteSpan(String retStr){
            List<int[]> fnList = new ArrayList<int[]>();
            int i = -1;
            while((i= retStr.indexOf("{",i+1))!=-1){
                // The start skips the two-character opener; the end is the index of the closing
                // "-}" found from this brace onward.
                int[] arr = {i+2,retStr.indexOf("-}",i)};
                fnList.add(arr);
                i++;
            }
            Spannable spannableString;

            // With no braces, the text is wrapped as it is and the "<end>" cut is not applied.
            if(fnList.size()>0) {
                retStr = breakEndPageString(retStr).replace("{-","").replace("-}","");
                spannableString = new SpannableString(retStr);
                // each removed "{-" / "-}" pair shifts later positions by 4
                int dec =2;

                for (int[] foot : fnList) {
                    foot[0]-=dec;
                    foot[1]-=dec;
                    spannableString.setSpan(new FootNoteSign(0.05f),foot[0], foot[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dec+=4;
                }
            }else{
                spannableString = new SpannableString(retStr);
            }
            return spannableString;
        }


        /**
         * Colours every occurrence of four specific single characters red with a one-character
         * ForegroundColorSpan, using one search loop per character over the unchanged string.
         */
        private Spannable makeRangiSpan(String retStr){
            List<Integer> fnList = new ArrayList<Integer>();
            Spannable spannableString = new SpannableString(retStr);
            int i = -1;
            while((i= retStr.indexOf("َ",i+1))!=-1){
                fnList.add(i);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED) ,i, i+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i++;
            }

            // When the previous loop ends, i holds -1 from the failed indexOf, so this search
            // starts again at index 0; the same holds for the loops below.
            while((i= retStr.indexOf("ُ",i+1))!=-1){
                fnList.add(i);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED) ,i, i+1 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i++;
            }

            while((i= retStr.indexOf("ِ",i+1))!=-1){
                fnList.add(i);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED) ,i, i+1 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i++;
            }

            while((i= retStr.indexOf("ّ",i+1))!=-1){
                fnList.add(i);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED) ,i, i+1 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i++;
            }

            return spannableString;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container itself.
            View rootView = inflater.inflate(R.layout.fragment_placeholder, container, false);
            context = getActivity().getApplicationContext();

             DbContext2 mDbHelper = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
            mDbHelper.initialise();
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(),  "fonts/bNazanin.ttf");

            db = new dbContext(context);
            // Loads the rows of the page number stored by newInstance; each row's text becomes one
            // span in the HTML below.
            List<Content> contentList = db.getPage(getArguments().getInt(ARG_SECTION_NUMBER));
            List<String> titles = new ArrayList<>();

            SharedPreferences settingRef =context.getSharedPreferences("Setting",Context.MODE_PRIVATE);
            textSize =settingRef.getInt("textSize",30);

            // Reset so that setAlignment starts again at the top whenever the view is rebuilt.
            prevItemId = 0;

                  // A hidden popup template (display:none) with three entries separated by lines;
                  // only the first entry has a click handler, which calls the page script function
                  // openTranlatePanel.
                  String tooltip = "<div id='my-template-id' class='popper' style='display:none;'>\n" +
                          "<div id='translate' class='popper_base translate_panel' onclick='openTranlatePanel()'>\n" +
                          "<img src='github.png' class='popper_icon translate_panel' />\n" +
                          "<span class='popper_title translate_panel'>ترجمه</span>\n" +
                          "</div>\n" +
                          "<div class='line'></div><div class='popper_base bb'>\n" +
                          "<img src='github.png' class='popper_icon bb1' />\n" +
                          "<span class='popper_title bb2'>تفسیر</span>\n" +
                          "</div>\n" +
                          "<div class='line'></div><div class='popper_base cc'>\n" +
                          "<img src='github.png' class='popper_icon cc1' />\n" +
                          "<span class='popper_title cc2'> صوت</span>\n" +
                          "</div>\n" +
                          "  <div class=\"popper__arrow_border\"></div>\n" +
                          "  <div class=\"popper__arrow\"></div>\n" +
                          "</div>";
                  // The body's click and touch handlers, and each span's touch handlers, call
                  // functions from the linked scripts; the relative file names resolve against the
                  // base URL given to loadDataWithBaseURL.
                  String html = "<html><head><meta charset=\"utf-8\">\n<link rel='stylesheet' type='text/css' href='styles.css' /><link rel='stylesheet' type='text/css' href='popper.css' /><script src='popper.min.js' type='text/javascript'></script><script src='longclick.js' type='text/javascript'></script></head>" +
                          "<body style=\"text-align:justify;text-justify:inter-character;\" onclick='validClick()' ontouchstart=\"destroy(event)\"> <div id='parentdiv'> <p>"+tooltip;
                for (Content content : contentList) {
                    content.getID();
                    // Every row gets the same element id "text" and class "tippy", and is followed
                    // by a line break.
                    html+= "<span id=\"text\" class='tippy' ontouchstart='touchstart(event)' ontouchend='touchend()' ontouchcancel='touchend()' ontouchmove='touchMove(event)' >"+content.getText()+"</span></br>";
                }
                  html+="</p> </div> </body></html>";

                webView = rootView.findViewById(R.id.content);
                closeTranslate = rootView.findViewById(R.id.panel_close);
                translateLayout = rootView.findViewById(R.id.ll_translate);
                // The assets js folder is the base URL, so styles.css, popper.css, popper.min.js,
                // longclick.js and github.png are loaded from the app's assets/js.
                webView.loadDataWithBaseURL("file:///android_asset/js/",
                        html, "text/html",
                        "UTF-8",
                        null);
                    WebSettings settings = webView.getSettings();
                    // Scripts must run for the popup and the touch handlers; the two file-URL
                    // settings let a page loaded from a file URL reach other file URLs.
                    settings.setJavaScriptEnabled(true);
                    settings.setAllowUniversalAccessFromFileURLs(true);
                    settings.setAllowFileAccessFromFileURLs(true);
                    // Exposes WebAppInterface to the page as a global object named valid, whose
                    // annotated methods the scripts can call.
                    webView.addJavascriptInterface(new WebAppInterface(context), "valid");
                // Returning true consumes the long press, so the WebView's own long-press
                // handling, such as text selection, does not start.
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });

            // The panel's close control shrinks the panel and gives its space back to the WebView.
            closeTranslate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeTranslate();
                }
            });

            return rootView;
        }

        /**
         * Doubles the WebView's current height and shrinks the panel to zero, undoing
         * openTranslate. Example: an 800-pixel WebView halved to 400 when opened is animated back
         * to 800 here, while the panel goes from 400 to 0.
         */
        private void closeTranslate(){
            isOpen=false;
            int width = webView.getWidth();
            int height = webView.getHeight();
            webView.clearAnimation();
            translateLayout.clearAnimation();
            webView.setAnimation(new ResizeAnimation(webView,width,height,width,height*2));
            translateLayout.setAnimation(new ResizeAnimation(translateLayout,width,height,width,0));
        }

        /**
         * Halves the WebView's height and grows the panel from 0 to that half, so the two share
         * the old height. Clearing running animations first keeps a half-finished resize from
         * competing with the new one.
         */
        private void openTranslate(){
            if(!isOpen) {
                int width = webView.getWidth();
                int height = webView.getHeight();
                webView.clearAnimation();
                translateLayout.clearAnimation();
                webView.setAnimation(new ResizeAnimation(webView, width, height, width, height / 2));
                translateLayout.setAnimation(new ResizeAnimation(translateLayout, width, 0, width, height / 2));
                isOpen = true;
            }
        }

        /**
         * Defers the same halving as openTranslate until the WebView has been laid out, because
         * measured sizes are zero before the first layout pass.
         */
        private void changeSize(){
            ViewTreeObserver vto = webView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // The listener removes itself on its first callback, so the resize runs once;
                    // the older removal method is used below Jelly Bean, where the newer one does
                    // not exist.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                        webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    int width = webView.getMeasuredWidth();
                    int height = webView.getMeasuredHeight();
                    webView.setAnimation(new ResizeAnimation(webView,width,height,width,height/2));
                    translateLayout.setAnimation(new ResizeAnimation(translateLayout,width,0,width,height/2));
                }
            });
        }

        // Stacks the item below the previously aligned item, or at the top of the layout.
        private void setAlignment(ConstraintLayout baseLayout, int itemId){
            // Works on a copy of the layout's current constraints and writes it back with applyTo,
            // so the constraints of other children are kept.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(baseLayout);
            int baseLayoutId = baseLayout.getId();
            constraintSet.connect(itemId, ConstraintSet.LEFT, baseLayoutId, ConstraintSet.LEFT, 0);
            constraintSet.connect(itemId, ConstraintSet.RIGHT, baseLayoutId, ConstraintSet.RIGHT, 0);
            if(prevItemId == 0){
                constraintSet.connect(itemId, ConstraintSet.TOP, baseLayoutId, ConstraintSet.TOP, 0);
            }else{
                constraintSet.connect(itemId, ConstraintSet.TOP, prevItemId, ConstraintSet.BOTTOM, 0);
            }
            // Example: placing A and then B pins A to the layout's top and then B's top to A's
            // bottom, because A's id is stored here.
            prevItemId = itemId;
            constraintSet.applyTo(baseLayout);
        }


        /**
         * Both methods cast getActivity() to ContentActivity, so the fragment must be hosted by
         * that activity and still attached when the page calls in.
         */
        private class WebAppInterface{
            Context mContext;

            WebAppInterface (Context c){
                mContext = c;
            }

            /**
             * Posts the activity's toggle to handler2, which switches the app bar and paging
             * controls between shown and hidden on the main thread.
             */
            @JavascriptInterface
            public void showToast (String toast) {
                    ((ContentActivity) getActivity()).handler2.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ContentActivity) getActivity()).toggle();
                        }
                    });

            }

            /**
             * Called from the page script with an id; it posts openTranslate, which does nothing
             * while the panel is already open.
             */
            @JavascriptInterface
            public void openTranslateBox(int id) {
                Log.e("salam","slakdjflsad");
                // The bridge runs on its own thread; the panel is opened on the main thread.
                ((ContentActivity) getActivity()).handler2.post(() -> openTranslate());
            }
        }

        /**
         * Runs makeRangiSpan off the main thread; onPostExecute stores the result on the main
         * thread, so getResultSpannable returns null until the task has finished.
         */
        private class MakeSpannable extends AsyncTask<String, Void, Spannable> {
            private  Spannable resultSpannable;
            private String text;

            /**
             * The text comes in through the constructor; doInBackground does not read the execute
             * arguments.
             */
            public MakeSpannable(String txt){
                text =txt;
            }
            @Override
            protected Spannable doInBackground(String... strings) {
                return makeRangiSpan(text);
            }

            @Override
            protected void onPostExecute(Spannable spannable) {
                super.onPostExecute(spannable);
                    resultSpannable =spannable;
            }

            private Spannable getResultSpannable(){
                return resultSpannable;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Log.e("Fragment","destroyed");
        }

    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        private int maxPage;
        /**
         * maxPage is both the page count and the highest page number.
         */
        public SectionsPagerAdapter(FragmentManager fm , int maxPage) {
                super(fm);
                this.maxPage=maxPage;
            }


        @Override
        public Fragment getItem(int position) {

            // Maps positions to page numbers in reverse. Example with 50 pages: position 0 gives
            // page 50, and position 49 gives page 1.
            return PlaceholderFragment.newInstance( maxPage - position);
        }

        @Override
        public int getCount() {
            return maxPage;
        }
    }

    /**
     * When true, touches on views that carry mDelayHideTouchListener push the automatic hide back
     * by AUTO_HIDE_DELAY_MILLIS.
     */
    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    private static final int UI_ANIMATION_DELAY = 300;
    /**
     * Created on the main thread, so the hide runnable runs there.
     */
    private final Handler mHideHandler = new Handler();
    private CoordinatorLayout mContentView;
    /**
     * Applies immersive full-screen flags: the status and navigation bars are hidden, the layout
     * stays stable as they come and go, and with the sticky flag they return only briefly after a
     * swipe from the edge.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    };
    AppBarLayout appBarLayout;
    /**
     * Hides the paging controls and the app bar with GONE, so they give up their space, and
     * records the state for toggle.
     */
    public void hide() {
        // Hide UI first
        Log.e("hide", "hided");
        mControlsView.setVisibility(View.GONE);
        appBarLayout.setVisibility(View.GONE);

        mVisible = false;

    }

    /**
     * Restores what hide removed and records the controls as visible.
     */
    private void show() {
        // Show the paging controls and the app bar
        Log.e("show", "showed");
        mControlsView.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.VISIBLE);
        mVisible = true;
    }

    /**
     * The container holding the seek bar and the page buttons, shown and hidden together with the
     * app bar.
     */
    private View mControlsView;
    /**
     * Makes only the controls visible and leaves the app bar as it is.
     */
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Delayed display of UI elements
            mControlsView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Set to true in onCreate; hide and show keep it in line with the controls, so toggle can pick
     * the opposite state.
     */
    private boolean mVisible;
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };


    /**
     * Touch listener that postpones hiding the controls while they are touched.
     */

    private final View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (AUTO_HIDE) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
            // Returning false leaves the touch to the view's own handling, so buttons still react.
            return false;
        }
    };

    /**
     * Called from the content view's click listener and, through showToast, from the page script.
     */
    public void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        // Removing first keeps a single pending hide, so repeated calls restart the countdown
        // instead of hiding several times.
        mHideHandler.removeCallbacks(mHideRunnable);

        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been
        // created.
        delayedHide(5000);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open end drawer is closed first; a second back press then leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }

    }

    Handler handler2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so the fragments' JavaScript bridge can post to it to get
        // back onto this thread; it is assigned before init creates the pager and its fragments.
        handler2 = new Handler();

        setContentView(R.layout.activity_content);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Matches the controls' visible state at start; onPostCreate schedules the first hide.
        mVisible = true;
        // Set up the user interaction to manually show or hide the system UI.
        mContentView  = findViewById(R.id.main_content);
        mControlsView = findViewById(R.id.paging_seek);
        appBarLayout = findViewById(R.id.appbar);
        mContentView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Toast.makeText(ContentActivity.this, "salam" ,Toast.LENGTH_LONG).show();

                toggle();
            }
        });

        new Runnable() {
            @Override
            public void run() {
            }
        };

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation icon; syncState sets the icon to match the
        // drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Runs after the views above are set, because init looks up the pager and the paging
        // controls.
        init();
    }

    /**
     * Builds the pager and links it with the seek bar and page label in both directions. With N
     * pages from the database, maxPage is N-1, and seek progress p matches pager item maxPage-p,
     * which the adapter turns into page p+1, so the label shows the real page number. Example with
     * N=50: progress 49 is item 0 and page 50; progress 0 is item 49 and page 1.
     */
    private void init(){
        DbContext2 dbContext2 = new DbContext2(ContentActivity.this, null, DbContext2.DATABASE_VERSION);
        dbContext2.initialise();

        int maxPage = dbContext2.getMaxPage() - 1;
        // Create the adapter that will return a fragment for each page.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), maxPage+1);

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps one page on each side of the current one alive, each with its own WebView.
        mViewPager.setOffscreenPageLimit(1);


        final SeekBar seekBar = findViewById(R.id.pagination);
        seekBar.setMax(maxPage);
        // Starts at the highest progress, which matches item 0 (page N); the listener is attached
        // afterwards, so this call does not move the pager.
        seekBar.setProgress(maxPage);
        TextView pageNum =findViewById(R.id.pageNum);
        pageNum.setText(maxPage+1+"");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("progress",progress+"   ");
                // The check stops a loop: setCurrentItem fires onPageSelected, which only sets the
                // progress when it differs, so the two listeners settle after one round.
                if(mViewPager.getCurrentItem()!=maxPage-progress){
                    mViewPager.setCurrentItem(maxPage-progress);
                }
                TextView pageNum =findViewById(R.id.pageNum);
                pageNum.setText(progress+1+"");

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        FloatingActionButton right = findViewById(R.id.btn_left);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curr = seekBar.getProgress();
                // The button with id btn_left raises the progress by one, capped at the maximum,
                // which moves the pager one item toward position 0.
                curr = curr<seekBar.getMax()?curr+1:curr;
                seekBar.setProgress(curr);
            }
        });
        FloatingActionButton left = findViewById(R.id.btn_right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curr = seekBar.getProgress();
                // The button with id btn_right lowers the progress, stopping at 0, which moves the
                // pager toward the last position.
                curr =curr>0?curr-1:curr;
                seekBar.setProgress(curr);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the seek bar, which in turn updates the page label through
                // onProgressChanged.
                if( maxPage - seekBar.getProgress() != position) {
                    seekBar.setProgress(maxPage - position);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Opens the system settings screen; FLAG_ACTIVITY_NEW_TASK is needed because the span's view
     * context might not be an Activity.
     */
    private static class GoToSettingsSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            widget.getContext().startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Activity","destroyed");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closes the start-side drawer and returns true, so the tapped item shows as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
