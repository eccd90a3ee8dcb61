package com.cylano.debug.core.protocol;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the breakpoint number from the first "Breakpoint <n>" line, for example
 * "Breakpoint 3 at 0x1000011c: file main.c, line 42." gives 3. Without such a line it stays 0,
 * which callers read as "no breakpoint".
 */
public class ChiponBreakpointCommandResult extends ChiponCommandResult {

	private static final Pattern NUMBER = Pattern.compile("[Bb]reakpoint\\s+(\\d+)"); //$NON-NLS-1$

	public int pointNo = 0;

	public ChiponBreakpointCommandResult(List<String> result) {
		super(result);
		if (result == null)
			return;
		for (String line : result) {
			Matcher matcher = NUMBER.matcher(line);
			if (matcher.find()) {
				pointNo = Integer.parseInt(matcher.group(1));
				break;
			}
		}
	}
}
