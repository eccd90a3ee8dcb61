/*
 * Passes the request string through unchanged; the reply is parsed as a
 * ChiponStopLocationCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponStepOverCommand extends ChiponCommand {

	public ChiponStepOverCommand(String request) {
		super(request);
	}

	@Override
	public ChiponStopLocationCommandResult createResult(List<String> resultText) {
		return new ChiponStopLocationCommandResult(resultText);
	}

}
