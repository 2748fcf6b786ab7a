/*
 * Robolectric tests that start the app and check the parts App.onCreate wires up. They cover
 * stored click rules that wrap the listeners of activity, fragment and list views and mark
 * themselves satisfied in the rules table, and the per-activity tracking of fragment rules. They
 * also cover the RuleAdapter wrapper, how loaded rules are grouped, the location wrapper with and
 * without permission and its worker, the interval of the scheduled location work, and the screen
 * that copies a token. Several tests reset a singleton or install a new test WorkManager first, so
 * that state from the app's own start does not leak into their asserts.
 */
package org.lanbeto.atabat;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.material.navigation.NavigationView;
import com.najva.sdk.core.works.LocationRequestWorker;
import com.najva.sdk.global.TokenActivity;

import org.junit.Test;
import org.lanbeto.atabat.frag.main.MainFragment;
import org.lanbeto.atabat.frag.menu.MenuFragment;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import app.ViewHelper;
import app.location.LocationApiWrapper;
import app.location.LocationControllerImpl;
import app.rules.adapter.RuleAdapter;
import app.rules.click.RuleClickListener;
import app.rules.db.LoadRulesTask;
import app.rules.db.RulesDatabase;
import app.rules.manager.EventManager;
import app.rules.model.ItemRule;
import app.rules.model.RuleSet;

/** The rules, location and token parts that the Application starts. */
public class AppPartsTest extends AppTestBase {

    /** The app with three rules stored before it starts: an activity item, a fragment item, a list item. */
    public static class AppWithRules extends App {
        /**
         * The rows are written before super.onCreate, so they already exist when App creates its
         * EventManager and RulesManager.
         */
        @Override
        public void onCreate() {
            RulesDatabase database = new RulesDatabase(this);
            // Rule 1 has no fragment and no list, so it belongs to the activity itself. Rule 2 is
            // tied to MenuFragment. Rule 3 is an item inside the map_recycler list of MapFragment.
            rule(database, 1, "ll_title_1", "", "");
            rule(database, 2, "btn_back", "MenuFragment", "");
            rule(database, 3, "img", "MapFragment", "map_recycler");
            database.close();
            super.onCreate();
        }

