package com.melrerel.aircore.system;

import com.melrerel.commons.Protocol;

/**
 * Implements protocol to communicate with the server.
 * 
 */
public final class AirCoreProtocol extends Protocol
{
	/**
	 * Created once at class load, and all callers share it.
	 */
	private static final AirCoreProtocol INSTANCE = new AirCoreProtocol();

	public static AirCoreProtocol getInstance()
	{
		return INSTANCE;
	}
}
