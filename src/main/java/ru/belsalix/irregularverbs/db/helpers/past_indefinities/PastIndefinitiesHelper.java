/*
 * Stores and reads the past indefinite forms of irregular verbs, with more than one form per verb
 * ordered by a position number. loadData copies rows from the "past_indefinities" JSON array into
 * the table that createTable builds, keeping the JSON ids. getPastIndefinites returns one verb's
 * forms in position order, joined to the pronunciations table for each form's audio file name.
 */
package ru.belsalix.irregularverbs.db.helpers.past_indefinities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.belsalix.irregularverbs.db.JSONHelper;

/**
 * Static-only helper, so it holds no state between calls.
 */
public class PastIndefinitiesHelper {
    private static final String tag = PastIndefinitiesHelper.class.getName();

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE past_indefinities (\n" +
                "  id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "  irregular_verb INTEGER NOT NULL,\n" +
                "  position INTEGER NOT NULL,\n" +
                "  past_indefinite VARCHAR (50) NOT NULL,\n" +
                "  transcription VARCHAR (50),\n" +
                "  pronunciation INTEGER,\n" +
                "  FOREIGN KEY (irregular_verb) REFERENCES irregular_verbs (id),\n" +
                "  FOREIGN KEY (pronunciation) REFERENCES pronunciations (id)\n" +
                ")");
        // Each verb can have one form per position, so a second row with the same verb and
        // position fails to insert.
        db.execSQL("CREATE UNIQUE INDEX unq_past_indefinities ON past_indefinities (irregular_verb, position)");
        // Non-unique index on the form text, so the same spelling may appear for different verbs.
        db.execSQL("CREATE INDEX inx_past_indefinities_past_indefinite ON past_indefinities (past_indefinite)");
    }

    public static void loadData(JSONObject json, SQLiteDatabase db) throws JSONException {
        // A missing or JSON-null key returns at once, without inserting or logging.
        if (!(json.has("past_indefinities") && !json.isNull("past_indefinities"))) {
            return;
        }

        JSONArray array = json.getJSONArray("past_indefinities");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            ContentValues values = new ContentValues();
            // JSON ids become primary keys as given, which keeps the ids that other rows refer to
            // unchanged.
            values.put("id", jsonObject.getInt("id"));
            values.put("irregular_verb", jsonObject.getInt("irregular_verb"));
            values.put("position", jsonObject.getInt("position"));
            values.put("past_indefinite", jsonObject.getString("past_indefinite"));
            values.put("transcription", JSONHelper.getString(jsonObject, "transcription"));
            // pronunciation is read through JSONHelper and may end up null, which the nullable
            // column allows.
            values.put("pronunciation", JSONHelper.getInteger(jsonObject, "pronunciation"));

            // A constraint failure makes insert return -1 instead of throwing, so the remaining
            // rows still load.
            db.insert("past_indefinities", null, values);
        }

        Log.d(tag, "Loaded: " + array.length() + " row(s)");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS past_indefinities");
    }

    /**
     * The LEFT JOIN keeps forms that have no pronunciation row, and gives them a null url. Forms
     * at positions 1 and 2 come back in that order. A verb id with no forms gives an empty list.
     */
    public static LinkedList<PastIndefinite> getPastIndefinites(SQLiteDatabase db, int irregularVerb) {
        LinkedList<PastIndefinite> past_indefinites = new LinkedList<>();
        Cursor cursor = db.rawQuery("SELECT i.past_indefinite, i.transcription, p.url\n" +
                "FROM past_indefinities i\n" +
                "LEFT JOIN pronunciations p ON (p.id = i.pronunciation)\n" +
                "WHERE i.irregular_verb = ?\n" +
                "ORDER BY i.position", new String[]{Integer.toString(irregularVerb)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PastIndefinite past_indefinite = new PastIndefinite();
                    // The indexes follow the SELECT order: form, transcription, pronunciation url.
                    past_indefinite.pastIndefinite = cursor.getString(0);
                    past_indefinite.transcription = cursor.getString(1);
                    past_indefinite.pronunciationUrl = cursor.getString(2);
                    past_indefinites.add(past_indefinite);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return past_indefinites;
    }
}
