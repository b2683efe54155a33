/*
 * Drives MainActivity through its own views under Robolectric: it types into the search field,
 * clicks list rows, opens dialogs, presses play and uses the language menu, then checks what is
 * shown, played and saved. JUnit makes a new instance for each test, so every test starts with a
 * freshly set-up activity held in the activity field. The list has one header row, so adapter rows
 * sit one position later in the list: be is 1, go is 5 and learn is 8. The default locale is
 * captured at construction and restored after each test, because one test changes it.
 */
package ru.belsalix.irregularverbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ru.belsalix.irregularverbs.dialogs.VerbDialog;
import ru.belsalix.irregularverbs.verb_list.VerbRow;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Expected infinitives in list order, with nothing filtered.
     */
    private static final List<String> allVerbs = Arrays.asList(
            "be", "begin", "come", "do", "go", "have", "know", "learn", "see", "take");
    /**
     * Taken before any test body runs, so restoreLocale puts back the locale that was in force at
     * the start.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * setup() takes the activity through its start-up lifecycle, so the list and search view are
     * ready before each test runs.
     */
    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private ListView list() {
        return activity.findViewById(R.id.verbs_list);
    }

    /** Types the query into the search field, as a user would, and reads the infinitives listed. */
    private List<String> search(String query) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, false);
        List<String> infinitives = new ArrayList<>();
        // Starts after the header rows; getItemAtPosition skips headers and returns the adapter's
        // VerbRow.
        for (int i = list().getHeaderViewsCount(); i < list().getCount(); i++) {
            infinitives.add(((VerbRow) list().getItemAtPosition(i)).infinitive);
        }
        return infinitives;
    }

    private Dialog click(int position) {
        // Passes the row's id from the list, which is the verb id, as a real click would; no row
        // view is needed.
        list().performItemClick(null, position, list().getItemIdAtPosition(position));
        // Null when no dialog has been shown in this test.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The texts and play button of one form's row: form, transcription, button. */
    private static String formRow(ViewGroup row) {
        // A disabled play button reads as "silent", e.g. "learnt [lɜːnt] silent".
        return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText()
                + " " + (row.getChildAt(2).isEnabled() ? "play" : "silent");
    }

    @Test
    public void listsEveryVerbAtStart() {
        assertEquals(1, list().getHeaderViewsCount());
        assertEquals(allVerbs, search(""));
        // The list's adapter wraps the header, so position 8 is the ninth list position, learn.
        View row = list().getAdapter().getView(8, null, list());
        assertEquals("learn", ((TextView) row.findViewById(R.id.infinitive)).getText().toString());
        // Alternative forms show in one cell, split by a newline.
        assertEquals("learned\nlearnt", ((TextView) row.findViewById(R.id.past_indefinite)).getText().toString());
        assertEquals("learned\nlearnt", ((TextView) row.findViewById(R.id.past_participle)).getText().toString());
    }

    @Test
    public void searchMatchesPrefixOfAnyFormOrTranslation() {
        // A prefix of any form matches: "wer" finds be through its past form, "gon" finds go
        // through its participle.
        assertEquals(Arrays.asList("learn"), search("lea"));
        assertEquals(Arrays.asList("be"), search("wer"));
        assertEquals(Arrays.asList("go"), search("gon"));
        // Russian is the starting language, so its translation matches and the German "sehen" does
        // not.
        assertEquals(Arrays.asList("see"), search("виде"));
        assertEquals(Arrays.asList(), search("sehen"));
        assertEquals(Arrays.asList(), search("xyz"));
        // A leading double quote does not stop the match.
        assertEquals(Arrays.asList("see"), search("\"виде"));
        // An empty query brings every verb back, so each search starts from the full list, not
        // from the last result.
        assertEquals(allVerbs, search(""));
    }

    @Test
    public void clickingVerbOpensItsDialog() {
        // Position 0 is the header, which opens no dialog.
        assertNull(click(0));

        Dialog dialog = click(8);
        assertTrue(dialog instanceof VerbDialog);
        assertEquals("learn", shadowOf(dialog).getTitle().toString());
        assertEquals("learn [lɜːn] play", formRow(dialog.findViewById(R.id.infinitive_ll)));
        ViewGroup past = dialog.findViewById(R.id.past_indefinite_ll);
        // Each alternative form gets its own row with its own transcription and button.
        assertEquals(2, past.getChildCount());
        assertEquals("learned [lɜːnd] play", formRow((ViewGroup) past.getChildAt(0)));
        assertEquals("learnt [lɜːnt] silent", formRow((ViewGroup) past.getChildAt(1)));
        ViewGroup participles = dialog.findViewById(R.id.past_participle_ll);
        assertEquals(2, participles.getChildCount());
        assertEquals("learnt [lɜːnt] silent", formRow((ViewGroup) participles.getChildAt(1)));
        assertEquals("Pre-Intermediate", text(dialog, R.id.level_value));
        assertEquals("учить", text(dialog, R.id.translate_value));

        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void playButtonPlaysThatFormsFile() throws Exception {
        // The assets lie in one package file here, so the host's MediaPlayer tells them apart by offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        // Media of 500 ms with no preparation delay lets the player prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Dialog dialog = click(5);
        ViewGroup past = dialog.findViewById(R.id.past_indefinite_ll);
        ((ViewGroup) past.getChildAt(0)).getChildAt(2).performClick();
        // Runs the callbacks posted on the main looper, so the player reaches its started state.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, players.size());
        assertSame(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The expected offset is read from the asset itself and then passed through the same
        // transform, so it is not hard-coded.
        long offset = activity.getAssets().openFd("pronunciations/went.wav").getStartOffset();
        assertEquals(DataSource.toDataSource("offset " + offset), players.get(0).getDataSource());
    }

    @Test
    public void choosingLanguageSwitchesAtOnceAndOkSavesIt() {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.language);
        assertEquals("Language", item.getTitle().toString());
        activity.onOptionsItemSelected(item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.lang_radio_group);
        assertEquals("Deutsch", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals("Русский", ((RadioButton) group.getChildAt(1)).getText().toString());
        // The checked id is 1, the Russian language's number, which is also the starting language.
        assertEquals(1, group.getCheckedRadioButtonId());

        group.getChildAt(0).performClick();
        // The switch takes effect before OK: the German translation now matches, and the only
        // remaining row, at position 1, shows it.
        assertEquals(Arrays.asList("see"), search("seh"));
        assertEquals("sehen", text(click(1), R.id.translate_value));

        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        // Deutsch is saved as language 2.
        assertEquals(2, activity.getSharedPreferences(ConfigConst.config, Context.MODE_PRIVATE)
                .getInt(ConfigConst.language, 0));
    }

    @Test
    public void startsWithSavedElseLocaleElseFirstLanguage() {
        // Nothing saved and an English locale: language 1, Russian.
        assertEquals(Arrays.asList("see"), search("виде"));

        // Nothing is saved, so the German locale picks German.
        Locale.setDefault(Locale.GERMAN);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("see"), search("seh"));

        Locale.setDefault(Locale.ENGLISH);
        // Shared preferences outlive the activity within a test, so the next activity reads this
        // value, and the saved 2 wins over the English locale.
        activity.getSharedPreferences(ConfigConst.config, Context.MODE_PRIVATE).edit()
                .putInt(ConfigConst.language, 2).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("see"), search("seh"));
    }
}
