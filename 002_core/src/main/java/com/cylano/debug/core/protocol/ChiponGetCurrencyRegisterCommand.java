package com.cylano.debug.core.protocol;

import java.util.List;

/**
 * Reads one core register back: "info registers <name>". The reply row has the form of the
 * "info registers" rows.
 */
public class ChiponGetCurrencyRegisterCommand extends ChiponCommand {

	public ChiponGetCurrencyRegisterCommand(String name) {
		super("info registers " + name); //$NON-NLS-1$
	}

	@Override
	public ChiponGetCurrencyRegisterCommandResult createResult(List<String> resultText) {
		return new ChiponGetCurrencyRegisterCommandResult(resultText);
	}
}
