/*
 * Supplies text and row colors for register trees. Columns 0 to 2 show name, value and decimal
 * value, any other column shows "--", and an element that is not register data gets no text. The
 * foreground stays at the default, since color is only ever set to null. getBackground shades
 * ChiponGroupRomData rows gray using a counter, so the striping depends on the order in which rows
 * are painted.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponCurrencyRegisterData;
import com.cylano.debug.core.model.ChiponGroupRomData;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class ChiponCurrencyRegisterLableProvider extends BaseLabelProvider implements ITableLabelProvider, IColorProvider  {

	private Color color;
	
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if(element instanceof ChiponCurrencyRegisterData){
			ChiponCurrencyRegisterData groupData = (ChiponCurrencyRegisterData)element;
			switch (columnIndex) {
			case 0:
				color = null;
				return groupData.getName();
			case 1:
				color = null;
				return groupData.getValue();
			case 2:
				color = null;
				return groupData.getdValue();
			default:
				return "--"; //$NON-NLS-1$
			}
		}else{
			return null;
		}
	}

	public Color getForeground(Object element) {
		return color;
	}
	
	int i = 1;
	String oldRowNum = null;
	@Override
	public Color getBackground(Object element) {
		Color background = null;
		if(element instanceof ChiponGroupRomData){
			ChiponGroupRomData groupRomData = (ChiponGroupRomData)element;
			String rowNum = groupRomData.getRowNum();
			// The row number is compared by reference: the counter advances when rowNum is not the
			// same String object as the last one, and each even count gives gray.
			if(oldRowNum != null && oldRowNum != rowNum ){
				i++;
			}
			if(i%2==0){
				background = IChiponColor.GRAY_COLOR;
			}
			oldRowNum = rowNum;
		}
		return background;
	}
}