        private static void rule(RulesDatabase database, int id, String item, String fragment, String list) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("type", "click");
            values.put("item_id", item);
            values.put("activity_name", "ParentActivity");
            values.put("fragment_name", fragment);
            values.put("list_id", list);
            // 0 marks a rule as not yet satisfied; satisfied() looks for rows holding 1.
            values.put("satisfied", 0);
            database.getWritableDatabase().insert("rules", null, values);
        }
    }

    /**
     * Reads the ids with satisfied = 1 in the order the query returns them, with no sorting, and
     * compares them as lists.
     */
    private List<Integer> satisfied() {
        List<Integer> ids = new ArrayList<>();
        try (Cursor cursor = new RulesDatabase(context).getReadableDatabase()
                .rawQuery("select id from rules where satisfied = ?", new String[]{"1"})) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids;
    }

    /**
     * Walks one rule of each kind in turn: the title opens the menu and marks rule 1, back returns
     * to the main screen and marks rule 2, and a map thumbnail shows its detail and marks rule 3.
     * Each click must still do its own job as well as mark its rule.
     */
    @Test
    @Config(application = AppWithRules.class)
    public void storedRulesWrapTheClicksOfActivityFragmentAndListViews() throws Exception {
        skipGuides();
        ParentActivity parent = startApp();
        View title = parent.findViewById(R.id.ll_title_1);
        // The click is performed only once waitFor's check sees the title's listener replaced by a
        // RuleClickListener.
        waitFor(() -> ViewHelper.getClickListener(title) instanceof RuleClickListener);
        title.performClick();
        idle();
        assertTrue(parent.curFragment instanceof MenuFragment);
        assertEquals(Arrays.asList(1), satisfied());

        // btn_back is looked up from the activity, so it is the one inside the MenuFragment now
        // shown.
        parent.findViewById(R.id.btn_back).performClick();
        idle();
        assertTrue(parent.curFragment instanceof MainFragment);
        assertEquals(Arrays.asList(1, 2), satisfied());

        ((NavigationView) parent.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_map, 0);
        idle();
        RecyclerView thumbnails = parent.findViewById(R.id.map_recycler);
        // The second thumbnail is clicked so that the expected title, map_details[1], comes from a
        // non-zero position in the list.
        thumbnails.getChildAt(1).findViewById(R.id.img).performClick();
        assertEquals(parent.getResources().getStringArray(R.array.map_details)[1],
                ((TextView) parent.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList(1, 2, 3), satisfied());
    }

    /** The app's own EventManager, as the Application registered it. */
    private EventManager eventManager() throws Exception {
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        for (Object callback : (List<?>) callbacks.get(context)) {
            if (callback instanceof EventManager) {
                return (EventManager) callback;
            }
        }
        throw new AssertionError("no EventManager registered");
    }

    /**
     * Fragment rules are kept per activity in rulesByActivity. After the activity is paused,
     * stopped and destroyed, the map must be empty.
     */
    @Test
    @Config(application = AppWithRules.class)
    public void fragmentRulesLetGoOfTheirActivityWhenItIsDestroyed() throws Exception {
        skipGuides();
        ActivityController<ParentActivity> controller = Robolectric.buildActivity(ParentActivity.class).setup();
        Map<?, ?> rulesByActivity = eventManager().viewManager.fragmentManager.rulesByActivity;
        // The activity must appear in the map before it is destroyed; otherwise the empty map
        // afterwards would prove nothing.
        waitFor(() -> rulesByActivity.containsKey(controller.get()));
        controller.pause().stop().destroy();
        assertTrue(rulesByActivity.isEmpty());
    }

    /**
     * Exact 400 by 800 specs let a RecyclerView with no window measure itself and lay out its
     * children.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
    }

    /**
     * RuleAdapter wraps another adapter. Stable ids set on the wrapper must show in hasStableIds,
     * and after each insert or removal on the inner adapter the shown rows must match the inner
     * list exactly: c, a, b after the insert, then a, b again.
     */
    @Test
    public void ruleAdapterTakesStableIdsAndHandsOnEachChangeOnce() throws Exception {
        List<String> rows = new ArrayList<>(Arrays.asList("a", "b"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> rowsAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        app.rules.RulesManager rulesManager = new app.rules.RulesManager(context);
        RuleAdapter withIds = new RuleAdapter(rowsAdapter, rulesManager);
        withIds.setHasStableIds(true);
        assertTrue(withIds.hasStableIds());

        RuleAdapter adapter = new RuleAdapter(rowsAdapter, rulesManager);
        RecyclerView list = new RecyclerView(context);
        // With no animator, a removed row is dropped at once instead of staying as an animating
        // child that texts() would also read.
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        layout(list);
        rows.add(0, "c");
        rowsAdapter.notifyItemInserted(0);
        layout(list);
        assertEquals(Arrays.asList("c", "a", "b"), texts(list));
        rows.remove(0);
        rowsAdapter.notifyItemRemoved(0);
        layout(list);
        assertEquals(Arrays.asList("a", "b"), texts(list));
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * The item id is always "x"; only the id, activity, fragment and list differ between rules.
     */
    private static ItemRule rule(int id, String activity, String fragment, String list) {
        ItemRule rule = new ItemRule(id);
        rule.activityName = activity;
        rule.fragment = fragment;
        rule.listId = list;
        rule.itemId = "x";
        return rule;
    }

    /**
     * Calls onPostExecute directly, with a null first argument, to check grouping by activity.
     * Rule 1 (F and L) goes to list L of fragment F. Rule 2 (no fragment, list L) goes to the
     * activity's list L. Rules 3 and 4, with empty or null fragment and list, are both activity
     * items. Rule 5 is an item of fragment F under activity B.
     */
    @Test
    public void loadedRulesAreGroupedByActivityFragmentBeforeListAndEmptyNamesMeanNone() throws Exception {
        EventManager manager = new EventManager(context, new app.rules.RulesManager(context));
        new LoadRulesTask(null, manager).onPostExecute(Arrays.asList(
                rule(1, "A", "F", "L"), rule(2, "A", "", "L"), rule(3, "A", "", ""),
                rule(4, "A", null, null), rule(5, "B", "F", "")));
        assertTrue(manager.ready);
        RuleSet a = manager.rulesByActivity.get("A");
        assertEquals(2, a.items.size());
        assertEquals(1, a.lists.size());
        assertEquals(2, a.lists.get(0).items.get(0).id);
        assertEquals(1, a.fragments.size());
        assertEquals("L", a.fragments.get(0).lists.get(0).viewName);
        assertEquals(1, a.fragments.get(0).lists.get(0).items.get(0).id);
        assertEquals(5, manager.rulesByActivity.get("B").fragments.get(0).items.get(0).id);
    }

    /**
     * Longitude is fixed at 44.3, so the latitude tells the fixes apart and the time decides which
     * is newest.
     */
    private static Location fix(String provider, double latitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(44.3);
        location.setTime(time);
        return location;
    }

    /**
     * With the permission granted, the wrapper picks the newer of the last known fixes: network at
     * 2000 beats gps at 1000, giving 31.0. A later gps fix at 3000 then replaces it with 33.0,
     * which shows that updates are being received. Run through a test WorkManager,
     * LocationRequestWorker must report the same 33.0 as its latitude output.
     */
    @Test
    public void withPermissionTheNewestFixIsKeptAndTheWorkerHandsItOver() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 32.0, 1000));
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("network", 31.0, 2000));
        // The singleton is cleared so that getInstance builds a new wrapper that starts with the
        // permission now granted.
        setStatic(LocationApiWrapper.class, "instance", null);
        LocationApiWrapper wrapper = LocationApiWrapper.getInstance(context);
        assertEquals(31.0, wrapper.getLastLocation(context).getLatitude(), 0);

        shadowOf(manager).simulateLocation(fix("gps", 33.0, 3000));
        idle();
        assertEquals(33.0, wrapper.getLastLocation(context).getLatitude(), 0);

        WorkManagerImpl work = TestWorkManager.install(context);
        OneTimeWorkRequest request = OneTimeWorkRequest.from(LocationRequestWorker.class);
        work.enqueue(request).getResult().get();
        waitFor(() -> state(work, request) == WorkInfo.State.SUCCEEDED);
        WorkInfo info = work.getWorkInfoById(request.getId()).get();
        assertEquals(33.0, info.getOutputData().getDouble("latitude", 0), 0);
    }

    private static WorkInfo.State state(WorkManager work, OneTimeWorkRequest request) {
        try {
            return work.getWorkInfoById(request.getId()).get().getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Without the permission, no fix is stored, none is returned and no update listener is
     * registered, even though a last known gps fix exists.
     */
    @Test
    public void withoutPermissionNoFixIsKeptNorAsked() throws Exception {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 32.0, 1000));
        setStatic(LocationApiWrapper.class, "instance", null);
        LocationApiWrapper wrapper = LocationApiWrapper.getInstance(context);
        assertNull(wrapper.lastLocation);
        assertNull(wrapper.getLastLocation(context));
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Finds the unique work named locationWorker, requires the common tag on it and converts its
     * interval from milliseconds to minutes: 43200000 ms gives 720.
     */
    private long scheduledIntervalMinutes(WorkManager work) throws Exception {
        WorkInfo info = work.getWorkInfosForUniqueWork("locationWorker").get().get(0);
        assertTrue(info.getTags().contains("common"));
        // Room refuses the main thread
        return Executors.newSingleThreadExecutor().submit(() -> ((WorkManagerImpl) work).getWorkDatabase()
                .workSpecDao().getWorkSpec(info.getId().toString()).intervalDuration / 60000).get();
    }

    /**
     * The app's own start schedules 720 minutes when no meta-data is set. The
     * location_ask_interval value "60" gives 60 minutes, while the non-numeric "often" falls back
     * to 720. Each check installs a new test WorkManager before scheduling, so the work read back
     * is the one just enqueued.
     */
    @Test
    public void theAppSchedulesTheLocationWorkerEveryConfiguredOr720Minutes() throws Exception {
        assertEquals(720, scheduledIntervalMinutes(WorkManager.getInstance(context)));

        Bundle metaData = new Bundle();
        metaData.putString("location_ask_interval", "60");
        // Robolectric's mutable package info lets the manifest meta-data be replaced, so
        // ViewHelper.getConfigValue reads the new value.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        new LocationControllerImpl(context).schedule();
        WorkManagerImpl fresh = TestWorkManager.install(context);
        new LocationControllerImpl(context).schedule();
        assertEquals(60, scheduledIntervalMinutes(fresh));

        metaData.putString("location_ask_interval", "often");
        fresh = TestWorkManager.install(context);
        new LocationControllerImpl(context).schedule();
        assertEquals(720, scheduledIntervalMinutes(fresh));
    }

    /**
     * TokenActivity is started with its token extra. Clicking the first child of its content view
     * must put exactly that text on the clipboard and show the confirmation toast.
     */
    @Test
    public void tokenScreenCopiesItsTokenOnClick() throws Exception {
        Intent intent = new Intent().setComponent(new ComponentName(context, TokenActivity.class.getName()))
                .putExtra("token", "token-4711");
        TokenActivity activity = (TokenActivity) start(intent);
        View token = activity.findViewById(android.R.id.content);
        ((android.view.ViewGroup) token).getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("token-4711", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Token copied to clipboard", ShadowToast.getTextOfLatestToast());
    }
}
