package com.cylano.util.communicate;

import com.cylano.util.ui.UiUtilActivator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Writes the debugger's progress and error lines into the "ChipON Debug" console: plain lines in
 * the default colour, notices in blue and errors in red. It may be called from any thread; work
 * that needs the UI thread is handed to it asynchronously, so a caller never waits for it. Without
 * a running workbench the lines go to standard output and standard error instead.
 */
public class WriteMessage {

	public static final String CONSOLE_NAME = "ChipON Debug"; //$NON-NLS-1$

	private static WriteMessage instance;

	private MessageConsole console;
	private MessageConsoleStream messageStream;
	private MessageConsoleStream blueStream;
	private MessageConsoleStream errStream;

	private WriteMessage() {
	}

	public static synchronized WriteMessage getDefault() {
		if (instance == null) {
			instance = new WriteMessage();
		}
		return instance;
	}

	public void writeMessage(String message) {
		write(0, message);
	}

	public void writeBLUEMessage(String message) {
		write(1, message);
	}

	public void writeErrMessage(String message) {
		write(2, message);
	}

	/** Writes a line to console stream kind, or to stdout/stderr when there is no console. */
	private void write(int kind, String message) {
		MessageConsoleStream stream = getStream(kind);
		if (stream != null) {
			stream.println(message);
		} else if (kind == 2) {
			System.err.println(message);
		} else {
			System.out.println(message);
		}
	}

	/**
	 * Writes the error into the console and also shows it in an error dialog. The dialog is opened
	 * later on the UI thread, so this returns at once from any thread.
	 */
	public void writeErrMessageAndOpenErrorDialog2(final String message) {
		writeErrMessage(message);
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		if (display == null || display.isDisposed()) {
			return;
		}
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				Shell shell = null;
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				if (window != null) {
					shell = window.getShell();
				}
				MessageDialog.openError(shell, CONSOLE_NAME, message);
			}
		});
	}

	/**
	 * Returns stream 0 (plain), 1 (blue) or 2 (red) of the console, creating the console and its
	 * streams on first use; null when there is no console plug-in. While a launch is being
	 * prepared the console view is also brought to the front.
	 */
	private synchronized MessageConsoleStream getStream(int kind) {
		ConsolePlugin consolePlugin = ConsolePlugin.getDefault();
		if (consolePlugin == null) {
			return null;
		}
		IConsoleManager manager = consolePlugin.getConsoleManager();
		if (console == null || !isRegistered(manager, console)) {
			console = findConsole(manager);
			messageStream = console.newMessageStream();
			blueStream = console.newMessageStream();
			errStream = console.newMessageStream();
			setColors(blueStream, errStream);
		}
		if (UiUtilActivator.isNeedShowConsoleFlag) {
			manager.showConsoleView(console);
		}
		switch (kind) {
		case 1:
			return blueStream;
		case 2:
			return errStream;
		default:
			return messageStream;
		}
	}

	private static boolean isRegistered(IConsoleManager manager, MessageConsole console) {
		for (IConsole existing : manager.getConsoles()) {
			if (existing == console) {
				return true;
			}
		}
		return false;
	}

	private static MessageConsole findConsole(IConsoleManager manager) {
		for (IConsole existing : manager.getConsoles()) {
			if (CONSOLE_NAME.equals(existing.getName()) && existing instanceof MessageConsole) {
				return (MessageConsole) existing;
			}
		}
		MessageConsole created = new MessageConsole(CONSOLE_NAME, null);
		manager.addConsoles(new IConsole[] { created });
		return created;
	}

	/**
	 * System colours may only be read on the UI thread, so they are set there later.
	 */
	private static void setColors(final MessageConsoleStream blue, final MessageConsoleStream red) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		if (display == null || display.isDisposed()) {
			return;
		}
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				Color blueColor = display.getSystemColor(SWT.COLOR_BLUE);
				Color redColor = display.getSystemColor(SWT.COLOR_RED);
				blue.setColor(blueColor);
				red.setColor(redColor);
			}
		});
	}
}
