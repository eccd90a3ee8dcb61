package com.cylano.debug.core.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The dispatch job turns each event character into a message and ChiponEvent.parseEvent into the
 * event the target and the thread react to.
 */
public class EventParseTest {

	// event pipe of the session core
	@Test
	public void dispatchMessagesMapToEvents() {
		assertTrue(ChiponEvent.parseEvent("debuggerStarted") instanceof ChiponDebuggerStartedEvent);

		ChiponEvent suspended = ChiponEvent.parseEvent("suspended$stepinto");
		assertTrue(suspended instanceof ChiponDebuggerSuspendedEvent);
		assertEquals("stepinto", ((ChiponRunControlEvent) suspended).fReason);

		ChiponEvent run = ChiponEvent.parseEvent("run$client");
		assertTrue(run instanceof ChiponDebuggerRunEvent);
		assertEquals("client", ((ChiponRunControlEvent) run).fReason);

		assertTrue(ChiponEvent.parseEvent("stoped$client") instanceof ChiponTerminatedEvent);

		try {
			ChiponEvent.parseEvent("manual$manual");
			fail("manual$manual is no event");
		} catch (IllegalArgumentException e) {
			// logged and skipped by the dispatch job
		}
	}
}
