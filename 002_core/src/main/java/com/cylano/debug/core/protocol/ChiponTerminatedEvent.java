/*
 * Matches a terminate event when the trimmed message begins with "stoped".
 */
package com.cylano.debug.core.protocol;

public class ChiponTerminatedEvent extends ChiponEvent {
	public ChiponTerminatedEvent(String message) {
		super(message);
	}

	public static boolean isEventMessage(String message) {
		return message.trim().startsWith("stoped");
	}
}
