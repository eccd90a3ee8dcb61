/*
 * Requests local variables with "info locals" and cleans each assignment line through
 * ChiponStackCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponStackCommand extends ChiponCommand {

	public ChiponStackCommand() {
		super("info locals");
	}

	@Override
	public ChiponStackCommandResult createResult(List<String> resultText) {
		return new ChiponStackCommandResult(resultText);
	}

}
