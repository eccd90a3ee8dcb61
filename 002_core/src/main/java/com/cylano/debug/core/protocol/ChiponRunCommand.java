/*
 * Sends "c", exactly as ChiponResumeCommand does, and parses the reply as a
 * ChiponStopLocationCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponRunCommand extends ChiponCommand {

	public ChiponRunCommand() {
		super("c");
	}

	@Override
	public ChiponStopLocationCommandResult createResult(List<String> resultText) {
		return new ChiponStopLocationCommandResult(resultText);
	}

}
