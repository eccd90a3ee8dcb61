/*
 * Sends the fixed command "c", the same string ChiponRunCommand sends, and parses the reply as a
 * ChiponStopLocationCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponResumeCommand extends ChiponCommand {

	public ChiponResumeCommand() {
		super("c");
	}

	@Override
	public ChiponStopLocationCommandResult createResult(List<String> resultText) {
		return new ChiponStopLocationCommandResult(resultText);
	}

}
