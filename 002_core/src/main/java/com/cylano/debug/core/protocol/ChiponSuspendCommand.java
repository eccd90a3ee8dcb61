/*
 * Creates a command whose text is "halt$" and wraps its reply in a plain ChiponCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSuspendCommand extends ChiponCommand {
	public ChiponSuspendCommand() {
		super("halt$");
	}

	@Override
	public ChiponCommandResult createResult(List<String> resultText) {
		return new ChiponCommandResult(resultText);
	}
}
