/*
 * Sends the request verbatim and folds the reply into one int through
 * ChiponSingleRegisterCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSingleRegisterCommand extends ChiponCommand {

	public ChiponSingleRegisterCommand(String request) {
		super(request);
	}

	@Override
	public ChiponCommandResult createResult(List<String> resultText) {
		return new ChiponSingleRegisterCommandResult(resultText);
	}

}
