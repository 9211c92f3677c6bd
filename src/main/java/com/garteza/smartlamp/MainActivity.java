/*
 * Hosts every screen in android.R.id.content and switches between them through an action-bar list,
 * whose listener stays locked until a network key phrase is stored in this activity's preferences.
 * The groups, lamps and selected id live here in memory. DeviceController calls become MeshBridge
 * calls on the selected id, and an import or a reset replaces the lists as a whole. The show*
 * methods push screens on the back stack, and showSettingsFragment remembers the light screen
 * beneath so that resetAllDevices can call resetValues on it.
 */
package com.garteza.smartlamp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.calterex.mesh.MeshBridge;
import com.calterex.mesh.PowerModelApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activity: action-bar list navigation between the screens, and the DeviceController
 * that sends every command to the mesh through the bridge. Device id 0 is all lights.
 */
public class MainActivity extends Activity implements DeviceController,
        SettingsFragment.OnFragmentInteractionListener {

    private static final String TAG = "MainActivity";
    /**
     * getPreferences is per activity, so the phrase lives under this key in this activity's own
     * preferences.
     */
    private static final String NETWORK_KEY_PHRASE = "networkKeyPhrase";
    private static final String DB_EXPORT_FOLDER = "SmartLamp";
    /**
     * Lets onActivityResult tell the import pick apart from other results.
     */
    private static final int REQUEST_IMPORT_DB = 1;

    private SimpleNavigationListener mNavigationListener;
    private MeshBridge mBridge = new MeshBridge();
    private MtMMeshDatabaseManager mDatabaseManager;
    /**
     * An import replaces these lists rather than changing them, so keep no reference to them
     * across an import.
     */
    private List<GroupDevice> mGroups = new ArrayList<GroupDevice>();
    private List<SingleDevice> mDevices = new ArrayList<SingleDevice>();
    /**
     * Held outside mGroups, so reset and import never drop it and export never writes it.
     */
    private GroupDevice mAllLights;
    private int mSelectedDeviceId = 0;
    /** The light screen that opened the settings screen, for reset all. */
    private LightControlFragmentRaw mLightControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, not as a field initializer, because getString needs resources the activity
        // only has once it is created.
        mAllLights = new GroupDevice(0, getString(R.string.group_all_lights), 0);
        mDatabaseManager = new MtMMeshDatabaseManager(this, DB_EXPORT_FOLDER);

        // One entry per SimpleNavigationListener.POSITION_*, in that order.
        String[] entries = {getString(R.string.action_color_pick), getString(R.string.action_bar_pick),
                getString(R.string.heading_device_association), getString(R.string.heading_group),
                getString(R.string.heading_security_password), getString(R.string.app_information),
                getString(R.string.menu_data)};
        // The themed context makes the dropdown rows follow the action bar's theme.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActionBar().getThemedContext(),
                android.R.layout.simple_spinner_dropdown_item, entries);
        mNavigationListener = new SimpleNavigationListener(getFragmentManager(), this);
        // Without a stored key the listener refuses every entry but the network settings.
        mNavigationListener.setNavigationEnabled(getNetworkKeyPhrase() != null);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // The lock was set just before this call, so the listener already knows it when the bar
        // reports the first selected entry.
        getActionBar().setListNavigationCallbacks(adapter, mNavigationListener);
    }

    /** Stores the key phrase, opens navigation and shows the light control. */
    public void setNetworkKeyPhrase(String phrase) {
        // commit writes at once, so getNetworkKeyPhrase and a recreated activity read the phrase
        // right after this call.
        getPreferences(MODE_PRIVATE).edit().putString(NETWORK_KEY_PHRASE, phrase).commit();
        mNavigationListener.setNavigationEnabled(true);
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            // Reached from the settings screen: back to the light screen under it.
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // With nothing stacked, the key screen is the root, so the list itself moves to the
            // light control entry. Navigation was unlocked just above, so the listener accepts the
            // move.
            getActionBar().setSelectedNavigationItem(SimpleNavigationListener.POSITION_LIGHT_CONTROL);
        }
    }

    @Override
    public String getNetworkKeyPhrase() {
        // The null default keeps the rule that null means no key is stored.
        return getPreferences(MODE_PRIVATE).getString(NETWORK_KEY_PHRASE, null);
    }

    private void showFragment(Fragment fragment) {
        // Each screen replaces the content area and is recorded on the back stack. This is what
        // lets setNetworkKeyPhrase tell a pushed key screen from the root one.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .addToBackStack(null).commit();
    }

    public void showSettingsFragment() {
        // Only a light screen is remembered; from any other screen the earlier reference stays,
        // and it may be null.
        Fragment current = getFragmentManager().findFragmentById(android.R.id.content);
        if (current instanceof LightControlFragmentRaw) {
            mLightControl = (LightControlFragmentRaw) current;
        }
        showFragment(new SettingsFragment());
    }

    public void showSecurityFragment() {
        showFragment(new SecuritySettingsFragment());
    }

    public void showAssociationFragment() {
        showFragment(new AssociationFragment());
    }

    public void showGroupAssignmentFragment() {
        showFragment(new GroupAssignFragment());
    }

    public void showInformationFragment() {
        showFragment(new AboutFragment());
    }

    public void showGroupSelectorFragment() {
        showFragment(new GroupSelectorFragment());
    }

    @Override
    public void onSettingNavSelected(Uri uri) {
        // The settings screen reports nothing through this callback; its icons call the show*
        // methods directly.
    }

    public Device getCurrentDevice() {
        return getDevice(mSelectedDeviceId);
    }

    @Override
    public void setLightColor(int color, int brightness) {
        mBridge.setColor(mSelectedDeviceId, color, brightness);
    }

    @Override
    public void setLightPower(PowerModelApi.PowerState state) {
        // The kept state changes first and records the request, not any reply from the lamp.
        setLocalLightPower(state);
        mBridge.setPower(mSelectedDeviceId, state);
    }

    @Override
    public void setLocalLightPower(PowerModelApi.PowerState state) {
        Device device = getCurrentDevice();
        if (device != null) {
            // The cast holds because Device.getState returns its PowState for POWER.
            PowState powState = (PowState) device.getState(DeviceState.StateType.POWER);
            powState.setPowerState(state);
            powState.setStateKnown(true);
        }
    }

    @Override
    public List<Device> getGroups() {
        // A new list on each call, so getDevice can append the lamps without touching mGroups.
        List<Device> groups = new ArrayList<Device>();
        groups.add(mAllLights);
        groups.addAll(mGroups);
        return groups;
    }

    @Override
    public List<Device> getDevices(int modelNo) {
        List<Device> devices = new ArrayList<Device>();
        for (SingleDevice device : mDevices) {
            if (device.isModelSupported(modelNo)) {
                devices.add(device);
            }
        }
        return devices;
    }

    @Override
    public Device getDevice(int deviceId) {
        // Searches all lights, then the groups, then the lamps, and returns the first match. A
        // group that shares an id with a lamp therefore hides that lamp.
        List<Device> all = getGroups();
        all.addAll(mDevices);
        for (Device device : all) {
            if (device.getDeviceId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void setSelectedDeviceId(int deviceId) {
        // The id is not checked: an unknown id still receives commands, while getCurrentDevice
        // returns null for it.
        mSelectedDeviceId = deviceId;
    }

    @Override
    public int getSelectedDeviceId() {
        return mSelectedDeviceId;
    }

    @Override
    public void sendData(int deviceId, byte[] data, boolean acknowledged) {
        mBridge.sendData(deviceId, data, acknowledged);
    }

    /** Resets every known lamp on the mesh, forgets the lamps and groups, restores the presets. */
    public void resetAllDevices() {
        // Each lamp gets a reset by id before the lists are cleared; groups get no reset call.
        for (SingleDevice device : mDevices) {
            mBridge.reset(device.getDeviceId());
        }
        mDevices.clear();
        mGroups.clear();
        mSelectedDeviceId = 0;
        // resetValues runs only while that screen is attached, since its getActivity is null once
        // it is detached.
        if (mLightControl != null && mLightControl.getActivity() != null) {
            mLightControl.resetValues();
        }
    }

    /** Writes the groups and lamps to the database file and offers it to other apps. */
    public void exportDatabase() {
        try {
            // Writes a Groups array of id, name and iconId and a Devices array of id, name and
            // models, the same shape that onActivityResult reads back.
            JSONArray groups = new JSONArray();
            for (GroupDevice group : mGroups) {
                groups.put(new JSONObject().put("id", group.getDeviceId())
                        .put("name", group.getName()).put("iconId", group.getIconId()));
            }
            JSONArray devices = new JSONArray();
            for (SingleDevice device : mDevices) {
                devices.put(new JSONObject().put("id", device.getDeviceId())
                        .put("name", device.getName()).put("models", new JSONArray(device.getModels())));
            }
            // A false return stops here, before anything is shared.
            if (!mDatabaseManager.exportJsonDB(new JSONObject().put("Groups", groups).put("Devices", devices))) {
                return;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Export failed: " + e);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("application/json");
        send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.db_email_subject));
        // The read grant lets the receiving app open the manager's file URI.
        send.putExtra(Intent.EXTRA_STREAM, mDatabaseManager.getDBFileUri());
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.send_email)));
    }

    /** Asks for a database file; onActivityResult reads it. */
    public void importDatabase() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("*/*");
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(pick, getString(R.string.select_file)), REQUEST_IMPORT_DB);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick and a missing intent are all ignored.
        if (requestCode != REQUEST_IMPORT_DB || resultCode != RESULT_OK || data == null) {
            return;
        }
        JSONObject db = mDatabaseManager.readJsonDB(data.getData());
        // Parsing fills new lists, which replace the current ones only after every entry has
        // parsed. A bad or null file therefore leaves the groups, lamps and selection as they
        // were.
        List<GroupDevice> groups = new ArrayList<GroupDevice>();
        List<SingleDevice> devices = new ArrayList<SingleDevice>();
        try {
            if (db == null) {
                throw new JSONException("Not a database file");
            }
            JSONArray groupArray = db.getJSONArray("Groups");
            for (int i = 0; i < groupArray.length(); i++) {
                JSONObject group = groupArray.getJSONObject(i);
                // getInt and getString throw on a missing key, so a single incomplete entry fails
                // the whole import.
                groups.add(new GroupDevice(group.getInt("id"), group.getString("name"), group.getInt("iconId")));
            }
            JSONArray deviceArray = db.getJSONArray("Devices");
            for (int i = 0; i < deviceArray.length(); i++) {
                JSONObject device = deviceArray.getJSONObject(i);
                JSONArray modelArray = device.getJSONArray("models");
                List<Integer> models = new ArrayList<Integer>();
                for (int j = 0; j < modelArray.length(); j++) {
                    models.add(modelArray.getInt(j));
                }
                devices.add(new SingleDevice(device.getInt("id"), device.getString("name"), models));
            }
        } catch (JSONException e) {
            Toast.makeText(this, getString(R.string.fail_get_data), Toast.LENGTH_SHORT).show();
            return;
        }
        mGroups = groups;
        mDevices = devices;
        mSelectedDeviceId = 0;
    }
}
