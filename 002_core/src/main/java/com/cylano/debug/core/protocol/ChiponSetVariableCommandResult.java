/*
 * Keeps the text after the first "=" on the last line starting with "$": "$1 = 3" gives "3"; value
 * stays null if no such line exists.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSetVariableCommandResult extends ChiponCommandResult {
	public String value;
	public ChiponSetVariableCommandResult(List<String> result) {
		super(result);
		for (String line : result) {
			if(line.startsWith("$")){
				value = line.substring(line.indexOf("=")+1).trim();
			}
		}
	}

}
