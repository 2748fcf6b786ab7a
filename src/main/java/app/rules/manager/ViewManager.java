/*
 * Applies parsed rules to views. Item rules wrap a view's click handling in a RuleClickListener,
 * and list rules wrap a RecyclerView's existing adapter in a RuleAdapter. Fragment rules are
 * handed to the owned FragmentViewManager. View names are turned into ids through
 * EventManager.idClass, so EventManager must have found that class before any rule is applied.
 */
package app.rules.manager;

import app.ViewHelper;
import app.rules.RulesManager;
import app.rules.adapter.RuleAdapter;
import app.rules.click.RuleClickListener;
import app.rules.model.FragmentRule;
import app.rules.model.ItemRule;
import app.rules.model.ListRule;
import app.rules.model.RuleSet;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ViewManager {
    public RulesManager registry;
    public FragmentViewManager fragmentManager;

    public ViewManager(RulesManager registry) {
        this.registry = registry;
        fragmentManager = new FragmentViewManager(this);

    }
    public void applyItemRule(ItemRule itemRule, View root) {
        // The id is used only when positive; otherwise the rule is skipped without a log.
        int id = ViewHelper.getResourceId(EventManager.idClass, itemRule.itemId);
        if (id > 0) {
            Log.d("EventManager", itemRule.toString());
            Log.d("EventManager", "view with id " + itemRule.itemId + " found with int id: " + id);
            final View target = root.findViewById(id);
            if (target == null) {
                return;
            }

            // Any existing listener is fetched and handed to RuleClickListener, because
            // setOnClickListener below would otherwise discard it.
            View.OnClickListener nextListener = null;
            if (target.hasOnClickListeners()) {
                Log.d("EventManager", "view already has click listener");
                nextListener = ViewHelper.getClickListener(target);
            }
            target.setOnClickListener(new RuleClickListener(itemRule, registry, nextListener));

        }
    }

    public void registerFragments(Activity activity) {
        if (activity instanceof FragmentActivity) {
            fragmentManager.register((FragmentActivity) activity);
        }
    }

    public void applyListRule(ListRule listRule, View root) {
        Log.i("EventManager", listRule.viewName);
        // Only the part before the first dot names the view: list.row resolves the id of list. The
        // view found must be a RecyclerView.
        int id = ViewHelper.getResourceId(EventManager.idClass, listRule.viewName.split("\\.")[0]);
        Log.d("EventManager", "handling " + listRule.toString());
        RecyclerView recyclerView = root.findViewById(id);
        if (recyclerView == null) {
            return;
        }

        RecyclerView.Adapter rAdapter = recyclerView.getAdapter();
        // Only a RecyclerView that already has an adapter is changed, so list rules must run after
        // the app sets that adapter.
        if (rAdapter != null) {
            Log.d("EventManager", "setting adapter for " + listRule.items);
            RuleAdapter ruleAdapter = new RuleAdapter(rAdapter, registry);
            for (ItemRule itemRule : listRule.items) {
                ruleAdapter.rules.add(itemRule);
            }

            // The wrapper replaces the original adapter, and notifyDataSetChanged asks the list to
            // rebind its rows through it.
            recyclerView.setAdapter(ruleAdapter);
            ruleAdapter.notifyDataSetChanged();

        }
    }

    public void applyRules(RuleSet ruleSet, Activity activity) {
        for (ItemRule itemRule : ruleSet.items) {
            Log.d("ViewManager", "handling direct items in activity: " + itemRule.toString());
            // android.R.id.content is the activity's content root, so only views inside the set
            // content are searched.
            applyItemRule(itemRule, activity.findViewById(android.R.id.content));
        }

        for (ListRule listRule : ruleSet.lists) {
            Log.d("ViewManager", "handling list in activity: " + listRule.toString());
            applyListRule(listRule, activity.findViewById(android.R.id.content));
        }
        if (!ruleSet.fragments.isEmpty()) {
            Log.d("ViewManager", "handling fragment in activity: ");
            List<FragmentRule> fragmentRules = ruleSet.fragments;
            if (activity instanceof FragmentActivity) {
                // Stored before the loop, so fragments whose views already exist get their rules
                // now and later ones get them from onFragmentViewCreated.
                fragmentManager.rulesByActivity.put((FragmentActivity) activity, fragmentRules);
                for (Fragment fragment : fragmentManager.fragments) {
                    fragmentManager.applyRules(fragment);
                }
            }
        }
    }

    public void unregisterFragments(Activity activity) {
        if (activity instanceof FragmentActivity) {
            fragmentManager.unregister((FragmentActivity) activity);
        }
    }
}
