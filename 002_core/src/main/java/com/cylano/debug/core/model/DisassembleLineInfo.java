/*
 * Mutable record of one disassembly line: its line location plus a caret offset and a length. All
 * three are set together by the constructor or one at a time by setters. No checks are made, so
 * negative or out-of-range values are stored as given.
 */
package com.cylano.debug.core.model;

public class DisassembleLineInfo {
	private int lineLocation;
	private int caretOffset;
	private int length;
	
	public DisassembleLineInfo(int lineLocation, int caretOffset, int length) {
		this.lineLocation = lineLocation;
		this.caretOffset = caretOffset;
		this.length = length;
	}
	
	public int getLineLocation() {
		return lineLocation;
	}
	public void setLineLocation(int lineLocation) {
		this.lineLocation = lineLocation;
	}
	public int getCaretOffset() {
		return caretOffset;
	}
	public void setCaretOffset(int caretOffset) {
		this.caretOffset = caretOffset;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
}
