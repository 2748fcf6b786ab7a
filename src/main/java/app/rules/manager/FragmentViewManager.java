/*
 * Applies fragment rules as fragment views appear. register hooks this object into an activity's
 * fragment manager, including nested managers. Attached fragments are tracked in one list shared
 * by all registered activities, and each new fragment view triggers applyRules. Rules arrive
 * through rulesByActivity, which ViewManager.applyRules fills. A fragment whose view was created
 * before that gets its rules when ViewManager replays them over the tracked list.
 */
package app.rules.manager;

import app.rules.model.FragmentRule;
import app.rules.model.ItemRule;
import app.rules.model.ListRule;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this class manages fragment lifecycle and calls ViewManager methods
 * in order to apply rules to UI elements in the inflating fragment.
 *
 * @see ViewManager
 */
public class FragmentViewManager extends FragmentManager.FragmentLifecycleCallbacks {
    public ViewManager viewManager;
    /**
     * Keyed by the activity object, not its name; filled by ViewManager.applyRules and emptied
     * when the activity is destroyed.
     */
    public Map<FragmentActivity, List<FragmentRule>> rulesByActivity = new HashMap<>();
    /**
     * Holds attached fragments from every registered activity until they detach; applyRules skips
     * those whose activity has no rules.
     */
    public List<Fragment> fragments = new ArrayList<>();

    public FragmentViewManager(ViewManager viewManager) {
        this.viewManager = viewManager;
    }

    /**
     * Needs a created view and rules for the fragment's activity. It uses the first rule whose
     * className equals the fragment's simple class name, and applies that rule's lists before its
     * items, both against the fragment's root view.
     */
    public final void applyRules(Fragment f) {
        View v = f.getView();
        Log.d("FragmentViewManager", "onFragmentCreated: called");

        if (v == null) {
            Log.d("FragmentViewManager", "fragment view is null");
            return;
        }
        List<FragmentRule> fragmentRules
                = rulesByActivity.get(f.getActivity());
        if (fragmentRules == null) {
            Log.d("FragmentViewManager", "fragmentRule is null");
            return;
        }

        FragmentRule rule = null;
        for (FragmentRule fragmentRule : fragmentRules) {
            Log.d("FragmentEventManager", f.getClass().getSimpleName());
            if (fragmentRule.className.equals(f.getClass().getSimpleName().replace(".",""))) {
                rule = fragmentRule;
                break;
            }
        }
        if (rule == null) {
            Log.d("FragmentViewManager", "no rule found for fragment " + f.getClass().getSimpleName());
            return;
        }
        for (ListRule listRule : rule.lists) {
            Log.d("FragmentViewManager", "list rule");
            viewManager.applyListRule(listRule, v);
        }

        for (ItemRule itemRule : rule.items) {
            Log.d("FragmentViewManager", "item rule");
            viewManager.applyItemRule(itemRule, v);
        }
    }

    public void unregister(FragmentActivity activity){
        activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
        // Removing the entry means the destroyed activity is no longer held as a map key.
        rulesByActivity.remove(activity);
    }

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        super.onFragmentAttached(fm, f, context);
        fragments.add(f);
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDetached(fm, f);
        fragments.remove(f);
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        applyRules(f);
    }

    public void register(FragmentActivity activity) {
        Log.d("FragmentViewManager", "registering callback for fragment lifecycle");
        // Passing true also delivers callbacks for child fragments, so nested fragments are
        // matched against the same activity's rules.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(this, true);
    }
}
