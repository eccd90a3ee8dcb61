/*
 * Stores the state shared by every node of a device description and derives the four table column
 * texts from it. getColumnData first returns any override text stored with setColumnData and
 * otherwise falls back to the name, value, address or bit length field. A column therefore shows
 * its field until an override is set, and shows it again once the override is set back to null.
 * Children sit in one list that getChildren hands out directly, so hasChildren reflects additions
 * made through addChild or through that returned list.
 */
package com.cylano.chiponide.core.chipondescription.chipio;

import com.cylano.chiponide.core.chipondescription.IEntry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * Fields shared by the modules, registers and bit fields of a device description.
 */
public abstract class AbstractEntry implements IEntry {

	/**
	 * Name, value, address and bit length columns.
	 */
	private static final int COLUMN_COUNT = 4;

	private String name;
	private String value;
	private String addr;
	private String bitLength;
	private String description;
	private IEntry parent;
	/**
	 * Created once and never replaced. addChild appends without checking for duplicates and
	 * without setting the child's parent, so callers must call setParent themselves.
	 */
	private final List<IEntry> children = new ArrayList<IEntry>();
	private Color fColor;
	/**
	 * Override texts by column index; a null slot means the column falls back to the entry's own
	 * field.
	 */
	private final String[] columnData = new String[COLUMN_COUNT];

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getBitLength() {
		return bitLength;
	}

	public void setBitLength(String bitLength) {
		this.bitLength = bitLength;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public IEntry getParent() {
		return parent;
	}

	public void setParent(IEntry parent) {
		this.parent = parent;
	}

	public List<IEntry> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public void addChild(IEntry child) {
		children.add(child);
	}

	public Color getfColor() {
		return fColor;
	}

	public void setfColor(Color fColor) {
		this.fColor = fColor;
	}

	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	/**
	 * Text set with setColumnData, else the entry's own field: 0 name, 1 value, 2 address, 3 bit
	 * length; "" for a field that is not set.
	 */
	public String getColumnData(int columnIndex) {
		// An index outside 0 to 3, such as -1 or 4, yields "" rather than an exception.
		if (columnIndex < 0 || columnIndex >= COLUMN_COUNT) {
			return ""; //$NON-NLS-1$
		}
		if (columnData[columnIndex] != null) {
			return columnData[columnIndex];
		}
		String data;
		switch (columnIndex) {
		case 0:
			data = name;
			break;
		case 1:
			data = value;
			break;
		case 2:
			data = addr;
			break;
		// Only index 3 reaches this branch, since the range check above already rejects everything
		// else.
		default:
			data = bitLength;
			break;
		}
		return data == null ? "" : data; //$NON-NLS-1$
	}

	public void setColumnData(int columnIndex, String data) {
		// Out-of-range indices are silently ignored. Passing null for a valid index clears its
		// override, so the column shows its field again.
		if (columnIndex >= 0 && columnIndex < COLUMN_COUNT) {
			columnData[columnIndex] = data;
		}
	}
}
