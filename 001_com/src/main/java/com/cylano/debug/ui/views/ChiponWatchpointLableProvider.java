/*
 * Supplies text and images for watchpoint rows in a tree with columns. Column 0 shows only an
 * image, one for an active watchpoint and another for an inactive one. Columns 1 to 3 show name,
 * type and message. The images are loaded from plugin files when the provider is created and
 * released in dispose.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponWatchpointData;
import com.cylano.hex.ui.HexUiActivator;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

    /**
     * 
     * 根据对象返回适当的文本和图片
     * 
     * 
     */
	public class ChiponWatchpointLableProvider extends LabelProvider implements IBaseLabelProvider,
		ITableLabelProvider, IColorProvider {
	/**
	 * Listeners are not kept, so this provider never tells a viewer about label changes itself.
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/**
	 * This instance creates each image, so it must dispose them here or their operating-system
	 * resources stay allocated.
	 */
	public void dispose() {
		for (Image img : imgs) {
			img.dispose();
		}
	}

	/**
	 * Returning null keeps the viewer's default colors.
	 */
	public Color getForeground(Object element) {
		return null;
	}

	/**
	 * Returning false means an update by property never relabels a row; edited rows show their new
	 * labels through a full refresh.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

	public Color getBackground(Object element) {
		return null;
	}
	  // 显示图片的路径
	static String PathImageFile1 = HexUiActivator.getFilePathFromPlugin("true1.JPG");
	/**
	 * These paths are resolved once, when the class is loaded.
	 */
	static String PathImageFile2 = HexUiActivator.getFilePathFromPlugin("false1.JPG");
	static String  PathImageFile3 = HexUiActivator.getFilePathFromPlugin("show.jpg");
	// 显示图片的图片对象
	private Image[] imgs = { new Image(null, PathImageFile1),
			new Image(null, PathImageFile2),new Image(null, PathImageFile3)};
	/**
	 * 根据列索引显示私有的图像
	 * 
	 * @param element
	 *            The element of tree
	 * @param columnIndex
	 *            The index of the column of tree
	 * @return
	 */
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
	 *      int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if (element instanceof ChiponWatchpointData) {
			ChiponWatchpointData watchpointData = (ChiponWatchpointData) element;
			switch (columnIndex) {
			case 0:
				if (watchpointData.isNowValue()) {
					return imgs[0];
				} else {
					return imgs[1];
				}
			
			default:
				break;
			}
		} 
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof ChiponWatchpointData) {
			ChiponWatchpointData watchpointData = (ChiponWatchpointData) element;
			switch (columnIndex) {
			case 0:
				// Both branches give empty text, so the active state shows only through
				// getColumnImage.
				return watchpointData.isNowValue() ? "" : ""; //$NON-NLS-1$ //$NON-NLS-2$
			case 1:
				return watchpointData.getName();
			case 2:
				return watchpointData.getType();
			case 3:
				return watchpointData.getMessage();
			default:
				return null;
			}
		} 
		return null;
	}

}
