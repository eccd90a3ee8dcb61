/*
 * Serializable holder of an ordered list of group ROM data entries. addGroupRomData appends in
 * call order, and the getter returns the field itself, so changes made through it show up in this
 * object.
 */
package com.cylano.debug.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChiponRomDatas implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<ChiponGroupRomData> getGroupRomDatas() {
		return groupOnelineDatas;
	}

	private List<ChiponGroupRomData> groupOnelineDatas = new ArrayList<ChiponGroupRomData>();

	public void addGroupRomData(ChiponGroupRomData groupRomData) {
		groupOnelineDatas.add(groupRomData);
	}

}
