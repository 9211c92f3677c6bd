package com.garteza.smartlamp;

/**
 * colorTemperature arrives as raw bytes; implementers decode it themselves.
 */
public interface DataListener
{
	/**
	 * When data is received
	 */
	public void dataReceived( int brightness, byte[] colorTemperature );

	/**
	 * When group data is received
	 */
	public void dataGroupReceived( int scene_Id );

	/**
	 * When the UI timeout
	 */
	public void UITimeout();

}
