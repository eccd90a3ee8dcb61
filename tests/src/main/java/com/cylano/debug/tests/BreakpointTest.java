package com.cylano.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.actions.IRunToLineTarget;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cylano.debug.core.breakpoint.ChiponAddrBreakpoint;
import com.cylano.debug.core.breakpoint.ChiponLineBreakpoint;
import com.cylano.debug.core.model.ChiponStackFrame;

/**
 * Line, conditional and address breakpoints and run to line in a simulator session on the sample
 * (main.c: line 29 `counter++;` at 0x5c, line 33 calls add at 0x82).
 */
public class BreakpointTest {

	private static ChiponSession session;
	private static ITextEditor editor;

	@BeforeClass
	public static void start() throws Exception {
		session = ChiponSession.start(false);
		editor = (ITextEditor) session.openMainC();
	}

	@AfterClass
	public static void stop() throws Exception {
		if (session != null) {
			session.stop();
		}
	}

	@After
	public void removeBreakpoints() throws Exception {
		ChiponSession.removeChiponBreakpoints();
	}

	/** A caret on a 1-based line of main.c, as a click in that line of the editor gives. */
	static TextSelection lineSelection(ITextEditor editor, int line) throws Exception {
		IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		return new TextSelection(doc, doc.getLineOffset(line - 1), 0);
	}

	/** Toggles a line breakpoint through the toggle target Eclipse picks for the editor (ruler action path). */
	static void toggle(ITextEditor editor, int line) throws Exception {
		ChiponSession.ui(() -> {
			TextSelection selection = lineSelection(editor, line);
			IToggleBreakpointsTarget target = DebugUITools.getToggleBreakpointsTargetManager()
					.getToggleBreakpointsTarget(editor, selection);
			assertNotNull("no toggle breakpoints target for main.c", target); //$NON-NLS-1$
			assertTrue(target.canToggleLineBreakpoints(editor, selection));
			target.toggleLineBreakpoints(editor, selection);
		});
	}

	static IBreakpoint[] chiponBreakpoints() {
		return DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("chipon.debugModel"); //$NON-NLS-1$
	}

	static long address(IStackFrame frame) {
		return Long.decode(((ChiponStackFrame) frame).getAddress());
	}

	/** Resumes and checks after a while that the target is still running, then pauses it. */
	private static void assertRunPasses() throws Exception {
		session.resume();
		Thread.sleep(2000);
		assertFalse("the target stopped", session.thread.isSuspended()); //$NON-NLS-1$
		session.pause();
	}

	// J13: toggle in the editor, the run stops there; disabled it is passed; toggled again it is gone
	@Test
	public void lineBreakpointToggledInEditor() throws Exception {
		toggle(editor, 29);
		IBreakpoint[] breakpoints = chiponBreakpoints();
		assertEquals(1, breakpoints.length);
		ChiponLineBreakpoint breakpoint = (ChiponLineBreakpoint) breakpoints[0];
		assertEquals(29, breakpoint.getLineNumber());
		assertEquals(session.mainC, breakpoint.getMarker().getResource());

		IStackFrame frame = session.resumeToStop();
		assertEquals(29, frame.getLineNumber());
		assertEquals(0x5c, address(frame));

		breakpoint.setEnabled(false); // the Breakpoints view check box
		assertFalse(breakpoint.isEnabled());
		assertRunPasses();

		breakpoint.setEnabled(true);
		assertTrue(breakpoint.isEnabled());
		assertEquals(29, session.resumeToStop().getLineNumber());

		toggle(editor, 29);
		assertEquals(0, chiponBreakpoints().length);
		assertRunPasses();
	}

	// J13: a conditional breakpoint stops only when its condition holds
	@Test
	public void conditionalLineBreakpoint() throws Exception {
		String before = session.print("counter"); //$NON-NLS-1$
		int counter = Integer.parseInt(before.replaceAll("(?s).*= (\\d+).*", "$1")); //$NON-NLS-1$ //$NON-NLS-2$
		int wanted = counter + 3;
		DebugPlugin.getDefault().getBreakpointManager()
				.addBreakpoint(new ChiponLineBreakpoint(session.mainC, 29, "counter==" + wanted)); //$NON-NLS-1$
		assertEquals(29, session.resumeToStop().getLineNumber());
		assertTrue(session.print("counter"), session.print("counter").contains("= " + wanted)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	// J14: an address breakpoint on a listed address stops there; one on an unlisted address is disabled
	@Test
	public void addressBreakpoints() throws Exception {
		ChiponAddrBreakpoint listed = new ChiponAddrBreakpoint(session.mainC, "0x5c", null); //$NON-NLS-1$
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(listed);
		IStackFrame frame = session.resumeToStop();
		assertEquals(0x5c, address(frame));
		assertEquals(29, frame.getLineNumber());

		// 0x5e lies inside the 4-byte instruction at 0x5c: not an address of the listing
		ChiponAddrBreakpoint unlisted = new ChiponAddrBreakpoint(session.mainC, "0x5e", null); //$NON-NLS-1$
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(unlisted);
		// breakpoints are (re)installed from the listing check after a reset (CMD view "reset")
		IStackFrame old = session.frame();
		session.thread.reset();
		assertEquals(26, session.waitStop(old).getLineNumber());
		assertFalse("unlisted address breakpoint still enabled", unlisted.isEnabled()); //$NON-NLS-1$
		assertTrue(listed.isEnabled());
		assertEquals(0x5c, address(session.resumeToStop()));
	}

	// J15: run to line through the editor's run-to-line target stops at the line, and leaves no breakpoint behind
	@Test
	public void runToLine() throws Exception {
		IStackFrame old = session.frame();
		ChiponSession.ui(() -> {
			IRunToLineTarget target = editor.getAdapter(IRunToLineTarget.class);
			assertNotNull("no run-to-line target for main.c", target); //$NON-NLS-1$
			TextSelection selection = lineSelection(editor, 33);
			assertTrue(target.canRunToLine(editor, selection, session.thread));
			target.runToLine(editor, selection, session.thread);
		});
		IStackFrame frame = session.waitStop(old);
		assertEquals(33, frame.getLineNumber());
		assertEquals(0x82, address(frame));
		assertEquals(0, chiponBreakpoints().length);
		assertRunPasses();
	}
}
