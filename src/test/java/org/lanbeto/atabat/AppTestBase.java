package org.lanbeto.atabat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.runner.RunWith;
import org.lanbeto.atabat.DB.DbContext2;
import org.lanbeto.atabat.utils.PrefManager;
import org.lanbeto.atabat.utils.WebService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.location.LocationApiWrapper;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Starts the app as Android does, waits for its background work, and clears the app's
 * process-wide singletons after each test (Robolectric keeps static fields between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Context context = RuntimeEnvironment.getApplication();

    /** The launcher activity from the manifest, started with its launch intent. */
    protected Activity startLauncher() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(launch);
    }

    /** Starts the activity that the intent names, as the system would. */
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the app from its launcher and follows the splash screen to ParentActivity. */
    protected ParentActivity startApp() throws Exception {
        Activity splash = startLauncher();
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_DELAY, TimeUnit.MILLISECONDS);
        ParentActivity parent = (ParentActivity) start(shadowOf(splash).getNextStartedActivity());
        idle();
        return parent;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    /** A touch gesture: down at the first x, y pair, a move to each next pair, up at the last. */
    protected static void gesture(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    /** The shown menu's list, once it holds more than the given number of rows. */
    protected static RecyclerView menuList(ParentActivity parent, int rows) throws InterruptedException {
        waitFor(() -> parent.findViewById(R.id.menu_recycler) != null
                && ((RecyclerView) parent.findViewById(R.id.menu_recycler)).getChildCount() > rows - 1);
        return parent.findViewById(R.id.menu_recycler);
    }

    /** Marks every first-run guide as shown, so that no prompt covers the screen. */
    protected void skipGuides() {
        PrefManager prefManager = PrefManager.getInstance(context);
        prefManager.setGuideShowed();
        prefManager.setGuideShowedMenu();
        prefManager.setGuideShowedPlaceHolder();
        prefManager.setGuideShowedZyarat();
    }

    /** Finishes the tap-target prompt that the activity shows; false when none is shown. */
    protected static boolean finishPrompt(Activity activity) throws Exception {
        View prompt = findPrompt(activity);
        if (prompt == null) {
            return false;
        }
        Field field = MaterialTapTargetPrompt.PromptView.class.getDeclaredField("mPrompt");
        field.setAccessible(true);
        ((MaterialTapTargetPrompt) field.get(prompt)).finish();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return true;
    }

    protected static boolean findPromptShown(Activity activity) {
        return findPrompt(activity) != null;
    }

    private static View findPrompt(Activity activity) {
        return findView(activity.getWindow().getDecorView(), view -> view instanceof MaterialTapTargetPrompt.PromptView);
    }

    /** The first view of the tree, depth first, that matches; null when none does. */
    protected static View findView(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until no pool thread of the app (its models' executors, AsyncTask,
     * WorkManager, SharedPreferences) has had a task for a while, so that none goes on into the
     * next test's setup.
     */
    private static void settle() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 5 && i < 1000; i++) {
            idle();
            quiet = poolThreadBusy() ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    private static boolean poolThreadBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String frames = Arrays.toString(thread.getValue());
            if (thread.getKey() != Thread.currentThread() && frames.contains("ThreadPoolExecutor.runWorker")
                    && !frames.contains("ThreadPoolExecutor.getTask")) {
                return true;
            }
        }
        return false;
    }

    @After
    public void clearSingletons() throws Exception {
        settle();
        setStatic(DbContext2.class, "mInstance", null);
        setStatic(DbContext2.class, "mSqliteDb", null);
        setStatic(PrefManager.class, "prefManager", null);
        setStatic(WebService.class, "webService", null);
        setStatic(LocationApiWrapper.class, "instance", null);
        WorkManagerImpl.setDelegate(null);
        setStatic(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
