package com.cylano.debug.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the EEPROM table in insertion order. getGroupEEpromDatas returns the live list.
 */
public class ChiponEEpromDatas {

	private List<ChiponGroupEEpromData> groupEEpromDatas = new ArrayList<ChiponGroupEEpromData>();

	public List<ChiponGroupEEpromData> getGroupEEpromDatas() {
		return groupEEpromDatas;
	}

	public void addGroupEEData(ChiponGroupEEpromData groupEEpromData) {
		groupEEpromDatas.add(groupEEpromData);
	}
}
