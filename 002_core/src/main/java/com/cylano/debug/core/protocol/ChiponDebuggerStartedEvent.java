package com.cylano.debug.core.protocol;

/**
 * "debuggerStarted": the target is built and the debugger process runs; the connection is made
 * next.
 */
public class ChiponDebuggerStartedEvent extends ChiponEvent {

	public ChiponDebuggerStartedEvent(String message) {
		super(message);
	}
}
