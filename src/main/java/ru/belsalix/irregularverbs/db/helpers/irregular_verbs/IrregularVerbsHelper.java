/*
 * Builds and fills the irregular_verbs table and reads verbs back in three ways. One verb's
 * details come with its pronunciation url, level name and translation in a chosen language. The
 * other two return every verb, or the verbs matching a search text, each with its past forms.
 * Those two list queries share one SELECT shape, in which each verb's past indefinite and past
 * participle forms are joined into newline-separated strings, and both map the four columns into
 * VerbRow objects the same way. Every query closes its cursor but leaves the database open for the
 * caller.
 */
package ru.belsalix.irregularverbs.db.helpers.irregular_verbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.belsalix.irregularverbs.db.DbConst;
import ru.belsalix.irregularverbs.db.JSONHelper;
import ru.belsalix.irregularverbs.verb_list.VerbRow;

public class IrregularVerbsHelper {
    private static final String tag = IrregularVerbsHelper.class.getName();

    /**
     * Pronunciation and level are nullable references; the unique index on infinitive allows each
     * verb text once.
     */
    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + DbConst.irregularVerbs + " (\n"
                + "  " + DbConst.id + " INTEGER PRIMARY KEY AUTOINCREMENT,\n"
                + "  " + DbConst.infinitive + " VARCHAR (50) NOT NULL,\n"
                + "  " + DbConst.transcription + " VARCHAR (50),\n"
                + "  " + DbConst.pronunciation + " INTEGER,\n"
                + "  " + DbConst.level + " INTEGER,\n"
                + "  FOREIGN KEY (" + DbConst.pronunciation + ") REFERENCES " + DbConst.pronunciations + " (" + DbConst.id + "),\n"
                + "  FOREIGN KEY (" + DbConst.level + ") REFERENCES " + DbConst.levels + " (" + DbConst.id + ")\n"
                + ")";

        db.execSQL(sql);

        sql = "CREATE UNIQUE INDEX unq_" + DbConst.irregularVerbs + "_" + DbConst.infinitive + " ON " + DbConst.irregularVerbs + " (" + DbConst.infinitive + ")";

