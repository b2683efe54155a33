/*
 * Stores and reads the past participle forms of irregular verbs, with each verb able to have
 * several forms numbered by position. loadData copies the "past_participles" JSON array into the
 * table from createTable, keeping the JSON ids. getPastParticiples returns one verb's forms in
 * position order, left-joined to pronunciations so that each form carries its audio file name or
 * null.
 */
package ru.belsalix.irregularverbs.db.helpers.past_participies;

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
 * Holds only static methods and a log tag, with no other state.
 */
public class PastParticiplesHelper {
    private static final String tag = PastParticiplesHelper.class.getName();

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE past_participles (\n" +
                "  id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "  irregular_verb INTEGER NOT NULL,\n" +
                "  position INTEGER NOT NULL,\n" +
                "  past_participle VARCHAR (50) NOT NULL,\n" +
                "  transcription VARCHAR (50),\n" +
                "  pronunciation INTEGER,\n" +
                "  FOREIGN KEY (irregular_verb) REFERENCES irregular_verbs (id),\n" +
                "  FOREIGN KEY (pronunciation) REFERENCES pronunciations (id)\n" +
                ")");
        // A verb and position pair may appear only once, so a duplicate position for a verb fails
        // to insert.
        db.execSQL("CREATE UNIQUE INDEX unq_past_participles ON past_participles (irregular_verb, position)");
        // Non-unique index on the form text, so the same participle may be stored for several
        // verbs.
        db.execSQL("CREATE INDEX inx_past_participles_past_participle ON past_participles (past_participle)");
    }

    public static void loadData(JSONObject json, SQLiteDatabase db) throws JSONException {
        // Without a non-null "past_participles" entry, nothing is inserted or logged.
        if (!(json.has("past_participles") && !json.isNull("past_participles"))) {
            return;
        }

        JSONArray array = json.getJSONArray("past_participles");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            ContentValues values = new ContentValues();
            // The JSON id is used as the primary key, so rows keep the ids that other data refers
            // to.
            values.put("id", jsonObject.getInt("id"));
            values.put("irregular_verb", jsonObject.getInt("irregular_verb"));
            values.put("position", jsonObject.getInt("position"));
            values.put("past_participle", jsonObject.getString("past_participle"));
            values.put("transcription", JSONHelper.getString(jsonObject, "transcription"));
            // pronunciation goes through JSONHelper and may be null, which fits the nullable
            // column.
            values.put("pronunciation", JSONHelper.getInteger(jsonObject, "pronunciation"));

            // insert returns -1 on a constraint failure instead of throwing, so later rows still
            // load and the logged count can exceed the rows stored.
            db.insert("past_participles", null, values);
        }

        Log.d(tag, "Loaded: " + array.length() + " row(s)");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS past_participles");
    }

    /**
     * Forms without a pronunciation row still appear, with a null url. Results are sorted by
     * position, and an unknown verb id gives an empty list.
     */
    public static LinkedList<PastParticiple> getPastParticiples(SQLiteDatabase db, int irregularVerb) {
        LinkedList<PastParticiple> past_participles = new LinkedList<>();
        Cursor cursor = db.rawQuery("SELECT i.past_participle, i.transcription, p.url\n" +
                "FROM past_participles i\n" +
                "LEFT JOIN pronunciations p ON (p.id = i.pronunciation)\n" +
                "WHERE i.irregular_verb = ?\n" +
                "ORDER BY i.position", new String[]{Integer.toString(irregularVerb)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PastParticiple past_participle = new PastParticiple();
                    // Indexes match the SELECT order: participle, transcription, pronunciation
                    // url.
                    past_participle.pastParticiple = cursor.getString(0);
                    past_participle.transcription = cursor.getString(1);
                    past_participle.pronunciationUrl = cursor.getString(2);
                    past_participles.add(past_participle);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return past_participles;
    }
}
