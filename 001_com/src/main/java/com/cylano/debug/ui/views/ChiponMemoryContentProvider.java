/*
 * Supplies the memory table's rows. On each input change it colors every byte of the new input by
 * comparing it with the byte at the same place in the old input. The colors are stored on the new
 * ChiponRomData objects, where the label provider reads them when drawing.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponGroupRomData;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponRomDatas;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ChiponMemoryContentProvider implements IStructuredContentProvider {
	public String showformat = "hex8"; //$NON-NLS-1$
	@Override
	public void dispose() {
		
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldObj, Object newObj) {
		
		// Nothing is colored on the first input or when the input is cleared, since one side is
		// then null; new bytes then keep whatever color they already hold.
		if(newObj != null && oldObj != null) {
			if(oldObj instanceof ChiponRomDatas && newObj instanceof ChiponRomDatas) {
				List<ChiponGroupRomData> oldgroupRomDatas = ((ChiponRomDatas)oldObj).getGroupRomDatas();
				List<ChiponGroupRomData> newgroupRomDatas = ((ChiponRomDatas)newObj).getGroupRomDatas();
				// Rows are paired by position after skipping one virtual line group on either side
				// per step. Bytes are compared only up to the shorter row. A virtual group that ends
				// either list ends the pairing.
				for(int i=0, j=0; i<oldgroupRomDatas.size() && j<newgroupRomDatas.size(); i++,j++) {
					if(oldgroupRomDatas.get(i).isIs_virtual_lineGroup()) {
						i++;
						if(i >= oldgroupRomDatas.size()) {
							break;
						}
					}
					List<ChiponRomData> oldromDatas = oldgroupRomDatas.get(i).getRomDatas();
					if(newgroupRomDatas.get(j).isIs_virtual_lineGroup()) {
						j++;
						if(j >= newgroupRomDatas.size()) {
							break;
						}
					}
					List<ChiponRomData> newromDatas = newgroupRomDatas.get(j).getRomDatas();
					for(int k=0; k<oldromDatas.size() && k<newromDatas.size(); k++) {
						ChiponRomData oldRomData = oldromDatas.get(k);
						ChiponRomData newRomData = newromDatas.get(k);
						// Equal bytes get the default color and differing ones get red, so the
						// bytes changed by a memory write stand out.
						if(oldRomData.equals(newRomData)) {
							newRomData.setColor(IChiponColor.DEFAULT_COLOR);
						}else {
							newRomData.setColor(IChiponColor.RED_COLOR);
						}
					}
				}
			}
		} else {
			return;
		}
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Each ChiponGroupRomData becomes one table row; any other input gives null.
		if(inputElement instanceof ChiponRomDatas) {
			ChiponRomDatas romDatas = (ChiponRomDatas)inputElement;
			return romDatas.getGroupRomDatas().toArray();
		}
		return null;
	}

}
