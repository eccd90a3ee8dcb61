package com.cylano.debug.core.protocol;

/**
 * "suspended$<reason>": the target stopped; fReason is client, stepinto, stepover, stepout,
 * reset or breakpoint. It is a ChiponSuspendedEvent, so the thread rebuilds its frame on it.
 */
public class ChiponDebuggerSuspendedEvent extends ChiponSuspendedEvent {

	public ChiponDebuggerSuspendedEvent(String message) {
		super(message);
	}
}
