/*
 * Assigns a register through a $-prefixed name: name "s0" and value "1.5" give "set $s0=1.5", with
 * a plain ChiponCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSetCurrencyFloatRegisterCommand extends ChiponCommand {

	public ChiponSetCurrencyFloatRegisterCommand(String name,String value) {
		super("set $"+name+"="+value);
	}

	@Override
	public ChiponCommandResult createResult(List<String> resultText) {
		return new ChiponCommandResult(resultText);
	}

}
