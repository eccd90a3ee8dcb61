/*
 * Starts ChipON debug sessions through ChiponSession in hardware mode (start(true)) and simulator
 * mode (start(false)), then checks where each stops, the debug mode stored in the project
 * properties, and the console output. It also covers launches that fail and the termination of a
 * running target. Console checks take ChiponConsole.mark() before acting, then wait for a message
 * written after that mark. Each session is stopped in a finally block. The imported sample project
 * is deleted once, after all tests.
 */
package com.cylano.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.TestExpression;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.AfterClass;
import org.junit.Test;

import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.ui.launcher.ChiponLaunchShortcutSoft;

/** Starting a session through the launch shortcuts and the launch delegate, and ending it. */
public class LaunchTest {

	@AfterClass
	public static void deleteSample() throws Exception {
		// Runs once after the whole class, so tests that import the sample share it until then.
		SampleProject.delete();
	}

	// J1
	@Test
	public void hardwareLaunchFlashesConnectsAndStopsAtMain() throws Exception {
		// The mark is taken before the launch so that waitFor only sees text written by this
		// launch, not by earlier tests.
		int mark = ChiponConsole.mark();
		ChiponSession s = ChiponSession.start(true);
		try {
			// Hardware launches store debug mode 0 in the project properties; the simulator test
			// below expects 1.
			assertEquals(0, ProjectPropertyManager.getPropertyManager(s.project).getProjectProperties().getFdebugMode());
			assertEquals(0, s.target.getDebugMode());
			assertStopAtMain(s.frame());
			// Blocks until ChiponDebugTarget_90 appears after the mark; the returned text is then
			// searched for the launch message.
			String console = ChiponConsole.waitFor(mark, com.cylano.debug.core.model.Messages.ChiponDebugTarget_90);
			assertTrue(console, console.contains(com.cylano.debug.core.launcher.Messages.ChiponLaunchConfigurationDelegate_42 + "sample")); //$NON-NLS-1$
			// the hex image was parsed and handed to the downloader
			assertTrue(console, Pattern.compile("Download .*: [1-9][0-9]* bytes of project sample").matcher(console).find()); //$NON-NLS-1$
		} finally {
			// Stopping in finally keeps a failed assertion from leaving a live session for the
			// next test.
			s.stop();
		}
	}

