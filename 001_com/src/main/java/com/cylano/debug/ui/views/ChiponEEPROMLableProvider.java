/*
 * Labels EEPROM table rows: column 0 shows the row number, column 17 the ASCII text, and other
 * columns the upper-cased hex value of the cell at index column minus one, or "--" where the row
 * has fewer cells. The foreground colour is kept in a field that getColumnText sets, so it matches
 * a cell only when getForeground is asked right after that cell's text. The background alternates
 * to gray by row, using counters kept across calls.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponGroupEEpromData;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class ChiponEEPROMLableProvider extends LabelProvider implements ITableLabelProvider,  IColorProvider{

	private Color color;

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof ChiponGroupEEpromData) {
			ChiponGroupEEpromData groupEEData = (ChiponGroupEEpromData) element;
			int size = groupEEData.getEEpromDatas().size();
			switch (columnIndex) {
			case 0:// first column: row number
				color = null;
				return groupEEData.getRowNum().toUpperCase();
			case 17:
				color = null;
				return groupEEData.getAscii();

			default:
				if (columnIndex - 1 < size) {
					color = groupEEData.getEEpromDatas().get(columnIndex - 1).getColor();
					return groupEEData.getEEpromDatas().get(columnIndex - 1).getValue().toUpperCase();
				} else {
					// An empty placeholder cell has no colour of its own.
					color = null;
					return "--";
				}
			}
		} else {
			return null;
		}
	}

	@Override
	public Color getForeground(Object element) {
		return color;
	}


	/**
	 * i counts row changes and oldRowNum holds the row number from the previous call. Both last
	 * for the provider's life, so striping depends on the order in which rows are asked for. The
	 * first row seen has count 1 and stays uncoloured; the next different row has count 2 and
	 * turns gray.
	 */
	int i = 1;
	String oldRowNum = null;
	@Override
	public Color getBackground(Object element) {
		Color background = null;
		if (element instanceof ChiponGroupEEpromData) {
			ChiponGroupEEpromData groupEEData = (ChiponGroupEEpromData) element;
			String rowNum = groupEEData.getRowNum();

			if (oldRowNum != null) {
				if (oldRowNum != rowNum) {
					i++;
				}
			}

			if (i % 2 == 0) {
				background = IChiponColor.GRAY_COLOR;
			}
			oldRowNum = rowNum;

		}
		return background;
	}

}
