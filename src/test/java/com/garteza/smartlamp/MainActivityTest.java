/*
 * Covers MainActivity's first-run key flow and its navigation under Robolectric. It also holds
 * helpers that LightControlTest reuses: waiting for the current screen, choosing an entry,
 * entering a key, starting with a key stored, and importing a database by answering the file
 * picker with a cache file. Without a key, every entry falls back to the network settings with the
 * key_required toast. Once stored, the key survives recreation and each entry opens its screen.
 */
package com.garteza.smartlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Object screen(Activity activity) {
        // Idles the looper and then runs pending fragment transactions, because commit only
        // schedules them. Without both steps the old screen would still be found.
        ShadowLooper.idleMainLooper();
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    static void select(Activity activity, int position) {
        activity.getActionBar().setSelectedNavigationItem(position);
        ShadowLooper.idleMainLooper();
    }

    static void enterKey(Activity activity, String phrase) {
        ((EditText) activity.findViewById(R.id.network_pass)).setText(phrase);
        // performClick runs the fragment's listener directly, so an empty text goes through the
        // same check a user tap would.
        activity.findViewById(R.id.network_assocoiation_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts MainActivity and stores a key phrase, as a new user does first. */
    static MainActivity startWithKey(String phrase) {
        // setupActivity takes the activity through create, start and resume, so the key screen is
        // already showing.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        screen(activity);
        enterKey(activity, phrase);
        screen(activity);
        return activity;
    }

    /** Two groups, two lamps with the light model 20 and one without it. */
    static final String DB_JSON = "{\"Groups\":[{\"id\":32769,\"name\":\"Kitchen\",\"iconId\":22},"
            + "{\"id\":32770,\"name\":\"Bar\",\"iconId\":8}],"
            + "\"Devices\":[{\"id\":1,\"name\":\"Lamp A\",\"models\":[20,21]},"
            + "{\"id\":2,\"name\":\"Lamp B\",\"models\":[20]},{\"id\":3,\"name\":\"Sensor\",\"models\":[30]}]}";

    static Uri writeFile(Activity activity, String text) throws IOException {
        // The file sits in the cache directory and is overwritten on each call, so repeated
        // imports in one test read the latest text.
        File file = new File(activity.getCacheDir(), "picked.db");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return Uri.fromFile(file);
    }

    /** Answers the file picker that importDatabase started with the file at uri. */
    static void pickFile(Activity activity, Uri uri) {
        // The started intent is the chooser, so the picker intent is read from its EXTRA_INTENT.
        // receiveResult then delivers RESULT_OK with the file URI to onActivityResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) request.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    static void importDb(MainActivity activity, String json) throws IOException {
        activity.importDatabase();
        pickFile(activity, writeFile(activity, json));
    }

    @Test
    public void networkKeyOpensNavigationAndOutlivesRestart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // A fresh start lands on the key screen, with the list moved to its entry and the refusal
        // toast shown.
        assertTrue(screen(activity) instanceof SecuritySettingsFragment);
        assertEquals(SimpleNavigationListener.POSITION_NETWORK_SETTINGS,
                activity.getActionBar().getSelectedNavigationIndex());
        assertEquals(activity.getString(R.string.key_required), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Choosing another entry while locked is refused again, and the key screen stays.
        select(activity, SimpleNavigationListener.POSITION_ABOUT);
        assertEquals(activity.getString(R.string.key_required), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof SecuritySettingsFragment);

        ShadowToast.reset();
        // An empty phrase is refused and nothing is stored.
        enterKey(activity, "");
        assertEquals(activity.getString(R.string.key_required), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getNetworkKeyPhrase());

        // Storing the key from the root key screen moves the list to the light control.
        enterKey(activity, "lamp key");
        assertEquals("lamp key", activity.getNetworkKeyPhrase());
        assertTrue(screen(activity) instanceof LightControlFragment);

        // recreate builds a new activity that reads the stored phrase, so navigation opens without
        // entering the key again.
        controller.recreate();
        activity = controller.get();
        assertEquals("lamp key", activity.getNetworkKeyPhrase());
        select(activity, SimpleNavigationListener.POSITION_ASSOCIATION);
        assertTrue(screen(activity) instanceof AssociationFragment);
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity activity = startWithKey("k");
        select(activity, SimpleNavigationListener.POSITION_GROUP_CONFIG);
        assertTrue(screen(activity) instanceof GroupAssignFragment);
        select(activity, SimpleNavigationListener.POSITION_ABOUT);
        assertTrue(screen(activity) instanceof AboutFragment);
        // The version shown comes from the package info; the test expects 1.0.
        assertEquals("1.0", ((android.widget.TextView) activity.findViewById(R.id.textVersion)).getText().toString());
        select(activity, SimpleNavigationListener.POSITION_TRANSFER_DATA);
        assertTrue(screen(activity) instanceof TransferDataFragment);
        select(activity, SimpleNavigationListener.POSITION_ASSOCIATION);
        assertTrue(screen(activity) instanceof AssociationFragment);
    }
}
