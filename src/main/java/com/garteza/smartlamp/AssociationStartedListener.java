package com.garteza.smartlamp;

/**
 * Separate from AssociationListener; signals only the start.
 */
public interface AssociationStartedListener {
	/**
	 * When the requested association is started
	 */
	public void associationStarted();

}
