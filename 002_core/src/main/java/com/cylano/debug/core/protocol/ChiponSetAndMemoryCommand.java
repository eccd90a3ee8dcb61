/*
 * Builds a store through a parenthesised address: address "0x20000000" and value "5" give "set
 * *(0x20000000)=5".
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSetAndMemoryCommand extends ChiponCommand {
	public ChiponSetAndMemoryCommand(String  address,String value) {
		super("set *("+address+")="+value);
	}

	@Override
	public ChiponCommandResult createResult(List<String> resultText) {
		return new ChiponCommandResult(resultText);
	}
}
