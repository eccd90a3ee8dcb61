/*
 * Event whose name is the message's first word and whose reason is the second element the shared
 * parser returns, or null if it returns fewer.
 */
package com.cylano.debug.core.protocol;

import com.cylano.debug.core.util.ChiponMessageParse;

import java.util.List;

public class ChiponRunControlEvent extends ChiponEvent {
	
	public final String fReason;	
	public ChiponRunControlEvent(String message) {
		super(message);
		fReason = getStateChangeReason(message);
	}
	
	protected String getStateChangeReason(String message) {
		List<String> list= ChiponMessageParse.parseEventMessage(message);
		if (list.size() > 1) {
			return (String) list.toArray()[1];
		}
		return null;
	}	
	@Override
	protected String getName(String message) {
		// "suspended step" is named "suspended"; a message without a space is its own name.
		int nameEnd = message.indexOf(' ');
		nameEnd = (nameEnd == -1) ? message.length() : nameEnd;
		return message.substring(0, nameEnd);
	}

	/**
	 * Checks the given message for a started event
	 */
	static public boolean isEventMessage(String message) {
		return message.startsWith("started");
	}

}
