/*
 * Holds a device's on/off power state as a DeviceState of type POWER, starting at OFF. Copies go
 * through the copy constructor, which also copies the base state through super.
 */
package com.garteza.smartlamp;

import com.calterex.mesh.PowerModelApi;

public class PowState extends DeviceState {

    PowerModelApi.PowerState mPowerState;

    public PowState(){
        mPowerState = PowerModelApi.PowerState.OFF;
    }

    public PowState(PowState original) {
        super(original);
        mPowerState = original.mPowerState;
    }

    @Override
    public DeviceState deepCopy(){
        PowState newDeviceState = new PowState(this);
        newDeviceState.mPowerState = this.mPowerState;
        return newDeviceState;
    }

    @Override
    public StateType getType(){
        return StateType.POWER;
    }

    public PowerModelApi.PowerState getPowerState() {
        return mPowerState;
    }

    public void setPowerState(PowerModelApi.PowerState powerState) {
        mPowerState = powerState;
    }
}
