/*
 * Main screen that lists irregular verbs from the local database, filters them through a search
 * box, and opens a detail dialog for a tapped verb. The chosen language ID is shared state: it is
 * restored at start-up from preferences or the device locale, used by searches and verb lookups,
 * changed by the language dialog, and saved to preferences when that dialog's OK button is
 * pressed. Each database use opens a readable handle from the shared helper and closes it before
 * the UI is updated. A banner ad is also requested when the screen is created.
 */
package ru.belsalix.irregularverbs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.LinkedList;
import java.util.Locale;

import ru.belsalix.irregularverbs.db.DbHelper;
import ru.belsalix.irregularverbs.db.helpers.irregular_verbs.IrregularVerb;
import ru.belsalix.irregularverbs.db.helpers.irregular_verbs.IrregularVerbsHelper;
import ru.belsalix.irregularverbs.db.helpers.languages.Language;
import ru.belsalix.irregularverbs.db.helpers.past_indefinities.PastIndefinitiesHelper;
import ru.belsalix.irregularverbs.db.helpers.past_participies.PastParticiplesHelper;
import ru.belsalix.irregularverbs.dialogs.VerbDialog;
import ru.belsalix.irregularverbs.verb_list.VerbListAdapter;
import ru.belsalix.irregularverbs.verb_list.VerbRow;

public class MainActivity extends Activity {

    private static final String tag = MainActivity.class.getName();
    private final Context context = this;
    private final VerbListAdapter verbListAdapter = new VerbListAdapter(this);
    private final DbHelper dbHelper = new DbHelper(this);
    /**
     * Filled from the database in onCreate and used to build the language dialog's radio buttons.
     */
    private LinkedList<Language> languages = new LinkedList<Language>();
    /**
     * Fallback used when nothing is stored and no language code matches the device locale.
     */
    private int languageID = 1;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault);
        setContentView(R.layout.activity_main);

        // Languages must be loaded before the locale match below, which scans this list.
        languages = this.dbHelper.getLanguages();
        SharedPreferences config = context.getSharedPreferences(ConfigConst.config, Context.MODE_PRIVATE);
        // Defaults to 0 when nothing was saved, so any positive value means the user picked a
        // language earlier; this local shadows the field of the same name.
        int languageID = config.getInt(ConfigConst.language, 0);
        if (languageID > 0) {
            this.languageID = languageID;
            Log.d(tag, "Language: #" + languageID + " from storage");
        } else {
            String lang = Locale.getDefault().getLanguage();
            // The loop has no break, so if several languages share the locale code, the last one
            // in the list wins.
            for (Language language : languages) {
                if (lang != null && lang.equals(language.code)) {
                    this.languageID = language.id;
                    Log.d(tag, "Language: #" + language.id + " " + language.name + " from locale");
                }
            }
        }

        ListView verbsList = findViewById(R.id.verbs_list);

        View headerView = getLayoutInflater().inflate(R.layout.list_header, null);

        verbsList.addHeaderView(headerView);
        verbsList.setAdapter(this.verbListAdapter);
        verbsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(tag, "Click on item: " + id);
                // Only positive item ids are treated as verbs, so taps on the header row and any
                // other non-positive ids do nothing; the id is passed on as the verb id.
                if (id > 0) {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    IrregularVerb irregularVerb = IrregularVerbsHelper.getIrregularVerb(db, (int) id, MainActivity.this.languageID);
                    Log.d(tag, "Infinitive: " + irregularVerb.infinitive);
                    LinkedList pastIndefinites = PastIndefinitiesHelper.getPastIndefinites(db, (int) id);
                    Log.d(tag, "PastIndefinities: " + pastIndefinites.size());
                    LinkedList pastParticiples = PastParticiplesHelper.getPastParticiples(db, (int) id);
                    Log.d(tag, "PastParticiples: " + pastParticiples.size());
                    // The handle is closed before the dialog is built, so the verb and both form
                    // lists must already be fully loaded at this point.
                    db.close();
                    new VerbDialog(
                            context,
                            irregularVerb,
                            pastIndefinites,
                            pastParticiples
                    ).show();
                }
            }
        });

        SearchView searchView = findViewById(R.id.search_view);
        searchView.setQueryHint(getString(R.string.verb_or_translate));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(tag, "onQueryTextSubmit: " + query);
                search(query);
                // Both callbacks return false, leaving the SearchView's default handling in place,
                // and both rerun the full query, so the list updates on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                Log.d(tag, "onQueryTextChange: " + query);
                search(query);
                return false;
            }
        });

        // A null query loads every verb, so the list is filled before the user types anything.
        search(null);

        // The completion listener is empty; the banner request below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e(tag, "AdFailed: " + errorCode);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.language:
                showLanguagesDialog();
                break;
        }
        // The language item is handled here, but the call still falls through to the superclass,
        // and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the adapter contents from scratch. A null or empty query lists all verbs without
     * regard to language, while other text is matched through the current languageID. For example,
     * an empty string and null both go to the all() branch.
     */
    public void search(final String q) {
        this.verbListAdapter.clearRows();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        LinkedList<VerbRow> list;
        if (q == null || q.isEmpty()) {
            list = IrregularVerbsHelper.all(db);
        } else {
            list = IrregularVerbsHelper.search(db, q, this.languageID);
        }
        db.close();

        for (VerbRow item : list) {
            this.verbListAdapter.addRow(item);
        }

        this.verbListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a dialog with one radio button per loaded language.
     */
    public void showLanguagesDialog() {
        final Dialog dialog = new Dialog(
                context,
                android.R.style.Theme_DeviceDefault_Dialog
        );
        dialog.setContentView(R.layout.dialog_lang);
        dialog.setTitle(context.getString(R.string.language));

        RadioGroup radioGroup = dialog.findViewById(R.id.lang_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button's view id is set to its language id, so checkedId can be used
                // directly as the language. The field changes as soon as a button is checked, so
                // later searches use it even if the dialog is closed without OK.
                languageID = checkedId;
            }
        });
        for (Language language : this.languages) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(language.id);
            radioButton.setText(language.name);
            // Pre-checks the button for the current language so the group opens on the active
            // choice.
            if (this.languageID == language.id) {
                radioButton.setChecked(true);
            }
            radioGroup.addView(radioButton);
        }
        Button okButton = dialog.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only OK writes the choice to preferences, where onCreate reads it back as a
                // positive id on the next launch; apply() saves asynchronously.
                SharedPreferences config = context.getSharedPreferences(ConfigConst.config, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = config.edit();
                editor.putInt(ConfigConst.language, languageID);
                editor.apply();
                Log.d(tag, "Save Language: #"+languageID);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
