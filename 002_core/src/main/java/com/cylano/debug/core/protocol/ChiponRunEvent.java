/*
 * Run-control event recognised when the first parsed message element, trimmed, is "run" in any
 * letter case.
 */
package com.cylano.debug.core.protocol;

import com.cylano.debug.core.util.ChiponMessageParse;

import java.util.List;

public class ChiponRunEvent extends ChiponRunControlEvent {

	public ChiponRunEvent(String message) {
		super(message);
	}
	static public boolean isEventMessage(String message) {
		List<String> datas = ChiponMessageParse.parseEventMessage(message);
		return datas.get(0).trim().equalsIgnoreCase("run");
	}
}
