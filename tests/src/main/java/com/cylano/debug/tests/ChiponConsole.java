package com.cylano.debug.tests;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;

import com.cylano.util.communicate.WriteMessage;

/**
 * Test helper: the text of the "ChipON Debug" console, where the plug-in writes its progress and
 * error lines. The console fills asynchronously, so texts are waited for.
 */
final class ChiponConsole {

	private ChiponConsole() {
	}

	/** The console's whole text, "" while it does not exist yet. */
	static String text() throws Exception {
		return ChiponSession.ui(() -> {
			for (IConsole c : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
				if (WriteMessage.CONSOLE_NAME.equals(c.getName()) && c instanceof TextConsole) {
					return ((TextConsole) c).getDocument().get();
				}
			}
			return ""; //$NON-NLS-1$
		});
	}

	/** A mark for {@link #waitFor}: only text written after it counts. */
	static int mark() throws Exception {
		return text().length();
	}

	/** Waits until the console shows {@code expected} after {@code mark}; returns that new text. */
	static String waitFor(int mark, String expected) throws Exception {
		String[] since = { "" }; //$NON-NLS-1$
		try {
			ChiponSession.waitFor("console text \"" + expected + "\"", () -> { //$NON-NLS-1$ //$NON-NLS-2$
				try {
					String all = text();
					since[0] = all.length() > mark ? all.substring(mark) : ""; //$NON-NLS-1$
				} catch (Exception e) {
					return false;
				}
				return since[0].contains(expected);
			}, 15_000);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; console shows:\n" + since[0]); //$NON-NLS-1$
		}
		return since[0];
	}
}
