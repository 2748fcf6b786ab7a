/*
 * Owns the rules database and starts background loads of the stored rules. Each load gets a new
 * LoadRulesTask that shares this database and receives the caller's callback, which gets the
 * grouped rules when loading ends.
 */
package app.rules;

import app.rules.db.LoadRulesTask;
import app.rules.db.RulesDatabase;

import android.content.Context;

import androidx.work.WorkManager;

public class RulesManager {
    public RulesDatabase database;

    public RulesManager(Context context) {
        database = new RulesDatabase(context);
        WorkManager.getInstance();
    }

    /**
     * Loads the rules for the listener, which takes them when the load ends.
     */
    public void setListener(LoadRulesTask.LoadRulesCallback listener) {
        loadRules(listener);
    }

    /**
     * A new task is built on every call, because an AsyncTask can be executed only once.
     */
    public void loadRules(LoadRulesTask.LoadRulesCallback callback) {
        LoadRulesTask task = new LoadRulesTask(database, callback);
        task.execute();
    }
}
