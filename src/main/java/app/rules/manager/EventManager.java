/*
 * Connects activity lifecycle events to rule application. On creation it registers fragment
 * tracking. On resume it applies the activity's RuleSet through ViewManager once ready is set, or
 * holds the activity in pendingActivity until then. It also finds the app's generated id class so
 * that rules naming views by string can be resolved to integer ids.
 */
package app.rules.manager;

import app.rules.RulesManager;
import app.rules.db.LoadRulesTask;
import app.rules.model.ItemRule;
import app.rules.model.RuleSet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class receive activity creating events and handle it
 * in order to retrieve rules of the activity from [LoadRulesTask.LoadRulesCallback]
 * and apply declared rules to UI element of activity.
 */
public class EventManager implements Application.ActivityLifecycleCallbacks,
        LoadRulesTask.LoadRulesCallback {

    /**
     * Static and shared with ViewManager, which resolves item and list view names against it;
     * stays null when the R class is not found.
     */
    public static Class idClass;
    public final ViewManager viewManager;
    public Map<String, RuleSet> rulesByActivity = new HashMap<>();
    public Map<String, Boolean> handledActivities = new HashMap<>();
    public List<ItemRule> directItems;
    public boolean ready = false;
    public Activity pendingActivity = null;

    public EventManager(Context context, RulesManager rulesManager) {
        rulesManager.setListener(this);
        viewManager = new ViewManager(rulesManager);

        // The R class and its nested id class live in the app's package, e.g. com.example.app.R
        // with its id class inside.
        String idClassName = context.getPackageName() + ".R";
        try {
            Class rClass = Class.forName(idClassName);
            for (Class c : rClass.getDeclaredClasses()) {

                if (c.getSimpleName().equals("id")) {
                    idClass = c;
                    // Stops at the first nested class named id.
                    return;
                }
            }
        } catch (ClassNotFoundException e) {
            Log.d("EventManager", "cannot find R class");
        }
    }

    public final void handleActivity(Activity activity) {
        // Rules are keyed by the short class name with dots removed: .MainActivity becomes
        // MainActivity and .ui.MainActivity becomes uiMainActivity.
        String activityName = activity.getComponentName().getShortClassName().replace(".", "");
        Log.d("EventManager", "handling " + activityName);
        RuleSet ruleSet = rulesByActivity.get(activityName);
        Boolean handled = handledActivities.get(activityName);
        if (handled == null) {
            handled = false;
        }
        // Applies rules at most once per activity name, and only once directItems is set. The name
        // is marked handled even when no RuleSet exists, so a later resume or a new instance of
        // the same activity is skipped.
        if (directItems != null && !handled) {
            Log.d("EventManager", "activity rules size: " + directItems.size());
            if (ruleSet != null) {
                viewManager.applyRules(ruleSet, activity);
            }
            handledActivities.put(activityName, true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.d("EventManager", "activity created.");
        viewManager.registerFragments(activity);

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        viewManager.unregisterFragments(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared on any pause, so only an activity still in front keeps waiting for rules.
        pendingActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("EventManager", activity.getComponentName().getClassName());
        if (ready) {
            handleActivity(activity);
        } else {
            this.pendingActivity = activity;
        }
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

}
