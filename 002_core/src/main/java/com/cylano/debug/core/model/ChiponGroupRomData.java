package com.cylano.debug.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the memory table: up to sixteen bytes that share a row number (the address of the
 * row's first byte, hex without "0x"), or a virtual "Symbol" row holding the names of the
 * symbols that start in the row below it.
 */
public class ChiponGroupRomData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rowNum;
	private boolean is_virtual_lineGroup = false;
	private List<ChiponRomData> romDatas = new ArrayList<ChiponRomData>();

	public List<ChiponRomData> getRomDatas() {
		return romDatas;
	}

	public void addRomData(ChiponRomData romData) {
		romDatas.add(romData);
	}

	public String getRowNum() {
		return rowNum;
	}

	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}

	/**
	 * @return true for a "Symbol" row, which holds names rather than memory
	 */
	public boolean isIs_virtual_lineGroup() {
		return is_virtual_lineGroup;
	}

	public void setIs_virtual_lineGroup(boolean is_virtual_lineGroup) {
		this.is_virtual_lineGroup = is_virtual_lineGroup;
	}

	/**
	 * The row's bytes as text: a printable byte (0x20 to 0x7E) as its character, any other byte
	 * or a cell that holds no byte ("--") as '.'. A "Symbol" row has no text.
	 */
	public String getAscii() {
		if (is_virtual_lineGroup) {
			return "";
		}
		StringBuffer ascii = new StringBuffer();
		for (ChiponRomData romData : romDatas) {
			ascii.append(toAscii(romData.getValue()));
		}
		return ascii.toString();
	}

	static char toAscii(String hexByte) {
		try {
			int b = Integer.parseInt(hexByte.trim(), 16);
			if (b >= 0x20 && b <= 0x7E) {
				return (char) b;
			}
		} catch (NumberFormatException e) {
			// not a byte
		} catch (NullPointerException e) {
			// no value
		}
		return '.';
	}
}
