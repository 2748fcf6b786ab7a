/*
 * Opens a version-1 SQLite database, creates a tags table and a rules table on first open, and
 * rewrites single rule rows by id. LoadRulesTask reads the rules columns by name, so the names
 * written here must match the ones it reads.
 */
package app.rules.db;

import app.rules.model.ItemRule;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RulesDatabase extends SQLiteOpenHelper {

    public RulesDatabase(Context context) {
        super(context, "najva-database", null, 1);
    }

    /**
     * Rewrites the row whose id equals rule.id, storing enabled as "satisfied". tag_id is not
     * written and keeps its value. If no row matches, nothing changes.
     */
    public void updateRule(ItemRule rule) {
        ContentValues values = new ContentValues();
        values.put("action", rule.className);
        values.put("type", rule.tag);
        values.put("activity_name", rule.activityName);
        values.put("item_id", rule.itemId);
        values.put("fragment_name", rule.fragment);
        values.put("list_id", rule.listId);
        // LoadRulesTask later treats only a satisfied value of 1 as enabled.
        values.put("satisfied", rule.enabled);
        // The id is joined into the where clause with no bound arguments, and the count of changed
        // rows returned by update is not used.
        getWritableDatabase().update(
                "rules",
                values,
                "id=" + rule.id,
                null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // String.format fills in only table and column names; both statements use if not exists,
        // so they have no effect on a table that already exists.
        String tags = String.format(
                "create table if not exists %s ( "
                        + "%s INTEGER PRIMARY KEY, "
                        + "%s TEXT, "
                        + "%s TEXT"
                        + ");",
                "tags",
                "id",
                "name",
                "operator");
        // The rules table has nine columns; id is the integer primary key that updateRule matches.
        String rules = String.format(
                "create table if not exists %s ( "
                        + "%s INTEGER PRIMARY KEY, "
                        + "%s TEXT, "
                        + "%s TEXT, "
                        + "%s TEXT, "
                        + "%s TEXT, "
                        + "%s TEXT, "
                        + "%s TEXT, "
                        + "%s INTEGER, "
                        + "%s INTEGER"
                        + ");",
                "rules",
                "id",
                "type",
                "item_id",
                "action",
                "activity_name",
                "fragment_name",
                "list_id",
                "tag_id",
                "satisfied"
        );
        Log.d("TagDatabase", tags);
        Log.d("TagDatabase", rules);

        db.execSQL(tags);
        db.execSQL(rules);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
