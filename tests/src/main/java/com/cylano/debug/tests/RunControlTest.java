package com.cylano.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IStackFrame;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.cylano.debug.core.breakpoint.ChiponLineBreakpoint;
import com.cylano.debug.core.model.Messages;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.protocol.ChiponCustomCommand;

/**
 * Run control of one simulator session on the sample, as the Debug view's buttons call it. The
 * methods run in name order and each goes on from where the one before stopped.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunControlTest {

	private static ChiponSession s;

	@BeforeClass
	public static void launch() throws Exception {
		s = ChiponSession.start(false);
	}

	@AfterClass
	public static void terminate() throws Exception {
		if (s != null) {
			s.stop();
		}
		SampleProject.delete();
	}

	// J7: step over walks main line by line and steps over the calls of add (line 33)
	@Test
	public void a_stepOver() throws Exception {
		assertEquals(26, s.line());
		int mark = ChiponConsole.mark();
		List<Integer> lines = new ArrayList<>();
		while (lines.size() < 7) {
			IStackFrame old = s.frame();
			s.thread.stepOver();
			IStackFrame f = s.waitStop(old);
			assertEquals("main", f.getName()); //$NON-NLS-1$
			lines.add(f.getLineNumber());
		}
		assertEquals(Arrays.asList(27, 29, 30, 31, 32, 33, 34), lines);
		ChiponConsole.waitFor(mark, Messages.ChiponThread_39);
	}

	// J6: step into enters delay() from its call on line 34
	@Test
	public void b_stepInto() throws Exception {
		assertEquals(34, s.line());
		IStackFrame old = s.frame();
		s.thread.stepInto();
		IStackFrame f = s.waitStop(old);
		assertEquals("delay", f.getName()); //$NON-NLS-1$
		assertEquals(19, f.getLineNumber());
	}

	// J8: step return goes back to main; in main (outermost) it reports 0xf1 and stays stopped
	@Test
	public void c_stepReturn() throws Exception {
		assertEquals("delay", s.frame().getName()); //$NON-NLS-1$
		IStackFrame old = s.frame();
		s.thread.stepReturn();
		IStackFrame f = s.waitStop(old);
		assertEquals("main", f.getName()); //$NON-NLS-1$
		int line = f.getLineNumber();

		int mark = ChiponConsole.mark();
		s.thread.stepReturn();
		f = s.waitStop(f);
		assertEquals("main", f.getName()); //$NON-NLS-1$
		assertEquals(line, f.getLineNumber());
		ChiponConsole.waitFor(mark, Messages.ChiponThread_56);
		assertTrue(s.thread.canStepOver());
	}

	// J4: resume runs until the breakpoint on line 31 stops the target
	@Test
	public void d_resume() throws Exception {
		ChiponLineBreakpoint bp = new ChiponLineBreakpoint(s.mainC, 31, null);
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(bp);
		try {
			int mark = ChiponConsole.mark();
			IStackFrame f = s.resumeToStop();
			assertEquals("main", f.getName()); //$NON-NLS-1$
			assertEquals(31, f.getLineNumber());
			ChiponConsole.waitFor(mark, Messages.ChiponThread_46);
		} finally {
			DebugPlugin.getDefault().getBreakpointManager().removeBreakpoint(bp, true);
		}
	}

	// J5: suspend pauses the running target (SIGINT to the debugger) and it stops in the program
	@Test
	public void e_suspend() throws Exception {
		IStackFrame old = s.frame();
		int mark = ChiponConsole.mark();
		s.resume();
		ChiponSession.waitFor("the target to run", () -> !s.thread.isSuspended() && s.thread.canSuspend()); //$NON-NLS-1$
		Thread.sleep(500);
		assertFalse("stopped without a pause", s.thread.isSuspended()); //$NON-NLS-1$
		s.thread.suspend();
		IStackFrame f = s.waitStop(old);
		assertTrue(f.getName(), Arrays.asList("main", "add", "delay").contains(f.getName())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(f.getLineNumber() > 0);
		ChiponConsole.waitFor(mark, Messages.ChiponThread_52);
	}

	// J4, J5: a run that fails at once (program counter on no code) leaves the target stopped; a
	// pause then (the CMD view's "pause") finds nothing running to interrupt
	@Test
	public void f_failedResumeThenPause() throws Exception {
		IStackFrame old = s.frame();
		String pc = ((ChiponStackFrame) old).getAddress();
		s.thread.sendCommand(new ChiponCustomCommand("set $pc=0x50000000")); //$NON-NLS-1$
		int mark = ChiponConsole.mark();
		s.resume();
		ChiponConsole.waitFor(mark, "Cannot access memory at address 0x50000000"); //$NON-NLS-1$
		old = s.waitStop(old);
		mark = ChiponConsole.mark();
		s.thread.suspend();
		s.waitStop(old);
		Thread.sleep(1000);
		assertFalse(ChiponConsole.text().substring(mark).contains(Messages.ChiponThread_52));
		s.thread.sendCommand(new ChiponCustomCommand("set $pc=" + pc)); //$NON-NLS-1$
	}
}
