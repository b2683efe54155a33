/*
 * Creates, fills and drops the levels table of id and name rows.
 */
package ru.belsalix.irregularverbs.db.helpers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.belsalix.irregularverbs.db.DbConst;

public class LevelsHelper {
    private static final String tag = LevelsHelper.class.getName();

    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + DbConst.levels + " (\n"
                + "  " + DbConst.id + " INTEGER PRIMARY KEY AUTOINCREMENT,\n"
                + "  " + DbConst.name + " VARCHAR(60) NOT NULL\n"
                + ")";

        db.execSQL(sql);
    }

    /**
     * A missing or null levels array leaves the table empty. Ids come from the JSON, not
     * autoincrement, so level references in irregular_verbs match. A row lacking id or name throws
     * JSONException and stops the whole load.
     */
    public static void loadData(JSONObject jsonObject, SQLiteDatabase db) throws JSONException {
        if (!jsonObject.has(DbConst.levels) || jsonObject.isNull(DbConst.levels)) {
            return;
        }

        JSONArray jsonArray = jsonObject.getJSONArray(DbConst.levels);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);

            ContentValues values = new ContentValues();

            values.put(DbConst.id, object.getInt(DbConst.id));
            values.put(DbConst.name, object.getString(DbConst.name));

            // insert returns -1 on a constraint failure instead of throwing, and the loop goes on;
            // the logged count is the array length, not the number of rows stored.
            db.insert(DbConst.levels, null, values);
        }

        Log.d(tag, "Loaded: " + jsonArray.length() + " row(s)");
    }

    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + DbConst.levels;

        db.execSQL(sql);
    }
}
