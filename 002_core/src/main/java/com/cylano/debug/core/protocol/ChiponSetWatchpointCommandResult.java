/*
 * datas holds the last reply line containing lowercase "watchpoint", or null when no line does.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponSetWatchpointCommandResult extends ChiponCommandResult{
	
	public String datas;
	public ChiponSetWatchpointCommandResult(List<String> result) {
		super(result);
		for (String line : result) {
			if(line.contains("watchpoint")){
				datas =  line;
			}
		}
	}

}
