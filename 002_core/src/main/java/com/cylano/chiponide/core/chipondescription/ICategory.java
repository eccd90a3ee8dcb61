package com.cylano.chiponide.core.chipondescription;

/**
 * A group of entries of a device description, with the labels and default widths of the table
 * columns that show them.
 */
public interface ICategory extends IEntry {

	String[] getColumnLabels();

	int[] getColumnDefaultWidths();
}
