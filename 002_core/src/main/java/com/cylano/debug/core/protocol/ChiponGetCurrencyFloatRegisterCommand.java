package com.cylano.debug.core.protocol;

import java.util.List;

/**
 * Reads one float register back: "info registers <name>". The reply row has the form of the
 * "info registers float" rows, or of the FxPSR row.
 */
public class ChiponGetCurrencyFloatRegisterCommand extends ChiponCommand {

	public ChiponGetCurrencyFloatRegisterCommand(String name) {
		super("info registers " + name); //$NON-NLS-1$
	}

	@Override
	public ChiponGetCurrencyFloatRegisterCommandResult createResult(List<String> resultText) {
		return new ChiponGetCurrencyFloatRegisterCommandResult(resultText);
	}
}
