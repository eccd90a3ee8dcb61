package com.cylano.util.communicate;

/**
 * Flags of the downloader operations.
 */
public class OperationFactory {

	/** true when the next hex download is made for a debug session. */
	public static boolean DownAimDebug = false;

	private OperationFactory() {
	}
}
