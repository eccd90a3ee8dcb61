package com.cylano.debug.core.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of one request. resultText is "success" or "failed" after the first line holding a
 * "kf32command success" or "kf32command fail" marker, and stays null when the reply has none.
 * errorCode is the text between "Errorno:" and the next comma.
 */
public class ChiponCommandResult {

	/**
	 * Assigned only from the literals "success" and "failed", so callers may also compare with ==.
	 */
	public String resultText;
	public String errorCode;
	/**
	 * The raw reply lines, markers included. A null reply gives an empty list.
	 */
	public List<String> resultout;

	public ChiponCommandResult(List<String> response) {
		if (response == null) {
			resultout = new ArrayList<String>();
			return;
		}
		resultout = response;
		for (String line : response) {
			if (line == null)
				continue;
			if (resultText == null) {
				// The IDE's own markers have no "!", so only the prefix is matched.
				if (line.contains("kf32command success")) { //$NON-NLS-1$
					resultText = "success"; //$NON-NLS-1$
				} else if (line.contains("kf32command fail")) { //$NON-NLS-1$
					resultText = "failed"; //$NON-NLS-1$
				}
			}
			int start = line.indexOf("Errorno:"); //$NON-NLS-1$
			if (errorCode == null && start != -1) {
				String code = line.substring(start + "Errorno:".length()); //$NON-NLS-1$
				int comma = code.indexOf(',');
				if (comma != -1) {
					code = code.substring(0, comma);
				}
				errorCode = code.trim();
			}
		}
	}
}
