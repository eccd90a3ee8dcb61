package com.cylano.debug.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the EEPROM table: the bytes that share a row number.
 */
public class ChiponGroupEEpromData {

	private String rowNum;
	private List<ChiponEEpromData> eepromDatas = new ArrayList<ChiponEEpromData>();

	public List<ChiponEEpromData> getEEpromDatas() {
		return eepromDatas;
	}

	public void addEEpromData(ChiponEEpromData eepromData) {
		eepromDatas.add(eepromData);
	}

	public String getRowNum() {
		return rowNum;
	}

	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}

	/**
	 * The row's bytes as text: a printable byte (0x20 to 0x7E) as its character, anything else
	 * (including "--") as '.'.
	 */
	public String getAscii() {
		StringBuffer ascii = new StringBuffer();
		for (ChiponEEpromData eepromData : eepromDatas) {
			ascii.append(ChiponGroupRomData.toAscii(eepromData.getValue()));
		}
		return ascii.toString();
	}
}
