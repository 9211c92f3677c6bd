package com.garteza.smartlamp;

/** 
 *  Callback invoked when a device has been removed.
 **/
public interface RemovedListener {

	/**
	 * A device has been removed.
	 */
	public void onDeviceRemoved(int groupId, boolean success);
		
}
