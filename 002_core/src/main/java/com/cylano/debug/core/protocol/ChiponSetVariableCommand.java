/*
 * Builds "set var variable=expression", e.g. "set var count=3", and parses the reply with
 * ChiponSetVariableCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSetVariableCommand extends ChiponCommand {

	public ChiponSetVariableCommand(String variable,String expression) {
		super("set var "+variable+"="+expression);
	}

	@Override
	public ChiponSetVariableCommandResult createResult(List<String> resultText) {
		return new ChiponSetVariableCommandResult(resultText);
	}

}
