/*
 * Sends "finish" to run until the current function returns; the reply is parsed as a
 * ChiponStopLocationCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponStepReturnCommand extends ChiponCommand {

	public ChiponStepReturnCommand() {
		super("finish");
	}

	@Override
	public ChiponStopLocationCommandResult createResult(List<String> resultText) {
		return new ChiponStopLocationCommandResult(resultText);
	}

}
