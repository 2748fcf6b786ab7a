/*
 * Starts the app from its launcher and checks the wheel screen, the first-run guide and the info
 * button. With guides skipped, the wheel shows six buttons and starts on btn_6. Without skipping,
 * the guide must be stepped through with finishPrompt before the wheel buttons get click
 * listeners. The info button reopens the splash with an intro extra, and after SPLASH_DELAY that
 * splash only finishes.
 */
package org.lanbeto.atabat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.lanbeto.atabat.frag.main.MainFragment;
import org.lanbeto.atabat.utils.PrefManager;
import org.robolectric.shadows.ShadowLooper;


/** The start, the first-run guide of the wheel and the info button. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensTheWheelAfterTheSplash() throws Exception {
        skipGuides();
        ParentActivity parent = startApp();
        assertTrue(parent.curFragment instanceof MainFragment);
        // Ids btn_1 to btn_6 are looked up by name, so renaming any of them makes getIdentifier
        // return 0 and fails the test.
        for (int i = 1; i <= 6; i++) {
            int id = parent.getResources().getIdentifier("btn_" + i, "id", parent.getPackageName());
            assertEquals(View.VISIBLE, parent.findViewById(id).getVisibility());
        }
        assertEquals(parent.getString(R.string.najaf), ((TextView) parent.findViewById(R.id.txt_title_6)).getText().toString());
        // the wheel starts on btn_6
        assertTrue(parent.findViewById(R.id.btn_6).isActivated());
    }

    @Test
    public void firstRunGuideRunsFiveStepsThenTheWheelReacts() throws Exception {
        // The guide is not skipped here, so it runs on this first start.
        ParentActivity parent = startApp();
        Button najaf = parent.findViewById(R.id.btn_6);
        assertFalse(najaf.hasOnClickListeners());
        int steps = 0;
        // Each true return is one dismissed prompt, and the loop stops when no prompt is left.
        while (finishPrompt(parent)) {
            steps++;
        }
        assertEquals(5, steps);
        assertTrue(PrefManager.getInstance(parent).getGuideShowed());
        assertTrue(najaf.hasOnClickListeners());
        // the guide left btn_1 selected: a tap on the half circle keeps the dial there
        gesture(parent.findViewById(R.id.arrow_wheel_half_circle), 10, 400);
        assertTrue(parent.findViewById(R.id.btn_1).isActivated());
        // A tap with no drag leaves the dial at 220 degrees, the angle of btn_1.
        assertEquals(220f, parent.findViewById(R.id.circle).getRotation(), 0.01f);
    }

    @Test
    public void infoButtonShowsTheSplashAndGoesBack() throws Exception {
        skipGuides();
        ParentActivity parent = startApp();
        parent.findViewById(R.id.btn_info).performClick();
        Intent intro = shadowOf(parent).getNextStartedActivity();
        assertTrue(intro.hasExtra("intro"));
        Activity splash = start(intro);
        // Running the main looper forward by SPLASH_DELAY fires the splash timer. Because of the
        // intro extra, it then finishes without starting another activity.
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_DELAY, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
