/*
 * Sends the request verbatim and folds the reply's bytes into one int through
 * ChiponSingleFloatRegisterCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSingleFloatRegisterCommand extends ChiponCommand {

	public ChiponSingleFloatRegisterCommand(String request) {
		super(request);
	}

	@Override
	public ChiponCommandResult createResult(List<String> resultText) {
		return new ChiponSingleFloatRegisterCommandResult(resultText);
	}

}
