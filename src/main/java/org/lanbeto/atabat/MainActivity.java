/*
 * Drives a home screen where six buttons sit on a circle around a central view and a rotating
 * wheel, the dialer, selects among them. init places the buttons with circular ConstraintSet
 * constraints at the angles in degrees, sizes the half-visible wheel and attaches one of two touch
 * listeners by orientation. Dragging the wheel rotates it and, through checkBtn and changeBtn,
 * highlights the nearest button and swaps the background image. The static selectedIndex and the
 * degrees, dialer and baseC fields are shared by init, both listeners and onClick. Tapping a
 * button turns the wheel to its angle and opens ContentActivity, and the navigation drawer can
 * open ParentActivity.
 */
package org.lanbeto.atabat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.lanbeto.atabat.Object.Guide;
import org.lanbeto.atabat.UI.TransparentCircle;
import org.lanbeto.atabat.UI.TransparentCircle2;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener ,View.OnClickListener{

    /**
     * Zero-based index of the highlighted button; being static, it outlives this activity
     * instance, so init restores the same selection when the activity is created again in the same
     * process.
     */
    public static int selectedIndex =0;
    /**
     * Position in the guide list of the next prompt makingGuide shows.
     */
    private int guideIndex =0;
    private MaterialTapTargetPrompt guideUI ;
    /**
     * Wheel view turned by both touch listeners and by onClick; set in init from R.id.circle.
     */
    private TransparentCircle2 dialer ;
    /**
     * Layout whose background changeBtn swaps to backgrounds[index].
     */
    private ConstraintLayout baseC;
    /**
     * Id of the button clicked last, 0 until the first click; onClick uses it to give that button
     * its saved background back.
     */
    private int previousID =0;
    private Resources resources ;
    /**
     * Angle per button, index i belonging to btn_(i+1); used both to place the buttons and as the
     * wheel's rotation target. Portrait values rise by 21 from 220 to 325; in landscape init adds
     * 360 to the first three, so the array falls steadily from 416 to 311.
     */
    private int[] degrees;
    /**
     * Background drawables, index-aligned with degrees and the buttons.
     */
    private int[] backgrounds;
    private Drawable previousBackground=null;
    /**
     * True unless the configuration reports landscape; picks the wheel sizing and touch listener
     * in init.
     */
    private boolean isPortrate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init looks views up, so it must run after setContentView has inflated the layout.
        init();

        // Kept in a field because the guide callback in makingGuide reads string resources through
        // it.
        resources = getResources();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation icon; syncState sets that icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        TextView view =findViewById(R.id.title);


        SharedPreferences sharedPreferences = getSharedPreferences(resources.getString(R.string.sharedPref), MODE_PRIVATE);

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action_error item only shows a fixed toast; any other item falls through to the
        // default handling.
        if (id == R.id.action_error) {
            Toast.makeText(this ,"اپلیکیشن عتبات" , Toast.LENGTH_LONG).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Only nav_daramad opens another screen; the drawer is closed for every item, and
        // returning true marks the item as selected.
        if (item.getItemId() == R.id.nav_daramad){
            Intent intent =new Intent(this,ParentActivity.class);
            startActivity(intent);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;


    }

    private void makingGuideList(){

        List<Guide> guideList =new ArrayList<>();



        // makingGuide reads the entry at guideIndex of this list.
        makingGuide(guideList);


    }

    private void init(){

        // backgrounds[i] is shown whenever btn_(i+1) becomes the selection.
        backgrounds =new int[]{R.drawable.zyarat_background_image,R.drawable.koffe_background_image,
                R.drawable.najaf_background_image,R.drawable.karbala_background_image,R.drawable.samra_background_image,
                R.drawable.baghdad_background_image};


        ConstraintLayout mConstrainLayout = findViewById(R.id.base_layout);

        int radius ;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Resources r = getApplicationContext().getResources();

        TransparentCircle transparentCircle = findViewById(R.id.circle2);

        int width = displayMetrics.widthPixels ;
        int height = displayMetrics.heightPixels;

        // Radius from the short screen edge: in landscape half of the height less half the action
        // bar, in portrait half the width, e.g. 540 on a 1080x1920 portrait screen before
        // getDistance is added.
        if( width > height){
            radius = (height-(transparentCircle.getActionBarSize()/2))/2 ;
        }else {
            radius = width/2 ;
        }

        isPortrate = r.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

        radius = radius+ transparentCircle.getDistance();


        // Landscape fans the buttons from 56 down through 0 to 311 degrees, portrait from 220 up
        // to 325, each 21 degrees apart.
        if (width > height){
            degrees =new int[]{56,35,14,353,332,311} ;
        }else {

            degrees =new int[]{220,241,262,283,304,325} ;

        }
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the layout's current constraints, so applying the set changes only the
        // six circular ones.
        constraintSet.clone(mConstrainLayout);

        constraintSet.constrainCircle(R.id.btn_1, R.id.center_circle, radius , degrees[0]);
        constraintSet.constrainCircle(R.id.btn_2, R.id.center_circle , radius , degrees[1]);
        constraintSet.constrainCircle(R.id.btn_3, R.id.center_circle, radius , degrees[2]);
        constraintSet.constrainCircle(R.id.btn_4, R.id.center_circle, radius , degrees[3]);
        constraintSet.constrainCircle(R.id.btn_5, R.id.center_circle, radius , degrees[4]);
        constraintSet.constrainCircle(R.id.btn_6, R.id.center_circle, radius , degrees[5]);

        constraintSet.applyTo(mConstrainLayout);


        Button btn_1 =findViewById(R.id.btn_1);
        Button btn_2 =findViewById(R.id.btn_2);
        Button btn_3 =findViewById(R.id.btn_3);
        Button btn_4 =findViewById(R.id.btn_4);
        Button btn_5 =findViewById(R.id.btn_5);
        Button btn_6 =findViewById(R.id.btn_6);

        // All six buttons share onClick, which tells them apart by view id.
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);


        TransparentCircle2 dialer = findViewById(R.id.circle);

        baseC =findViewById(R.id.base_constraint);
        ConstraintSet addBT =new ConstraintSet() ;
        addBT.clone(baseC);


        LinearLayout  layout =findViewById(R.id.arrow_wheel_half_circle);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();


        // The wheel side is the short edge plus 140 pixels, e.g. 1220 for a 1080-pixel-wide
        // portrait screen.
        int sumOfPixels = 100+40;
        int widthOfWheel = width +sumOfPixels ;
        int heightOfWheel = height - (dialer.getActionBarSize()+widthOfWheel);

        this.dialer =dialer;

        // the wheel is a square whose side follows the screen's short edge
        int sizeOfWheel;
        // Portrait: a negative right margin of half the wheel pushes half of it off the right
        // edge, and vertical drags turn it. Landscape: a negative bottom margin hides the lower
        // half, and horizontal drags turn it.
        if (isPortrate) {
            sizeOfWheel = widthOfWheel;
            lp.setMargins(0,dialer.getActionBarSize()/2,(sizeOfWheel/2)*-1,0);
            layout.setVerticalGravity(Gravity.CENTER_VERTICAL);
            layout.setOnTouchListener(new MyOnTouchListener());
        }else {

            sizeOfWheel = height+sumOfPixels;
            lp.setMargins(0,0,0,sizeOfWheel/2*-1);
            layout.setOnTouchListener(new horizontalOnTouchListener());
            // Adding 360 to 56, 35 and 14 makes the landscape array strictly decreasing, 416 down
            // to 311, which horizontalOnTouchListener.checkBtn relies on to find the bracketing
            // pair.
            degrees[0] +=360;
            degrees[1]+=360;
            degrees[2] +=360;

        }

        lp.width = sizeOfWheel;
        lp.height = sizeOfWheel;

        layout.setLayoutParams(lp);


        // Restores the stored selection's highlight and background and turns the wheel to its
        // angle.
        changeBtn(selectedIndex);
        dialer.animate().rotation(degrees[selectedIndex]).start();
    }

    /**
     * Resets each button and both its titles to the unselected look, finding views by name (btn_n,
     * txt_title_n, txt_title_n_en, n from 1 to degrees.length), so the layout has to define all of
     * them.
     */
    private void deActiveallButtons(){

        for (int i = 0; i < degrees.length; i++) {
            Resources r = getResources();
            int id = r.getIdentifier("btn_"+(i+1),"id",getApplicationContext().getPackageName());
            Button btn = findViewById(id);
            btn.setActivated(false);

            id = r.getIdentifier("txt_title_"+(i+1),"id",getApplicationContext().getPackageName());
            TextView textView = findViewById(id);
            textView.setTextColor(Color.WHITE);

            id = r.getIdentifier("txt_title_"+(i+1)+"_en","id",getApplicationContext().getPackageName());
            TextView textViewEn = findViewById(id);
            textViewEn.setTextColor(Color.WHITE);


        }
    }

    /**
     * Makes index the selection: clears all highlights, stores it in selectedIndex, highlights the
     * matching button and titles and swaps the background. index is zero-based while view names
     * are one-based, so index 0 means btn_1, and it must lie within backgrounds.
     */
    private void changeBtn(int index){

        deActiveallButtons();

        MainActivity.selectedIndex = index ;

        Resources r = getResources();

        int id = r.getIdentifier("btn_"+(index+1),"id",getApplicationContext().getPackageName());
        Button btn = findViewById(id);
        btn.setActivated(true);

        id = r.getIdentifier("txt_title_"+(index+1),"id",getApplicationContext().getPackageName());
        TextView textView = findViewById(id);
        textView.setTextColor(r.getColor(R.color.title_color));

        id = r.getIdentifier("txt_title_"+(index+1)+"_en","id",getApplicationContext().getPackageName());
        textView = findViewById(id);
        textView.setTextColor(r.getColor(R.color.title_color));

        baseC.setBackgroundResource(backgrounds[index]);
    }

    /**
     * Shows one tap-target prompt for the guide at guideIndex, so guideIndex must be below the
     * list size. When that prompt is finished or dismissed the listener calls this method again
     * for the next guide; after the last one it stores the guide flag as true, and commit writes
     * it synchronously.
     */
    private  void makingGuide(List<Guide> guideList){

        Guide guide = guideList.get(guideIndex);
        // Advancing before the prompt is shown means the callback already sees the index of the
        // following guide.
        guideIndex++;

        new MaterialTapTargetPrompt.Builder(this)
                .setTarget(guide.getId())
                .setPrimaryText(guide.getFirstText())
                .setSecondaryText(guide.getSecondaryText())
                .setPromptStateChangeListener((MaterialTapTargetPrompt prompt, int state) -> {
                    Log.e("state", "" + state);

                    // prompt finished or dismissed
                    if (state == MaterialTapTargetPrompt.STATE_FINISHED || state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                        if (guideIndex < guideList.size()) {
                            makingGuide(guideList);
                        } else {

                            Toast.makeText(MainActivity.this, "The last one clicked", Toast.LENGTH_LONG).show();

                            SharedPreferences sharedPreferences =getSharedPreferences(resources.getString(R.string.sharedPref),MODE_PRIVATE);
                            SharedPreferences.Editor ed = sharedPreferences.edit();
                            ed.putBoolean(resources.getString(R.string.sharedPrefGuide), true);
                            ed.commit();
                        }
                    }

                })
                .show();

    }

    /**
     * Portrait dragging: vertical movement turns the dialer within 220 to 325 degrees and selects
     * the nearest button live; on release the wheel snaps to that button's angle.
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        /**
         * Wheel angle in degrees during the gesture; checkBtn reads it.
         */
        private float temp;
        /**
         * Y of the previous event, so each move adds only the movement since the last one.
         */
        private double y;

        /**
         * Finds degrees[i] <= temp < degrees[i+1] in the ascending portrait array and returns the
         * nearer index, ties going to i. E.g. 250 lies between 241 and 262 and 9 <= 12, so index
         * 1; 253 gives 12 > 9, so index 2. When no pair brackets temp, as for 325, the loop ends
         * on the last index.
         */
        private int checkBtn(){
            int btnIndex = 0;


            for (int i = 0; i < degrees.length; i++) {

                if ((i + 1) != degrees.length) {
                    if (degrees[i] <= temp && degrees[i + 1] > temp) {

                        if ((temp -degrees[i] ) <= (degrees[i+1] - temp )){

                            btnIndex = i ;

                        }else {
                            btnIndex = i+1 ;
                        }

                        break;
                    }

                }

                if ((i + 1) == degrees.length) {
                    btnIndex=i;
                    break;
                }

            }

            return btnIndex;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:

                    // Handling ACTION_DOWN and returning true below is what makes this view get
                    // the later MOVE and UP events. A release without a move keeps the selection.
                    y =event.getY();
                    temp = degrees[selectedIndex];
                    Log.e("start", y+"  "+event.getY());

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves reported above the view's top, with negative y, are ignored.
                    if (event.getY() >= 0) {

                        // Moving up makes len positive and turns the wheel forward a tenth of a
                        // degree per pixel, so 50 pixels up adds 5 degrees; the angle is then held
                        // between the first and last portrait angles.
                        double len = y - event.getY();
                         temp = (dialer.getRotation() + ((float) len / 10));
                        if (temp >= 325) {
                            temp =325;
                        }else if (temp <= 220){
                            temp=220;
                        }

                        dialer.setRotation(temp);
                        y = event.getY();

                        int btnIndex  = checkBtn();
                        changeBtn(btnIndex);

                    }
                    break;
                case MotionEvent.ACTION_UP:

                            y=0;
                            // Uses temp from this gesture's ACTION_DOWN or last ACTION_MOVE.
                            int btnIndex =checkBtn();

                            // Snaps to the exact angle of the nearest button.
                            dialer.animate().rotation(degrees[btnIndex]).start();

                break;
            }
            return true;
        }

    }

    /**
     * Landscape dragging: horizontal movement turns the dialer, kept in the arc from 311 through
     * 360 to 56, with the same live selection and release snap as the portrait listener.
     */
    private class horizontalOnTouchListener implements View.OnTouchListener {

        private float temp;
        private double x;

        /**
         * Works on the shifted array falling from 416 to 311: an angle up to 56 gets 360 added, so
         * 5 becomes 365, and temp itself keeps that change. It then finds degrees[i] >= temp >
         * degrees[i+1]; both differences are zero or negative, so the larger one marks the nearer
         * angle. E.g. 365 lies between 374 and 353 and -9 >= -12, so index 2; 390 lies between 395
         * and 374 and -5 >= -16, so index 1.
         */
        private int checkBtn(){
            int btnIndex = 0;

            if (temp <= 56){
                temp+=360;
            }


            for (int i = 0; i < degrees.length; i++) {

                if ((i + 1) != degrees.length) {
                    if (degrees[i] >= temp && degrees[i + 1] < temp) {

                        if ((temp -degrees[i] ) >= (degrees[i+1] - temp )){

                            btnIndex = i ;

                        }else {
                            btnIndex = i+1 ;
                        }

                        break;
                    }

                }

                if ((i + 1) == degrees.length) {
                    btnIndex=i;
                    break;
                }

            }

            return btnIndex;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:

                    x =event.getX();
                    temp = degrees[selectedIndex];

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getX() >= 0) {

                        // Dragging right turns the wheel forward a tenth of a degree per pixel;
                        // the two checks below wrap the result into 0 to 360.
                        double len = event.getX() - x;
                        temp = (dialer.getRotation() + ((float) len / 10));

                        if (temp >= 360) {
                            temp -=360;
                        }
                        if (temp < 0){
                            temp += 360;
                        }
                        // Angles in the gap between the outer buttons move to the nearer end of
                        // the arc: above 180 up to 311 become 311, from 56 to below 180 become 56.
                        // E.g. rotation 50 plus a 100-pixel drag right gives 60, held at 56.
                        if (temp <= 311 && temp > 180){
                            temp = 311;
                        }else if (temp >= 56 && temp < 180){
                           temp = 56;
                        }

                        dialer.setRotation(temp);
                        x = event.getX();

                        int btnIndex  = checkBtn();
                        changeBtn(btnIndex);

                    }
                    break;
                case MotionEvent.ACTION_UP:

                    x=0;
                    int index =checkBtn();
                    int degfree =degrees[index];
                    // Angles above 360 from the shifted array are brought back, so 416 becomes 56
                    // and the wheel, which moves keep between 0 and 360, animates the short way
                    // instead of through a full turn.
                    degfree =(degfree>360)?degfree-360:degfree;
                    dialer.animate().rotation(degfree).start();

                    break;
            }
            return true;
        }
    }

    /**
     * Colors both titles of the button with this one-based index, unlike the zero-based index
     * changeBtn takes.
     */
    private void activateTxt(int index){
        Resources r = getResources();
        int id = r.getIdentifier("txt_title_"+index,"id",getApplicationContext().getPackageName());
        TextView textView = findViewById(id);
        textView.setTextColor(r.getColor(R.color.title_color));

        id = r.getIdentifier("txt_title_"+index+"_en","id",getApplicationContext().getPackageName());
        textView = findViewById(id);
        textView.setTextColor(r.getColor(R.color.title_color));


    }

    /**
     * A tap highlights the tapped button and its titles, turns the wheel to its angle and opens
     * ContentActivity. It does not call changeBtn, so selectedIndex and the background image keep
     * their previous values.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId() ;
        // On a switch to another button the last clicked one gets its saved background back and
        // the tapped button's background is saved in its place; the first tap only saves it,
        // below.
        if (previousID != id && previousID != 0){
            Button btnPrev = findViewById(previousID);
            btnPrev.setBackground(previousBackground);
            previousBackground =v.getBackground();
        }
        if (previousBackground ==null){
            previousBackground =v.getBackground();
        }
        // Clearing every highlight first leaves only the tapped button active after the switch.
        deActiveallButtons();

        Intent intent = new Intent(this, ContentActivity.class) ;



        switch (id){

            // Each case uses the zero-based degrees index and the one-based activateTxt index for
            // the same button.
            case R.id.btn_1 :{

                v.setActivated(true);
                this.previousID =id ;
                dialer.animate().rotation(degrees[0]).start();
                activateTxt(1);

                intent = new Intent(this,ContentActivity.class);

                startActivity(intent);
                break;
            }

            case R.id.btn_2:{

                v.setActivated(true);
                this.previousID =id ;
                dialer.animate().rotation(degrees[1]).start();
                activateTxt(2);

                startActivity(intent);
            break;
            }

            case R.id.btn_3 : {

                v.setActivated(true);
                this.previousID =id ;
                dialer.animate().rotation(degrees[2]).start();
                activateTxt(3);

                startActivity(intent);

                break;
            }
            case R.id.btn_4 :{

                v.setActivated(true);
                this.previousID =id ;
                dialer.animate().rotation(degrees[3]).start();
                activateTxt(4);
                startActivity(intent);
                break;
            }
             case R.id.btn_5 :{
                 v.setActivated(true);
                 this.previousID =id ;
                 dialer.animate().rotation(degrees[4]).start();
                                  activateTxt(5);

                 startActivity(intent);

                break;
            }
            case R.id.btn_6 :{
                v.setActivated(true);
                this.previousID =id ;
                dialer.animate().rotation(degrees[5]).start();
                activateTxt(6);
                startActivity(intent);

                break;
            }
        }
    }
}
