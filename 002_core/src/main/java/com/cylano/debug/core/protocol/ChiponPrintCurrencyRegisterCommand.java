/*
 * Sends a caller-supplied command string verbatim and hands the reply lines to
 * ChiponPrintCurrencyRegisterCommandResult for parsing.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponPrintCurrencyRegisterCommand extends ChiponCommand {

	public ChiponPrintCurrencyRegisterCommand(String command) {
		super(command);
	}

	@Override
	public ChiponCommandResult createResult(List<String> resultText) {
		return new ChiponPrintCurrencyRegisterCommandResult(resultText);
	}

}
