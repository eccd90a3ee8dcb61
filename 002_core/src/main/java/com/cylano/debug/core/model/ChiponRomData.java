package com.cylano.debug.core.model;

import java.io.Serializable;

import org.eclipse.swt.graphics.Color;

/**
 * One byte of target memory as the memory views show it. The address is kept as given: the
 * memory read gives lower-case hex without "0x" and without leading zeros (e.g. "10000004"),
 * padding cells use the same form and cells of a "Symbol" row use blanks. The value is the byte
 * as two hex digits, "--" for a padding cell, or a symbol name in a "Symbol" row.
 */
public class ChiponRomData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private String value;
	// The value given to the constructor; setValue does not change it.
	private String orgValue;
	private boolean isHaveName = false;
	private String name;
	private transient Color color;

	public ChiponRomData(String address, String value) {
		this.address = address;
		this.value = value;
		this.orgValue = value;
	}

	/**
	 * @return the address as given, e.g. "10000004"
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * The row this byte belongs to: the address with its last hex digit set to 0, so "10000013"
	 * gives "10000010". Sixteen bytes share one row.
	 */
	public String getRowNum() {
		return address.substring(0, address.length() - 1) + "0";
	}

	/**
	 * @return the value; a single hex digit is given a leading zero, so "5" gives "05"
	 */
	public String getValue() {
		if (value != null && value.length() < 2) {
			return "0" + value;
		}
		return value;
	}

	/**
	 * @param value the new value of this byte
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the value held now, as stored, for a rebuilt copy of this entry
	 */
	public String getOldValue() {
		return value;
	}

	/**
	 * @return the text given to the constructor, unchanged (the symbol name in a "Symbol" row)
	 */
	public String getOrgValue() {
		return orgValue;
	}

	/**
	 * @return whether a symbol starts at this address
	 */
	public boolean getIsHaveName() {
		return isHaveName;
	}

	public void setIsHaveName(boolean isHaveName) {
		this.isHaveName = isHaveName;
	}

	/**
	 * @return the name of the symbol that starts at this address
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Two entries are equal when they hold the same value at the same address; the views compare
	 * an old and a new read this way to mark changed bytes. Case of the hex digits is ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ChiponRomData)) {
			return false;
		}
		ChiponRomData other = (ChiponRomData) obj;
		String thisValue = getValue();
		String otherValue = other.getValue();
		return (address == null ? other.address == null : address.equalsIgnoreCase(other.address))
				&& (thisValue == null ? otherValue == null : thisValue.equalsIgnoreCase(otherValue));
	}

	@Override
	public int hashCode() {
		int result = address == null ? 0 : address.toLowerCase().hashCode();
		String thisValue = getValue();
		return 31 * result + (thisValue == null ? 0 : thisValue.toLowerCase().hashCode());
	}
}
