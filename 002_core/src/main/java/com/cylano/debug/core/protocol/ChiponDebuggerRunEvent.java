package com.cylano.debug.core.protocol;

/**
 * "run$<reason>": the target runs; fReason is client, stepinto, stepover or stepout.
 */
public class ChiponDebuggerRunEvent extends ChiponRunEvent {

	public ChiponDebuggerRunEvent(String message) {
		super(message);
	}
}
