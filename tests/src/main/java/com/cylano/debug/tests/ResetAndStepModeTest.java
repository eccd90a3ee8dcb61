package com.cylano.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Debug view toolbar commands Reset, ISA (instruction stepping) and Auto Step, run through the
 * workbench's command and handler services, in a simulator session on the sample.
 */
public class ResetAndStepModeTest {

	private static final String RESET = "com.cylano.debug.ui.commands.reset"; //$NON-NLS-1$
	private static final String STEP_ISA = "com.cylano.debug.ui.commands.stepISA"; //$NON-NLS-1$
	private static final String AUTO_STEP = "com.cylano.debug.ui.commands.autoStep"; //$NON-NLS-1$

	private static ChiponSession session;

	@BeforeClass
	public static void start() throws Exception {
		session = ChiponSession.start(false);
		session.openMainC();
	}

	@AfterClass
	public static void stop() throws Exception {
		if (session != null) {
			session.stop();
		}
	}

	private static IWorkbenchWindow window() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/** Runs a command as its Debug view toolbar button does (the Debug view active). */
	private static void execute(String id) throws Exception {
		ChiponSession.ui(() -> {
			window().getActivePage().showView(IDebugUIConstants.ID_DEBUG_VIEW);
			window().getService(IHandlerService.class).executeCommand(id, null);
		});
	}

	private static boolean enabled(String id) {
		try {
			return ChiponSession.ui(() -> window().getService(ICommandService.class).getCommand(id).isEnabled());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static IStackFrame stepOver() throws Exception {
		IStackFrame old = session.frame();
		session.thread.stepOver();
		return session.waitStop(old);
	}

	// J10: Reset is enabled only while suspended and brings the target back to main
	@Test
	public void resetReturnsToMain() throws Exception {
		stepOver();
		assertNotEquals(26, stepOver().getLineNumber());

		session.resume();
		ChiponSession.waitFor("Reset disabled while running", () -> !enabled(RESET), 10_000); //$NON-NLS-1$
		session.pause();
		ChiponSession.waitFor("Reset enabled when suspended", () -> enabled(RESET), 10_000); //$NON-NLS-1$

		IStackFrame old = session.frame();
		execute(RESET);
		IStackFrame frame = session.waitStop(old);
		assertEquals(26, frame.getLineNumber());
		assertEquals(0x54, BreakpointTest.address(frame));
	}

	// J11: with ISA stepping on, Step Into moves by one instruction; toggled off, by one line
	@Test
	public void isaSteppingToggle() throws Exception {
		IStackFrame old = session.frame();
		session.thread.reset();
		assertEquals(0x54, BreakpointTest.address(session.waitStop(old)));

		execute(STEP_ISA);
		IStackFrame frame;
		try {
			old = session.frame();
			session.thread.stepInto();
			frame = session.waitStop(old);
		} finally {
			// toggled back from the editor, where the page selection is a text selection
			session.openMainC();
			ChiponSession.ui(() -> window().getService(IHandlerService.class).executeCommand(STEP_ISA, null));
		}
		assertEquals(0x56, BreakpointTest.address(frame));
		assertEquals(26, frame.getLineNumber());

		old = session.frame();
		session.thread.stepInto();
		assertEquals(27, session.waitStop(old).getLineNumber());
	}

	// J12: Auto Step keeps stepping into until the target is paused, while the workbench keeps answering
	@Test
	public void autoStepUntilPaused() throws Exception {
		Set<IStackFrame> frames = Collections.newSetFromMap(new IdentityHashMap<>());
		IStackFrame first = session.frame();
		assertTrue("Auto Step disabled", enabled(AUTO_STEP)); //$NON-NLS-1$
		execute(AUTO_STEP);
		long end = System.currentTimeMillis() + 5000;
		long stall = 0;
		while (System.currentTimeMillis() < end) {
			frames.add(session.frame());
			long asked = System.currentTimeMillis();
			ChiponSession.ui(() -> { });
			stall = Math.max(stall, System.currentTimeMillis() - asked);
			Thread.sleep(50);
		}
		frames.remove(first);
		assertTrue("only " + frames.size() + " steps in 5 s", frames.size() >= 4); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue("the workbench did not answer for " + stall + " ms", stall < 400); //$NON-NLS-1$ //$NON-NLS-2$

		session.thread.suspend(); // Suspend / CMD view "pause" ends the auto-step
		Thread.sleep(1500);
		IStackFrame last = session.frame();
		Thread.sleep(2000);
		assertTrue(session.thread.isSuspended());
		assertTrue("still stepping after the pause", last == session.frame()); //$NON-NLS-1$
	}
}
