/*
 * Drives MainActivity's light control and group selector under Robolectric and checks their effect
 * through the lines MeshBridge logs under its tag. It covers colour and power commands with the
 * target id, sliders disabled while off, a preset saved by long press that survives a restart, and
 * the header that follows the group chosen in the selector.
 */
package com.garteza.smartlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calterex.mesh.MeshBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightControlTest {

    /**
     * Returns the bridge lines logged since the last clear and then clears them, so each assertion
     * sees only what the step before it sent.
     */
    static List<String> bridgeLog() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MeshBridge.TAG)) {
            lines.add(item.msg);
        }
        ShadowLog.clear();
        return lines;
    }

    static SeekBar slider(MainActivity activity, int id) {
        return (SeekBar) activity.findViewById(id);
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper so the posted work and fragment transactions from the click run
        // before the test checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void slidersPowerAndModesReachTheSelectedDevice() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MainActivityTest.screen(activity);
        MainActivityTest.enterKey(activity, "k");
        MainActivityTest.screen(activity);
        // Drops the lines logged during startup, so the first check sees only the mode tap.
        ShadowLog.clear();

        // The first mode tap sends the preset's colour, though the first slider moves send nothing.
        click(activity, R.id.daylightmode_button);
        assertEquals(List.of("color device=0 color=#ff00ff level=90"), bridgeLog());
        SeekBar color = slider(activity, R.id.seekcolor);
        // Moving the colour slider to 170 gives #aa55ff, still at the preset's level 90.
        color.setProgress(170);
        assertEquals(List.of("color device=0 color=#aa55ff level=90"), bridgeLog());

        click(activity, R.id.powerOff);
        assertFalse(color.isEnabled());
        // A move while off is expected to send nothing; the next read shows only the power line.
        color.setProgress(30);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.off_view).getVisibility());
        assertEquals(List.of("power device=0 state=OFF"), bridgeLog());
        click(activity, R.id.daylightmode_button);
        assertEquals(List.of(), bridgeLog());

        click(activity, R.id.powerOn);
        assertTrue(color.isEnabled() && slider(activity, R.id.seekBright).isEnabled());
        assertEquals(List.of("power device=0 state=ON"), bridgeLog());

        click(activity, R.id.daylightmode_button);
        // The daylight preset puts the sliders at 255 and 70.
        assertEquals(255, color.getProgress());
        assertEquals(70, slider(activity, R.id.seekBright).getProgress());
        List<String> sent = bridgeLog();
        // Only the last line is checked, since setting the sliders can send lines of their own
        // first.
        assertEquals("color device=0 color=#ff00ff level=90", sent.get(sent.size() - 1));

        // A long press keeps the sliders as the relax preset, also after a restart.
        color.setProgress(100);
        slider(activity, R.id.seekBright).setProgress(40);
        activity.findViewById(R.id.relaxmode_button).performLongClick();
        // recreate builds a new activity, so the reference is fetched again and its screen
        // awaited.
        controller.recreate();
        activity = controller.get();
        MainActivityTest.screen(activity);
        click(activity, R.id.relaxmode_button);
        assertEquals(100, slider(activity, R.id.seekcolor).getProgress());
        assertEquals(40, slider(activity, R.id.seekBright).getProgress());
    }

    static void chooseInSelector(MainActivity activity, int position) {
        click(activity, R.id.current_group_text);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Passes id 0, so the selector must take the device id from the position.
        list.performItemClick(null, position, 0);
        MainActivityTest.screen(activity);
    }

    static void assertHeader(MainActivity activity, int iconResource, String name) {
        ImageView icon = (ImageView) activity.findViewById(R.id.current_group_icon);
        // Compares constant states because two loads of one drawable are different objects.
        assertEquals(activity.getDrawable(iconResource).getConstantState(), icon.getDrawable().getConstantState());
        assertEquals(name, ((TextView) activity.findViewById(R.id.current_group_text)).getText().toString());
    }

    @Test
    public void groupSelectorSetsHeaderAndTarget() throws Exception {
        MainActivity activity = MainActivityTest.startWithKey("k");
        assertHeader(activity, R.drawable.white_icon_1_all_lights, "All lights");
        MainActivityTest.importDb(activity, MainActivityTest.DB_JSON);

        // all lights, Kitchen, Bar, Lamp A, Lamp B: the sensor lacks the light model
        click(activity, R.id.current_group_text);
        assertEquals(5, ((ListView) activity.findViewById(R.id.listview)).getCount());
        activity.getFragmentManager().popBackStackImmediate(); // back (Robolectric's onBackPressed only finishes)

        chooseInSelector(activity, 1);
        assertTrue(MainActivityTest.screen(activity) instanceof LightControlFragment);
        // Kitchen's icon id is 22, and the header is expected to show entry 22 % 16 = 6 of the
        // white icon table.
        assertHeader(activity, CommonData.WHITE_ICON_RESOURCE_IDS[22 % 16], "Kitchen");
        ShadowLog.clear();
        click(activity, R.id.powerOff);
        // 32769 is Kitchen's id from the imported data, now the selected device.
        assertEquals(List.of("power device=32769 state=OFF"), bridgeLog());

        chooseInSelector(activity, 4);
        // Position 4 is Lamp B, the last of the five rows, shown with the single-lamp icon.
        assertHeader(activity, R.drawable.white_icon_single, "Lamp B");
    }
}
