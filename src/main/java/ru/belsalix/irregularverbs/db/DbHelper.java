/*
 * Opens the app's SQLite database and fills it from a JSON asset. On first creation it creates
 * every table and loads the asset. When the version number rises it drops every table, recreates
 * them and reloads, so the stored content is replaced by the asset's. Tables are created and
 * loaded with referenced tables first and dropped in reverse order. getLanguages gives a single
 * read of the languages list.
 */
package ru.belsalix.irregularverbs.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import ru.belsalix.irregularverbs.db.helpers.LevelsHelper;
import ru.belsalix.irregularverbs.db.helpers.PronunciationsHelper;
import ru.belsalix.irregularverbs.db.helpers.TranslatesHelper;
import ru.belsalix.irregularverbs.db.helpers.irregular_verbs.IrregularVerbsHelper;
import ru.belsalix.irregularverbs.db.helpers.languages.Language;
import ru.belsalix.irregularverbs.db.helpers.languages.LanguagesHelper;
import ru.belsalix.irregularverbs.db.helpers.past_indefinities.PastIndefinitiesHelper;
import ru.belsalix.irregularverbs.db.helpers.past_participies.PastParticiplesHelper;

public class DbHelper extends SQLiteOpenHelper {
    private static final String tag = DbHelper.class.getName();
    private static final String dbName = "data";
    /**
     * Raising this number makes the next open run onUpgrade, which rebuilds and reloads all data
     * from the asset.
     */
    private static final int dbVersion = 5;
    private static final String fileName = "data.json";
    private static final String UTF_8 = "UTF-8";
    private final Context context;

    public DbHelper(Context context) {
        super(context, dbName, null, dbVersion);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        loadData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(tag, "Upgrade from: " + oldVersion + " to: " + newVersion);

        if (newVersion > oldVersion) {
            dropTables(db);

            createTables(db);

            loadData(db);
        }
    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade; here the
     * existing tables and data are kept as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(tag, "Downgrade from: " + oldVersion + " to: " + newVersion);
    }

    private void createTables(SQLiteDatabase db) {
        LevelsHelper.createTable(db);
        LanguagesHelper.createTable(db);
        PronunciationsHelper.createTable(db);
        IrregularVerbsHelper.createTable(db);
        PastIndefinitiesHelper.createTable(db);
        PastParticiplesHelper.createTable(db);
        TranslatesHelper.createTable(db);
    }

    /**
     * Reverse of the creation order, so tables holding references go before the tables they point
     * at.
     */
    private void dropTables(SQLiteDatabase db) {
        TranslatesHelper.dropTable(db);
        PastParticiplesHelper.dropTable(db);
        PastIndefinitiesHelper.dropTable(db);
        IrregularVerbsHelper.dropTable(db);
        PronunciationsHelper.dropTable(db);
        LanguagesHelper.dropTable(db);
        LevelsHelper.dropTable(db);
    }

    private void loadData(SQLiteDatabase db) {
        AssetManager assets = context.getAssets();

        try {
            InputStream stream = assets.open(fileName);

            byte[] buffer = new byte[stream.available()];

            int count = stream.read(buffer);

            stream.close();

            Log.d(tag, "Read: " + count + " byte(s)");

            // The asset's bytes are decoded as UTF-8 and then parsed as one JSON object.
            String json = new String(buffer, UTF_8);

            JSONObject rootObject = new JSONObject(json);

            // Each helper reads its own top-level array from the same root object. Levels,
            // languages and pronunciations go in before the verbs that refer to them, and verbs go
            // in before their forms and translations.
            LevelsHelper.loadData(rootObject, db);
            LanguagesHelper.loadData(rootObject, db);
            PronunciationsHelper.loadData(rootObject, db);
            IrregularVerbsHelper.loadData(rootObject, db);
            PastIndefinitiesHelper.loadData(rootObject, db);
            PastParticiplesHelper.loadData(rootObject, db);
            TranslatesHelper.loadData(rootObject, db);
        } catch (IOException e) {
            Log.e(tag, "Can't read " + fileName + ": " + e.getMessage(), e);
        } catch (JSONException e) {
            Log.e(tag, "Can't parse " + fileName + ": " + e.getMessage(), e);
        }
    }

    /**
     * Opens the database for this one read and closes it before returning, so each call opens it
     * anew.
     */
    public LinkedList<Language> getLanguages() {
        SQLiteDatabase db = getReadableDatabase();

        LinkedList<Language> list = LanguagesHelper.getLanguages(db);

        db.close();

        return list;
    }
}
