/*
 * Labels the floating point register table with name, raw value and dValue in columns 0 to 2. It
 * also colours ChiponGroupRomData rows, giving every second run of row numbers a gray background.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponCurrencyFloatRegisterData;
import com.cylano.debug.core.model.ChiponGroupRomData;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * 实现表头字段数据描述
 */
public class ChiponCurrencyFloatRegisterLableProvider extends BaseLabelProvider implements ITableLabelProvider, IColorProvider{
	
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// 暂时没有处理
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// 浮点寄存器数据字段
		if (element instanceof ChiponCurrencyFloatRegisterData) {
			ChiponCurrencyFloatRegisterData groupData = (ChiponCurrencyFloatRegisterData) element;
			switch (columnIndex) {
				case 0:
					// Every text request resets the foreground colour field to null, so
					// getForeground returns null as the code stands.
					color = null;
					// 寄存器名称
					return groupData.getName();
				case 1:
					color = null;
					return groupData.getValue();
					
				case 2:
					color = null;
					return groupData.getdValue();
				default:
					return "--";
			}
		}
		return null;
	}

	private Color color;
	@Override
	public Color getForeground(Object element) {
		return color;
	}
	
	/**
	 * The row counter and last row number persist across calls and refreshes and are never reset,
	 * so the gray pattern depends on the order in which the viewer asks for backgrounds.
	 */
	int i = 1;
	String oldRowNum = null;
	@Override
	public Color getBackground(Object element) {
		Color background = null;
		if(element instanceof ChiponGroupRomData){
			ChiponGroupRomData groupRomData = (ChiponGroupRomData)element;
			
			// 换行了
			String rowNum = groupRomData.getRowNum();  // 获取当前的行号
			// The counter advances when getRowNum returns a different String reference than on the
			// previous call. Starting from 1, the first run gets no background and the second run
			// gets GRAY_COLOR.
			if(oldRowNum != null && oldRowNum != rowNum){
				i ++;
			}
			
			if(i % 2 == 0){
				background = IChiponColor.GRAY_COLOR;
			}
			
			oldRowNum = rowNum;
		}
		return background;
	}
	
}
