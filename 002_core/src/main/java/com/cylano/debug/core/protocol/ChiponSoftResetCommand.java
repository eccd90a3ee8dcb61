/*
 * Sends the request verbatim and parses the reply as a ChiponStopLocationCommandResult, like the
 * step commands.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSoftResetCommand extends ChiponCommand {

	public ChiponSoftResetCommand(String request) {
		super(request);
	}

	@Override
	public ChiponStopLocationCommandResult createResult(List<String> resultText) {
		return new ChiponStopLocationCommandResult(resultText);
	}

}
