package com.garteza.smartlamp;

import java.util.UUID;

/**
 * Allows receiving information about the association process.
 */
public interface AssociationListener {

	/**
	 * Indicates UUID of a device that is being remotely associated. It can be
	 * called multiple times if multiple devices are found.
	 */
	public void newUuid(UUID uuid, int deviceType, int major, int minor);

	/**
	 * Indicates a new device that is being remotely associated.
	 */

	public void newAppearance(int id, byte[] uuid, String name);

	/**
	 * Indicates that remote association progress has changed (either the
	 * percentage or the text message).
	 */

	public void associationProgress(int percent, String message);

	/**
	 * Indicates that remote association of a device has been finished, either
	 * successfully or due to an error.
	 */
	public void deviceAssociated(boolean success);
}
