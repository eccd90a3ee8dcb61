/*
 * Sends a caller-built command verbatim and parses the reply with
 * ChiponSetWatchpointCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSetWatchpointCommand extends ChiponCommand {

	public ChiponSetWatchpointCommand(String command) {
		super(command);
	}

	@Override
	public ChiponSetWatchpointCommandResult createResult(List<String> resultText) {
		return new ChiponSetWatchpointCommandResult(resultText);
	}

}
