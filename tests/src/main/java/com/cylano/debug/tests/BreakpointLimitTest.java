package com.cylano.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cylano.debug.core.breakpoint.ChiponAddrBreakpoint;
import com.cylano.debug.core.breakpoint.ChiponLineBreakpoint;
import com.cylano.debug.core.breakpoint.IsChiponBreakPointCanInstall;
import com.cylano.debug.core.breakpoint.Messages;

/** The breakpoint limit of hardware debug mode (session started with the hardware shortcut). */
public class BreakpointLimitTest {

	private static ChiponSession session;

	@BeforeClass
	public static void start() throws Exception {
		session = ChiponSession.start(true);
	}

	@AfterClass
	public static void stop() throws Exception {
		if (session != null) {
			session.stop();
		}
	}

	// J13: hardware mode refuses the breakpoint that makes 5 enabled ones (limit 5, the new one counted): message, not set
	@Test
	public void fifthBreakpointRefused() throws Exception {
		// enabling a breakpoint that no session has installed fails there; the limit stays as it was
		for (IBreakpoint idle : new IBreakpoint[] { new ChiponLineBreakpoint(session.mainC, 40, null),
				new ChiponAddrBreakpoint(session.mainC, "0x5c", null) }) { //$NON-NLS-1$
			idle.setEnabled(false);
			try {
				idle.setEnabled(true);
			} catch (CoreException e) {
				// no target to install it in
			}
			assertEquals(5, IsChiponBreakPointCanInstall.hardDebugCountLimit);
			idle.delete();
		}
		ITextEditor editor = (ITextEditor) session.openMainC();
		try (ChiponSession.DialogCloser dialogs = new ChiponSession.DialogCloser()) {
			for (int line = 29; line <= 32; line++) {
				BreakpointTest.toggle(editor, line);
			}
			assertEquals(Collections.emptyList(), dialogs.seen());
			BreakpointTest.toggle(editor, 33);
			ChiponSession.waitFor("the limit message", () -> !dialogs.seen().isEmpty()); //$NON-NLS-1$
			List<String> seen = dialogs.seen();
			assertEquals(Collections.singletonList(Messages.ChiponBreakpointAdapter_3), seen);
		}
		assertEquals(5, BreakpointTest.chiponBreakpoints().length);
		// the refused breakpoint (line 33) is not set in the target: the run stops at the others only
		for (int i = 0; i < 5; i++) {
			assertTrue(session.resumeToStop().getLineNumber() != 33);
		}
	}
}