        db.execSQL(sql);
    }

    /**
     * A missing or null array leaves the table empty. Ids come from the JSON so that past forms
     * and translations referring to a verb id find it. Transcription, pronunciation and level may
     * be absent or null and are stored as NULL. A missing id or infinitive throws and stops the
     * load.
     */
    public static void loadData(JSONObject jsonObject, SQLiteDatabase db) throws JSONException {
        if (!jsonObject.has(DbConst.irregularVerbs) || jsonObject.isNull(DbConst.irregularVerbs)) {
            return;
        }

        JSONArray jsonArray = jsonObject.getJSONArray(DbConst.irregularVerbs);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);

            ContentValues values = new ContentValues();

            values.put(DbConst.id, item.getInt(DbConst.id));
            values.put(DbConst.infinitive, item.getString(DbConst.infinitive));
            values.put(DbConst.transcription, JSONHelper.getString(item, DbConst.transcription));
            values.put(DbConst.pronunciation, JSONHelper.getInteger(item, DbConst.pronunciation));
            values.put(DbConst.level, JSONHelper.getInteger(item, DbConst.level));

            // A duplicate infinitive or id makes insert return -1, and that item is skipped.
            db.insert(DbConst.irregularVerbs, null, values);
        }

        Log.d(tag, "Loaded: " + jsonArray.length() + " row(s)");
    }

    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + DbConst.irregularVerbs;

        db.execSQL(sql);
    }

    /**
     * The LEFT JOINs keep the verb even without a pronunciation, level or translation in that
     * language, leaving those fields null. An unknown id gives no row, and the method then returns
     * an IrregularVerb whose fields are all null rather than null itself.
     */
    public static IrregularVerb getIrregularVerb(SQLiteDatabase db, int irregularVerb, int language) {
        IrregularVerb verb = new IrregularVerb();

        String sql = "SELECT i." + DbConst.infinitive + ", i." + DbConst.transcription + ", p." + DbConst.url + ", l." + DbConst.name + ", t." + DbConst.translate + "\n"
                + "FROM " + DbConst.irregularVerbs + " i\n"
                + "LEFT JOIN " + DbConst.pronunciations + " p ON (p." + DbConst.id + " = i." + DbConst.pronunciation + ")\n"
                + "LEFT JOIN " + DbConst.levels + " l ON (l." + DbConst.id + " = i." + DbConst.level + ")\n"
                + "LEFT JOIN " + DbConst.translates + " t ON (t." + DbConst.irregularVerb + " = i." + DbConst.id + " AND t." + DbConst.language + " = ?)\n"
                + "WHERE i." + DbConst.id + " = ?";

        // The order follows the placeholders: the first ? sits in the translation join and takes
        // the language, the second takes the verb id.
        String[] selectionArgs = new String[]{Integer.toString(language), Long.toString(irregularVerb)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);

        if (cursor != null) {
            // id is the primary key and translates allows one row per verb and language, so at
            // most one row comes back; if more came, the loop would keep the last row's values.
            if (cursor.moveToFirst()) {
                do {
                    verb.infinitive = cursor.getString(0);
                    verb.transcription = cursor.getString(1);
                    verb.pronunciationUrl = cursor.getString(2);
                    // This is the level's name from the levels table, not its id.
                    verb.level = cursor.getString(3);
                    verb.translation = cursor.getString(4);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return verb;
    }

    /**
     * Returns every verb with its forms joined by newlines. For past forms "was" and "were" the
     * column holds "was\nwere". A verb with no rows in a form table gets null for that form, since
     * group_concat over no rows yields NULL.
     */
    public static LinkedList<VerbRow> all(SQLiteDatabase db) {
        LinkedList<VerbRow> list = new LinkedList<>();

        String sql = "SELECT i." + DbConst.id + ", i." + DbConst.infinitive + ", (\n"
                + "    SELECT group_concat(p." + DbConst.pastIndefinite + ", '\n')\n"
                + "    FROM " + DbConst.pastIndefinities + " p\n"
                + "    WHERE p." + DbConst.irregularVerb + " = i." + DbConst.id + "\n"
                + "    ORDER BY p." + DbConst.position + "\n"
                + "  ) AS " + DbConst.pastIndefinite + ", (\n"
                + "    SELECT group_concat(p." + DbConst.pastParticiple + ", '\n')\n"
                + "    FROM " + DbConst.pastParticiples + " p\n"
                + "    WHERE p." + DbConst.irregularVerb + " = i." + DbConst.id + "\n"
                + "    ORDER BY p." + DbConst.position + "\n"
                + "  ) AS " + DbConst.pastParticiple + "\n"
                + "FROM " + DbConst.irregularVerbs + " i";

        // The query has no placeholders, so the argument array is empty.
        String[] selectionArgs = new String[]{};

        Cursor cursor = db.rawQuery(sql, selectionArgs);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    VerbRow verbRow = new VerbRow();

                    // Column indexes follow the SELECT list: id, infinitive, then the two joined
                    // form strings.
                    verbRow.id = cursor.getInt(0);
                    verbRow.infinitive = cursor.getString(1);
                    verbRow.pastIndefinite = cursor.getString(2);
                    verbRow.pastParticiple = cursor.getString(3);

                    list.add(verbRow);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return list;
    }

    /**
     * query is matched as a prefix. language picks the full-text table; it is an int, so only
     * digits reach the table name.
     */
    public static LinkedList<VerbRow> search(SQLiteDatabase db, String query, int language) {
        // The IN test makes each verb appear once even when it matches in several places, such as
        // both its infinitive and a translation, though UNION ALL repeats its id.
        LinkedList<VerbRow> list = new LinkedList<>();

        // Prefix search over verb forms plus full-text search over translations of the given language
        String sql = "SELECT i." + DbConst.id + ", i." + DbConst.infinitive + ", (\n"
                + "    SELECT group_concat(p." + DbConst.pastIndefinite + ", '\n')\n"
                + "    FROM " + DbConst.pastIndefinities + " p\n"
                + "    WHERE p." + DbConst.irregularVerb + " = i." + DbConst.id + "\n"
                + "    ORDER BY p." + DbConst.position + "\n"
                + "  ) AS " + DbConst.pastIndefinite + ", (\n"
                + "    SELECT group_concat(p." + DbConst.pastParticiple + ", '\n')\n"
                + "    FROM " + DbConst.pastParticiples + " p\n"
                + "    WHERE p." + DbConst.irregularVerb + " = i." + DbConst.id + "\n"
                + "    ORDER BY p." + DbConst.position + "\n"
                + "  ) AS " + DbConst.pastParticiple + "\n"
                + "FROM " + DbConst.irregularVerbs + " i\n"
                + "WHERE i." + DbConst.id + " IN (\n"
                + "  SELECT id FROM " + DbConst.irregularVerbs + " WHERE " + DbConst.infinitive + " LIKE ?\n"
                + "  UNION ALL\n"
                + "  SELECT " + DbConst.irregularVerb + " FROM " + DbConst.pastIndefinities + " WHERE " + DbConst.pastIndefinite + " LIKE ?\n"
                + "  UNION ALL\n"
                + "  SELECT " + DbConst.irregularVerb + " FROM " + DbConst.pastParticiples + " WHERE " + DbConst.pastParticiple + " LIKE ?\n"
                + "  UNION ALL\n"
                + "  SELECT " + DbConst.irregularVerb + " FROM " + DbConst.translates + "_fts_" + language + " WHERE " + DbConst.translate + " MATCH ?\n"
                + ")";

        // The LIKE patterns get '%' and MATCH gets '*', both as prefix forms. For example, "be"
        // matches "began" and any translation word starting with "be". An empty string makes the
        // LIKE patterns match every verb. MATCH gets the query as one quoted phrase, without its
        // own double quotes, so that quotes and operators in it are plain text.
        String[] selectionArgs = new String[]{query + "%", query + "%", query + "%", "\"" + query.replace('"', ' ') + "*\""};

        // SQLite's LIKE ignores ASCII case, so "Go" finds "go", and a '%' or '_' typed in the
        // query acts as a wildcard. If no full-text table exists for the language, rawQuery throws
        // SQLiteException, which is not caught here.
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        // Rows are read exactly as in all, so both methods yield VerbRow objects of the same
        // shape.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    VerbRow verbRow = new VerbRow();

                    verbRow.id = cursor.getInt(0);
                    verbRow.infinitive = cursor.getString(1);
                    verbRow.pastIndefinite = cursor.getString(2);
                    verbRow.pastParticiple = cursor.getString(3);

                    list.add(verbRow);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return list;
    }
}
