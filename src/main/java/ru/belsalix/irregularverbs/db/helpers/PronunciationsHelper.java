/*
 * Creates, fills and drops the pronunciations table, which maps a word to an optional url and is
 * referenced by irregular_verbs.
 */
package ru.belsalix.irregularverbs.db.helpers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.belsalix.irregularverbs.db.DbConst;
import ru.belsalix.irregularverbs.db.JSONHelper;

public class PronunciationsHelper {
    private static final String tag = PronunciationsHelper.class.getName();

    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + DbConst.pronunciations + " (\n"
                + "  " + DbConst.id + " INTEGER PRIMARY KEY AUTOINCREMENT,\n"
                + "  " + DbConst.word + " VARCHAR (50) NOT NULL,\n"
                + "  " + DbConst.url + " VARCHAR (250)\n"
                + ")";

        db.execSQL(sql);

        // The unique index allows one row per word; a second row with the same word is rejected
        // during loading.
        sql = "CREATE UNIQUE INDEX unq_" + DbConst.pronunciations + "_" + DbConst.word + " ON " + DbConst.pronunciations + " (" + DbConst.word + ")";

        db.execSQL(sql);
    }

    /**
     * Skips a missing or null array. Ids are kept from the JSON so that pronunciation ids in the
     * verb data find their row.
     */
    public static void loadData(JSONObject jsonObject, SQLiteDatabase db) throws JSONException {
        if (!jsonObject.has(DbConst.pronunciations) || jsonObject.isNull(DbConst.pronunciations)) {
            return;
        }

        JSONArray jsonArray = jsonObject.getJSONArray(DbConst.pronunciations);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);

            ContentValues values = new ContentValues();

            values.put(DbConst.id, object.getInt(DbConst.id));
            values.put(DbConst.word, object.getString(DbConst.word));
            // url is optional, and an absent or null value is stored as NULL. id and word must be
            // present, or JSONException aborts the load.
            values.put(DbConst.url, JSONHelper.getString(object, DbConst.url));

            // A rejected row, such as a duplicate word or id, makes insert return -1 rather than
            // throw, so loading continues with the next item.
            db.insert(DbConst.pronunciations, null, values);
        }

        Log.d(tag, "Loaded: " + jsonArray.length() + " row(s)");
    }

    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + DbConst.pronunciations;

        db.execSQL(sql);
    }
}
