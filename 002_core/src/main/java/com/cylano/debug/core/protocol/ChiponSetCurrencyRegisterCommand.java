/*
 * Builds the same "set $name=value" string as the float variant, e.g. "set $r0=0x10", with a plain
 * ChiponCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSetCurrencyRegisterCommand extends ChiponCommand {

	public ChiponSetCurrencyRegisterCommand(String name, String value) {
		super("set $"+name+"="+value);
	}

	@Override
	public ChiponCommandResult createResult(List<String> resultText) {
		return new ChiponCommandResult(resultText);
	}

}
