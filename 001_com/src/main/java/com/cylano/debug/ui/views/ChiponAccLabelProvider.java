/*
 * Supplies the cell text for the four ACCX columns of a ChiponACCXData row: name, high register,
 * low register and decimal value; no colours or images are given.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponACCXData;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * 实现accx表头字段数据描述
 */
public class ChiponAccLabelProvider extends BaseLabelProvider implements ITableLabelProvider, IColorProvider {
	
	@Override
	public Color getForeground(Object element) {
		return null;
	}

	@Override
	public Color getBackground(Object element) {
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// 暂时没有处理
		return null;
	}

	/**
	 * Elements that are not ChiponACCXData get null, and any column index past 3 shows "--".
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// 数据字段
		if (element instanceof ChiponACCXData) {
			ChiponACCXData data = (ChiponACCXData) element;
			switch (columnIndex) {
				case 0:
					// acc名称
					return data.getaCCName();
				case 1:
					// 高位寄存器
					return data.getHighData();
				case 2:
					// 低位寄存器
					return data.getLowData();
				case 3:
					// 换成10进制数据
					long v = data.getDecView();
					try {
						return Long.toString(v);
					}catch(Exception e){
						return "--";
					}
				default:
					return "--";
			}
		}
		return null;
	}
}
