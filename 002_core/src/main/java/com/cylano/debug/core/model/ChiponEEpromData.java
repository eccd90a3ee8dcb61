package com.cylano.debug.core.model;

import org.eclipse.swt.graphics.Color;

/**
 * One EEPROM byte: its address (hex without "0x", as the EEPROM read gives it), the byte as two
 * hex digits ("--" for a padding cell) and the row it is shown in.
 */
public class ChiponEEpromData {

	private String address;
	private String value;
	private String rowNum;
	private Color color;

	/**
	 * The row number starts as the address with its last hex digit set to 0 ("7f000013" gives
	 * "7f000010"), so sixteen bytes share a row; setRowNum replaces it.
	 */
	public ChiponEEpromData(String address, String value) {
		this.address = address;
		this.value = value;
		this.rowNum = address.substring(0, address.length() - 1) + "0";
	}

	public String getAddress() {
		return address;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the row this byte is shown in
	 */
	public String getRowNum() {
		return rowNum;
	}

	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Equal when the same value is at the same address (hex case ignored); the EEPROM view
	 * compares an old and a new read this way to mark changed bytes.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ChiponEEpromData)) {
			return false;
		}
		ChiponEEpromData other = (ChiponEEpromData) obj;
		return (address == null ? other.address == null : address.equalsIgnoreCase(other.address))
				&& (value == null ? other.value == null : value.equalsIgnoreCase(other.value));
	}

	@Override
	public int hashCode() {
		int result = address == null ? 0 : address.toLowerCase().hashCode();
		return 31 * result + (value == null ? 0 : value.toLowerCase().hashCode());
	}
}
