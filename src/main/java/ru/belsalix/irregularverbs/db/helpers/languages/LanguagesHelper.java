/*
 * Creates, fills, drops and reads the languages table in an Android SQLite database. loadData
 * takes rows from the "languages" array of a JSON object, and for each language it also recreates
 * a per-language FTS3 table named from that language's id. createTable must run before loadData,
 * because the insert needs the table and its unique indexes. getLanguages reads the rows back as
 * Language objects sorted by name.
 */
package ru.belsalix.irregularverbs.db.helpers.languages;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.belsalix.irregularverbs.db.JSONHelper;

public class LanguagesHelper {
    private static final String tag = LanguagesHelper.class.getName();

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE languages (\n" +
                "  id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "  code VARCHAR(10) NOT NULL,\n" +
                "  name VARCHAR (50) NOT NULL,\n" +
                "  description VARCHAR (200)\n" +
                ")");
        // The two unique indexes make a second language with the same code or the same name fail
        // to insert.
        db.execSQL("CREATE UNIQUE INDEX unq_languages_code ON languages (code)");
        db.execSQL("CREATE UNIQUE INDEX unq_languages_name ON languages (name)");
    }

    public static void loadData(JSONObject json, SQLiteDatabase db) throws JSONException {
        // A missing or JSON-null "languages" key leaves the database unchanged, and nothing is
        // logged.
        if (!(json.has("languages") && !json.isNull("languages"))) {
            return;
        }

        JSONArray array = json.getJSONArray("languages");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // The JSON id is stored as the primary key instead of letting AUTOINCREMENT pick one,
            // and it is also the suffix of the FTS table name: id 3 gives translates_fts_3.
            int id = jsonObject.getInt("id");
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("code", jsonObject.getString("code"));
            values.put("name", jsonObject.getString("name"));
            values.put("description", JSONHelper.getString(jsonObject, "description"));

            // insert returns -1 instead of throwing on a constraint failure such as a duplicate
            // code, so the loop goes on and still recreates that id's FTS table.
            db.insert("languages", null, values);

            // Dropping first lets loadData run again for an id whose FTS table already exists,
            // where CREATE VIRTUAL TABLE alone would fail.
            db.execSQL("DROP TABLE IF EXISTS translates_fts_" + id);

            db.execSQL("CREATE VIRTUAL TABLE translates_fts_" + id
                    + " USING fts3 (irregular_verb INTEGER, translate VARCHAR(200))");
        }

        // The count is the array length, not the number of rows actually inserted.
        Log.d(tag, "Loaded: " + array.length() + " row(s)");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS languages");
    }

    /**
     * Returns an empty list when the table has no rows, and never returns null.
     */
    public static LinkedList<Language> getLanguages(SQLiteDatabase db) {
        LinkedList<Language> languages = new LinkedList<>();
        Cursor cursor = db.rawQuery("SELECT id, code, name, description\n" +
                "FROM languages\n" +
                "ORDER BY name", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Language language = new Language();
                    // Column indexes 0 to 3 follow the order of the SELECT list, so the query and
                    // these reads must change together.
                    language.id = cursor.getInt(0);
                    language.code = cursor.getString(1);
                    language.name = cursor.getString(2);
                    language.description = cursor.getString(3);
                    languages.add(language);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return languages;
    }
}
