/*
 * Like the memory store but without parentheses, so addr must dereference as written:
 * "0x40000000", "1" give "set *0x40000000=1".
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSetAndRegisterCommand extends ChiponCommand {

	public ChiponSetAndRegisterCommand(String addr,String value) {
		super("set *"+addr+"="+value);
	}

	@Override
	public ChiponCommandResult createResult(List<String> resultText) {
		return new ChiponCommandResult(resultText);
	}

}
