/*
 * Holds the two power states used by commands and by each device's kept state.
 */
package com.calterex.mesh;

/**
 * Power model of the mesh: the states a lamp's power can take.
 */
public class PowerModelApi {

    public enum PowerState { ON, OFF }
}
