package com.cylano.util.ui;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Viewer set-up shared by the debug views.
 */
public class UIUtil {

	private UIUtil() {
	}

	/**
	 * Uses the column texts as the viewer's column properties and shows lines and the header.
	 * Call it after the columns are created.
	 */
	public static void setDefaultProperties(TreeViewer viewer) {
		Tree tree = viewer.getTree();
		TreeColumn[] columns = tree.getColumns();
		String[] properties = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			properties[i] = columns[i].getText();
		}
		viewer.setColumnProperties(properties);
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
	}

	/**
	 * Uses the column texts as the viewer's column properties and shows lines and the header.
	 * Call it after the columns are created.
	 */
	public static void setDefaultProperties(HexTableViewer viewer) {
		Table table = viewer.getTable();
		TableColumn[] columns = table.getColumns();
		String[] properties = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			properties[i] = columns[i].getText();
		}
		viewer.setColumnProperties(properties);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
	}

	/**
	 * Index of the column whose property is property, or -1.
	 */
	public static int getPropertyColumnIndex(TreeViewer viewer, String property) {
		return indexOf(viewer.getColumnProperties(), property);
	}

	static int indexOf(Object[] properties, String property) {
		if (properties != null && property != null) {
			for (int i = 0; i < properties.length; i++) {
				if (property.equals(properties[i])) {
					return i;
				}
			}
		}
		return -1;
	}
}
