/*
 * Groups a flat list of EEPROM cells into table rows, one ChiponGroupEEpromData per run of
 * consecutive cells that share a row number, and returns them in input order inside a
 * ChiponEEpromDatas. The first row is padded with placeholder cells so that its first real cell
 * lands in its proper column.
 */
package com.cylano.debug.core.util;

import com.cylano.debug.core.model.ChiponEEpromData;
import com.cylano.debug.core.model.ChiponEEpromDatas;
import com.cylano.debug.core.model.ChiponGroupEEpromData;

import java.util.List;

public class PackEEpromDataList {
	/**
	 * Returns null for a null or empty list. A row number that reappears after a different row
	 * starts a new group.
	 */
	public ChiponEEpromDatas packList(
			List<ChiponEEpromData> eepromDataList) {
		if (eepromDataList == null || eepromDataList.size() == 0) {
			return null;
		}
		ChiponEEpromDatas eepromDatas = new ChiponEEpromDatas();
		ChiponGroupEEpromData groupEEpromData = new ChiponGroupEEpromData();

		ChiponEEpromData firstEEpromData = eepromDataList.get(0);
		groupEEpromData.setRowNum(firstEEpromData.getRowNum());

		// The last hex digit of the first address gives the padding count, so "1A3" gives 3. The
		// placeholders get that address minus i, written in decimal and counting down: "418",
		// "417", "416", each with value "--".
		int location = Integer.parseInt(
				firstEEpromData.getAddress().charAt(
						firstEEpromData.getAddress().length() - 1) + "", 16);

		for (int i = 1; i <= location; i++) {
			ChiponEEpromData eEpromData = new ChiponEEpromData(
					(Integer.parseInt(firstEEpromData.getAddress(), 16) - i)
							+ "", "--");
			groupEEpromData.addEEpromData(eEpromData);
		}
		
		for (ChiponEEpromData eepromData : eepromDataList) {
			if (eepromData.getRowNum().equals(groupEEpromData.getRowNum())) {
				groupEEpromData.addEEpromData(eepromData);
			} else {
				eepromDatas.addGroupEEData(groupEEpromData);
				groupEEpromData = new ChiponGroupEEpromData();
				groupEEpromData.setRowNum(eepromData.getRowNum());
				groupEEpromData.addEEpromData(eepromData);
			}
		}
		// The last group is added only here, after the loop.
		eepromDatas.addGroupEEData(groupEEpromData);
		return eepromDatas;
	}
}
