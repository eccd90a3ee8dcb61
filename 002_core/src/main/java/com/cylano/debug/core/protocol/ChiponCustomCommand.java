package com.cylano.debug.core.protocol;

import java.util.List;

/**
 * Sends the caller's text unchanged; the reply is kept as a plain ChiponCommandResult.
 */
public class ChiponCustomCommand extends ChiponCommand {

	public ChiponCustomCommand(String command) {
		super(command);
	}

	@Override
	public ChiponCommandResult createResult(List<String> resultText) {
		return new ChiponCommandResult(resultText);
	}
}
