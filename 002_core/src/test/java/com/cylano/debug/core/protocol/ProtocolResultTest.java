package com.cylano.debug.core.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Reply rules every request rests on: the success/fail markers with their error code, and the
 * stop report of the run-control requests.
 */
public class ProtocolResultTest {

	// the markers as the debugger prints them and as sendRequest makes them up
	@Test
	public void markersAndErrorCodes() {
		ChiponCommandResult empty = new ChiponCommandResult(Arrays.asList("kf32command success"));
		assertSame("success", empty.resultText);
		assertNull(empty.errorCode);

		ChiponCommandResult eof = new ChiponCommandResult(Arrays.asList("kf32command fail", "Errorno:0xA0,Err In Debugger Process"));
		assertSame("failed", eof.resultText);
		assertEquals("0xA0", eof.errorCode);

		ChiponCommandResult memory = new ChiponCommandResult(
				Arrays.asList("kf32command fail!", "Errorno:0xb2,Cannot access memory at address 0x50000000"));
		assertSame("failed", memory.resultText);
		assertEquals("0xb2", memory.errorCode);
		assertEquals(2, memory.resultout.size());

		ChiponCommandResult none = new ChiponBreakpointCommandResult(null);
		assertNull(none.resultText);
		assertTrue(none.resultout.isEmpty());
	}

	// a watched char shows its number without the character literal, also for the quote itself
	@Test
	public void watchValueWithoutCharLiteral() {
		assertEquals("39", new ChiponWatchCommandResult(Arrays.asList("kf32command success!", "$1 = 39 '\\''")).value.trim());
	}

	// stop reports of c/r/step/next/finish
	@Test
	public void stopLocationGrammar() {
		ChiponStopLocationCommandResult line = new ChiponStopLocationCommandResult(Arrays.asList("kf32command success!",
				"Breakpoint 2, delay (n=10) at main.c:19", "stop at 0x00000238 in main.c:19 in delay"));
		assertEquals(Arrays.asList("main.c", "19", "delay", "0x00000238"), line.fileLocation);

		ChiponStopLocationCommandResult library = new ChiponStopLocationCommandResult(
				Arrays.asList("kf32command success!", "stop at 0x00000000"));
		assertEquals(Arrays.asList("../phonily_name@0x00000000", "1", "library", "0x00000000"), library.fileLocation);

		ChiponStopLocationCommandResult last = new ChiponStopLocationCommandResult(Arrays.asList("kf32command success!",
				"stop at 0x00000054 in main.c:26 in main", "stop at 0x00000058 in main.c:27 in main"));
		assertEquals(Arrays.asList("main.c", "27", "main", "0x00000058"), last.fileLocation);

		// finish in the outermost frame: a failure that still reports where the target is
		ChiponStopLocationCommandResult outermost = new ChiponStopLocationCommandResult(Arrays.asList("kf32command fail!",
				"Errorno:0xf1,\"finish\" not meaningful in the outermost frame.", "stop at 0x0000005c in main.c:29 in main"));
		assertSame("failed", outermost.resultText);
		assertEquals("0xf1", outermost.errorCode);
		assertEquals(Arrays.asList("main.c", "29", "main", "0x0000005c"), outermost.fileLocation);

		// a watchpoint on a local that went out of scope
		ChiponStopLocationCommandResult left = new ChiponStopLocationCommandResult(Arrays.asList("kf32command success!",
				"Watchpoint 3 deleted because the program has left the block in", "stop at 0x00000030 in main.c:14 in add"));
		assertEquals(Arrays.asList("3"), left.deletedWatchs);
		assertEquals("14", left.fileLocation.get(1));
	}
}
