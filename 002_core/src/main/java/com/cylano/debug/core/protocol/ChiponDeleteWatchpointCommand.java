package com.cylano.debug.core.protocol;

import java.util.List;

/**
 * Sends the caller's text unchanged, "delete <id>" for a watchpoint; plain result.
 */
public class ChiponDeleteWatchpointCommand extends ChiponCommand {

	public ChiponDeleteWatchpointCommand(String command) {
		super(command);
	}

	@Override
	public ChiponCommandResult createResult(List<String> resultText) {
		return new ChiponCommandResult(resultText);
	}
}
