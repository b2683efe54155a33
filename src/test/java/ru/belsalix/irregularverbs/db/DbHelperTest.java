/*
 * Sets up an older "data" database whose languages table holds one English row, then reads
 * languages through DbHelper. The two results, Deutsch then Русский, show that the old row was
 * dropped and the table filled anew.
 */
package ru.belsalix.irregularverbs.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.belsalix.irregularverbs.db.helpers.languages.Language;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
    @Test
    public void upgradeRebuildsOlderDatabaseFromDataJson() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("data", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE languages (id INTEGER, code TEXT, name TEXT, description TEXT)");
        old.execSQL("INSERT INTO languages VALUES (7, 'en', 'English', NULL)");
        // Version 4 sits below the helper's version, which makes SQLiteOpenHelper call onUpgrade.
        old.setVersion(4);
        // Closed here so that DbHelper opens the file afresh.
        old.close();

        LinkedList<Language> languages = new DbHelper(context).getLanguages();

        assertEquals(2, languages.size());
        assertEquals("Deutsch", languages.get(0).name);
        assertEquals("Русский", languages.get(1).name);
    }
}
