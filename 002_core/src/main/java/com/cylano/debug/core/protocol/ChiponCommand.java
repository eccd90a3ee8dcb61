package com.cylano.debug.core.protocol;

import java.util.List;

/**
 * One request to the debugger. The target writes getfRequest() as one line and hands the reply
 * lines to createResult.
 */
public abstract class ChiponCommand {

	private final String fRequest;

	public ChiponCommand(String request) {
		fRequest = request;
	}

	/**
	 * The request text exactly as it is sent, without the line end.
	 */
	public String getfRequest() {
		return fRequest;
	}

	/**
	 * Parses the reply lines of this request. The list holds every reply line except the
	 * "operand done" marker.
	 */
	public abstract ChiponCommandResult createResult(List<String> resultText);
}
