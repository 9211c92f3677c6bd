/*
 * A Device with a list of model numbers. isModelSupported checks membership by value, so model 20
 * matches an Integer 20 in the list.
 */
package com.garteza.smartlamp;

import java.util.List;

/**
 * One lamp, with the mesh models it supports.
 */
public class SingleDevice extends Device {

    private final List<Integer> mModels;

    public SingleDevice(int deviceId, String name, List<Integer> models) {
        super(deviceId, name);
        mModels = models;
    }

    public List<Integer> getModels() {
        return mModels;
    }

    public boolean isModelSupported(int modelNo) {
        return mModels.contains(modelNo);
    }
}
