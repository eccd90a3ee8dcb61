/*
 * Draws memory rows: column 0 shows the row address, columns 1 to 16 show the byte values grouped
 * by showformat, and column 17 shows the row's getAscii text. getColumnText also stores a
 * foreground color in a field that getForeground returns, so the color shown is the one set by the
 * most recent getColumnText call. getBackground stripes rows gray using a counter kept across
 * calls.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponGroupRomData;
import com.cylano.debug.core.model.ChiponRomData;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class ChiponMemoryLableProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
	public String showformat = "hex8"; //$NON-NLS-1$
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if(element instanceof ChiponGroupRomData) {
			ChiponGroupRomData groupRomData = (ChiponGroupRomData)element;
			int size = groupRomData.getRomDatas().size();
			switch(columnIndex) {
				case 0: {
					color = null;
					// Virtual line group rows show their row number as it is, without the "0x"
					// prefix.
					if(groupRomData.isIs_virtual_lineGroup()) {
						return groupRomData.getRowNum().toUpperCase()+""; //$NON-NLS-1$
					}
					return "0x"+groupRomData.getRowNum().toUpperCase(); //$NON-NLS-1$
				}
				case 17: {
					color = null;
					return groupRomData.getAscii();
				}
				default: {
					// Cells past the row's last byte show "--", which allowModify treats as
					// read-only.
					if(columnIndex - 1 < size) {
						if(groupRomData.isIs_virtual_lineGroup()) {
							color = null;
						} else {
							color = groupRomData.getRomDatas().get(columnIndex - 1).getColor();
						}
						// Virtual line group rows show each byte's original value, without
						// grouping or conversion.
						if(groupRomData.isIs_virtual_lineGroup()) {
							return groupRomData.getRomDatas().get(columnIndex - 1).getOrgValue();
						}
						columnIndex = columnIndex -1;
						String valueOut="";  //$NON-NLS-1$
						int onelength = ChiponMemoryServiceClass.getFormatBytes(showformat);
						// Same grouping as ChiponMemoryCellModifier.getColumnValue, so the editor
						// starts from the text shown here.
						if(columnIndex % onelength == 0) {
							if(columnIndex + onelength > groupRomData.getRomDatas().size()) {
								return "??"; //$NON-NLS-1$
							}
							for(int i=0;i<onelength;i++) {
								valueOut=groupRomData.getRomDatas().get(columnIndex+i).getValue().toUpperCase()+valueOut;
							}
							return ChiponMemoryServiceClass.ValueStringCovGet(showformat, valueOut);
						} else {
							return "*"; //$NON-NLS-1$
						}
					} else {
						return "--"; //$NON-NLS-1$
					}
				}
			}
		}
		
		return null;
	}

	@Override
	public Color getForeground(Object element) {
		return color;
	}
	private Color color;
	int groupIndex = 1;
	String oldRowNum = null;
	@Override
	public Color getBackground(Object element) {
		Color background = null ;
		if(element instanceof ChiponGroupRomData) {
			ChiponGroupRomData groupRomData = (ChiponGroupRomData)element;
			String rowNum = groupRomData.getRowNum();
			// The counter rises each time the row number is not the same String instance as the
			// previous one, and even counts get gray. groupIndex and oldRowNum persist across
			// calls and refreshes, so a row's stripe depends on the order in which rows are asked
			// for.
			if(oldRowNum !=null && oldRowNum != rowNum) {
				groupIndex ++ ;
			}
			if(groupIndex % 2 == 0) {
				background = IChiponColor.GRAY_COLOR;
			}
			oldRowNum = rowNum ;
		}
		return background;
	}
}
