/*
 * Keeps each reply line containing "=" in stackValue after deleting recognised character literals
 * and the prompt text.
 */
package com.cylano.debug.core.protocol;

import java.util.ArrayList;
import java.util.List;

public class ChiponStackCommandResult extends ChiponCommandResult{

	public List<String> stackValue = new ArrayList<>();
	
	public ChiponStackCommandResult(List<String> response) {
		super(response);
		boolean begin = false;
		for (int i = 0; i < response.size(); i++) {
			
			if(response.get(i).contains("=")) {
				begin = true;
			}
			
			// begin is cleared in the same pass in which it is set, so lines without "=" are never
			// kept.
			if(begin) {
				begin =false;
				String line = response.get(i);
				// strip quoted character literals such as 'x', '\123' and '\n'
				int start = line.indexOf("'");
				// Each removal restarts at the first remaining quote; a quote that opens no
				// recognised form, or has no closing quote, ends the loop: "c = 65 'A'" becomes "c
				// = 65 ".
				while (start != -1) {
					int end = line.indexOf("'", start + 1);
					if ((end == start + 2)) {
						line = line.substring(0, start) + line.substring(end + 1);
						start = line.indexOf("'");
						continue;
					}
					// Checking the length first keeps the charAt calls inside the literal; octal
					// escapes here start with 0-3, as in '\101'.
					if ((end == start + 5) && (line.charAt(start + 1) == '\\')
							&& ((line.charAt(start + 2) >= '0') && (line.charAt(start + 2) <= '3'))
							&& ((line.charAt(start + 3) >= '0') && (line.charAt(start + 3) <= '7'))
							&& ((line.charAt(start + 4) >= '0') && (line.charAt(start + 4) <= '7'))) {
						line = line.substring(0, start) + line.substring(end + 1);
						start = line.indexOf("'");
						continue;
					}
					if ((end == start + 3) && (line.charAt(start + 1) == '\\')
							&& ((line.charAt(start + 2) == 'e') || (line.charAt(start + 2) == 'a') || (line.charAt(start + 2) == 'b')
									|| (line.charAt(start + 2) == 't') || (line.charAt(start + 2) == 'n')
									|| (line.charAt(start + 2) == 'v') || (line.charAt(start + 2) == 'f') || (line.charAt(start + 2) == 'r'))) {
						line = line.substring(0, start) + line.substring(end + 1);
						start = line.indexOf("'");
						continue;
					}
					break;
				}
				if(line.contains("(gdb)")){
					line=line.replace("(gdb)", "");
				}
				stackValue.add(line);
			}
		}
	}
}
