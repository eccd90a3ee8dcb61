/*
 * Static helpers that split debugger messages into fields and find the first opening brace; a null
 * or empty message gives an empty list.
 */
package com.cylano.debug.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ChiponMessageParse {
	public static List<String> parseEventMessage(String message) {
		List<String> list = new ArrayList<String>();

		if (message == null || "".equals(message))
			return list;

		// StringTokenizer drops empty fields, so "a$$b" gives ["a", "b"], and a leading "$" yields
		// no empty first field.
		StringTokenizer st = new StringTokenizer(message, "$");
		while (st.hasMoreTokens()) {
			list.add(st.nextToken());
		}
		return list;
	}
	
	public static List<String> parseLocalVariableMessage(String message) {
		List<String> list = new ArrayList<String>();

		if (message == null || "".equals(message))
			return list;

		StringTokenizer st = new StringTokenizer(message, "|");
		while (st.hasMoreTokens()) {
			list.add(st.nextToken());
		}
		return list;
	}
	
	/**
	 * Returns the character position of the first "{", or -1 when there is none.
	 */
	public static int getBracketBeginNum(String string){
		if (string.contains("{")) {
			return string.indexOf("{");
		}
		return -1;
	}
	
	/**
	 * Returns the index of the first list element containing "{", not a character position, or -1
	 * when no element does.
	 */
	public static int getBracketBeginNum(List<String> list) {
		for (int i = 0; i < list.size(); i++) {
			String string = list.get(i);
			if (string.contains("{")) {
				return i;
			}
		}
		return -1;
	}
}
