/*
 * Robolectric tests of the settings screen: its icons open their screens and Back returns, export
 * writes the lamp database to a file and shares it, import reads that file back or rejects one
 * that is not JSON, and reset is checked against the network key. Each test drives a MainActivity
 * through the helpers in MainActivityTest and LightControlTest. It then checks the screen shown,
 * the activity's groups and devices, the latest toast and the bridge log lines.
 * activity.getGroups() counts one more than the exported Groups array: 3 against 2, and 1 after a
 * reset.
 */
package com.garteza.smartlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.SeekBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Common starting point: key "secret", the DB_JSON database, then the settings screen. The
     * assertion stops a test early if the click did not open settings, since every later icon
     * click assumes that screen.
     */
    static MainActivity openSettings() throws Exception {
        MainActivity activity = MainActivityTest.startWithKey("secret");
        MainActivityTest.importDb(activity, MainActivityTest.DB_JSON);
        LightControlTest.click(activity, R.id.nav_setting_button);
        assertTrue(MainActivityTest.screen(activity) instanceof SettingsFragment);
        return activity;
    }

    @Test
    public void iconsOpenTheirScreensAndBackReturns() throws Exception {
        MainActivity activity = openSettings();
        // icons and screens are parallel arrays: the icon at index i must open the screen at the
        // same index.
        int[] icons = {R.id.password_icon, R.id.addlights_icon, R.id.grouplus_icon, R.id.information_icon};
        Class<?>[] screens = {SecuritySettingsFragment.class, AssociationFragment.class,
                GroupAssignFragment.class, AboutFragment.class};
        for (int i = 0; i < icons.length; i++) {
            LightControlTest.click(activity, icons[i]);
            assertEquals(screens[i], MainActivityTest.screen(activity).getClass());
            // The immediate pop runs before the next assertion; it only reaches settings again if
            // the icon pushed its screen onto the back stack.
            activity.getFragmentManager().popBackStackImmediate();
            assertTrue(MainActivityTest.screen(activity) instanceof SettingsFragment);
        }
        // A new key from the settings screen goes back to the light screen under it.
        LightControlTest.click(activity, R.id.password_icon);
        MainActivityTest.enterKey(activity, "new key");
        assertEquals("new key", activity.getNetworkKeyPhrase());
        assertTrue(MainActivityTest.screen(activity) instanceof LightControlFragment);
    }

    @Test
    public void exportWritesWhatImportReadsBack() throws Exception {
        MainActivity activity = openSettings();
        LightControlTest.click(activity, R.id.export_icon);
        // Export is expected to have written garteza.db in the app's files directory, which is
        // parsed here as JSON.
        File file = new File(activity.getFilesDir(), "garteza.db");
        JSONObject db = new JSONObject(new String(Files.readAllBytes(file.toPath())));
        assertEquals(2, db.getJSONArray("Groups").length());
        assertEquals(22, db.getJSONArray("Groups").getJSONObject(0).getInt("iconId"));
        assertEquals(3, db.getJSONArray("Devices").length());

        // The export also starts a chooser that wraps an ACTION_SEND; the shadow hands back that
        // started intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read grant, the app picked in the chooser could not open the content URI
        // below.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.garteza.smartlamp.fileprovider", uri.getAuthority());

        // Resetting first drops the groups to 1, so the later count of 3 can only come from the
        // import.
        resetWithKey(activity, "secret");
        assertEquals(1, activity.getGroups().size());
        LightControlTest.click(activity, R.id.import_icon);
        // The URI produced by the export is picked for import, so this checks that import reads
        // back what export wrote.
        MainActivityTest.pickFile(activity, uri);
        assertEquals(3, activity.getGroups().size());
        assertEquals("Kitchen", activity.getDevice(32769).getName());
        // 2 devices under 20 and 1 under 30 make the 3 entries of the exported Devices array.
        assertEquals(2, activity.getDevices(20).size());
        assertEquals(1, activity.getDevices(30).size());
    }

    @Test
    public void importOfAFileThatIsNotJsonChangesNothing() throws Exception {
        MainActivity activity = openSettings();
        LightControlTest.click(activity, R.id.import_icon);
        // The picked file holds plain text, so parsing fails.
        MainActivityTest.pickFile(activity, MainActivityTest.writeFile(activity, "not a database"));
        assertEquals(activity.getString(R.string.fail_get_data), ShadowToast.getTextOfLatestToast());
        // The counts still match those after openSettings, so a failed import must leave the
        // stored data as it was.
        assertEquals(3, activity.getGroups().size());
        assertEquals(2, activity.getDevices(20).size());
    }

    /**
     * Needs the settings screen to be shown. It types the key into the EditText that the shadow
     * returns as the dialog's view and presses OK. Idling the main looper then runs the posted
     * work, so the toast, the log and the data are settled when it returns.
     */
    static void resetWithKey(MainActivity activity, String key) {
        LightControlTest.click(activity, R.id.reset_icon);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(key);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void resetNeedsTheKeyThenForgetsLampsAndRestoresPresets() throws Exception {
        // Does not use openSettings, because the slider and the long press must happen on the
        // light screen first.
        MainActivity activity = MainActivityTest.startWithKey("secret");
        MainActivityTest.importDb(activity, MainActivityTest.DB_JSON);
        SeekBar color = LightControlTest.slider(activity, R.id.seekcolor);
        // The slider is left at 50 here, and the final check expects 255 after reset, so reset has
        // to undo this change.
        color.setProgress(50);
        activity.findViewById(R.id.daylightmode_button).performLongClick();
        LightControlTest.click(activity, R.id.nav_setting_button);

        resetWithKey(activity, "wrong");
        assertEquals(activity.getString(R.string.key_wrong), ShadowToast.getTextOfLatestToast());
        // With the wrong key, all 3 devices (2 under 20, 1 under 30) remain.
        assertEquals(3, activity.getDevices(20).size() + activity.getDevices(30).size());

        // Clearing the log leaves only the lines logged by this reset for bridgeLog to return.
        ShadowLog.clear();
        resetWithKey(activity, "secret");
        // One reset call per device, in id order 1, 2, 3.
        assertEquals(List.of("reset device=1", "reset device=2", "reset device=3"), LightControlTest.bridgeLog());
        assertEquals(0, activity.getDevices(20).size());
        assertEquals(1, activity.getGroups().size());

        // Settings sits on the back stack above the light screen, so popping it shows the daylight
        // button again.
        activity.getFragmentManager().popBackStackImmediate();
        LightControlTest.click(activity, R.id.daylightmode_button);
        assertEquals(255, color.getProgress());
    }
}
