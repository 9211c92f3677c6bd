package com.garteza.smartlamp;

/*
* Parent class of all device states.
*/
public abstract class DeviceState
{
	public enum StateType
	{
		NONE, // Special for DeviceState instance: no state
		LIGHT,
		POWER,
		INTERNAL_TEMPERATURE,
	}

	public DeviceState()
	{
		// A new state stays unknown until setStateKnown(true) is called.
		mStateKnown = false;
	}

	/**
	 * Copies only the known flag; subclass fields need copying separately.
	 */
	public DeviceState( DeviceState copyFrom )
	{
		mStateKnown = copyFrom.mStateKnown;
	}

	public abstract StateType getType();

	public abstract DeviceState deepCopy();

	public boolean isStateKnown()
	{
		return mStateKnown;
	}

	public void setStateKnown( boolean mStateKnown )
	{
		this.mStateKnown = mStateKnown;
	}

	private boolean mStateKnown = false;
}
