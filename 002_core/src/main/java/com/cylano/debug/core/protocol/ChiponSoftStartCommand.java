/*
 * Sends the fixed command "r" and parses the reply as a ChiponStopLocationCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSoftStartCommand extends ChiponCommand {

	public ChiponSoftStartCommand() {
		super("r");
	}

	@Override
	public ChiponStopLocationCommandResult createResult(List<String> resultText) {
		return new ChiponStopLocationCommandResult(resultText);
	}

}
