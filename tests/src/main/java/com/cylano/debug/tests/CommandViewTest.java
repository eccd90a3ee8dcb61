package com.cylano.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cylano.debug.ui.views.Chipon_CMD_Debug;
import com.cylano.debug.ui.views.Messages;

/** The command view (Chipon_CMD_Debug) in a simulator session on the sample. */
public class CommandViewTest {

	private static ChiponSession session;
	private static Chipon_CMD_Debug view;

	@BeforeClass
	public static void start() throws Exception {
		session = ChiponSession.start(false);
		view = ChiponSession.ui(() -> (Chipon_CMD_Debug) page().showView(Chipon_CMD_Debug.ID));
	}

	@AfterClass
	public static void stop() throws Exception {
		if (view != null) {
			ChiponSession.ui(() -> page().hideView(view));
		}
		if (session != null) {
			session.stop();
		}
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static Object field(String name) throws Exception {
		java.lang.reflect.Field f = Chipon_CMD_Debug.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(view);
	}

	/** Types a command into the combo and presses Send; returns the output box text. */
	private static String send(String command) throws Exception {
		return ChiponSession.ui(() -> {
			((Combo) field("InputVar")).setText(command); //$NON-NLS-1$
			((Button) field("button")).notifyListeners(SWT.Selection, null); //$NON-NLS-1$
			return ((Text) field("OutputVar")).getText(); //$NON-NLS-1$
		});
	}

	/** Presses one of the step buttons (s, n, si, ni, finish) and waits for the stop. */
	private static IStackFrame press(String label) throws Exception {
		IStackFrame old = session.frame();
		ChiponSession.ui(() -> {
			for (Control c : ((Text) field("OutputVar")).getParent().getChildren()) { //$NON-NLS-1$
				if (c instanceof Button && label.equals(((Button) c).getText())) {
					c.notifyListeners(SWT.Selection, null);
					return;
				}
			}
			throw new AssertionError("no button " + label); //$NON-NLS-1$
		});
		return session.waitStop(old);
	}

	// J29: typed debugger commands show their output in the view
	@Test
	public void typedCommandsShowOutput() throws Exception {
		String registers = send("info registers"); //$NON-NLS-1$
		assertTrue(registers, registers.contains(Messages.Chipon_CMD_Debug_39));
		long pc = BreakpointTest.address(session.frame());
		assertTrue(registers, registers.matches("(?s).*\\npc\\s+0x" + Long.toHexString(pc) + "\\s+" + pc + "\\b.*")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		String counter = session.print("counter").replaceAll("(?s).*= (\\d+).*", "$1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String memory = send("x /4w 0x10000000"); //$NON-NLS-1$
		assertTrue(memory, memory.contains(
				String.format("0x10000000 <counter>:\t%02x ", Integer.parseInt(counter) & 0xff))); //$NON-NLS-1$

		String unknown = send("frobnicate"); //$NON-NLS-1$
		assertTrue(unknown, unknown.contains(Messages.Chipon_CMD_Debug_33));
	}

	// J29: the view opened while the launch is selected sends commands once the debug target is selected
	@Test
	public void commandsAfterSelectingTarget() throws Exception {
		Object launch = session.target.getLaunch();
		try {
			ViewTestSupport.clickInDebugView(launch);
			ChiponSession.ui(() -> page().hideView(view));
			view = ChiponSession.ui(() -> (Chipon_CMD_Debug) page().showView(Chipon_CMD_Debug.ID));
			ViewTestSupport.clickInDebugView(session.target);
			ChiponSession.waitFor("the view to follow the selection", () -> ChiponSession.uiQuietly(() -> field("fThread")) != null); //$NON-NLS-1$
			String registers = send("info registers"); //$NON-NLS-1$
			assertTrue(registers, registers.contains(Messages.Chipon_CMD_Debug_39));
		} finally {
			ViewTestSupport.clickInDebugView(session.frame());
		}
	}

	// J29: the step buttons step the target (s: a line, si: an instruction, n: over the next line)
	@Test
	public void stepButtons() throws Exception {
		IStackFrame old = session.frame();
		session.thread.reset();
		session.waitStop(old);
		assertEquals(27, press("s").getLineNumber()); //$NON-NLS-1$
		IStackFrame frame = press("si"); //$NON-NLS-1$
		assertEquals(0x5a, BreakpointTest.address(frame));
		assertEquals(29, press("n").getLineNumber()); //$NON-NLS-1$
	}

	// J29: a command while the target runs is refused with a message
	@Test
	public void commandRefusedWhileRunning() throws Exception {
		session.resume();
		ChiponSession.waitFor("the target to run", () -> !session.thread.isSuspended()); //$NON-NLS-1$
		try (ChiponSession.DialogCloser dialogs = new ChiponSession.DialogCloser()) {
			send("info registers"); //$NON-NLS-1$
			assertEquals(Collections.singletonList(Messages.Chipon_CMD_Debug_0), dialogs.seen());
		} finally {
			session.pause();
		}
	}
}
