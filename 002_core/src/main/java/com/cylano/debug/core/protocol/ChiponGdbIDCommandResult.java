package com.cylano.debug.core.protocol;

import java.util.List;

/**
 * ppId is the first column of the first listing line whose last column is kf32-gdb, for example
 * "23456 ?        00:00:00 kf32-gdb" gives "23456". It stays null when no line matches.
 */
public class ChiponGdbIDCommandResult extends ChiponCommandResult {

	public String ppId;

	public ChiponGdbIDCommandResult(List<String> result) {
		super(result);
		if (result == null)
			return;
		for (String line : result) {
			String[] columns = line.trim().split("\\s+"); //$NON-NLS-1$
			if (columns.length > 1 && columns[columns.length - 1].equals("kf32-gdb")) { //$NON-NLS-1$
				ppId = columns[0];
				break;
			}
		}
	}
}
