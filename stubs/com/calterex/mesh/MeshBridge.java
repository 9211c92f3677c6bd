package com.calterex.mesh;

import android.util.Log;

/**
 * STAND-IN for the Bluetooth bridge and the lamps of the mesh, which are a device and not here.
 * It takes the calls the app makes, each for a device id (0 = all lights), and logs one line per
 * call with the device id and what it got (tag MeshBridge). It sends nothing anywhere.
 */
public class MeshBridge {

    public static final String TAG = "MeshBridge";

    public void setPower(int deviceId, PowerModelApi.PowerState state) {
        Log.i(TAG, "power device=" + deviceId + " state=" + state);
    }

    public void setColor(int deviceId, int color, int level) {
        Log.i(TAG, String.format("color device=%d color=#%06x level=%d", deviceId, color & 0xFFFFFF, level));
    }

    public void sendData(int deviceId, byte[] data, boolean acknowledged) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        Log.i(TAG, "data device=" + deviceId + " ack=" + acknowledged + " bytes=" + hex);
    }

    public void reset(int deviceId) {
        Log.i(TAG, "reset device=" + deviceId);
    }
}
