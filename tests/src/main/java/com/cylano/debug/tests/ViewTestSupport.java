package com.cylano.debug.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.IDebugView;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponPrintMemoryCommand;
import com.cylano.debug.core.protocol.ChiponPrintMemoryCommandResult;
import com.cylano.debug.ui.action.Messages;

/**
 * Test helper for the view tests: a simulator session on the sample project started as the user
 * does (Debug As > simulator shortcut on main.c), UI-thread access, widget lookup, and answering
 * the dialogs the code under test opens.
 */
final class ViewTestSupport {

	interface UiRunnable {
		void run() throws Exception;
	}

	/** The views showView opened, closed again by endSession. */
	private static final List<IViewPart> OPENED = new ArrayList<>();

	private ViewTestSupport() {
	}

	static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	/** Runs c on the UI thread and returns its value; its exceptions are rethrown here. */
	static <T> T ui(Callable<T> c) throws Exception {
		AtomicReference<T> value = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		display().syncExec(() -> {
			try {
				value.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return value.get();
	}

	static void run(UiRunnable r) throws Exception {
		ui(() -> {
			r.run();
			return null;
		});
	}

	static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				String context = ""; //$NON-NLS-1$
				try {
					context = " (debug context " + ui(() -> String.valueOf(DebugUITools.getDebugContext())) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				} catch (Exception e) {
					// only for the message
				}
				fail("timed out waiting for " + what + context); //$NON-NLS-1$
			}
			Thread.sleep(100);
		}
	}

	/** The session of launchSample, ended by endSession. */
	private static ChiponSession session;

	/**
	 * Imports the sample, launches main.c with the simulator shortcut and waits until the thread
	 * is suspended at main and the Debug view has made its top stack frame the debug context.
	 */
	static ChiponDebugTarget launchSample() throws Exception {
		session = ChiponSession.start(false);
		waitFor("the stack frame as debug context", 10_000, () -> { //$NON-NLS-1$
			try {
				return ui(() -> DebugUITools.getDebugContext() instanceof ChiponStackFrame);
			} catch (Exception e) {
				return false;
			}
		});
		return session.target;
	}

