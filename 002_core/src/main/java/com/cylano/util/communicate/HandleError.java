package com.cylano.util.communicate;

import java.util.List;

/**
 * Turns an error code and the reply lines of a failed debugger request into one message and
 * writes it into the console as an error. The reply's marker lines are left out and an
 * "Errorno:<code>,<text>" line gives only its text.
 */
public class HandleError {

	private static HandleError instance;

	private HandleError() {
	}

	public static synchronized HandleError getDefault() {
		if (instance == null) {
			instance = new HandleError();
		}
		return instance;
	}

	public void handleMessage(String code, List<String> lines) {
		StringBuilder text = new StringBuilder();
		// The IDE's own codes come first, since their reply lines may say nothing useful.
		if ("0xA0".equalsIgnoreCase(code)) { //$NON-NLS-1$
			text.append("The debugger process gave no answer."); //$NON-NLS-1$
		} else if ("0xA1".equalsIgnoreCase(code)) { //$NON-NLS-1$
			text.append("The debugger did not answer in time, or it was busy."); //$NON-NLS-1$
		}
		if (lines != null) {
			for (String line : lines) {
				if (line == null) {
					continue;
				}
				String detail = line.replace("(gdb)", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
				if (detail.startsWith("kf32command")) { //$NON-NLS-1$
					continue;
				}
				if (detail.startsWith("Errorno:")) { //$NON-NLS-1$
					int comma = detail.indexOf(',');
					detail = comma == -1 ? "" : detail.substring(comma + 1).trim(); //$NON-NLS-1$
				}
				if (detail.isEmpty() || text.indexOf(detail) != -1) {
					continue;
				}
				if (text.length() > 0) {
					text.append(System.lineSeparator());
				}
				text.append(detail);
			}
		}
		String message;
		if (code == null || code.isEmpty()) {
			message = "Debugger error: " + text; //$NON-NLS-1$
		} else {
			message = "Debugger error " + code + ": " + text; //$NON-NLS-1$ //$NON-NLS-2$
		}
		WriteMessage.getDefault().writeErrMessage(message);
	}
}
