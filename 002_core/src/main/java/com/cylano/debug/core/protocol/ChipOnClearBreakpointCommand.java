package com.cylano.debug.core.protocol;

import java.util.List;

/**
 * Deletes breakpoint number n with "delete <n>". A null number sends a bare "delete", which
 * removes every breakpoint and watchpoint.
 */
public class ChipOnClearBreakpointCommand extends ChiponCommand {

	public ChipOnClearBreakpointCommand(String number) {
		super(number == null ? "delete" : "delete " + number); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public ChiponCommandResult createResult(List<String> resultText) {
		return new ChiponCommandResult(resultText);
	}
}
