/*
 * Sends the fixed "kfreset" command; the reply is parsed as a ChiponStopLocationCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponPrintResetCommand extends ChiponCommand {

	public ChiponPrintResetCommand() {
		super("kfreset");
	}

	@Override
	public ChiponStopLocationCommandResult createResult(List<String> resultText) {
		return new ChiponStopLocationCommandResult(resultText);
	}

}
