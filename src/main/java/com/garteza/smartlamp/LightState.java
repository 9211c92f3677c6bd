/*
 * The LIGHT-typed DeviceState; deepCopy goes through the copy constructor, so the copy keeps this
 * concrete type.
 */
package com.garteza.smartlamp;

/**
 * Light state for a device, unknown until it is set.
 */
public class LightState extends DeviceState {

    public LightState() {
    }

    public LightState(LightState original) {
        super(original);
    }

    @Override
    public DeviceState deepCopy() {
        return new LightState(this);
    }

    @Override
    public StateType getType() {
        return StateType.LIGHT;
    }
}
