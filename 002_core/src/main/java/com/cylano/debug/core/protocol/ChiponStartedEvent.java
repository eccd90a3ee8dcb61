/*
 * Recognises a started event when the first parsed element, trimmed, equals "started" in any
 * letter case; unlike ChiponRunControlEvent's check, "Started" also matches.
 */
package com.cylano.debug.core.protocol;

import com.cylano.debug.core.util.ChiponMessageParse;

import java.util.List;

public class ChiponStartedEvent  extends  ChiponRunControlEvent {


	public ChiponStartedEvent(String message) {
		super(message);
	}
	
	/**
	 * Checks the given message for a started event
	 */
	static public boolean isEventMessage(String message) {
		List<String> datas = ChiponMessageParse.parseEventMessage(message);
		return datas.get(0).trim().equalsIgnoreCase("started");
		
	}
}
