/*
 * A Device that also carries an icon id fixed at construction; all lights uses id 0 and icon 0.
 */
package com.garteza.smartlamp;

/**
 * A group of lamps; its icon id picks an entry of CommonData's icon tables.
 */
public class GroupDevice extends Device {

    private final int mIconId;

    public GroupDevice(int deviceId, String name, int iconId) {
        super(deviceId, name);
        mIconId = iconId;
    }

    public int getIconId() {
        return mIconId;
    }
}
