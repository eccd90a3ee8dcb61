/*
 * Builds the same "x /<length>w <start>" examine command as the EEPROM read, but parses the reply
 * into ROM entries with symbol names.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponPrintMemoryCommand extends ChiponCommand {

	public ChiponPrintMemoryCommand(String start, int length) {
		super("x /"+length+"w "+start);
	}

	@Override
	public ChiponPrintMemoryCommandResult createResult(List<String> resultText) {
		return new ChiponPrintMemoryCommandResult(resultText);
	}

}
