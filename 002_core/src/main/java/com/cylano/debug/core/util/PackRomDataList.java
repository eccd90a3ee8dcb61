/*
 * Groups a flat list of ROM cells into table rows by row number, as the EEPROM packer does,
 * padding the first row with placeholder cells. It also adds a virtual "Symbol" row before a data
 * row when any cell in that row's window has a name. The Symbol row shows each name in the column
 * below which its cell sits.
 */
package com.cylano.debug.core.util;

import com.cylano.debug.core.model.ChiponGroupRomData;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponRomDatas;

import java.util.List;

public class PackRomDataList {
	
	public  ChiponRomDatas packList(List<ChiponRomData> romDataList) {
		if (romDataList == null || romDataList.size() == 0) {
			return null;
		}
		ChiponRomDatas romDatas = new ChiponRomDatas();
		ChiponGroupRomData groupRomData = new ChiponGroupRomData();

		ChiponRomData firstRomData = romDataList.get(0);
		groupRomData.setRowNum(firstRomData.getRowNum());

		// The padding count is the first address's last hex digit, and the padded addresses count
		// up from the row number. Row "100" with first address "103" adds "100", "101" and "102",
		// each with value "--".
		int location = Integer.parseInt(firstRomData.getAddress().charAt(
				firstRomData.getAddress().length() - 1)
				+ "", 16);

		for (int i = 1; i <= location; i++) {
			long address = Long.parseLong(firstRomData.getRowNum(), 16) + i - 1;
			ChiponRomData romData = new ChiponRomData(Long.toHexString(address), "--");
			groupRomData.addRomData(romData);
		}
		
		// This flag is true at the start and whenever a new row begins, so the symbol check runs
		// once per row, at its first cell.
		boolean isFindNameDoSwitch = true;
		for (int i = 0; i < romDataList.size(); i++) {
			ChiponRomData romData = romDataList.get(i);
			if (romData.getRowNum().equals(groupRomData.getRowNum())) {
				groupRomData.addRomData(romData);
			} else {
				romDatas.addGroupRomData(groupRomData);
				groupRomData = new ChiponGroupRomData();
				groupRomData.setRowNum(romData.getRowNum());
				groupRomData.addRomData(romData);
				isFindNameDoSwitch = true;
			}

			// Scans the next 16 - location list entries from this cell. The Symbol row is added
			// before its data row, which is itself only added when the next row starts or after
			// the loop.
			if (isFindNameDoSwitch) {
				boolean isNeedVirtual = false;
				for (int j = 0; j < 16 - location; j++) {
					if (i + j < romDataList.size() && romDataList.get(i+j).getIsHaveName()) {
						isNeedVirtual = true;
						break;
					}
				}
				if (isNeedVirtual) {
					ChiponGroupRomData groupVarName = new ChiponGroupRomData();
					groupVarName.setRowNum("Symbol");
					groupVarName.setIs_virtual_lineGroup(true);
					
					for (int k = 1; k <= location; k++) {
						ChiponRomData skipData = new ChiponRomData("  ", "  ");
						groupVarName.addRomData(skipData);
					}
					
					for (int j = 0; j < 16 - location; j++) {
						if (i + j < romDataList.size()) {
							if (romDataList.get(i+j).getIsHaveName()) {
								ChiponRomData skipData = new ChiponRomData("  ", romDataList.get(i+j).getName());
								groupVarName.addRomData(skipData);
							} else {
								ChiponRomData skipData = new ChiponRomData("  ", "  ");
								groupVarName.addRomData(skipData);
							}
						}
					}
					
					romDatas.addGroupRomData(groupVarName);
				}
				
				// Later rows have no padding, so they scan and fill a full 16 entries.
				location = 0;
				isFindNameDoSwitch = false;
			}
		}
		romDatas.addGroupRomData(groupRomData);
		return romDatas;
	}
}
