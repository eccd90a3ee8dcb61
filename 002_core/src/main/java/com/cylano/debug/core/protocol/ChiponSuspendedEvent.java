/*
 * Matches a suspend event when the first "$"-separated field of the message, trimmed, equals
 * "suspended" in any case.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

import com.cylano.debug.core.util.ChiponMessageParse;

public class ChiponSuspendedEvent extends ChiponRunControlEvent {
	public ChiponSuspendedEvent(String message) {
		super(message);
	}

	public static boolean isEventMessage(String message) {
		List<String> values=ChiponMessageParse.parseEventMessage(message);
		// A null or empty message gives an empty list, so get(0) throws.
		return values.get(0).trim().equalsIgnoreCase("suspended");
	}
}
