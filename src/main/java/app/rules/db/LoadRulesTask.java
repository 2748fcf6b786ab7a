/*
 * Reads every stored rule on a background thread, then on the main thread groups them into one
 * RuleSet per activity and installs the result in the EventManager given as callback. Within an
 * activity, a rule with a fragment name goes under that fragment, and under a list inside it if it
 * also has a list id. Otherwise, a rule with a list id goes under a top-level list, and the rest
 * become plain items. After the map is filled, any activity that was waiting on the load is
 * handled.
 */
package app.rules.db;

import app.rules.manager.EventManager;
import app.rules.model.FragmentRule;
import app.rules.model.ItemRule;
import app.rules.model.ListRule;
import app.rules.model.RuleSet;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadRulesTask extends AsyncTask<Void, Void, List<ItemRule>> {
    public RulesDatabase database;
    public LoadRulesCallback callback;

    /**
     * A marker with no methods; onPostExecute needs the implementation to be an EventManager.
     */
    public interface LoadRulesCallback {
    }

    public LoadRulesTask(RulesDatabase database, LoadRulesCallback callback) {
        this.database = database;
        this.callback = callback;
    }

    @Override
    public List<ItemRule> doInBackground(Void... voids) {
        String query = "select * from rules;";
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        List<ItemRule> rules = new ArrayList<>();
        // An empty table closes the cursor and returns an empty list; onPostExecute still marks
        // the manager ready.
        if (cursor.getCount() == 0) {
            cursor.close();
            return rules;
        }
        if (cursor.moveToFirst()) {
            do {
                // Columns are found by name, so their order in the table does not matter; the
                // action column fills className and the type column fills tag.
                ItemRule rule = new ItemRule(cursor.getInt(cursor.getColumnIndex("id"))); // id
                rule.itemId = cursor.getString(cursor.getColumnIndex("item_id")); // itemId
                rule.activityName = cursor.getString(cursor.getColumnIndex("activity_name")); // activity name
                rule.className = cursor.getString(cursor.getColumnIndex("action")); // action
                rule.tag = cursor.getString(cursor.getColumnIndex("type")); // type
                rule.fragment = cursor.getString(cursor.getColumnIndex("fragment_name")); // fragment name
                rule.listId = cursor.getString(cursor.getColumnIndex("list_id")); // list id
                // Only a stored value of exactly 1 loads as enabled; any other value loads as not
                // enabled.
                rule.setEnabled(cursor.getInt(cursor.getColumnIndex("satisfied")) == 1); // satisfied
                rules.add(rule);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rules;
    }

    @Override
    public void onPostExecute(List<ItemRule> items) {
        if (callback != null) {

            // A callback that is not an EventManager makes this cast throw ClassCastException.
            EventManager manager = (EventManager) callback;
            // ready and directItems are set before grouping. rulesByActivity is only added to here
            // and never cleared, so an activity missing from this load keeps any RuleSet it
            // already had.
            manager.ready = true;
            manager.directItems = items;
            Map<String, List<ItemRule>> activityRules = new HashMap<>();
            for (ItemRule rule : manager.directItems) {
                Log.d("EventManager", rule.toString());
                // First pass: rules are bucketed by activityName; a null name is a valid HashMap
                // key and forms its own group.
                List<ItemRule> activityItems = activityRules.get(rule.activityName);
                if (activityItems != null) {
                    activityItems.add(rule);
                } else {
                    activityItems = new ArrayList<>();
                    activityItems.add(rule);
                    activityRules.put(rule.activityName, activityItems);
                }
            }

            for (String activityName : activityRules.keySet()) {

                List<ItemRule> activityItems = activityRules.get(activityName);

                if (activityItems != null) {

                    RuleSet ruleSet = new RuleSet();

                    Map<String, List<ItemRule>> fragmentRules = new HashMap<>();
                    Map<String, List<ItemRule>> listRules = new HashMap<>();

                    for (ItemRule rule : activityItems) {
                        // The fragment takes priority: a rule with both a fragment and a list id
                        // is placed under the fragment, and its list id is grouped again below.
                        if (rule.fragment != null && !rule.fragment.isEmpty()) {
                            List<ItemRule> fragmentItems = fragmentRules.get(rule.fragment);
                            if (fragmentItems != null) {
                                fragmentItems.add(rule);
                            } else {
                                fragmentItems = new ArrayList<>();
                                fragmentItems.add(rule);
                                fragmentRules.put(rule.fragment, fragmentItems);
                            }
                        } else if (rule.listId != null && !rule.listId.isEmpty()) {
                            List<ItemRule> listItems = listRules.get(rule.listId);
                            if (listItems != null) {
                                listItems.add(rule);
                            } else {
                                listItems = new ArrayList<>();
                                listItems.add(rule);
                                listRules.put(rule.listId, listItems);
                            }
                        } else {
                            // A rule with neither a fragment nor a list id becomes a direct item
                            // of the activity.
                            ruleSet.items.add(rule);
                        }
                    }

                    // Example: rules A (fragment F, list L), B (fragment F), C (list L) and D
                    // (neither). F gets B as an item and a list L holding A; the activity gets a
                    // list L holding C and the item D.
                    for (String fragmentName : fragmentRules.keySet()) {

                        List<ItemRule> fragmentItems = fragmentRules.get(fragmentName);

                        FragmentRule fragmentRule = new FragmentRule();
                        fragmentRule.className = fragmentName;
                        Map<String, List<ItemRule>> fragmentListRules = new HashMap<>();

                        for (ItemRule rule : fragmentItems) {
                            if (rule.listId != null && !rule.listId.isEmpty()) {
                                List<ItemRule> listItems = fragmentListRules.get(rule.listId);
                                if (listItems != null) {
                                    listItems.add(rule);
                                } else {
                                    listItems = new ArrayList<>();
                                    listItems.add(rule);
                                    fragmentListRules.put(rule.listId, listItems);
                                }
                            } else {
                                fragmentRule.items.add(rule);
                            }
                        }

                        // HashMap iteration order is unspecified, so the order of fragments and
                        // lists in the RuleSet need not match the order of the database rows.
                        for (String listId : fragmentListRules.keySet()) {
                            List<ItemRule> listItems = fragmentListRules.get(listId);
                            ListRule listRule = new ListRule();
                            listRule.viewName = listId;
                            listRule.items = listItems;
                            fragmentRule.lists.add(listRule);
                        }

                        ruleSet.fragments.add(fragmentRule);
                    }

                    for (String listId : listRules.keySet()) {
                        List<ItemRule> listItems = listRules.get(listId);
                        ListRule listRule = new ListRule();
                        listRule.viewName = listId;
                        listRule.items = listItems;
                        ruleSet.lists.add(listRule);
                    }

                    // A later load replaces the RuleSet stored under the same activity name.
                    manager.rulesByActivity.put(activityName, ruleSet);
                }
            }

            // The pending activity is handled only after every RuleSet is in place, so the call
            // sees the complete map.
            if (manager.pendingActivity != null) {
                manager.handleActivity(manager.pendingActivity);
            }
        }
    }
}
