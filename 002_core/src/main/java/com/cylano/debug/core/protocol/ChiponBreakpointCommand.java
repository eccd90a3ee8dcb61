package com.cylano.debug.core.protocol;

import java.util.List;

/**
 * Sets a breakpoint: "break <location>[ if <condition>]". The location is a function name such as
 * "main", "<file>:<line>" with the file's base name, or "*<address>".
 */
public class ChiponBreakpointCommand extends ChiponCommand {

	public ChiponBreakpointCommand(String location) {
		super("break " + location); //$NON-NLS-1$
	}

	public ChiponBreakpointCommand(String location, String condition) {
		super("break " + location + " if " + condition); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public ChiponBreakpointCommand(String fileName, int lineNumber) {
		super("break " + fileName + ":" + lineNumber); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public ChiponBreakpointCommand(String fileName, int lineNumber, String condition) {
		super("break " + fileName + ":" + lineNumber + " if " + condition); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public ChiponBreakpointCommandResult createResult(List<String> resultText) {
		return new ChiponBreakpointCommandResult(resultText);
	}
}
