/*
 * Stand-in for the serial downloader/probe connection of the IDE, which talks to the hardware and is
 * not available here. Plain answers that let the launch code run; no device emulation: the port is
 * always /dev/ttyKF32 and opening it always succeeds.
 */
package com.cylano.util.communicate;

/**
 * The serial connection to the downloader.
 */
public class DeviceManager {

	/** The serial port of the downloader. */
	public static String portName = "/dev/ttyKF32"; //$NON-NLS-1$

	private DeviceManager() {
	}

	/**
	 * Opens the port of the downloader; true when it answers.
	 */
	public static boolean open() {
		return true;
	}

	/**
	 * Closes the port of the downloader.
	 */
	public static void close() {
	}
}
