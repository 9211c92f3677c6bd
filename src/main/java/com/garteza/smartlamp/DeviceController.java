/*
 * Lets screens get device data and send commands without knowing the activity. The selected id is
 * shared state: set it before the colour and power calls, since those act on whatever id is
 * selected at the time.
 */
package com.garteza.smartlamp;

import com.calterex.mesh.PowerModelApi;

import java.util.List;

/**
 * What the screens ask of the activity that hosts them: commands for the selected device and the
 * known groups and lamps. Device id 0 is all lights.
 */
public interface DeviceController {

    /** Sends a colour and a brightness level to the selected device. */
    public void setLightColor(int color, int brightness);

    /** Sends a power state to the selected device and keeps it as its state. */
    public void setLightPower(PowerModelApi.PowerState state);

    /** Keeps a power state for the selected device without sending it. */
    public void setLocalLightPower(PowerModelApi.PowerState state);

    /** All lights first, then the known groups. */
    public List<Device> getGroups();

    /** The known lamps that support the model. */
    public List<Device> getDevices(int modelNo);

    /** A group or a lamp, or null when the id is unknown. */
    public Device getDevice(int deviceId);

    public void setSelectedDeviceId(int deviceId);

    public int getSelectedDeviceId();

    /**
     * Addresses the given id, not the selected device.
     */
    public void sendData(int deviceId, byte[] data, boolean acknowledged);

    /** The stored network key phrase, or null while none is stored. */
    public String getNetworkKeyPhrase();
}
