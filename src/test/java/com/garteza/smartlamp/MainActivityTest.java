package com.garteza.smartlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Object screen(Activity activity) {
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
        activity.findViewById(R.id.network_assocoiation_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts MainActivity and stores a key phrase, as a new user does first. */
    static MainActivity startWithKey(String phrase) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        screen(activity);
        enterKey(activity, phrase);
        screen(activity);
        return activity;
    }

    @Test
    public void networkKeyOpensNavigationAndOutlivesRestart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(screen(activity) instanceof SecuritySettingsFragment);
        assertEquals(SimpleNavigationListener.POSITION_NETWORK_SETTINGS,
                activity.getActionBar().getSelectedNavigationIndex());
        assertEquals(activity.getString(R.string.key_required), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        select(activity, SimpleNavigationListener.POSITION_ABOUT);
        assertEquals(activity.getString(R.string.key_required), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof SecuritySettingsFragment);

        ShadowToast.reset();
        enterKey(activity, "");
        assertEquals(activity.getString(R.string.key_required), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getNetworkKeyPhrase());

        enterKey(activity, "lamp key");
        assertEquals("lamp key", activity.getNetworkKeyPhrase());
        assertTrue(screen(activity) instanceof LightControlFragment);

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
        assertEquals("1.0", ((android.widget.TextView) activity.findViewById(R.id.textVersion)).getText().toString());
        select(activity, SimpleNavigationListener.POSITION_TRANSFER_DATA);
        assertTrue(screen(activity) instanceof TransferDataFragment);
        select(activity, SimpleNavigationListener.POSITION_ASSOCIATION);
        assertTrue(screen(activity) instanceof AssociationFragment);
    }
}
