/*
 * Stand-in for the downloader reset of the IDE, which reconnects the serial downloader hardware and
 * is not available here. The stand-in port (DeviceManager) is always there, so there is nothing to do.
 */
package com.cylano.chiponide.ui.handlers;

/**
 * Resets the downloader so that its port can be found again.
 */
public class RestDriver {

	public RestDriver() {
	}

	public void ResetDriverFun() {
	}
}
