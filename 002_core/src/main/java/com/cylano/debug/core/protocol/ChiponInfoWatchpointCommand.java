package com.cylano.debug.core.protocol;

import java.util.List;

/**
 * Lists the watchpoints the debugger holds: "info watchpoints".
 */
public class ChiponInfoWatchpointCommand extends ChiponCommand {

	public ChiponInfoWatchpointCommand() {
		super("info watchpoints"); //$NON-NLS-1$
	}

	@Override
	public ChiponInfoWatchpointCommandResult createResult(List<String> resultText) {
		return new ChiponInfoWatchpointCommandResult(resultText);
	}
}
