package com.cylano.debug.tests;

import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponCommandResult;
import com.cylano.debug.core.protocol.ChiponCustomCommand;
import com.cylano.debug.ui.launcher.ChiponLaunchShortcut;
import com.cylano.debug.ui.launcher.ChiponLaunchShortcutSoft;

/**
 * Test helper: one debug session on a fresh copy of the sample project, started through the real
 * launch shortcut as "Debug As" does, plus waits and UI-thread helpers.
 */
final class ChiponSession {

	static final long TIMEOUT = 30_000;

	final IProject project;
	final IFile mainC;
	final ChiponDebugTarget target;
	final ChiponThread thread;

	private ChiponSession(IProject project, IFile mainC, ChiponDebugTarget target) {
		this.project = project;
		this.mainC = mainC;
		this.target = target;
		this.thread = target.getThread();
	}

	/** Imports the sample, launches main.c (simulator or hardware shortcut) and waits for the stop at main. */
	static ChiponSession start(boolean hardware) throws Exception {
		removeChiponBreakpoints();
		IProject project = SampleProject.importSample();
		IFile mainC = project.getFile("main.c"); //$NON-NLS-1$
		ui(() -> {
			if (hardware) {
				new ChiponLaunchShortcut().launch(new StructuredSelection(mainC), ILaunchManager.DEBUG_MODE);
			} else {
				new ChiponLaunchShortcutSoft().launch(new StructuredSelection(mainC), ILaunchManager.DEBUG_MODE);
			}
		});
		AtomicReference<ChiponDebugTarget> found = new AtomicReference<>();
		waitFor("a ChipON debug target", () -> { //$NON-NLS-1$
			for (IDebugTarget t : DebugPlugin.getDefault().getLaunchManager().getDebugTargets()) {
				if (t instanceof ChiponDebugTarget && !t.isTerminated()) {
					found.set((ChiponDebugTarget) t);
				}
			}
			return found.get() != null;
		});
		ChiponSession session = new ChiponSession(project, mainC, found.get());
		session.waitStop(null);
		// the Debug view (of the Debug perspective) gives the debug context the views and commands follow
		ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(IDebugUIConstants.ID_DEBUG_VIEW));
		waitFor("the debug context", () -> ChiponSession.<Object>uiQuietly(DebugUITools::getDebugContext) != null); //$NON-NLS-1$
		return session;
	}

	/** The top stack frame once the thread is suspended with a frame other than {@code old}. */
	IStackFrame waitStop(IStackFrame old) throws Exception {
		waitFor("the target to stop", () -> thread.isSuspended() && frame() != null && frame() != old); //$NON-NLS-1$
		return frame();
	}

	IStackFrame frame() {
		try {
			return thread.getTopStackFrame();
		} catch (CoreException e) {
			return null;
		}
	}

	int line() throws Exception {
		return frame().getLineNumber();
	}

	/** Resumes the thread in the background, as the Debug view's Resume command does. */
	Thread resume() {
		return background(thread::resume);
	}

	/** Resumes and waits for the next stop; returns the new top frame. */
	IStackFrame resumeToStop() throws Exception {
		IStackFrame old = frame();
		resume();
		return waitStop(old);
	}

	/** Pauses a running target (Suspend) and waits for the stop. */
	IStackFrame pause() throws Exception {
		IStackFrame old = frame();
		thread.suspend();
		return waitStop(old);
	}

	/** The debugger's output for {@code print expr}, e.g. "$1 = 3". */
	String print(String expr) {
		ChiponCommandResult r = thread.sendCommand(new ChiponCustomCommand("print " + expr)); //$NON-NLS-1$
		return String.join("\n", r.resultout); //$NON-NLS-1$
	}

	/** Terminates the session (Terminate button), removes the ChipON breakpoints and launches. */
	void stop() throws Exception {
		try {
			if (!target.isTerminated()) {
				target.terminate();
			}
			waitFor("the target to terminate", target::isTerminated); //$NON-NLS-1$
			// the event job ends the session with "killall -s 9 kf32-gdb" just after marking the
			// target terminated: let it pass before another session starts its debugger
			Thread.sleep(2000);
		} finally {
			ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
			for (ILaunch launch : manager.getLaunches()) {
				if (launch.isTerminated()) {
					manager.removeLaunch(launch);
				}
			}
			removeChiponBreakpoints();
		}
	}

	/** Opens main.c in the default text editor (the editor the ruler actions are contributed to). */
	IEditorPart openMainC() throws Exception {
		return ui(() -> IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), mainC,
				"org.eclipse.ui.DefaultTextEditor")); //$NON-NLS-1$
	}

	static void removeChiponBreakpoints() throws CoreException {
		IBreakpoint[] all = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("chipon.debugModel"); //$NON-NLS-1$
		DebugPlugin.getDefault().getBreakpointManager().removeBreakpoints(all, true);
	}

	interface Action {
		void run() throws Exception;
	}

	static Thread background(Action action) {
		Thread t = new Thread(() -> {
			try {
				action.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "kf32 test action"); //$NON-NLS-1$
		t.setDaemon(true);
		t.start();
		return t;
	}

	static void ui(Action action) throws Exception {
		ui(() -> {
			action.run();
			return null;
		});
	}

	static <T> T ui(Callable<T> callable) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/** {@link #ui(Callable)} for conditions: an exception gives null. */
	static <T> T uiQuietly(Callable<T> callable) {
		try {
			return ui(callable);
		} catch (Exception e) {
			return null;
		}
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		waitFor(what, condition, TIMEOUT);
	}

	static void waitFor(String what, BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what); //$NON-NLS-1$
			}
			Thread.sleep(100);
		}
	}

	/**
	 * Closes every message dialog that opens while it runs (as a user clicking OK) and keeps the
	 * title of each.
	 */
	static final class DialogCloser implements AutoCloseable {
		final List<String> seen = new ArrayList<>();
		private volatile boolean running = true;
		private final Thread poller;

		DialogCloser() {
			poller = background(() -> {
				while (running) {
					Display.getDefault().asyncExec(this::closeOpen);
					Thread.sleep(200);
				}
			});
		}

		private void closeOpen() {
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.isVisible() && shell.getData() instanceof MessageDialog) {
					synchronized (seen) {
						seen.add(shell.getText());
					}
					((MessageDialog) shell.getData()).close();
				}
			}
		}

		List<String> seen() {
			synchronized (seen) {
				return new ArrayList<>(seen);
			}
		}

		@Override
		public void close() throws InterruptedException {
			running = false;
			poller.join(2000);
		}
	}

	static <T> T notNull(String what, T value) {
		assertNotNull(what, value);
		return value;
	}
}
