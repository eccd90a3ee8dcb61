package com.cylano.chiponide.core.chipondescription;

import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * One node of a chip's register description: a module, a register or a bit field. Values are hex
 * text without prefix. For a bit field the address is its start bit and the bit length its width,
 * both decimal text.
 */
public interface IEntry {

	String getName();

	void setName(String name);

	String getValue();

	void setValue(String value);

	String getAddr();

	void setAddr(String addr);

	String getBitLength();

	void setBitLength(String bitLength);

	String getDescription();

	void setDescription(String description);

	IEntry getParent();

	void setParent(IEntry parent);

	List<IEntry> getChildren();

	boolean hasChildren();

	void addChild(IEntry child);

	Color getfColor();

	void setfColor(Color fColor);

	/**
	 * Number of table columns the entry has text for.
	 */
	int getColumnCount();

	/**
	 * Text of a table column: 0 name, 1 value, 2 address, 3 bit length.
	 */
	String getColumnData(int columnIndex);

	void setColumnData(int columnIndex, String data);
}
