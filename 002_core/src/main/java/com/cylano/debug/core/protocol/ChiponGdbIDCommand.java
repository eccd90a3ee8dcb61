package com.cylano.debug.core.protocol;

import java.util.List;

/**
 * Sends the caller's process listing command, such as "shell ps -C kf32-gdb", and takes the
 * debugger's process id from the reply.
 */
public class ChiponGdbIDCommand extends ChiponCommand {

	public ChiponGdbIDCommand(String command) {
		super(command);
	}

	@Override
	public ChiponGdbIDCommandResult createResult(List<String> resultText) {
		return new ChiponGdbIDCommandResult(resultText);
	}
}