	// J2 (Debug As > ChipON Simulator Debug on main.c)
	@Test
	public void simulatorLaunchStopsAtMain() throws Exception {
		int mark = ChiponConsole.mark();
		ChiponSession s = ChiponSession.start(false);
		try {
			// the context menu offers Debug As only for what passes this test
			Expression launchable = new TestExpression("org.eclipse.debug.core", "launchable", null, "debug"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Evaluated on the UI thread with main.c as the default variable; TRUE is what lets
			// the context menu offer Debug As.
			assertEquals(EvaluationResult.TRUE, ChiponSession.ui(() -> launchable.evaluate(new EvaluationContext(null, s.mainC))));
			assertEquals(1, ProjectPropertyManager.getPropertyManager(s.project).getProjectProperties().getFdebugMode());
			assertEquals("ChipON", s.target.getName()); //$NON-NLS-1$
			assertEquals("Processor Thread", s.thread.getName()); //$NON-NLS-1$
			assertStopAtMain(s.frame());
			String console = ChiponConsole.waitFor(mark, com.cylano.debug.core.model.Messages.ChiponDebugTarget_90);
			assertTrue(console, console.contains(com.cylano.debug.core.launcher.Messages.ChiponLaunchConfigurationDelegate_28 + "sample")); //$NON-NLS-1$
		} finally {
			s.stop();
		}
	}

	// J3: a project whose .elf is missing: the error is reported and no debugger starts
	@Test
	public void launchWithoutElfReportsErrorAndStartsNothing() throws Exception {
		IProject project = SampleProject.importSample();
		IFile elf = project.getFile("Debug/sample.elf"); //$NON-NLS-1$
		// Deleting the .elf is the only change from a working launch, so the error below comes
		// from its absence.
		elf.delete(true, null);
		IFile mainC = project.getFile("main.c"); //$NON-NLS-1$
		int mark = ChiponConsole.mark();
		// Launches through the simulator shortcut on the UI thread, as the menu would.
		ChiponSession.ui(() -> new ChiponLaunchShortcutSoft().launch(new StructuredSelection(mainC), ILaunchManager.DEBUG_MODE));
		ChiponConsole.waitFor(mark, com.cylano.debug.core.launcher.Messages.ChiponLaunchConfigurationDelegate_16);
		// Gives any wrongly started debugger time to appear, so the zero counts below mean
		// something.
		Thread.sleep(1500);
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunch launch = null;
		// Finds the launch by its program attribute; if several match, the last one in the
		// manager's list is kept.
		for (ILaunch l : manager.getLaunches()) {
			if (l.getLaunchConfiguration() != null && "/sample/main.c".equals(l.getLaunchConfiguration() //$NON-NLS-1$
					.getAttribute("chipon.debugModel.ATTR_CHIP_PROGRAM", (String) null))) { //$NON-NLS-1$
				launch = l;
			}
		}
		assertNotNull("the launch was not made", launch); //$NON-NLS-1$
		assertEquals(0, launch.getDebugTargets().length);
		assertEquals(0, launch.getProcesses().length);
		// Removed so later tests that scan the launch list do not pick it up.
		manager.removeLaunch(launch);
	}

	// J3: a configuration without a program, a chip without data and a failed load end the launch
	// with a message; the failed load leaves the target ended
	@Test
	public void launchErrorsEndTheLaunch() throws Exception {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		// The new working copy has no program attribute yet, so the first launch must throw with
		// ChiponLaunchConfigurationDelegate_3.
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType("com.cylano.debug.core.launchType") //$NON-NLS-1$
				.newInstance(null, "launchErrors"); //$NON-NLS-1$
		try {
			wc.launch(ILaunchManager.DEBUG_MODE, null);
			fail("launched without a program"); //$NON-NLS-1$
		} catch (CoreException e) {
			assertEquals(com.cylano.debug.core.launcher.Messages.ChiponLaunchConfigurationDelegate_3, e.getStatus().getMessage());
		}

		IProject project = SampleProject.importSample();
		// The chip name lives in the project-scoped preferences of the core plugin; the old value
		// is saved here and restored below.
		IEclipsePreferences settings = new ProjectScope(project).getNode("com.cylano.chiponide.core"); //$NON-NLS-1$
		String chip = settings.get("chipName", null); //$NON-NLS-1$
		// A chip name with no chip data makes the delegate report
		// ChiponLaunchConfigurationDelegate_40 without creating a target.
		settings.put("chipName", "KF32NOSUCHCHIP"); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("chipon.debugModel.ATTR_CHIP_PROGRAM", "/sample/main.c"); //$NON-NLS-1$ //$NON-NLS-2$
		int mark = ChiponConsole.mark();
		ILaunch launch = wc.launch(ILaunchManager.DEBUG_MODE, null);
		ChiponConsole.waitFor(mark, com.cylano.debug.core.launcher.Messages.ChiponLaunchConfigurationDelegate_40);
		assertEquals(0, launch.getDebugTargets().length);
		manager.removeLaunch(launch);

		settings.put("chipName", chip); //$NON-NLS-1$
		// the debugger loads the program from its listing
		project.getFile("Debug/sample.lst").delete(true, null); //$NON-NLS-1$
		mark = ChiponConsole.mark();
		ILaunch loadFails = wc.launch(ILaunchManager.DEBUG_MODE, null);
		ChiponConsole.waitFor(mark, com.cylano.debug.core.model.Messages.ChiponDebugTarget_94);
		try {
			// Here a target is created before the load fails; the pause lets it end before
			// isTerminated is checked.
			ChiponSession.waitFor("the debug target", () -> loadFails.getDebugTargets().length == 1); //$NON-NLS-1$
			Thread.sleep(1500);
			assertTrue("the target runs on after the failed load", loadFails.getDebugTargets()[0].isTerminated()); //$NON-NLS-1$
		} finally {
			manager.removeLaunch(loadFails);
		}
	}

	// J9
	@Test
	public void terminateEndsTargetAndDebugger() throws Exception {
		ChiponSession s = ChiponSession.start(false);
		// Debug events arrive on another thread, hence the synchronized list. Streaming over it
		// below holds its lock, because iterating a synchronizedList needs manual locking.
		List<DebugEvent> events = Collections.synchronizedList(new ArrayList<>());
		IDebugEventSetListener listener = set -> Collections.addAll(events, set);
		DebugPlugin.getDefault().addDebugEventListener(listener);
		try {
			// The debugger id is used as a process id. Its directory under /proc shows whether the
			// process is still alive.
			String pid = s.target.getGdbID();
			assertNotNull("no debugger pid", pid); //$NON-NLS-1$
			assertTrue(Files.exists(Path.of("/proc", pid))); //$NON-NLS-1$
			// Terminate runs on a background thread so this thread can poll for its effects
			// without blocking.
			ChiponSession.background(s.target::terminate);
			ChiponSession.waitFor("the target to terminate", s.target::isTerminated); //$NON-NLS-1$
			ChiponSession.waitFor("the debugger process to end", () -> !Files.exists(Path.of("/proc", pid))); //$NON-NLS-1$ //$NON-NLS-2$
			ChiponSession.waitFor("a TERMINATE event of the target", () -> { //$NON-NLS-1$
				synchronized (events) {
					return events.stream().anyMatch(e -> e.getKind() == DebugEvent.TERMINATE && e.getSource() == s.target);
				}
			});
			assertTrue(s.thread.isTerminated());
			assertFalse(s.thread.isSuspended());
			// A terminated target must no longer offer Terminate.
			assertFalse(s.target.canTerminate());
		} finally {
			DebugPlugin.getDefault().removeDebugEventListener(listener);
			s.stop();
		}
	}

	private static void assertStopAtMain(IStackFrame frame) throws Exception {
		// The cast is needed for getSourceName, which the plain IStackFrame interface does not
		// declare.
		ChiponStackFrame f = (ChiponStackFrame) frame;
		assertEquals("main", f.getName()); //$NON-NLS-1$
		assertEquals("main.c", f.getSourceName()); //$NON-NLS-1$
		assertEquals(26, f.getLineNumber()); // int i = 0; the first line after main's prologue
	}
}
