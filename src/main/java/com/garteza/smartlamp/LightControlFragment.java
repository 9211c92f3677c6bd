package com.garteza.smartlamp;

/**
 * The light control screen of the first navigation entry: the raw light control as it is.
 */
public class LightControlFragment extends LightControlFragmentRaw {
}
