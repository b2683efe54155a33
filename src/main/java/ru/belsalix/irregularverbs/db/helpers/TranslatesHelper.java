/*
 * Creates, fills and drops the translates table, which links a verb and a language to a
 * translation text. Each loaded item is written twice: once into translates with its JSON id, and
 * once, without id, into a full-text table chosen by the item's language.
 * IrregularVerbsHelper.search queries that full-text table with MATCH. DbHelper loads this table
 * after the verbs and languages it refers to.
 */
package ru.belsalix.irregularverbs.db.helpers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.belsalix.irregularverbs.db.DbConst;

public class TranslatesHelper {

    private static final String tag = TranslatesHelper.class.getName();

    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + DbConst.translates + " (\n"
                + "  " + DbConst.id + " INTEGER PRIMARY KEY AUTOINCREMENT,\n"
                + "  " + DbConst.irregularVerb + " INTEGER NOT NULL,\n"
                + "  " + DbConst.language + " INTEGER NOT NULL,\n"
                + "  " + DbConst.translate + " VARCHAR (250) NOT NULL,\n"
                + "  FOREIGN KEY (" + DbConst.irregularVerb + ") REFERENCES " + DbConst.irregularVerbs + " ("
                + DbConst.id + "),\n"
                + "  FOREIGN KEY (" + DbConst.language + ") REFERENCES " + DbConst.languages + " (" + DbConst.id
                + ")\n"
                + ")";

        db.execSQL(sql);

        // At most one translation per verb and language; a duplicate pair is rejected by insert,
        // which returns -1.
        sql = "CREATE UNIQUE INDEX unq_" + DbConst.translates + "_" + DbConst.irregularVerb + "_"
                + DbConst.language + " ON " + DbConst.translates + " (" + DbConst.irregularVerb
                + ", " + DbConst.language + ")";

        db.execSQL(sql);

        // Non-unique index on the text itself, for lookups by translation.
        sql = "CREATE INDEX inx_" + DbConst.translates + "_" + DbConst.translate + " ON "
                + DbConst.translates + " (" + DbConst.translate + ")";

        db.execSQL(sql);
    }

    public static void loadData(JSONObject jsonObject, SQLiteDatabase db) throws JSONException {
        if (!jsonObject.has(DbConst.translates) || jsonObject.isNull(DbConst.translates)) {
            return;
        }

        JSONArray jsonArray = jsonObject.getJSONArray(DbConst.translates);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);

            // These three fields are read once and reused for both inserts; if any of them is
            // missing, JSONException stops the load.
            int irregularVerb = object.getInt(DbConst.irregularVerb);
            int language = object.getInt(DbConst.language);
            String translate = object.getString(DbConst.translate);

            ContentValues values = new ContentValues();

            values.put(DbConst.id, object.getInt(DbConst.id));
            values.put(DbConst.irregularVerb, irregularVerb);
            values.put(DbConst.language, language);
            values.put(DbConst.translate, translate);

            db.insert(DbConst.translates, null, values);

            // Each language has its own full-text search table
            String tableFts = DbConst.translates + "_fts_" + language;

            // A fresh ContentValues holds just the two columns the full-text table gets; for
            // language 2 the row goes to translates_fts_2.
            values = new ContentValues();

            values.put(DbConst.irregularVerb, irregularVerb);
            values.put(DbConst.translate, translate);

            db.insert(tableFts, null, values);
        }

        Log.d(tag, "Loaded: " + jsonArray.length() + " row(s)");
    }

    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + DbConst.translates;

        db.execSQL(sql);
    }
}
