/*
 * Supplies icons, text and foreground color for module, register and bit-field rows. Column 1 text
 * is the entry's value in uppercase. getColumnText stores that column's color in a field that
 * getForeground returns, so the color follows the latest getColumnText call.
 */
package com.cylano.debug.ui.views;

import com.cylano.chiponide.core.chipondescription.IEntry;
import com.cylano.chiponide.core.chipondescription.chipio.Module;
import com.cylano.chiponide.core.chipondescription.chipio.Register;
import com.cylano.debug.ui.DebugUIActivator;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ChiponRegistersLabelProvider extends BaseLabelProvider implements ITableLabelProvider,  IColorProvider{

	/**
	 * Icons are created once at class load; modules and registers share one image file.
	 */
	private static final Image MOD_IMAGE = new Image(Display.getDefault(),DebugUIActivator.getFilePathFromPlugin("sfr.gif"));
	private static final Image SFR_IMAGE = new Image(Display.getDefault(),DebugUIActivator.getFilePathFromPlugin("sfr.gif"));
	private static final Image BIT_IMAGE = new Image(Display.getDefault(),DebugUIActivator.getFilePathFromPlugin("bit.gif"));

	public ChiponRegistersLabelProvider() {
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0) {
			if (element instanceof Module){
				return MOD_IMAGE;
			} else if (element instanceof Register) {
				return SFR_IMAGE;
			} else {
				return BIT_IMAGE;
			}
		}else {
			return null;
		}
	}

	/**
	 * Set by getColumnText: the entry's color for column 1, null for columns 0, 2 and 3.
	 */
	private Color color;

	@Override
	public String getColumnText(Object element, int columnIndex) {

		if(element instanceof IEntry) {
			IEntry entry = (IEntry) element;
			switch(columnIndex){
			case 0:
				color = null;
				return entry.getColumnData(columnIndex);
			case 1:
				color = entry.getfColor();
				// A null value shows as an empty string.
				if (entry.getValue() != null) {
					return entry.getValue().toUpperCase();
				}
				return""; 
			case 2:
				color = null;
				return entry.getColumnData(columnIndex);
			case 3:
				color = null;
				return entry.getColumnData(columnIndex);
			default:
			}
			// Column indexes above 3 show "--"; non-IEntry elements get null.
			return "--";
		}				
		else{
			return null;
		}
	}

	@Override
	public Color getForeground(Object element) {
		return color;
	}

	@Override
	public Color getBackground(Object element) {
		return null;
	}
}
