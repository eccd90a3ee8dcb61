package com.cylano.debug.core.model;

import org.eclipse.swt.graphics.Color;

/**
 * One row of the label view: a name given to a memory address ("0x" and hex digits) and the
 * byte found there, as binary, decimal and hex text. The row named "+" is the entry row.
 */
public class ChiponLabelData {

	private ChiponThread fThread;
	private String name;
	private String binaryValue;
	// decimal text
	private String value;
	private String hexValue;
	private String address;
	private Color color;

	public ChiponLabelData() {
		super();
	}

	public ChiponLabelData(ChiponThread fThread, String name, String binaryValue, String value,
			String hexValue, String address) {
		this.fThread = fThread;
		this.name = name;
		this.binaryValue = binaryValue;
		this.value = value;
		this.hexValue = hexValue;
		this.address = address;
	}

	public ChiponThread getfThread() {
		return fThread;
	}

	public void setfThread(ChiponThread fThread) {
		this.fThread = fThread;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBinaryValue() {
		return binaryValue;
	}

	public void setBinaryValue(String binaryValue) {
		this.binaryValue = binaryValue;
	}

	/**
	 * @return the value as decimal text
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getHexValue() {
		return hexValue;
	}

	public void setHexValue(String hexValue) {
		this.hexValue = hexValue;
	}

	/**
	 * @return the address as "0x" and hex digits, or null or "" for a row without one
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