	/** Closes the views opened here, terminates the session, removes the launches and deletes the sample. */
	static void endSession(ChiponDebugTarget target) throws Exception {
		run(() -> {
			for (IViewPart view : OPENED) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(view);
			}
		});
		OPENED.clear();
		if (session != null) {
			session.stop();
		}
		SampleProject.delete();
	}

	/** Opens (or activates) the view with this id in the active page; endSession closes it. */
	static IViewPart showView(String id) throws Exception {
		IViewPart view = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(id));
		assertNotNull(id, view);
		OPENED.add(view);
		return view;
	}

	/** The controls of type type below root, in creation order. */
	static <T extends Control> List<T> find(Composite root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control c : root.getChildren()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Composite) {
				found.addAll(find((Composite) c, type));
			}
		}
		return found;
	}

	/** The button with this text below root. */
	static Button button(Composite root, String text) {
		for (Button b : find(root, Button.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text); //$NON-NLS-1$
	}

	/** Presses the button as a click does. */
	static void click(Button b) {
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** Clicks the row of element in the Debug view. */
	static void clickInDebugView(Object element) throws Exception {
		run(() -> {
			Tree tree = (Tree) ((IDebugView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.findView(IDebugUIConstants.ID_DEBUG_VIEW)).getViewer().getControl();
			Event click = new Event();
			click.item = debugItem(tree.getItems(), element);
			tree.setSelection((TreeItem) click.item);
			tree.notifyListeners(SWT.Selection, click);
		});
	}

	private static TreeItem debugItem(TreeItem[] items, Object element) {
		for (TreeItem item : items) {
			TreeItem found = item.getData() == element ? item : debugItem(item.getItems(), element);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the toolbar action with this id contributed to the view (plugin.xml viewActions). */
	static void runViewAction(IViewPart view, String actionId) {
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (actionId.equals(item.getId()) && item instanceof ActionContributionItem) {
				((ActionContributionItem) item).getAction().runWithEvent(new Event());
				return;
			}
		}
		throw new AssertionError("no action " + actionId + " on " + view.getViewSite().getId()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The text of each row of the table: its cells joined with single spaces. */
	static List<String> rows(Table table) {
		List<String> rows = new ArrayList<>();
		for (TableItem item : table.getItems()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < table.getColumnCount(); i++) {
				row.append(i == 0 ? "" : " ").append(item.getText(i)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			rows.add(row.toString());
		}
		return rows;
	}

	/** The row of the table whose first cell is text. */
	static TableItem row(Table table, String text) {
		for (TableItem item : table.getItems()) {
			if (text.equalsIgnoreCase(item.getText(0))) {
				return item;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows(table)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Starts action on the UI thread and returns at once, so the test can answer its dialogs. The
	 * workbench window is made the active shell first, as the user's click does (the code parents
	 * its dialogs to the active shell; without a window manager no window is active).
	 */
	static Pending start(UiRunnable action) throws Exception {
		run(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().forceActive());
		waitFor("an active shell", 10_000, () -> { //$NON-NLS-1$
			try {
				return ui(() -> display().getActiveShell() != null);
			} catch (Exception e) {
				return false;
			}
		});
		return new Pending(action);
	}

	/** Starts action, presses the button answer of the dialog it opens and waits for its end. */
	static String answerDialog(String answer, UiRunnable action) throws Exception {
		Pending p = start(action);
		String seen = p.answer(answer);
		p.await();
		return seen;
	}

	/** An action running on the UI thread. */
	static final class Pending {
		private final CountDownLatch done = new CountDownLatch(1);
		private final AtomicReference<Exception> error = new AtomicReference<>();

		Pending(UiRunnable action) {
			display().asyncExec(() -> {
				try {
					action.run();
				} catch (Exception e) {
					error.set(e);
				} finally {
					done.countDown();
				}
			});
		}

		/**
		 * Waits for the dialog window the action opens, presses its button with the text answer
		 * and returns the dialog's title and texts. Fails when the action ends without one.
		 */
		String answer(String answer) throws Exception {
			long end = System.currentTimeMillis() + 20_000;
			while (System.currentTimeMillis() < end) {
				String seen = ui(() -> {
					for (Shell shell : display().getShells()) {
						if (shell.isVisible() && shell.getData() instanceof Window
								&& shell != PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell()) {
							StringBuilder text = new StringBuilder(shell.getText());
							for (Label label : find(shell, Label.class)) {
								if (!label.getText().isEmpty()) {
									text.append(" | ").append(label.getText()); //$NON-NLS-1$
								}
							}
							click(button(shell, answer));
							return text.toString();
						}
					}
					return null;
				});
				if (seen != null) {
					return seen;
				}
				if (done.await(100, TimeUnit.MILLISECONDS)) {
					rethrow();
					fail("the action ended without a dialog"); //$NON-NLS-1$
				}
			}
			throw new AssertionError("no dialog opened"); //$NON-NLS-1$
		}

		/**
		 * Types path into the native file dialog the action opens (its name field takes a full
		 * path) and presses Enter, as the user does. With no window manager nothing gives the
		 * dialog the keyboard: it is found by its title and focused through xdotool. Ctrl+L shows
		 * an Open dialog's location field but hides it when it has the keyboard, so a path the
		 * dialog did not take is typed again, up to three times.
		 */
		void typeFileName(String path) throws Exception {
			String window = xdotool("search", "--sync", "--onlyvisible", "--name", FILE_DIALOG_TITLES).split("\n")[0]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			if (window.isEmpty()) {
				rethrow();
				fail("no file dialog opened"); //$NON-NLS-1$
			}
			for (int attempt = 0; attempt < 3; attempt++) {
				xdotool("windowfocus", "--sync", window); //$NON-NLS-1$ //$NON-NLS-2$
				Thread.sleep(500);
				// Ctrl+L opens the location field (Open); Ctrl+A selects what a field holds
				ctrlKey('l');
				ctrlKey('a');
				for (char c : path.toCharArray()) {
					key(c);
				}
				Thread.sleep(500);
				// Enter may go to the location field's completion first: press it until the
				// dialog has closed
				for (int i = 0; i < 2; i++) {
					press(SWT.CR);
					for (int wait = 0; wait < 15; wait++) {
						Thread.sleep(200);
						if (xdotool("search", "--onlyvisible", "--name", FILE_DIALOG_TITLES).isEmpty()) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							return;
						}
					}
				}
			}
			// what the field held and which window had the keyboard, then the dialog is cancelled
			String focus = xdotool("getwindowfocus", "getwindowname"); //$NON-NLS-1$ //$NON-NLS-2$
			ctrlKey('a');
			ctrlKey('c');
			press(SWT.ESC);
			press(SWT.ESC);
			String held = !done.await(5, TimeUnit.SECONDS) ? "?" : ui(() -> { //$NON-NLS-1$
				Clipboard clipboard = new Clipboard(display());
				try {
					return (String) clipboard.getContents(TextTransfer.getInstance());
				} finally {
					clipboard.dispose();
				}
			});
			fail("the file dialog did not take " + path + "; its field held " + held + ", the keyboard was on " + focus); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		/** Waits until the action has returned; a native dialog still open is cancelled (Esc). */
		void await() throws Exception {
			if (!done.await(20, TimeUnit.SECONDS)) {
				press(SWT.ESC);
				press(SWT.ESC);
				fail("the action did not return"); //$NON-NLS-1$
			}
			rethrow();
		}

		private void rethrow() throws Exception {
			if (error.get() != null) {
				throw error.get();
			}
		}
	}

	/** The titles of the memory views' Save and Load file dialogs, as an xdotool pattern. */
	private static final String FILE_DIALOG_TITLES = "^(" + Messages.SaveMemoryView1ActionDelegate_3 + "|" //$NON-NLS-1$ //$NON-NLS-2$
			+ Messages.LoadMemoryView1ActionDelegate_2 + ")$"; //$NON-NLS-1$

	/** Runs xdotool on the workbench's display, for at most 20 seconds; what it prints on stdout. */
	private static String xdotool(String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList("timeout", "20", "xdotool")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		process.waitFor();
		return out;
	}

	/** Presses the key c with Ctrl held. */
	private static void ctrlKey(char c) throws InterruptedException {
		Event ctrl = new Event();
		ctrl.type = SWT.KeyDown;
		ctrl.keyCode = SWT.CTRL;
		display().post(ctrl);
		key(c);
		ctrl.type = SWT.KeyUp;
		display().post(ctrl);
		Thread.sleep(300);
	}

	private static void key(char c) throws InterruptedException {
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event e = new Event();
			e.type = type;
			e.character = c;
			display().post(e);
			Thread.sleep(40);
		}
	}

	private static void press(int keyCode) throws InterruptedException {
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event e = new Event();
			e.type = type;
			e.keyCode = keyCode;
			display().post(e);
			Thread.sleep(40);
		}
	}

	/** Reads 4 * words bytes at the hex address directly from the stand-in, lowest address first. */
	static List<String> readBack(ChiponThread thread, String hexAddress, int words) {
		ChiponPrintMemoryCommandResult r = (ChiponPrintMemoryCommandResult) thread
				.sendCommand(new ChiponPrintMemoryCommand("0x" + hexAddress, words)); //$NON-NLS-1$
		List<String> values = new ArrayList<>();
		for (ChiponRomData d : r.romDataList) {
			values.add(d.getValue().toUpperCase());
		}
		return values;
	}
}
