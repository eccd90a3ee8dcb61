/*
 * Supplies an EEPROM table with one row per ChiponGroupEEpromData. When one ChiponEEpromDatas
 * input replaces another, each cell of the new input is compared with the cell at the same row and
 * column of the old one. Differing cells turn red and matching cells take the default colour.
 * Cells beyond the shorter of the two inputs keep whatever colour they already had.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponEEpromData;
import com.cylano.debug.core.model.ChiponEEpromDatas;
import com.cylano.debug.core.model.ChiponGroupEEpromData;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ChiponEEPROMContentProvider implements IStructuredContentProvider {
	
	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Colouring needs both inputs, so setting the first input or clearing the input leaves
		// colours unchanged.
		if (newInput != null && oldInput != null) {
			if (oldInput instanceof ChiponEEpromDatas && newInput instanceof ChiponEEpromDatas) {
				List<ChiponGroupEEpromData> oldgroupEEpromDatas = ((ChiponEEpromDatas) oldInput).getGroupEEpromDatas();
				List<ChiponGroupEEpromData> newgroupEEpromDatas = ((ChiponEEpromDatas) newInput).getGroupEEpromDatas();
				for (int i = 0; i < oldgroupEEpromDatas.size(); i++) {
					if(i>=newgroupEEpromDatas.size()){
						break;
					}
					List<ChiponEEpromData> oldEEpromDatas = oldgroupEEpromDatas.get(i).getEEpromDatas();
					List<ChiponEEpromData> newEEpromDatas = newgroupEEpromDatas.get(i).getEEpromDatas();
					for (int j = 0; j < oldEEpromDatas.size(); j++) {
						if(j>=newEEpromDatas.size()){
							break;
						}
						ChiponEEpromData oldEEpromData = oldEEpromDatas.get(j);
						ChiponEEpromData newEEpromData = newEEpromDatas.get(j);
						// What counts as a change is decided by ChiponEEpromData.equals.
						if (oldEEpromData.equals(newEEpromData)) {
							newEEpromData.setColor(IChiponColor.DEFAULT_COLOR);
						}else{
							newEEpromData.setColor(IChiponColor.RED_COLOR);
						}
					}
				}
			}
		}
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof ChiponEEpromDatas) {
			ChiponEEpromDatas eeDatas = (ChiponEEpromDatas) inputElement;
			return eeDatas.getGroupEEpromDatas().toArray();
		}
		// Input of any other type yields null rather than an empty array.
		return null;
	}

}
