/*
 * Base of groups and lamps: an id and a name fixed at construction, plus one light state and one
 * power state per device, which callers change in place.
 */
package com.garteza.smartlamp;

/**
 * A group or a lamp of the mesh, with its light and power states.
 */
public abstract class Device {

    private final int mDeviceId;
    private final String mName;
    private final LightState mLightState = new LightState();
    private final PowState mPowState = new PowState();

    public Device(int deviceId, String name) {
        mDeviceId = deviceId;
        mName = name;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public String getName() {
        return mName;
    }

    /** The LIGHT or POWER state; null for any other type. */
    public DeviceState getState(DeviceState.StateType type) {
        // Every call returns the same state object, so a change made by one caller shows to all
        // callers.
        switch (type) {
            case LIGHT:
                return mLightState;
            case POWER:
                return mPowState;
            default:
                return null;
        }
    }
}
