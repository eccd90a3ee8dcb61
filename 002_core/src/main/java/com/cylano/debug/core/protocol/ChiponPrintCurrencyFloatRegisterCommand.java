package com.cylano.debug.core.protocol;

import java.util.List;

/**
 * Sends the caller's command text unchanged, such as "info registers float", and parses the reply
 * into float register rows.
 */
public class ChiponPrintCurrencyFloatRegisterCommand extends ChiponCommand {

	public ChiponPrintCurrencyFloatRegisterCommand(String command) {
		super(command);
	}

	@Override
	public ChiponPrintCurrencyFloatRegisterCommandResult createResult(List<String> resultText) {
		return new ChiponPrintCurrencyFloatRegisterCommandResult(resultText);
	}
}
