package com.cylano.debug.core.protocol;

import com.cylano.debug.core.util.ChiponMessageParse;

import java.util.List;

/**
 * An event of the dispatch job. Its message is one of the strings the job makes from a pipe
 * character, such as "debuggerStarted", "suspended$client", "run$stepinto" or "stoped$client".
 */
public class ChiponEvent {

	public final String fMessage;
	public final String fName;

	public ChiponEvent(String message) {
		fMessage = message;
		fName = getName(message);
	}

	/**
	 * The name is the first "$"-separated field of the message.
	 */
	protected String getName(String message) {
		List<String> fields = ChiponMessageParse.parseEventMessage(message);
		if (fields.isEmpty()) {
			return ""; //$NON-NLS-1$
		}
		return fields.get(0).trim();
	}

	/**
	 * Maps a dispatch message to its event. A message of no known kind, such as "manual$manual",
	 * throws IllegalArgumentException, which the dispatch job logs and skips.
	 */
	public static ChiponEvent parseEvent(String message) {
		if (message.trim().equals("debuggerStarted")) { //$NON-NLS-1$
			return new ChiponDebuggerStartedEvent(message);
		} else if (ChiponSuspendedEvent.isEventMessage(message)) {
			return new ChiponDebuggerSuspendedEvent(message);
		} else if (ChiponRunEvent.isEventMessage(message)) {
			return new ChiponDebuggerRunEvent(message);
		} else if (ChiponTerminatedEvent.isEventMessage(message)) {
			return new ChiponTerminatedEvent(message);
		}
		throw new IllegalArgumentException("Unknown event: " + message); //$NON-NLS-1$
	}
}
